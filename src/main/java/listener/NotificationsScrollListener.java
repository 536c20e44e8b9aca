/*
 * Loads notifications page by page as the list scrolls. Each onScroll call first checks whether a
 * pending page has arrived, then starts GetNotificationsOptionAsync for the next page when the
 * user nears the bottom. The paging counters and threshold are static, so every instance shares
 * them. The same call enables the fragment's mSrlNotifications only while the first row is at the
 * top.
 */
package listener;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;

import com.cyvaNor.Cloudstringers;

import controller.feature_notifications.GetNotificationsOptionAsync;

import ui.fragment.feature_notifications.NotificationsNavigationDrawerFragment;

public class NotificationsScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Static paging state shared by all instances; a new listener built with a threshold
	 * overwrites visibleThreshold for every one.
	 */
	public static int previousTotal = 0;
	public static boolean loading = true;
	public static int visibleThreshold = 5;

	private Context mContext=null;
	public static int currentPage = 0;


	public NotificationsScrollListener() {}
	public NotificationsScrollListener(Context context, int threshold) {
		NotificationsScrollListener.visibleThreshold = threshold;
		this.mContext = context;

	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// While a request is pending, a larger item count means its page has arrived. Example:
		// previousTotal 0 and 10 items gives loading false, previousTotal 10, currentPage 1.
		if (loading) { 
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}

		// Starts a request when the rows after the viewport fit within the threshold. With
		// threshold 5, 20 items, 8 visible and first 7: 12 <= 12, so page currentPage is
		// requested.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

			// Parallel execution is only available from API 11; older versions use the default execute()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new GetNotificationsOptionAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications), String.valueOf(Cloudstringers.user.getUserGlobalID()), Cloudstringers.user.getUserEmail(), currentPage+""});

			} 

			else {
				new GetNotificationsOptionAsync(mContext).execute(new String[] {String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications), String.valueOf(Cloudstringers.user.getUserGlobalID()), Cloudstringers.user.getUserEmail(), currentPage+""});
			}


			// Setting loading blocks further requests until the item count grows past
			// previousTotal.
			loading = true;
		}


		 // mSrlNotifications is enabled only when the first row is visible, so a pull there is
		 // handled by it rather than by the list.
		 if(firstVisibleItem == 0) {
	    		
	    	NotificationsNavigationDrawerFragment.mSrlNotifications.setEnabled(true);
	    	
	    } else {
	    	NotificationsNavigationDrawerFragment.mSrlNotifications.setEnabled(false);
        }	


	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


}
