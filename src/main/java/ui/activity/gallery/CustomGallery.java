package ui.activity.gallery;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.FileViewAsync;
import controller.UploadItemAsync;

import define.Upload;

import java.io.File;
import java.util.ArrayList;

import model.SelectedFile;

import ui.BaseActivity;
import ui.fragment.gallery.AlbumInsideFragment;

import utils.Utils;

/**
 * The device's folders that hold photos or videos; a folder opens in AlbumInsideFragment, and
 * Upload sends the files picked there to the server, each shown at the front of the file grid
 * while it uploads.
 */
public class CustomGallery extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static TextView mTvUpload;

    private ListView mLvFolder;

    // Absolute paths, in the order of the list's rows
    private ArrayList<String> mAlFolderPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_gallery);
        mTvUpload = (TextView) findViewById(R.id.tv_upload_in_custom_gallery);
        mLvFolder = (ListView) findViewById(R.id.lv_folder_in_custom_gallery);

        // The picks of an earlier visit are gone
        AlbumInsideFragment.mAlSelectedIndex.clear();
        AlbumInsideFragment.mAlFiles.clear();

        ArrayList<String> names = new ArrayList<>();
        for (File file : Utils.getPhotoAndVideoFromSdCard(new ArrayList<File>(), Environment.getExternalStorageDirectory())) {
            if (!mAlFolderPaths.contains(file.getParent())) {
                mAlFolderPaths.add(file.getParent());
                names.add(file.getParentFile().getName());
            }
        }
        mLvFolder.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        mLvFolder.setOnItemClickListener(this);
        mTvUpload.setOnClickListener(this);

        // The folder list shows only while no folder is open
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                mLvFolder.setVisibility(getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picks are positions in the open folder's files
        AlbumInsideFragment.mAlSelectedIndex.clear();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_custom_gallery, AlbumInsideFragment.newInstance(mAlFolderPaths.get(position)))
                .addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.tv_upload_in_custom_gallery || AlbumInsideFragment.mAlSelectedIndex.isEmpty()) {
            return;
        }
        ArrayList<SelectedFile> selectedFiles = new ArrayList<>();
        for (int index : AlbumInsideFragment.mAlSelectedIndex) {
            File file = new File(AlbumInsideFragment.mAlFiles.get(index).getFilePath());
            selectedFiles.add(new SelectedFile(file.getName(), file.getAbsolutePath(),
                    String.valueOf(file.lastModified()), String.valueOf(file.length())));
        }
        // The batch is complete once every file of it has its shot
        Upload.mAlSelectedFile.addAll(selectedFiles);
        for (SelectedFile selectedFile : selectedFiles) {
            // Each upload puts its placeholder at the front of the file list: the sizes go in the
            // same order
            Upload.mAlDuplicatedFileTotalSize.add(0, selectedFile.getTotalSizeInBytes());
            new UploadItemAsync(Cloudstringers.mContext, selectedFile)
                    .execute(Cloudstringers.user.getUserEmail(), Cloudstringers.user.getUserGlobalID());
        }
        if (FileViewAsync.fileViewAdapter != null) {
            FileViewAsync.fileViewAdapter.notifyDataSetChanged();
        }
        AlbumInsideFragment.mAlSelectedIndex.clear();
        finish();
    }
}
