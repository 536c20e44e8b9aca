/*
 * Loads an album's items page by page as the list scrolls: onScroll starts an AlbumDetailAsync for
 * currentPage when the user nears the end. A load counts as finished once the item count grows
 * past previousTotal. All paging state is static, so every instance shares one counter and flag,
 * and each constructor call overwrites the shared threshold. The same callback also toggles the
 * album-detail refresh view.
 */
package listener;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;

import com.cyvaNor.Cloudstringers;

import controller.AlbumDetailAsync;
import controller.AlbumViewAsync;

public class AlbumDetailScrollListener implements AbsListView.OnScrollListener {

    private Context mContext;
    public static int previousTotal = 0;
    public static boolean loading = true;
    public static int visibleThreshold = 5;
    public static int currentPage = 0;

    public AlbumDetailScrollListener() {
    }

    public AlbumDetailScrollListener(Context mContext, int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.mContext = mContext;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Example: previousTotal 0 and the list grows to 20 items, so loading clears,
        // previousTotal becomes 20 and currentPage goes from 0 to 1.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }
        // Fires when at most visibleThreshold rows lie beyond the visible ones. With total 20,
        // visible 10, first 6 and threshold 5, 10 <= 11 holds and the next page loads; with first
        // 4, 10 <= 9 fails and it waits.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                // The arguments are the user's global id, the page number and the album id taken
                // from AlbumViewAsync's list at Cloudstringers.album's position.
                new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + Cloudstringers.user.getUserGlobalID(), "" + currentPage, String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()));
            } else {
                new AlbumDetailAsync(mContext).execute("" + Cloudstringers.user.getUserGlobalID(), "" + currentPage, String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()));
            }
            // The flag is set at once so that later scroll events start no second request before
            // the count grows.
            loading = true;
        }

        // The refresh view is enabled only while item 0 is the first visible row.
        if (firstVisibleItem == 0) {
            Cloudstringers.mSrlAlbumDetail.setEnabled(true);

        } else {

            Cloudstringers.mSrlAlbumDetail.setEnabled(false);

        }

    }

}
