/*
 * Binds album entries into grid cells, reusing each cell's ViewHolder and tagging its child views
 * with the row position so later lookups by that position find those same children. Each cell
 * shows an active marker, a splash image loaded through the shared image loader with memory and
 * disk caching, a shot count and a title. Clicking the image or the title switches the shared
 * Cloudstringers screen into album-detail mode, clears the previous detail results and resets the
 * static scroll-paging counters. It then starts AlbumDetailAsync with the album id that
 * AlbumViewAsync.mAlCompletedItems holds at the same position.
 */
package adapter.album_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AlbumDetailAsync;
import controller.AlbumViewAsync;

import define.API;

import java.util.ArrayList;

import listener.AlbumDetailScrollListener;

import model.AlbumItem;

import utils.Utils;

/**
 * getCount and getItem read mAlAlbumItem directly, so the row count always follows this field
 * rather than any copy kept by the superclass.
 */
public class AlbumViewAdapter extends ArrayAdapter<AlbumItem> {

    private Context mContext;
    /**
     * Layout resource inflated for every new cell.
     */
    private int textViewResourceId;

    /**
     * Built once per adapter: each image shows black while loading, waits 1000 ms before loading,
     * and is decoded as RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions mDio;
    /**
     * Reassigned at the start of every getView call, so it only ever refers to the holder of the
     * cell being bound right now.
     */
    private ViewHolder viewHolder;

    private ArrayList<AlbumItem> mAlAlbumItem = new ArrayList<>();
    private int POSITION = 0;

    public AlbumViewAdapter(Context mContext, int textViewResourceId,
                            ArrayList<AlbumItem> mAlbumItem) {
        super(mContext, textViewResourceId, mAlbumItem);
        this.mContext = mContext;
        this.textViewResourceId = textViewResourceId;
        // Keeps the caller's list reference, so later changes the caller makes to that list show
        // up here without a new adapter.
        this.mAlAlbumItem = mAlbumItem;

        mDio = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.black)
                .delayBeforeLoading(1000)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public int getCount() {
        return mAlAlbumItem.size();
    }

    @Override
    public AlbumItem getItem(int position) {
        return mAlAlbumItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        String url;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent; the holder is then cached in the cell's tag so reused
            // cells skip the findViewById lookups.
            convertView = inflater.inflate(textViewResourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.mIvAlbumItem = (ImageView) convertView.findViewById(R.id.iv_album_item);
            viewHolder.mLlActiveAlbum = (LinearLayout) convertView.findViewById(R.id.ll_active_album_in_simple_grid_album_item);
            viewHolder.mTvNumberOfFilesInAlbum = (TextView) convertView.findViewById(R.id.tv_number_of_files_in_album);
            viewHolder.mTvAlbumName = (TextView) convertView.findViewById(R.id.tv_album_name);

            // View.findViewWithTag matches the view itself first, so tagging each child with the
            // position lets the later findViewWithTag(position) calls return that child.
            viewHolder.mIvAlbumItem.setTag(position);
            viewHolder.mLlActiveAlbum.setTag(position);
            viewHolder.mTvNumberOfFilesInAlbum.setTag(position);
            viewHolder.mTvAlbumName.setTag(position);

            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled cell still carries its old position in the tags; re-tagging it is
            // required, or findViewWithTag(position) below returns null and the calls on its
            // result throw.
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.mIvAlbumItem.setTag(position);
            viewHolder.mLlActiveAlbum.setTag(position);
            viewHolder.mTvNumberOfFilesInAlbum.setTag(position);
            viewHolder.mTvAlbumName.setTag(position);
        }


        if (!mAlAlbumItem.isEmpty()) {
            // The status is compared with localized strings; if it matches neither, the marker
            // keeps whatever visibility the recycled cell had before.
            if (mAlAlbumItem.get(position).getAlbumStatus().equals(mContext.getString(R.string.active))) {
                viewHolder.mLlActiveAlbum.findViewWithTag(position).setVisibility(View.VISIBLE);
            } else if (mAlAlbumItem.get(position).getAlbumStatus().equals(mContext.getString(R.string.inactive))) {
                viewHolder.mLlActiveAlbum.findViewWithTag(position).setVisibility(View.GONE);
            }
/***************** images for album ****************************************/
            if (mAlAlbumItem.get(position).getAlbumShot().getSplash() != null) {
                // The splash URL is used as the server gave it, whatever the flag.
                if (!API.IS_DEV_SITE_OR_PRODUCT_SITE)
                    url = mAlAlbumItem.get(position).getAlbumShot().getSplash();
                else
                    url = mAlAlbumItem.get(position).getAlbumShot().getSplash();

                // The listener closes over position, so a finished load is only applied while the
                // view still has that tag. For example, if a cell requested for position 3 is
                // rebound to position 10 first, findViewWithTag(3) returns null and the bitmap is
                // not set.
                Cloudstringers.imageLoader.displayImage(url, viewHolder.mIvAlbumItem,
                        mDio, new SimpleImageLoadingListener() {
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

                                // Skips the update if the list was emptied while the image was
                                // loading.
                                if (mAlAlbumItem.size() <= 0) return;
                                if ((loadedImage != null) && (view != null) &&
                                        (view.findViewWithTag(position) != null))
                                    ((ImageView) view.findViewWithTag(position)).setImageBitmap(loadedImage);
                            }
                        }, new ImageLoadingProgressListener() {
                            @Override
                            public void onProgressUpdate(String imageUri, View view,
                                                         int current, int total) {
                            }
                        });
            }
        }

