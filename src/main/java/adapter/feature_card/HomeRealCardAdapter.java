/*
 * Shows a thumbnail for each AllItem entry, one MarkableImageView per row. getView builds or
 * reuses the view, tags it with its position, and asks the shared Cloudstringers.imageLoader to
 * fetch the item's splash URL with the options built once in the constructor. When the bitmap
 * arrives it is rescaled to the file-view dimensions before it is shown. A tap hands the whole
 * list and the position to the shared select-item callback; a long press stores the position in
 * Cloudstringers.fileItem and then opens FullScreenCardFilePreview.
 */
package adapter.feature_card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import custom_view.MarkableImageView;

import java.util.ArrayList;

import model.AllItem;

import ui.actionbar_activity.FullScreenCardFilePreview;

public class HomeRealCardAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * Holds the caller's list itself, not a copy; the empty list here is replaced in the
     * constructor, so later changes by the caller show after notifyDataSetChanged.
     */
    private ArrayList<AllItem> mAlThumbnailItems = new ArrayList<>();
    private DisplayImageOptions mDio;

    public HomeRealCardAdapter(Context context, ArrayList<AllItem> alThumbnailItems) {
        mContext = context;
        mAlThumbnailItems = alThumbnailItems;

        // Built once and shared by every row: black while loading, a one-second delay before each
        // load starts, a failure drawable, memory and disk caching, EXIF orientation applied, and
        // RGB_565 decoding at two bytes per pixel instead of four.
        mDio = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black)
                .delayBeforeLoading(1000)
                .showImageOnFail(R.drawable.iv_loading_file_failed)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mAlThumbnailItems.size();
    }

    @Override
    public AllItem getItem(int position) {
        return mAlThumbnailItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MarkableImageView markableImageView = null;
        // Without a context no view can be built, so no row is returned.
        if (mContext == null) {
            return null;
        } else {
            if (convertView == null) {
                convertView = new MarkableImageView(mContext);
                markableImageView = (MarkableImageView) convertView;
                markableImageView.setPadding(0, 0, 0, 0);
                markableImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The position tag is what the click lookups and the load callback use to find
                // this view; a reused view has its tag overwritten with the new position.
                markableImageView.setTag(position);
            } else {
                if (convertView instanceof MarkableImageView) {
                    markableImageView = (MarkableImageView) convertView;
                    markableImageView.setTag(position);
                }
            }

            // Replaces the CENTER_INSIDE set on creation, so every row ends up center-cropped.
            markableImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // set option to MarkableImageView when requesting picture showing
            if (!mAlThumbnailItems.isEmpty()) {
                Cloudstringers.imageLoader.displayImage(mAlThumbnailItems.get(position).getSplashURL(), markableImageView, mDio, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                    View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    // findViewWithTag on the view itself returns that view only
                                    // while its tag still equals this position. If the view was
                                    // reused for another row before the load finished, the lookup
                                    // gives null and the bitmap is dropped, so a row never shows
                                    // another row's image.
                                    if ((MarkableImageView) view.findViewWithTag(position) != null) {
                                        ((MarkableImageView) view.findViewWithTag(position))
                                                .setImageBitmap(Bitmap.createScaledBitmap(loadedImage,
                                                        (int) mContext.getResources().getDimension(R.dimen.width_file_view),
                                                        (int) mContext.getResources().getDimension(R.dimen.height_file_view), false));
                                    }
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri,
                                    View view, FailReason failReason) {
                            }
                        },
                        new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri,
                                    View view, int current, int total) {
                            }
                        });
            }
        }

        ((MarkableImageView) markableImageView.findViewWithTag(position))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Cloudstringers.onCallBackSelectItemListener.onSelectItem(true, false, mAlThumbnailItems, v, position);
                    }
                });
        // A long press opens the file full screen, as the file grid's tap opens its detail.
        markableImageView.findViewWithTag(position).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Cloudstringers.fileItem.setPosition(position);
                mContext.startActivity(new Intent(mContext, FullScreenCardFilePreview.class));
                return true;
            }
        });

        return convertView;
    }
}
