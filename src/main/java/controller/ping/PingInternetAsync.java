/*
 * Checks whether a fixed HTTPS endpoint can be reached on a background thread. The result,
 * together with static flags in Cloudstringers, Introduction, PingCardAsync and
 * ChangeModeBroadcastReceiver, decides whether the app loads server data, switches to card data,
 * or warns that there is no connection. onPostExecute dispatches on
 * ChangeModeBroadcastReceiver.mode to either the introduction path or the main-screen path. When
 * the internet check has failed, those paths start a PingCardAsync and post a runnable 3000 ms
 * later that reads PingCardAsync.IS_PING_CARD_SUCCESSFULLY, so the card ping must have finished
 * within that delay. The static helpers set the IS_IN_*_MODE flags and show or hide the main
 * screen's views for each tab.
 */
package controller.ping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AlbumViewAsync;
import controller.FileViewAsync;
import controller.LogInAsync;
import controller.feature_card.GetCardInformationAsync;
import controller.feature_card.GetPreviewDownloadThumbnailAsync;

import define.Constants;
import define.Mode;
import define.Position;
import define.SharedPreference;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import receiver.ChangeModeBroadcastReceiver;

import ui.actionbar_activity.FullScreenCardFilePreview;
import ui.actionbar_activity.FullScreenFileDetail;
import ui.actionbar_activity.Introduction;
import ui.actionbar_activity.feature_card.ChangeSSIDAndPasswordPage;
import ui.actionbar_activity.feature_public_square.PublicSquareFragmentActivity;
import ui.fragment.feature_card.CardFragment;
import ui.fragment.feature_card.StoredCardListFromServerFragment;
import ui.fragment.feature_public_square.PublicSquareFragment;

import utils.Utils;

/**
 * The Boolean result is true only when a connection to the endpoint opened. All state is static
 * and shared with other screens, so each new instance replaces the context that the runnables,
 * loadDataFromServer and the activity switches use.
 */
public class PingInternetAsync extends AsyncTask<String, Void, Boolean> {

	/**
	 * Written in onPostExecute from the ping result. It keeps its last value until another task
	 * completes, and the card-view, public-square and scan tab logic reads it even when no ping is
	 * running.
	 */
	public static boolean IS_CONNECTED_TO_INTERNET;
	/**
	 * Set to true only in pingInternet, when the ping fails and
	 * Cloudstringers.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION is false. onResume shows the
	 * no-connection warning from it. It is a separate flag from Cloudstringers.IS_IN_OFFLINE_MODE,
	 * which most branches here test instead.
	 */
	public static boolean IS_IN_OFFLINE_MODE;
	/**
	 * switchToCloudstringersActivity and switchToIntroductionActivity cast this to Activity, so
	 * any context passed to the constructor must be an Activity for those paths.
	 */
	public static Context mContext;

	public PingInternetAsync(Context context) {
		mContext = context;
	}

	/**
	 * Runs on a worker thread; the string parameters are not read.
	 */
	@Override
	protected Boolean doInBackground(String... params) {

		return pingInternet();
	}

