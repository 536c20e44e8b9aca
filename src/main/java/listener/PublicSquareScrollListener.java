/*
 * Requests the next public square page through PublicSquareAsync when the list nears its end,
 * using the same static loading, previousTotal and currentPage scheme as the notifications
 * listener. These counters are static and shared across instances, and the constructor's threshold
 * replaces the shared value. The task receives Cloudstringers.mContext rather than the context
 * stored by the constructor. PublicSquareFragment.mSrlPublicSquare is enabled only while the first
 * row is visible.
 */
package listener;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.AbsListView;

import com.cyvaNor.Cloudstringers;

import controller.feature_public_square.PublicSquareAsync;

import ui.fragment.feature_public_square.PublicSquareFragment;

public class PublicSquareScrollListener implements AbsListView.OnScrollListener {

	public static int previousTotal = 0;
	public static boolean loading = true;
	public static int visibleThreshold = 5;

	private Context mContext=null;

	public static int currentPage = 0;


	public PublicSquareScrollListener() {}
	public PublicSquareScrollListener(Context context, int threshold) {
		PublicSquareScrollListener.visibleThreshold = threshold;
		this.mContext = context;

	}

	@Override
	public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A pending load ends once the item count exceeds the last recorded total; the page number
		// then advances by one.
		if (loading) { 
			if (totalItemCount > previousTotal) {
				loading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
		}

		// Example with threshold 5: 30 items, 10 visible and first 15 gives 20 <= 20, so page
		// currentPage is requested with three string arguments.
		if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {

			// Parallel execution is only available from API 11; older versions use the default execute()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new PublicSquareAsync(Cloudstringers.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {String.valueOf(PublicSquareAsync.feature_public_square), Cloudstringers.user.getUserGlobalID()+"", currentPage+""});

			} 

			else {
				new PublicSquareAsync(Cloudstringers.mContext).execute(new String[] {String.valueOf(PublicSquareAsync.feature_public_square), Cloudstringers.user.getUserGlobalID()+"", currentPage+""});
			}


			// Blocks new requests until more items arrive.
			loading = true;
		}

		
		 if(firstVisibleItem == 0) {
	    		
	    	PublicSquareFragment.mSrlPublicSquare.setEnabled(true);
	    	
	    } else {
	    	PublicSquareFragment.mSrlPublicSquare.setEnabled(false);
        }	

	}

	/**
	 * Scroll state changes are ignored; all paging work happens in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}


}
