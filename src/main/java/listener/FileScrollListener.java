/*
 * Loads the file list page by page: onScroll starts a FileViewAsync for currentPage when the user
 * nears the end, and marks a load finished once the item count grows. The counters are static and
 * shared by every instance. reset() returns them to their start values for a fresh list.
 */
package listener;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;

import com.cyvaNor.Cloudstringers;

import controller.FileViewAsync;

public class FileScrollListener implements AbsListView.OnScrollListener {

    private Context mContext;
    public static int previousTotal = 0;
    public static boolean loading = true;
    public static int visibleThreshold = 5;
    public static int currentPage = 0;

    public FileScrollListener(Context mContext, int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
        this.mContext = mContext;
    }

    /**
     * visibleThreshold is set to 0 rather than 5. Until a constructor sets it again, a load starts
     * only when total - visible <= first, meaning the last item is visible.
     */
    public static void reset(){
        previousTotal = 0;
        loading = true;
        visibleThreshold = 0;
        currentPage = 0;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
                currentPage++;
            }
        }
        if (!loading & (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Only the page number is passed; no user or album id goes to this task.
                new FileViewAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + currentPage);
            } else {
                new FileViewAsync(mContext).execute("" + currentPage);
            }

            loading = true;
        }

        // The file view's refresh view is enabled only while item 0 is the first visible row.
        if (firstVisibleItem == 0) {
            Cloudstringers.mSrlFileView.setEnabled(true);

        } else {

            Cloudstringers.mSrlFileView.setEnabled(false);
        }
    }

}
