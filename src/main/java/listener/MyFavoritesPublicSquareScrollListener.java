/*
 * Loads the current user's public square favorites page by page as the list scrolls. Once a load
 * has grown the item count, coming within visibleThreshold rows of the end starts a
 * PublicSquareAsync for the next page. Paging state is static and shared by all instances, so page
 * numbers and previousTotal carry over between them. The same callback enables the favorites
 * refresh view only at the top.
 */
package listener;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;

import com.cyvaNor.Cloudstringers;

import controller.feature_public_square.PublicSquareAsync;

import ui.fragment.feature_public_square.MyFavoritesPublicSquareFragment;

public class MyFavoritesPublicSquareScrollListener implements AbsListView.OnScrollListener {

    private Context mContext;
    public static int previousTotal = 0;
    public static boolean loading = true;
    public static int visibleThreshold = 5;
    public static int currentPage = 0;

    public MyFavoritesPublicSquareScrollListener() {
    }

    public MyFavoritesPublicSquareScrollListener(Context mContext, int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.mContext = mContext;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // The first growth of the list moves currentPage from 0 to 1, so the first request this
        // listener sends asks for page 1.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // mode 2 requests the user's favorites
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The task is built with Cloudstringers.mContext rather than the stored mContext.
                // Its arguments are the favorites feature code, the user's global id and the page
                // number.
                new PublicSquareAsync(Cloudstringers.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(PublicSquareAsync.feature_my_favorites_public_square), "" + Cloudstringers.user.getUserGlobalID(), "" + currentPage);
            } else {
                new PublicSquareAsync(Cloudstringers.mContext).execute(String.valueOf(PublicSquareAsync.feature_my_favorites_public_square), "" + Cloudstringers.user.getUserGlobalID(), "" + currentPage);
            }
            // This blocks further requests until a later onScroll sees the item count exceed
            // previousTotal.
            loading = true;
        }

        // The favorites refresh view is enabled only while item 0 is the first visible row.
        if (firstVisibleItem == 0) {
            MyFavoritesPublicSquareFragment.mSrlMyFavorites.setEnabled(true);

        } else {

            MyFavoritesPublicSquareFragment.mSrlMyFavorites.setEnabled(false);

        }

    }

}