        // The click opens the detail screen for this position; the title listener below repeats
        // the same steps.
        viewHolder.mIvAlbumItem.findViewWithTag(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Hides the file and album refresh layouts and shows the detail one, so only one
                // of the three screens is visible.
                Cloudstringers.mSrlFileView.setVisibility(View.GONE);
                Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
                Cloudstringers.mSrlAlbumDetail.setVisibility(View.VISIBLE);

                Utils.hideSoftKeyboard(mContext, Cloudstringers.mEtAlbumNameInAlbumView);

                Cloudstringers.mGvAlbumDetail.setVisibility(View.VISIBLE);
                Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
                Cloudstringers.mGvFileView.setVisibility(View.GONE);

                // Exactly one view-mode flag is left true; other code reads these shared statics
                // to know which screen is active.
                Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = true;
                Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
                Cloudstringers.IS_IN_FILE_VIEW_MODE = false;
                Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
                Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = true;

                // Records the chosen album; InviteUserToJoinUserAdapter later reads this position
                // to find the album id.
                Cloudstringers.album.setPosition(position);

                Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);

                // Drops the previous album's detail results before the new album's results arrive.
                if (!AlbumDetailAsync.mAlCompletedItems.isEmpty())
                    AlbumDetailAsync.mAlCompletedItems.clear();

                // The detail scroll listener's paging counters are reset so loading starts again
                // from page 0 for the new album.
                AlbumDetailScrollListener.currentPage = 0;
                AlbumDetailScrollListener.visibleThreshold = 0;
                AlbumDetailScrollListener.previousTotal = 0;
                AlbumDetailScrollListener.loading = true;

                // On Honeycomb and later, the task runs on the thread-pool executor so it is not
                // queued behind other AsyncTasks; older versions use execute().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            Cloudstringers.user.getUserGlobalID() + "", "0",
                            String.valueOf(AlbumViewAsync.mAlCompletedItems.get(position).getAlbumId()));
                } else {
                    new AlbumDetailAsync(mContext).execute(Cloudstringers.user.getUserGlobalID() + "", "0",
                            String.valueOf(AlbumViewAsync.mAlCompletedItems.get(position).getAlbumId()));
                }
            }
        });


        // Same steps as the image click, so tapping either the image or the name opens the album.
        viewHolder.mTvAlbumName.findViewWithTag(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Cloudstringers.mSrlFileView.setVisibility(View.GONE);
                Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
                Cloudstringers.mSrlAlbumDetail.setVisibility(View.VISIBLE);

                Utils.hideSoftKeyboard(mContext, Cloudstringers.mEtAlbumNameInAlbumView);

                Cloudstringers.mGvAlbumDetail.setVisibility(View.VISIBLE);
                Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
                Cloudstringers.mGvFileView.setVisibility(View.GONE);

                Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = true;
                Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
                Cloudstringers.IS_IN_FILE_VIEW_MODE = false;
                Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
                Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = true;

                Cloudstringers.album.setPosition(position);

                Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);

                if (!AlbumDetailAsync.mAlCompletedItems.isEmpty())
                    AlbumDetailAsync.mAlCompletedItems.clear();

                AlbumDetailScrollListener.currentPage = 0;
                AlbumDetailScrollListener.visibleThreshold = 0;
                AlbumDetailScrollListener.previousTotal = 0;
                AlbumDetailScrollListener.loading = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            Cloudstringers.user.getUserGlobalID() + "", "0",
                            String.valueOf(AlbumViewAsync.mAlCompletedItems.get(position).getAlbumId()));
                } else {
                    new AlbumDetailAsync(mContext).execute(Cloudstringers.user.getUserGlobalID() + "", "0",
                            String.valueOf(AlbumViewAsync.mAlCompletedItems.get(position).getAlbumId()));
                }
            }
        });

        // The count text is the shot count, a space, then the localized items string; for example,
        // 12 shots gives "12 " followed by that string.
        if (!mAlAlbumItem.isEmpty()) {

            ((TextView) viewHolder.mTvNumberOfFilesInAlbum.findViewWithTag(position)).
                    setText(mAlAlbumItem.get(position).getNumberOfShots()
                            + " " + mContext.getString(R.string.items));
            ((TextView) viewHolder.mTvAlbumName.findViewWithTag(position)).
                    setText(mAlAlbumItem.get(position).getTitle());


            // An album with zero shots shows the empty-album drawable instead of a splash image.
            if (mAlAlbumItem.get(position).getNumberOfShots() == 0) {
                ((ImageView) viewHolder.mIvAlbumItem.findViewWithTag(position)).
                        setImageResource(R.drawable.iv_no_files_in_album);
            }
        }
        return convertView;
    }


    /**
     * Caches the four child views of one cell; stored as the cell's tag.
     */
    private class ViewHolder {
        ImageView mIvAlbumItem;
        LinearLayout mLlActiveAlbum;
        TextView mTvNumberOfFilesInAlbum;
        TextView mTvAlbumName;
    }

}