	/**
	 * Runs on the UI thread after pingInternet returns. Any mode other than introduction or
	 * cloudstringers only records the flag and does nothing else.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (!result) {
			IS_CONNECTED_TO_INTERNET = false;
		} else {
			IS_CONNECTED_TO_INTERNET = true;
		}
		Log.i("", "ChangeModeBroadcastReceiver.mode " + ChangeModeBroadcastReceiver.mode);
		// Branches on the screen mode last stored by ChangeModeBroadcastReceiver.
		switch (ChangeModeBroadcastReceiver.mode) {
		case Mode.introduction:
			isInIntroductionActivity();
			break;

		case Mode.cloudstringers:
			isInCloudstringersActivity();
			break;
		}
	}

	/**
	 * Posted 3000 ms after a card ping starts. With internet and no card, it loads server data.
	 * With a card and no internet, it requests card info and loads card data. Every other mix,
	 * including both reachable, shows the no-connection warning. Example: internet false, card
	 * ping true, not offline gives the second branch.
	 */
	private Runnable mRunnableNormal = new Runnable() {

		@Override
		public void run() {
			// Non-short-circuit & is harmless here because every operand is a plain boolean field
			// read.
			if (IS_CONNECTED_TO_INTERNET & !PingCardAsync.IS_PING_CARD_SUCCESSFULLY & !Cloudstringers.IS_IN_OFFLINE_MODE) {
				PingCardAsync.IS_CONNECTED_TO_CARD = false;

				// Exactly one of the two activity flags must be set; when both or neither are set,
				// nothing is loaded but onPauseStatus still runs.
				if (!Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS & Introduction.IS_IN_ACTIVITY_INTRODUCTION) {
					loadDataFromServer(false);
				} else if (Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS & !Introduction.IS_IN_ACTIVITY_INTRODUCTION) {
					loadDataFromServer(true);
				}
			} else if (!IS_CONNECTED_TO_INTERNET & PingCardAsync.IS_PING_CARD_SUCCESSFULLY & !Cloudstringers.IS_IN_OFFLINE_MODE) {
				PingCardAsync.IS_CONNECTED_TO_CARD = true;

				// Card information is requested in parallel with the view switch below, not before
				// it.
				new GetCardInformationAsync(mContext).execute();

				if (Introduction.IS_IN_ACTIVITY_INTRODUCTION) {
					loadDataFromCard(false);
				} else if (Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS) {
					loadDataFromCard(true);
				}
			} else {
				noConnection(mContext);
			}

			// Runs after every branch, including the warning branch.
			Cloudstringers.onPauseStatus(mContext);
		}
	};

