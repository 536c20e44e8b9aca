/*
 * Shows media items as MarkableImageView tiles, loading each one asynchronously from its splash
 * URL through the app-wide image loader with options built once in the constructor. A tile's
 * checked state comes from its item. The video marker is set in the load callback, after checking
 * the item's content type. An item without a splash URL gets a new placeholder tile instead of a
 * load. Each tile is tagged with its position, so a late callback can check that the tile still
 * shows that position before changing it.
 */
package adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.MediaController;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import custom_view.MarkableImageView;

import define.API;
import define.MediaType;

import java.util.ArrayList;

import model.AllItem;

import pl.droidsonroids.gif.GifDrawable;

public class FileViewOrAlbumDetailAdapter extends BaseAdapter {
    private Context mContext;

    private DisplayImageOptions mDio;

    /**
     * Held by reference; later changes from the caller need notifyDataSetChanged.
     */
    private ArrayList<AllItem> mAlAlbumDetailItems = new ArrayList<>();

    public FileViewOrAlbumDetailAdapter(Context context,
                                        ArrayList<AllItem> alAlbumDetailItems) {

        mContext = context;

        this.mAlAlbumDetailItems = alAlbumDetailItems;

        // The tile shows black while loading, each load waits 300 ms before starting, and results
        // are cached in memory and on disk. EXIF orientation is applied, and bitmaps decode as
        // RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
        mDio = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black)
                .delayBeforeLoading(300)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return this.mAlAlbumDetailItems.size();
    }

    @Override
    public AllItem getItem(int i) {
        return this.mAlAlbumDetailItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // A null context yields a null row instead of building a tile.
        if (mContext == null) {

            return null;

        }

        MarkableImageView imageView = null;

        if (convertView == null) {

            imageView = new MarkableImageView(mContext);

            // The tile itself is the row view; no layout is inflated.
            convertView = imageView;

            // The position tag lets findViewWithTag(pos) locate this tile later, including from
            // the load callback.
            imageView.setTag(pos);

            imageView.setChecked(this.mAlAlbumDetailItems.get(pos).isChecked());

        } else {

            if (convertView instanceof MarkableImageView) {

                imageView = (MarkableImageView) convertView;

                imageView.setTag(pos);

                // findViewWithTag checks the view itself first, so with the tag just set to pos,
                // findViewWithTag(pos) returns this same tile.
                if (this.mAlAlbumDetailItems.get(pos).isChecked()) {

                    ((MarkableImageView) imageView.findViewWithTag(pos)).setChecked(true);

                } else {

                    ((MarkableImageView) imageView.findViewWithTag(pos)).setChecked(false);
                }
            }
        }

        if (pos >= 0) {
            if (this.mAlAlbumDetailItems.get(pos).getSplash() != null) {
                String imageUrl;
                /* The address is used as the server gave it, whether or not IS_DEV_SITE_OR_PRODUCT_SITE is set */
                if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
                    imageUrl = this.mAlAlbumDetailItems.get(pos).getSplash();
                } else {
                    imageUrl = this.mAlAlbumDetailItems.get(pos).getSplash();
                }
                // Runs asynchronously, and the callbacks below fire after getView has returned,
                // possibly after this tile was recycled for another position.
                Cloudstringers.imageLoader.displayImage(imageUrl, imageView, mDio,
                        new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view,
                                                          Bitmap loadedImage) {
                                // The list can shrink before the load finishes, so pos is
                                // bounds-checked before it is used to index the list.
                                if (!mAlAlbumDetailItems.isEmpty()) {
                                    if (pos < mAlAlbumDetailItems.size() && mAlAlbumDetailItems.get(pos) != null) {
                                        if (mAlAlbumDetailItems.get(pos).getContentType() == MediaType.VIDEO) {
                                            // If recycling retagged the tile with another
                                            // position, findViewWithTag(pos) returns null, and the
                                            // late result does not mark the wrong tile.
                                            if (((MarkableImageView) view.findViewWithTag(pos)) != null) {
                                                ((MarkableImageView) view.findViewWithTag(pos)).setVideo(true);

                                            }
                                        } else {
                                            if (((MarkableImageView) view.findViewWithTag(pos)) != null) {
                                                ((MarkableImageView) view.findViewWithTag(pos)).setVideo(false);

                                            }
                                        }
                                    }
                                    // The bitmap is applied only when it exists and the view still
                                    // carries this position.
                                    if ((loadedImage != null) & (view.findViewWithTag(pos) != null)) {
                                        ((MarkableImageView) view.findViewWithTag(pos)).setImageBitmap(loadedImage);
                                    }
                                }
                            }
                        },
                        new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view, int current,
                                                         int total) {
                            }
                        }
                );
            } else {
                // Load gif
                imageView = new MarkableImageView(mContext);
                // Any recycled view is discarded, and a new tile with the uploading drawable
                // becomes the row.
                convertView = imageView;
                imageView.setImageResource(R.drawable.iv_uploading_image);
                MediaController mediaController = new MediaController(mContext);
                mediaController.setMediaPlayer((GifDrawable) imageView.getDrawable());
                mediaController.setAnchorView(convertView);
                // The placeholder tile is disabled.
                imageView.setEnabled(false);
            }
            }


        return convertView;
    }
}
