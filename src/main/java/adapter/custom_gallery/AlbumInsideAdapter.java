/*
 * Binds each File of the given list to a grid cell, either a recycled one or a newly inflated
 * MarkableImageView. The shared image loader draws the file's preview URI into the cell, and the
 * cell's video and checked marks follow the file's own flags.
 */
package adapter.custom_gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvaNor.Cloudstringers;

import custom_view.MarkableImageView;

import java.util.ArrayList;

import model.File;

/**
 * Grid of a gallery folder's photos and videos; each cell is the layout's MarkableImageView, and
 * positions are indexes into the given list.
 */
public class AlbumInsideAdapter extends ArrayAdapter<File> {
    private Context mContext;
    private int layoutResource;
    /**
     * This is the same list passed to the superclass, so getView indexes the list whose size the
     * adapter reports.
     */
    private ArrayList<File> mAlFiles;

    public AlbumInsideAdapter(Context context, int layoutResource, ArrayList<File> alFiles) {
        super(context, layoutResource, alFiles);
        mContext = context;
        this.layoutResource = layoutResource;
        mAlFiles = alFiles;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is. The layout's root view must be a MarkableImageView,
        // or this cast and the one on inflation fail.
        MarkableImageView markableImageView = (MarkableImageView) convertView;
        if (markableImageView == null) {
            markableImageView = (MarkableImageView) LayoutInflater.from(mContext).inflate(layoutResource, parent, false);
        }
        File file = mAlFiles.get(position);
        Cloudstringers.imageLoader.displayImage(file.getPreviewUri(), markableImageView);
        // Both marks are set on every bind, because a recycled cell still carries the previous
        // file's video and checked state.
        markableImageView.setVideo(file.isVideo());
        markableImageView.setChecked(file.isChecked());
        return markableImageView;
    }
}