	/**
	 * Posted 3000 ms after a card ping on the resume paths. Unlike mRunnableNormal it ignores the
	 * internet flag: a successful card ping loads card data, and anything else warns.
	 */
	private Runnable mRunnableResume = new Runnable() {

		@Override
		public void run() {
			// Clearing this first means the next onPostExecute no longer takes the wifi-triggered
			// branches in isInIntroductionActivity or onResume.
			ChangeModeBroadcastReceiver.IS_WIFI_TURNED_ON = false;

			if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY & !Cloudstringers.IS_IN_OFFLINE_MODE) {
				new GetCardInformationAsync(mContext).execute();

				if (Introduction.IS_IN_ACTIVITY_INTRODUCTION) {
					loadDataFromCard(false);
				} else if (Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS) {
					loadDataFromCard(true);
				}
			} else {
				noConnection(mContext);
			}
		}
	};

	/**
	 * Handles a ping result while the main screen is the current mode. A pending resume, when not
	 * offline and not triggered by wifi, goes to onResume. Otherwise it uses internet data, or
	 * falls back to a card ping, or warns when offline.
	 */
	private void isInCloudstringersActivity() {
		Log.i("", "isInCloudstringersActivity ");
		// All three conditions must hold; a wifi change always takes the normal branch instead.
		if (Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS & !Cloudstringers.IS_IN_OFFLINE_MODE & !ChangeModeBroadcastReceiver.IS_WIFI_TURNED_ON) {
			Log.i("", "isInCloudstringersActivity - Case Resume ");
			// Cleared before anything else so the next ping result takes the normal branch.
			Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS = false;

			new GetCardInformationAsync(mContext).execute();

			onResume(mContext);
		} else {
			Log.i("", "isInCloudstringersActivity - Normal case "+Cloudstringers.IS_IN_OFFLINE_MODE);
			if (!Cloudstringers.IS_IN_OFFLINE_MODE) {

				if (IS_CONNECTED_TO_INTERNET) {
					Log.i("", "Internet mode");
					PingCardAsync.IS_CONNECTED_TO_CARD = false;

					// Hides the wrong-connection banner, which noConnection shows, once the
					// internet is back.
					if (Cloudstringers.mLlWrongConnection != null && Cloudstringers.mLlWrongConnection.isShown()) {
						Cloudstringers.mLlWrongConnection.setVisibility(View.GONE);
					}

					//Check for current user login status
					if (!Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN) {
						// An automatic login is attempted only when a non-empty access token is
						// stored. With no token the check is marked done and the introduction
						// logic runs instead.
						if (!"".equals(SharedPreference.mSp.getString("access_token", ""))) {
							// From Honeycomb on, plain execute() runs AsyncTasks one at a time, so
							// the thread pool lets the login run alongside other pending tasks.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new LogInAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
										SharedPreference.mSp.getString("user_email", ""),
										SharedPreference.mSp.getString("access_token", ""),
										SharedPreference.mSp.getString("registration_id", ""),
										"Android");
							} else {
								new LogInAsync(mContext).execute(SharedPreference.mSp.getString("user_email", ""),
										SharedPreference.mSp.getString("access_token", ""),
										SharedPreference.mSp.getString("registration_id", ""),
										"Android");
							}
						} else {
							Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN = true;
							isInIntroductionActivity();
						}
					}

					// Runs after the login request is queued, whether or not a login was needed.
					Cloudstringers.onPauseStatus(mContext);

					Cloudstringers.enableAllTabButton(mContext, true);
				} else {
					Log.i("", "Continue ping Card mode");

					// No internet, so the card is tried; mRunnableNormal reads its result after
					// 3000 ms.
					new PingCardAsync(mContext).execute(Constants.IP);
					new Handler().postDelayed(mRunnableNormal, 3000);
				}
			} else {
				Log.i("", "No connection mode");
				// Reached only when Cloudstringers.IS_IN_OFFLINE_MODE is set.
				noConnection(mContext);
			}
		}
	}

	/**
	 * Handles a ping result while the introduction mode is current. The normal case loads from the
	 * server or tries the card. The resume case compares the current internet state against
	 * Introduction.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION.
	 */
	private void isInIntroductionActivity() {

		// The normal case holds when the main screen is neither resuming nor open, or when wifi
		// was just turned on, whatever the other flags say.
		if ((!Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS & !Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS) | ChangeModeBroadcastReceiver.IS_WIFI_TURNED_ON) {
			Log.i("", "isInIntroductionActivity - Normal case");
			// Cleared so the wifi trigger is handled only once.
			ChangeModeBroadcastReceiver.IS_WIFI_TURNED_ON = false;
			if (IS_CONNECTED_TO_INTERNET) {
				PingCardAsync.IS_CONNECTED_TO_CARD = false;

				loadDataFromServer(false);
			} else {
				new PingCardAsync(mContext).execute(Constants.IP);
				new Handler().postDelayed(mRunnableNormal, 3000);
			}
		} else {
			// Cleared so later pings take the normal case.
			Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS = false;
			Log.i("", "isInIntroductionActivity - Case Resume");

			new GetCardInformationAsync(mContext).execute();

			// If the current state matches neither expectation (for example, internet up while the
			// last connection flag is true), only the card-info request above runs.
			if (IS_CONNECTED_TO_INTERNET & !Introduction.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION) {
				Log.i("", "isInIntroductionActivity - Internet mode");

				PingCardAsync.IS_CONNECTED_TO_CARD = false;

				loadDataFromServer(false);

			} else if (!IS_CONNECTED_TO_INTERNET & Introduction.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION) {
				Log.i("", "isInIntroductionActivity - Card mode");

				new PingCardAsync(mContext).execute(Constants.IP);
				new Handler().postDelayed(mRunnableResume, 3000);
			}
		}
	}

	/**
	 * On the main screen it switches the views to the card tab and disables all tab buttons. In
	 * the introduction it finishes that activity instead.
	 */
	private void loadDataFromCard(boolean isCloudstringersActivity) {
		Log.i("", "loadDataFromCard : IS_ACTIVITY_CLOUDSTRINGERS " + isCloudstringersActivity + " " + Introduction.IS_IN_ACTIVITY_INTRODUCTION);

		PingCardAsync.IS_CONNECTED_TO_CARD = true;
		if (isCloudstringersActivity) {
			showCorrectViewsInMode(mContext, Position.card_mode);
			Cloudstringers.enableAllTabButton(mContext, false);
		} else if (Introduction.IS_IN_ACTIVITY_INTRODUCTION) {
			switchToCloudstringersActivity();
		}
	}

	/**
	 * On the main screen it hides the wrong-connection banner and reloads whichever tab flag is
	 * set. Elsewhere, unless the introduction is showing, it restarts the introduction. With false
	 * while the introduction is showing, it only clears the card flag.
	 */
	public static void loadDataFromServer(boolean isCloudstringersActivity) {
		Log.i("", "loadDataFromServer : IS_ACTIVITY_CLOUDSTRINGERS " + isCloudstringersActivity + "/" + Introduction.IS_IN_ACTIVITY_INTRODUCTION);
		PingCardAsync.IS_CONNECTED_TO_CARD = false;
		if (isCloudstringersActivity) {
			if (Cloudstringers.mLlWrongConnection != null && Cloudstringers.mLlWrongConnection.isShown()) {
				Cloudstringers.mLlWrongConnection.setVisibility(View.GONE);
			}

			loadDataMode(mContext);
		} else if (!Introduction.IS_IN_ACTIVITY_INTRODUCTION) {
			switchToIntroductionActivity();
		}
	}

	/**
	 * Clears every other tab flag before laying out the album views, then requests the album list
	 * with the user's global ID as a string and the user's email.
	 */
	public static void loadDataForAlbumViewMode(Context context) {
		Log.i("", "loadDataForAlbumViewMode ");
		Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
		Cloudstringers.IS_IN_ALBUM_VIEW_MODE = true;
		Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
		Cloudstringers.IS_IN_FILE_VIEW_MODE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = false;
		Cloudstringers.IS_IN_MARKET_PLACE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE = false;
		showCorrectViewsInMode(context, Position.album_mode);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new AlbumViewAsync(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + Cloudstringers.user.getUserGlobalID(),
					Cloudstringers.user.getUserEmail());
		} else {
			new AlbumViewAsync(context).execute("" + Cloudstringers.user.getUserGlobalID(), Cloudstringers.user.getUserEmail());
		}
	}

	/**
	 * The card tab layout is applied first in both cases. With internet, the tab flags are set and
	 * the server card list fragment replaces the card frame. Without internet, the card is pinged
	 * and its thumbnails are fetched after 3000 ms, and the tab flags are left unchanged.
	 */
	public static void loadDataForCardViewMode(Context mContext) {
		Log.i("", "loadDataForCardViewMode ");
		showCorrectViewsInMode(mContext, Position.card_mode);
		if (IS_CONNECTED_TO_INTERNET) {
			Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
			Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
			Cloudstringers.IS_IN_CARD_VIEW_MODE = true;
			Cloudstringers.IS_IN_FILE_VIEW_MODE = false;
			Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = false;
			Cloudstringers.IS_IN_MARKET_PLACE = false;
			Cloudstringers.IS_IN_PUBLIC_SQUARE = false;

			((FragmentActivity) mContext).getSupportFragmentManager()
			.beginTransaction()
			.replace(R.id.fl_grid_view_in_connected_card_view_mode, new StoredCardListFromServerFragment())
			.commitAllowingStateLoss();
		} else {
			new PingCardAsync(mContext).execute(Constants.IP);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The card ping must have finished within the 3000 ms delay; if it has not,
					// this reads the previous result.
					if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {
						Log.i("", "mLlGalleryAndCamera GONE CARD MODE VIEW");

						if (Cloudstringers.mFlGridViewInConnectedCardViewMode != null) {
							Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.VISIBLE);
						}
						// Only this view is null-checked; the next two lines assume they exist
						// whenever it does.
						if (Cloudstringers.mLlCreateAlbumInAlbumView != null) {
							Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);
							Cloudstringers.mLlGalleryAndCamera.setVisibility(View.GONE);
							Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);
						}

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new GetPreviewDownloadThumbnailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new GetPreviewDownloadThumbnailAsync(mContext).execute();
						}
					} else {
						noConnection(mContext);
					}
				}
			}, 3000);
		}
	}

	/**
	 * Shows the file-view refresh layout and sets the file tab flag. Files and albums are loaded
	 * only when the global ID is non-null and differs from "000000000000", the default
	 * autoLoginAgain stores, and only in portrait orientation. The reset-views callback runs in
	 * every case, using the items FileViewAsync already holds.
	 */
	public static void loadDataForFileViewMode(Context context) {
		Log.i("", "loadDataForFileViewMode ");
		Cloudstringers.mSrlFileView.setVisibility(View.VISIBLE);
		Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
		Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);
		Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
		Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
		Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
		Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
		Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = false;
		Cloudstringers.IS_IN_MARKET_PLACE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE = false;
		showCorrectViewsInMode(context, Position.file_mode);

		if (!(Cloudstringers.user.getUserGlobalID() == null) && !Cloudstringers.user.getUserGlobalID().equals("000000000000")) {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Cloudstringers.IS_IN_FILE_VIEW_MODE = true;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// The "0" argument is passed unchanged to FileViewAsync.
					new FileViewAsync(context).executeOnExecutor((AsyncTask.THREAD_POOL_EXECUTOR), "0");
				} else {
					new FileViewAsync(context).execute("0");
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new AlbumViewAsync(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + Cloudstringers.user.getUserGlobalID(),
							Cloudstringers.user.getUserEmail());
				} else {
					new AlbumViewAsync(context).execute("" + Cloudstringers.user.getUserGlobalID(), Cloudstringers.user.getUserEmail());
				}
			}
		}

		// Cloudstringers.onCallbackResetViewsListener must be set before this runs, or the call
		// throws.
		Cloudstringers.onCallbackResetViewsListener.onResetViews(false, Cloudstringers.mGvFileView, FileViewAsync.mAlCompletedItems);
	}

	/**
	 * Replaces the public square frame with a new fragment built from Cloudstringers.mContext
	 * rather than the context parameter.
	 */
	public static void loadDataForPublicSquareMode(Context context) {
		Log.i("", "loadDataForPublicSquareMode ");
		Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
		Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
		Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
		Cloudstringers.IS_IN_FILE_VIEW_MODE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = true;
		Cloudstringers.IS_IN_MARKET_PLACE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE = false;
		showCorrectViewsInMode(context, Position.public_square_mode);
		((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
		.replace(R.id.fl_public_square_mode, PublicSquareFragment.newInstance(Cloudstringers.mContext)).commitAllowingStateLoss();
	}

	/**
	 * Only sets the flags and the layout; this tab starts no data request.
	 */
	public static void loadDataForScanQRCodeMode(Context context) {
		Log.i("", "loadDataForScanQRCodeMode ");
		Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
		Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
		Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
		Cloudstringers.IS_IN_FILE_VIEW_MODE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = false;
		Cloudstringers.IS_IN_SCAN_QR_CODE_MODE = true;
		Cloudstringers.IS_IN_MARKET_PLACE = false;
		Cloudstringers.IS_IN_PUBLIC_SQUARE = false;
		showCorrectViewsInMode(context, Position.scan_qr_code_mode);
	}

	/**
	 * Checks the tab flags in a fixed order (album, card, file, public square), and the first one
	 * set wins. With none of them set, for example in scan mode, nothing loads.
	 */
	public static void loadDataMode(Context context) {

		if (Cloudstringers.IS_IN_ALBUM_VIEW_MODE) {
			loadDataForAlbumViewMode(context);
		} else if (Cloudstringers.IS_IN_CARD_VIEW_MODE) {
			loadDataForCardViewMode(context);
		} else if (Cloudstringers.IS_IN_FILE_VIEW_MODE) {
			loadDataForFileViewMode(context);
		} else if (Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE) {
			loadDataForPublicSquareMode(context);
		}
	}

	/**
	 * Shows the internet warning and then the card warning, and reveals the wrong-connection
	 * banner if it exists and is hidden. Any exception is printed rather than thrown, so callers
	 * such as the delayed runnables keep running.
	 */
	public static void noConnection(Context context) {
		try {
			Utils.showWarningDialog(true, context, context.getString(R.string.no_internet_title), context.getString(R.string.no_internet_content));
			Utils.showWarningDialog(true, context, context.getString(R.string.no_connection_to_card_title),
					context.getString(R.string.no_connection_to_card_content));

			if (Cloudstringers.mLlWrongConnection != null && !Cloudstringers.mLlWrongConnection.isShown()) {
				Cloudstringers.mLlWrongConnection.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses how the main screen resumes. If internet is up and the last connection was not the
	 * card, it resumes online. If internet is down and the last connection was the card, it pings
	 * the card and resumes offline on success. If the card ID changed or wifi was turned on, it
	 * closes any overlay screen and pings the card. Otherwise it warns when offline.
	 */
	private void onResume(Context context) {
		Log.i("", "IS_CONNECTED_TO_INTERNET " + IS_CONNECTED_TO_INTERNET);
		Log.i("", "LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION " + Cloudstringers.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION);

		if (IS_CONNECTED_TO_INTERNET & !Cloudstringers.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION) {
			Log.i("", "isInCloudstringersActivity - Internet mode ");
			resumeMode(true);
		} else if (!IS_CONNECTED_TO_INTERNET & Cloudstringers.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION) {
			Log.i("", "isInCloudstringersActivity - Card mode ");
			new PingCardAsync(context).execute(Constants.IP);
			// If the card ping fails, nothing is shown; the screen keeps its current state.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {
						PingInternetAsync.this.resumeMode(false);
					}
				}
			}, 3000);
		} else if (!Cloudstringers.card.getCardID().equals(Cloudstringers.card.getLastCardID()) | ChangeModeBroadcastReceiver.IS_WIFI_TURNED_ON) {
			// With isInternetMode false the cloudstringers case does nothing, so on the main
			// screen only mRunnableResume acts after the delay.
			checkResumeMode(true, false);
			new PingCardAsync(context).execute(Constants.IP);
			new Handler().postDelayed(mRunnableResume, 3000);
		} else if (IS_IN_OFFLINE_MODE) {
			noConnection(context);
		}
	}

	/**
	 * Success means only that connect() returned within the 3 s connect timeout. No response code
	 * is read, so any HTTP status counts as reachable. Any IOException, including a timeout,
	 * counts as unreachable.
	 */
	private boolean pingInternet() {
		HttpURLConnection httpURLConnection = null;

		try {
			URL urlCloudStringers = new URL("https://www.upload-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php");
			httpURLConnection = (HttpURLConnection) urlCloudStringers.openConnection();
			httpURLConnection.setConnectTimeout(3 * 1000);
			httpURLConnection.connect();

			return true;
		} catch (IOException e) {
			// Offline mode is entered only if the last connection was not the card.
			if (!Cloudstringers.LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION) {
				IS_IN_OFFLINE_MODE = true;
			}
			return false;
		} finally {
			// Disconnects on both the success and the failure path.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}

	private void resumeInCardWifiSettingMode(Context context) {
		Log.i("", "resumeInCardWifiSettingMode");
	}

	/**
	 * Closes the SSID and password page if its static activity reference is set.
	 */
	private void resumeInChangeSSIDAndPasswordMode() {
		Log.i("", "resumeInChangeSSIDAndPasswordMode");
		if (ChangeSSIDAndPasswordPage.mActivity != null) {
			ChangeSSIDAndPasswordPage.mActivity.finish();
		}
	}

	private void resumeInFullScreenCameraPreviewMode() {
		Log.i("", "resumeInFullScreenCameraPreviewMode");
	}

	/**
	 * Closes the card file preview if its static activity reference is set.
	 */
	private void resumeInFullScreenCardFilePreviewMode() {
		Log.i("", "resumeInFullScreenCardFilePreviewMode");
		if (FullScreenCardFilePreview.mActivity != null) {
			FullScreenCardFilePreview.mActivity.finish();
		}
	}

	/**
	 * Closes the file detail screen if its static activity reference is set.
	 */
	private void resumeInFullScreenFileDetailMode() {
		Log.i("", "resumeInFullScreenFileDetailMode");
		if (FullScreenFileDetail.mActivity != null) {
			FullScreenFileDetail.mActivity.finish();
		}
	}

	/**
	 * Closes the public square activity if its static activity reference is set.
	 */
	private void resumeInPublicSquareMode() {
		Log.i("", "resumeInPublicSquareMode");
		if (PublicSquareFragmentActivity.mActivity != null) {
			PublicSquareFragmentActivity.mActivity.finish();
		}
	}

	/**
	 * Enables the action-bar and tab buttons only when resuming online, then dispatches with
	 * isInternetMode set.
	 */
	private void resumeMode(boolean isConnectedToInternet) {
		Log.i("", "resumeMode");
		setButtonAllowance(isConnectedToInternet);
		checkResumeMode(isConnectedToInternet, true);
	}

	/**
	 * For the main screen it acts only when isInternetMode is true, reloading from the server or
	 * the card according to isConnectedToInternet. Every other mode is handled the same whatever
	 * the arguments. Example: resumeMode(false) on the main screen hides dialogs and calls
	 * loadDataFromCard(true).
	 */
	private void checkResumeMode(boolean isConnectedToInternet, boolean isInternetMode) {

		switch (ChangeModeBroadcastReceiver.mode) {
		case Mode.card_wifi_setting:
			resumeInCardWifiSettingMode(mContext);
			break;

		case Mode.change_ssid_and_password:
			resumeInChangeSSIDAndPasswordMode();
			break;

		case Mode.cloudstringers:
			if (isInternetMode) {
				Cloudstringers.hideAllDialog();

				if (isConnectedToInternet) {
					PingCardAsync.IS_CONNECTED_TO_CARD = false;

					loadDataFromServer(true);
				} else {
					loadDataFromCard(true);
				}
			}
			break;

		case Mode.full_screen_camera_preview:
			Cloudstringers.hideAllDialog();
			resumeInFullScreenCameraPreviewMode();
			break;

		case Mode.full_screen_card_file_preview:
			resumeInFullScreenCardFilePreviewMode();
			break;

		case Mode.full_screen_file_detail:
			Cloudstringers.hideAllDialog();
			resumeInFullScreenFileDetailMode();
			break;

		case Mode.public_square:
			resumeInPublicSquareMode();
			break;
		}
	}

	/**
	 * Touches six button fields directly, so the main screen's views must already be bound.
	 */
	public static void setButtonAllowance(boolean isAllowed) {
		Cloudstringers.mIbtnLeftInActionBar.setEnabled(isAllowed);
		Cloudstringers.mIbtnRightInActionBar.setEnabled(isAllowed);
		Cloudstringers.mIbtnAlbumView.setEnabled(isAllowed);
		Cloudstringers.mIbtnFileView.setEnabled(isAllowed);
		Cloudstringers.mIbtnCardView.setEnabled(isAllowed);
		Cloudstringers.mIbtnPublicSquare.setEnabled(isAllowed);
	}

	/**
	 * Shows one content frame and hides the others for the given tab. Every tab except card_mode
	 * first calls resetAllThings. A position not listed changes nothing.
	 */
	public static void showCorrectViewsInMode(Context context, int tab_position) {
		Log.i("", "showCorrectViewsInMode : tab_position " + tab_position);
		switch (tab_position) {
		case Position.file_mode:
			Cloudstringers.resetAllThings();

			Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);
			Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.VISIBLE);
			Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
			Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);
			Cloudstringers.mFlScanQrCodeMode.setVisibility(View.GONE);

			Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);
			Cloudstringers.setBackgroundColor(context, Position.file_mode);

			Cloudstringers.mGvFileView.setVisibility(View.VISIBLE);
			Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
			Cloudstringers.mGvAlbumView.setVisibility(View.GONE);

			Cloudstringers.mSrlFileView.setVisibility(View.VISIBLE);
			Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);

			// Non-short-circuit & still evaluates both null comparisons, which cannot throw.
			if (CardFragment.mVp != null & CardFragment.tabPageIndicator != null) {
				CardFragment.mVp.setVisibility(View.GONE);
				CardFragment.tabPageIndicator.setVisibility(View.GONE);
			}
			break;

		case Position.album_mode:
			Cloudstringers.resetAllThings();
			Cloudstringers.setBackgroundColor(context, Position.album_mode);

			if (CardFragment.mVp != null & CardFragment.tabPageIndicator != null) {
				CardFragment.mVp.setVisibility(View.GONE);
				CardFragment.tabPageIndicator.setVisibility(View.GONE);
			}

			// A saved album-detail state wins over the album grid and clears
			// IS_IN_ALBUM_VIEW_MODE, undoing the flag loadDataForAlbumViewMode set just before
			// calling this.
			if (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL) {
				Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
				Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.VISIBLE);

				Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsShowingAlbumDetail);
				Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.VISIBLE);
				Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);

				Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);

				Cloudstringers.mGvAlbumDetail.setVisibility(View.VISIBLE);
				Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
				Cloudstringers.mGvFileView.setVisibility(View.GONE);

				Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);

				Cloudstringers.mGvAlbumDetail.setEnabled(true);
				Cloudstringers.mSrlFileView.setVisibility(View.GONE);
				Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
				Cloudstringers.mSrlAlbumDetail.setVisibility(View.VISIBLE);
			} else {
				Cloudstringers.IS_IN_ALBUM_VIEW_MODE = true;
				Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);

				Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);
				Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.VISIBLE);
				Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);
				Cloudstringers.mFlScanQrCodeMode.setVisibility(View.GONE);

				Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.VISIBLE);
				Cloudstringers.mGvAlbumView.setVisibility(View.VISIBLE);
				Cloudstringers.mGvFileView.setVisibility(View.GONE);
				Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
				Cloudstringers.mSrlFileView.setVisibility(View.GONE);
				Cloudstringers.mSrlAlbumView.setVisibility(View.VISIBLE);
				Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);
			}
			break;

		case Position.card_mode:
			Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);
			Cloudstringers.mLlGalleryAndCamera.setVisibility(View.GONE);
			Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
			Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
			Cloudstringers.mGvFileView.setVisibility(View.GONE);

			Cloudstringers.mSrlFileView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.setBackgroundColor(context, Position.card_mode);

			Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.VISIBLE);
			Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.GONE);
			Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);
			Cloudstringers.mFlScanQrCodeMode.setVisibility(View.GONE);
			break;

		case Position.public_square_mode:
			Cloudstringers.resetAllThings();

			Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);
			Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
			Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
			Cloudstringers.mGvFileView.setVisibility(View.GONE);

			Cloudstringers.mSrlFileView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.setBackgroundColor(context, Position.public_square_mode);

			Log.i("", "IS_CONNECTED_TO_INTERNET " + IS_CONNECTED_TO_INTERNET);
			// Without internet this tab shows the file-view frame instead of the public square
			// frame.
			if (!IS_CONNECTED_TO_INTERNET) {
				Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.VISIBLE);
				Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);
				Cloudstringers.mFlScanQrCodeMode.setVisibility(View.GONE);
			} else {
				Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlPublicSquareMode.setVisibility(View.VISIBLE);
				Cloudstringers.mFlScanQrCodeMode.setVisibility(View.GONE);
			}
			Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);

			// Resets the favorites control to its normal look, but only when all three fragment
			// views exist.
			if (PublicSquareFragment.mIbtnMyFavoritesInPublicSquareFragment != null
					& PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment != null
					& PublicSquareFragment.mLlMyFavoritesInPublicSquareFragment != null) {
				PublicSquareFragment.mIbtnMyFavoritesInPublicSquareFragment.setImageResource(R.drawable.ibtn_my_favorites_normal);
				PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setTextColor(context.getResources().getColor(R.color.gray_deep));
				PublicSquareFragment.mLlMyFavoritesInPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_my_favorites_normal_in_public_square_fragment);
			}
			break;

		case Position.scan_qr_code_mode:
			Cloudstringers.resetAllThings();

			Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);
			Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
			Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
			Cloudstringers.mGvFileView.setVisibility(View.GONE);

			Cloudstringers.mSrlFileView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);

			Cloudstringers.setBackgroundColor(context, Position.scan_qr_code_mode);

			Log.i("", "IS_CONNECTED_TO_INTERNET " + IS_CONNECTED_TO_INTERNET);
			// As with the public square tab, the file-view frame is shown instead when there is no
			// internet.
			if (!IS_CONNECTED_TO_INTERNET) {
				Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.VISIBLE);
				Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);
				Cloudstringers.mFlScanQrCodeMode.setVisibility(View.GONE);
			} else {
				Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.GONE);
				Cloudstringers.mFlPublicSquareMode.setVisibility(View.GONE);
				Cloudstringers.mFlScanQrCodeMode.setVisibility(View.VISIBLE);
			}
			Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);
			break;
		}
	}

	/**
	 * Clears the create flag and finishes the activity held in mContext; no new activity is
	 * started here.
	 */
	private void switchToCloudstringersActivity() {
		Introduction.IS_CREATE_ACTIVITY_INTRODUCTION = false;
		((Activity) mContext).finish();
	}

	/**
	 * Sets the create flag, starts Introduction from mContext and then finishes mContext, so the
	 * introduction replaces the current screen.
	 */
	public static void switchToIntroductionActivity() {
		Introduction.IS_CREATE_ACTIVITY_INTRODUCTION = true;
		((Activity) mContext).startActivity(new Intent(mContext, Introduction.class));
		((Activity) mContext).finish();
	}

	@SuppressWarnings("unused")
	private void autoLoginAgain() {
		// Copies the stored token, password, email and global ID into Cloudstringers.user. The
		// registration ID is copied only when the current one is null or empty. The global ID
		// falls back to "000000000000", the value loadDataForFileViewMode skips loading for.
		if (SharedPreference.mSp != null) {
			Cloudstringers.user.setAccessToken(SharedPreference.mSp.getString("access_token", ""));
			Cloudstringers.user.setPassword(SharedPreference.mSp.getString("password", ""));
			if (Cloudstringers.user.getRegistrationID() == null || Cloudstringers.user.getRegistrationID().equals("")) {
				Cloudstringers.user.setRegistrationID(SharedPreference.mSp.getString("registration_id", ""));
			}
			Cloudstringers.user.setUserEmail(SharedPreference.mSp.getString("user_email", ""));
			Cloudstringers.user.setUserGlobalID(SharedPreference.mSp.getString("globalID", "000000000000"));
		}
	}
}
