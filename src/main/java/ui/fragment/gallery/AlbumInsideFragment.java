/*
 * Shows a grid of the photos and videos in one folder and lets the user toggle each one as
 * selected. newInstance stores the folder path in the arguments, and onCreateView reads it back to
 * fill the static list mAlFiles and bind an adapter. Entries that are directories are scanned
 * again, and their files are added to the same list. Taps flip each item's checked flag and keep
 * its position in the static mAlSelectedIndex. That selection sets the colour of the upload label
 * in CustomGallery, both on each tap and when the view is destroyed.
 */
package ui.fragment.gallery;

import adapter.custom_gallery.AlbumInsideAdapter;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.R;

import custom_view.MarkableImageView;

import define.MediaType;

import java.util.ArrayList;

import model.File;

import ui.activity.gallery.CustomGallery;

import utils.Utils;

public class AlbumInsideFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView mGv;

    public static final String ARGUMENT_FOLDER_PATH="FOLDER_PATH";

    /**
     * Static, so it is shared by every instance and outlives the fragment. initialData clears and
     * rebuilds it each time a view is created.
     */
    public static ArrayList<File> mAlFiles=new ArrayList<>();
    /**
     * Holds positions in mAlFiles, not the items themselves, in the order they were tapped. It is
     * never cleared here, so the selection carries over between views.
     */
    public static ArrayList<Integer> mAlSelectedIndex=new ArrayList<>();
    /**
     * True only between onCreateView and onDestroyView of this fragment.
     */
    public static boolean  IS_IN_ALBUM_INSIDE_PAGE=false;


    /**
     * The folder's absolute path goes into the arguments under ARGUMENT_FOLDER_PATH.
     */
    public static Fragment newInstance(String folderPath){
        AlbumInsideFragment fragment= new AlbumInsideFragment();
        Bundle bundle=new Bundle();
        bundle.putString(ARGUMENT_FOLDER_PATH,folderPath);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        IS_IN_ALBUM_INSIDE_PAGE=true;
        //Lock Portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view=getLayoutInflater().inflate(R.layout.fragment_album_inside,container,false);
        initialViews(view);
        initialData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Same colour rule as onSelectItem, so the label still matches the selection after this
        // page closes: gray when nothing is selected, orange_light otherwise.
        if (mAlSelectedIndex.size()==0){
            CustomGallery.mTvUpload.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }else {
            CustomGallery.mTvUpload.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
        }

        IS_IN_ALBUM_INSIDE_PAGE=false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onSelectItem(view,position,mAlFiles);

    }

    private void initialData() {
        mGv.setOnItemClickListener(this);
        // newInstance put ARGUMENT_FOLDER_PATH into the arguments.
        ArrayList<java.io.File> fileArrayList=getAlbumInside(getArguments().getString(ARGUMENT_FOLDER_PATH));
        // The list is static, so items from a previous folder would remain without this clear.
        if (!mAlFiles.isEmpty())
            mAlFiles.clear();
        try {

            for (int i = 0; i < fileArrayList.size(); i++) {

                java.io.File f = new java.io.File(fileArrayList.get(i).getAbsolutePath());


                if (fileArrayList.get(i).isFile()) {
                    //its a file
                    Uri uriToImagePreview = null;
                    // The media type picks the preview kind. For a file that is neither photo nor
                    // video, uriToImagePreview stays null.
                    if (Utils.isPhotoOrVideo(f.getAbsolutePath()) == MediaType.PHOTO) {
                        //photo (preview)
                        uriToImagePreview = Utils.getImagePreviewOfUri(true, getActivity(),f);
                    }
                    else if (Utils.isPhotoOrVideo(f.getAbsolutePath()) == MediaType.VIDEO) {
                        //video (preview)
                        uriToImagePreview = Utils.getImagePreviewOfUri(false, getActivity(),f);
                    }

                    if (f.exists() && f.isFile()) {
                        File model = new File
                                (getActivity(),fileArrayList.get(i).getName()
                                        , uriToImagePreview.toString(),false);

                        if (Utils.isPhotoOrVideo(f.getAbsolutePath())  == MediaType.PHOTO) {
                            //photo
                            model.setVideo(false);
                        }
                        else if (Utils.isPhotoOrVideo(f.getAbsolutePath())  == MediaType.VIDEO) {
                            //video
                            model.setVideo(true);
                            model.setDurationOfVideo(Utils.getDurationOfVideo(getActivity(),f.getAbsolutePath()));

                        }

                        model.setFilePath(f.getAbsolutePath());
                        // Inserting at index 0 reverses the scan order: entries scanned as a, b, c
                        // end up listed as c, b, a.
                        mAlFiles.add(0, model);

                    }
                } else if (f.exists() & f.isDirectory()) {

                        // A directory entry is scanned with the two-argument overload, and each
                        // file it returns is built into a model the same way as a top-level file.
                        ArrayList<java.io.File > mSubFiles = Utils.getPhotoAndVideoFromSdCard(new ArrayList<java.io.File>(), new java.io.File(f.getAbsolutePath()));

                        for (int yy = 0; yy < mSubFiles.size(); yy++) {

                            if (mSubFiles.get(yy).isFile()) {

                                java.io.File sub = mSubFiles.get(yy);
                                File model = new File
                                        (getActivity(),sub.getName()
                                                , Utils.getImagePreviewOfUri(Utils.isPhotoOrVideo(sub.getAbsolutePath()) == MediaType.PHOTO, getActivity(), sub).toString(),false);


                                if (Utils.isPhotoOrVideo(sub.getAbsolutePath())  == MediaType.PHOTO) {
                                    model.setVideo(false);
                                }
                                else if (Utils.isPhotoOrVideo(sub.getAbsolutePath())  == MediaType.VIDEO) {
                                    model.setVideo(true);
                                    model.setDurationOfVideo(Utils.getDurationOfVideo(getActivity(),sub.getAbsolutePath()));
                                }

                                model.setFilePath(sub.getAbsolutePath());

                                mAlFiles.add(0, model);

                            }


                        }
                }
            }
        } catch (Exception e) {
            // An exception on any entry ends the whole scan. Models added before it stay in the
            // list, and the adapter below is still bound.
            e.printStackTrace();
        }

        // The adapter is handed the static list itself, not a copy.
        mGv.setAdapter(new AlbumInsideAdapter(getActivity(),R.layout.simple_grid_item_in_fragment_album_inside,mAlFiles));
    }

    private void initialViews(View view) {
        mGv=view.findViewById(R.id.gv_in_fragment_album_inside);
    }

    private ArrayList<java.io.File> getAlbumInside(String albumDir){
        java.io.File f=new java.io.File(albumDir);

        return Utils.getPhotoAndVideoFromSdCard
                (false,new ArrayList<java.io.File>()
                , f);
    }




    /**
     * Toggles one item's checked state in the model, in the grid cell and in mAlSelectedIndex. The
     * cell view is cast, so grid cells must be MarkableImageView.
     */
    private void onSelectItem(View view, int position, ArrayList<File> imagelist) {


        if  (imagelist.get(position).isChecked())  {
            ((MarkableImageView) view).setChecked(false);
            imagelist.get(position).setChecked(false);
            // indexOf finds where the position sits in the list, and remove(int) then drops that
            // slot. With [3, 7] selected, tapping 3 again gives indexOf(3) = 0, which leaves [7].
            mAlSelectedIndex.remove(mAlSelectedIndex.indexOf(position));

        } else {
            ((MarkableImageView) view).setChecked(true);
            imagelist.get(position).setChecked(true);
            mAlSelectedIndex.add(Integer.valueOf(position));
        }

        // Resets the label text on every tap, whatever it showed before.
        CustomGallery.mTvUpload.setText(getString(R.string.upload));

        if (mAlSelectedIndex.size()==0){
            CustomGallery.mTvUpload.setTextColor(getActivity().getResources().getColor(R.color.gray));
        }else {
            CustomGallery.mTvUpload.setTextColor(getActivity().getResources().getColor(R.color.orange_light));
        }
    }
}
