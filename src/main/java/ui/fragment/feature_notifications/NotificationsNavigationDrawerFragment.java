/*
 * Shows the signed-in user's notifications in a navigation drawer. They are loaded through
 * GetNotificationsOptionAsync when the drawer opens or the list is pulled to refresh. onCreateView
 * binds the list and swipe-refresh views into static fields and wires the refresh and scroll
 * listeners. The host then calls setUp with its drawer, and the drawer toggle starts the loads. A
 * refresh empties the shared lists and resets the paging state before it fetches again, and the
 * file grid is disabled while the drawer is open.
 */
package ui.fragment.feature_notifications;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_notifications.GetNotificationsOptionAsync;

import listener.NotificationsScrollListener;

public class NotificationsNavigationDrawerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
	// VARIABLES
	private ActionBarDrawerToggle mAbdt;

	/**
	 * These are static, so each onCreateView overwrites them, and every instance sees the most
	 * recently created views.
	 */
	public static ListView mLvNotifications; // LIST VIEW NOTIFICATIONS
	public static SwipeRefreshLayout mSrlNotifications; // SWIPE REFRESH LAYOUT NOTIFICATIONS
	public static View mViewContainer; // VIEW CONTAINER
	public static DrawerLayout mDrawerLayout; // DRAWER LAYOUT

	/**
	 * This flag is static, so it outlives the fragment instance: it starts true and the first
	 * drawer open sets it to false.
	 */
	public static boolean IS_THE_FIRST_OPEN_NOTIFICATIONS = true;

	@Override
	public void onRefresh() 
	{
		/**
		 * Refresh data
		 */
		try
		{
			Log.i("", "refresh data");

			// Empties both static lists on the task class and notifies its adapter, so no stale
			// rows show while the new request runs and the reload does not add onto the old items.
			GetNotificationsOptionAsync.mAlNotifications.clear();
			GetNotificationsOptionAsync.mAlNotificationsId.clear();
			GetNotificationsOptionAsync.notificationsAdapter.notifyDataSetChanged();

			// Resets the scroll listener's static paging fields so they match the emptied list.
			NotificationsScrollListener.currentPage = 0;
			NotificationsScrollListener.visibleThreshold = 5;
			NotificationsScrollListener.previousTotal = 0;
			NotificationsScrollListener.loading = true;

			// Uses the same four arguments as the first drawer open: request type, user global ID,
			// email and "0". From Android 3.0 the task goes to the thread pool, so it runs
			// alongside other AsyncTasks instead of queuing behind them.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				/**
				 * run on the thread pool executor (android 3.0 & above)
				 */

				new GetNotificationsOptionAsync(getActivity()).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new String[]
								{
								String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
								String.valueOf(Cloudstringers.user.getUserGlobalID()),
								Cloudstringers.user.getUserEmail(),
								"0"
								}
						); 
			}
			else
			{
				/**
				 * support android versions below 3.0
				 */

				new GetNotificationsOptionAsync(getActivity()).execute(
						new String[]
								{
										String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										Cloudstringers.user.getUserEmail(),
										"0"
								}
						);
			}
		} 
		catch (Exception e) 
		{
			// A failure is only printed, and the spinner is still scheduled to stop below.
			e.printStackTrace();
		}


		/**
		 * Set time for swipe refresh layout.
		 */
		new Handler().postDelayed(new Runnable() 
		{
			@Override public void run() 
			{
				try
				{
					// Runs 4000 ms after the pull and hides the spinner on that fixed delay,
					// whether or not the request has finished.
					mSrlNotifications.setRefreshing(false); // SET REFRESHING
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}, 4000);	
	}

	/**
	 * initialVariables must run before initialData, because initialData calls methods on the
	 * fields that initialVariables fills.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		/**
		 * User interface.
		 */
		
		View v = inflater.inflate(R.layout.fragment_notifications_navigation_drawer, container, false);


		initialVariables(v); // INITIAL ALL VARIABLES OF THE CURRENT FRAGMENT
		initialData(); // INITIAL DATA FOR ALL VARIABLES THE CURRENT FRAGMENT

		return v;
	}

	// SET UP
	public void setUp(int idContainer, DrawerLayout drawerLayout)
	{
		// The fragment must be attached, since getActivity() provides the container lookup and the
		// toggle's context; the callbacks below also use Cloudstringers.user and
		// Cloudstringers.mGvFileView.
		mViewContainer  = getActivity().findViewById(idContainer);
		mDrawerLayout   = drawerLayout;
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mAbdt           = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
		{
			@Override
			public void onDrawerClosed(View drawerView) 
			{
				super.onDrawerClosed(drawerView);

				// Re-enables the file grid that onDrawerOpened disabled, so the grid takes touches
				// only while the drawer is shut.
				Cloudstringers.mGvFileView.setEnabled(true);
			}

			@Override
			public void onDrawerOpened(View drawerView) 
			{
				super.onDrawerOpened(drawerView);

				Cloudstringers.mGvFileView.setEnabled(false);

				Log.i("", "IS_THE_FIRST_OPEN_NOTIFICATIONS " + IS_THE_FIRST_OPEN_NOTIFICATIONS);

				// Every open starts a new request. The first open asks for all notifications with
				// four arguments, and each later open asks for the latest with only type, ID and
				// email.
				if(IS_THE_FIRST_OPEN_NOTIFICATIONS)
				{
					IS_THE_FIRST_OPEN_NOTIFICATIONS = false;

					/**
					 * This case is first time when you open Notifications Navigation Drawer.
					 * Call GetNotificationsOptionAsync with the same parameters as on refresh.
					 */
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						/**
						 * run on the thread pool executor (android 3.0 & above)
						 */

						new GetNotificationsOptionAsync(getActivity()).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[]
										{
										String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										Cloudstringers.user.getUserEmail(),
										"0"
										}
								); 
					}
					else
					{
						/**
						 * support android versions below 3.0
						 */

						new GetNotificationsOptionAsync(getActivity()).execute(
								new String[]
										{
										String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										Cloudstringers.user.getUserEmail(),
										"0"
										}
								);
					}
				}
				else
				{
					/**
					 * Later opens send request type 2 without a time stamp.
					 */
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					{
						/**
						 * run on the thread pool executor (android 3.0 & above)
						 */

						new GetNotificationsOptionAsync(getActivity()).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[]
										{
										String.valueOf(GetNotificationsOptionAsync.is_get_latest_notifications),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										Cloudstringers.user.getUserEmail()
										}
								); 
					}
					else
					{
						/**
						 * support android versions below 3.0
						 */

						new GetNotificationsOptionAsync(getActivity()).execute(
								new String[]
										{
										String.valueOf(GetNotificationsOptionAsync.is_get_latest_notifications),
										String.valueOf(Cloudstringers.user.getUserGlobalID()),
										Cloudstringers.user.getUserEmail()
										}
								);
					}
				}
			}
		};

		// syncState is posted so it runs after the current message, once the drawer's state is
		// settled.
		mDrawerLayout.post(new Runnable() 
		{            
			@Override
			public void run() 
			{
				mAbdt.syncState();
			}
		});

		// Without this listener, none of the toggle's open and close callbacks, and so none of the
		// loads above, would run.
		mDrawerLayout.setDrawerListener(mAbdt); // SET DRAWER LISTENER		
	}

	/**
	 * Initial data.
	 */
	private void initialData()
	{
		mSrlNotifications.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light, 
				android.R.color.holo_orange_light, 
				android.R.color.holo_red_light);
		// Pull-to-refresh gestures now call onRefresh.
		mSrlNotifications.setOnRefreshListener(this);

		/**
		 * Detect when the position of the cell reaches the end of the list.
		 */
		mLvNotifications.setOnScrollListener(new NotificationsScrollListener(getActivity(), 0));
	}

	/**
	 * Initial all variables of all views.
	 * 
	 * @param view
	 */
	private void initialVariables(View view)
	{
		mLvNotifications = (ListView)view.findViewById(R.id.lv_notifications);
		mSrlNotifications = (SwipeRefreshLayout)view.findViewById(R.id.srl_notifications);
	}
}
