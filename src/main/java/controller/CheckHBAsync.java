/*
 * Polls the server's card heartbeat list for the user and sets the priority list screen's buttons
 * from the selected card's status. getData posts the user id with status "HB" and rebuilds the
 * static mAlCards from the reply. It returns true when the selected card is still at its position
 * with the same id, has heartbeat 1, and is not stopped by the timeout rule. onPostExecute then
 * reports a failure and clears the fragment's stop, submit and timeout flags, or posts
 * mRunnableCheck. That runnable finishes a pending stop or submit once the card reaches "stopped"
 * or "init", or starts another CheckHBAsync to poll again.
 */
package controller;

import adapter.feature_card.PriorityListAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.AllItem;
import model.CardItem;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment_tab.PriorityListFragment;

import utils.Utils;

/**
 * params[0] is the user global id; the Boolean result says whether mRunnableCheck should run.
 */
public class CheckHBAsync extends AsyncTask<String, Void, Boolean> {

	private static final String TAG_CARDS = "cards";
	private static final String TAG_CARD_ID = "card_id";
	private static final String TAG_ERROR = "error";
	private static final String TAG_HEART_BEAT = "heartbeat";
	private static final String TAG_STATUS = "status";

	/**
	 * Per-card scratch values overwritten in the parse loop; each CardItem takes their current
	 * values when constructed.
	 */
	private boolean IS_WRONG_JSON_PARSER = false;
	private String CARD_ID = null;
	private String ERROR = null;
	private int heartbeat = 0;
	private String STATUS_CARD = null;

	/**
	 * Rebuilt from each reply, read at the position held by Cloudstringers.card; mAlItems is the
	 * one list object passed to every CardItem built here.
	 */
	public static ArrayList<CardItem> mAlCards = new ArrayList<>();
	public static ArrayList<AllItem> mAlItems = new ArrayList<>();

	/**
	 * Created with no Looper argument, so it uses the looper of the thread that constructs the
	 * task, and mRunnableCheck runs there.
	 */
	private Handler mHandler = new Handler();
	private Context mContext;

	/**
	 * Set to true while the card is neither "submit" nor "stopped", false otherwise; each change
	 * is followed by a priority list adapter refresh.
	 */
	public static boolean IS_HIDE_ALL_BUTTONS_IN_ITEM = false;

	// Keeps polling the heartbeat until the card reaches the expected status
	private Runnable mRunnableCheck = new Runnable() {
		@Override
		public void run() {

			// Stop pending: once the card reports "stopped", the waiting dialog closes, submit and
			// refresh show again and the stop flag clears. Otherwise a new task polls again, so
			// polling goes on one request per reply, with no delay.
			if (PriorityListFragment.IS_STOP) {
				if (mAlCards.get(Cloudstringers.card.getPosition()).getStatus().equals("stopped")) {
					Utils.hideWaitingDialog();

					PriorityListFragment.mBtnChangePriority.setVisibility(View.GONE);
					PriorityListFragment.mBtnSubmit.setVisibility(View.VISIBLE);
					PriorityListFragment.mIbtnRefreshInPriorityList.setVisibility(View.VISIBLE);

					IS_HIDE_ALL_BUTTONS_IN_ITEM = false;
					PriorityListAsync.priorityListAdapter.notifyDataSetChanged();

					mHandler.removeCallbacks(this);
					PriorityListFragment.IS_STOP = false;
				} else {
					CheckHBAsync checkHBAsync = new CheckHBAsync(mContext);
					checkHBAsync.execute(new String[] { "" + Cloudstringers.user.getUserGlobalID() });
				}
			} else if (PriorityListFragment.IS_SUBMIT) {
				// Submit pending: when the card is back to "init", edit mode ends, item buttons
				// hide, the card's items are cleared, and a PriorityListAsync reloads the file
				// list before the submit flag clears.
				if (mAlCards.get(Cloudstringers.card.getPosition()).getStatus().equals("init")) {
					PriorityListAdapter.IS_IN_EDIT_MODE = false;
					IS_HIDE_ALL_BUTTONS_IN_ITEM = true;
					Utils.hideWaitingDialog();

					PriorityListFragment.mBtnChangePriority.setVisibility(View.VISIBLE);
					PriorityListFragment.mBtnSubmit.setVisibility(View.GONE);
					PriorityListFragment.mIbtnRefreshInPriorityList.setVisibility(View.GONE);

					if (!PriorityListAsync.mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().isEmpty())
						PriorityListAsync.mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().clear();

					PriorityListAsync priorityListAsync = new PriorityListAsync(mContext, define.Status.STATUS_GET_LIST_OF_FILES);
					priorityListAsync.execute(new String[] { "" + Cloudstringers.user.getUserGlobalID() });

					PriorityListFragment.IS_SUBMIT = false;
				} else {
					CheckHBAsync checkHBAsync = new CheckHBAsync(mContext);
					checkHBAsync.execute(new String[] { "" + Cloudstringers.user.getUserGlobalID() });
				}
			} else {
				// With no stop or submit pending, only the views are matched to the current
				// status, and no further poll starts.
				try {
					showViewsCorrectly(mAlCards.get(Cloudstringers.card.getPosition()).getStatus());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	};

	public CheckHBAsync(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return getData(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// The timeout flag takes precedence. Otherwise an empty ERROR gets a generic connection
		// toast, other text is shown as is, and null (no reply parsed) gets the no-internet
		// dialog. All three flags are then reset, so the next poll starts with no pending stop or
		// submit.
		if (!result) {
			if (PriorityListFragment.IS_TIME_OUT) {
				Toast.makeText(mContext, mContext.getString(R.string.toast_request_time_out), Toast.LENGTH_SHORT).show();
			} else {
				if (ERROR != null) {
					if (ERROR.equals(""))
						Toast.makeText(mContext, mContext.getString(R.string.toast_failed_to_connected_server),
								Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(mContext, ERROR, Toast.LENGTH_SHORT).show();
				} else {
					try {
						Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title),
								mContext.getString(R.string.no_internet_content));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			Utils.hideWaitingDialog();
			PriorityListFragment.IS_STOP = false;
			PriorityListFragment.IS_SUBMIT = false;
			PriorityListFragment.IS_TIME_OUT = false;
		} else {
			// Posted to the handler's looper rather than called here; the runnable then decides
			// whether to poll again.
			mHandler.post(mRunnableCheck);
		}

	}

	private boolean getData(String[] params) {
		HttpClient client = new DefaultHttpClient();
		String request_URL = "https://www.upload-service.example/apps/ING_CLOUD_DOWNLOAD_LIST_REQUEST_NEW.php";

		HttpPost post = new HttpPost(request_URL);
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("user_global_id", params[0]));
		pairs.add(new BasicNameValuePair("status", "HB"));

		try {
			post.setEntity(new UrlEncodedFormEntity(pairs));

			HttpResponse response = client.execute(post);
			String stringResponse = EntityUtils.toString(response.getEntity());

			// Cleared only after a reply arrives, so a network failure keeps the previous cards,
			// while a reply that fails to parse leaves the list empty or partly filled.
			if (!mAlCards.isEmpty())
				mAlCards.clear();

			JSONObject json = new JSONObject(stringResponse);

			ERROR = json.getString(TAG_ERROR);

			JSONArray cards_array = json.getJSONArray(TAG_CARDS);
			for (int i = 0; i < cards_array.length(); i++) {
				JSONObject jsonObject_card = cards_array.getJSONObject(i);

				CARD_ID = jsonObject_card.getString(TAG_CARD_ID);
				heartbeat = jsonObject_card.getInt(TAG_HEART_BEAT);
				STATUS_CARD = jsonObject_card.getString(TAG_STATUS);

				mAlCards.add(new CardItem(CARD_ID, heartbeat, STATUS_CARD, mAlItems));
			}

			// Goes on only if the server still lists a card at the selected position, with the
			// selected id.
			if (Cloudstringers.card.getPosition() < mAlCards.size()
					&& Cloudstringers.card.getCardID().equals(mAlCards.get(Cloudstringers.card.getPosition()).getCardID())) {
				// With IS_TIME_OUT set, any status but "stopped" returns false; e.g. "submit" with
				// a timeout gives false. "stopped" with a timeout, or any status without one,
				// returns true only if the heartbeat is 1; any other heartbeat falls through to
				// false.
				if ((!mAlCards.get(Cloudstringers.card.getPosition()).getStatus().equals("stopped")
						& PriorityListFragment.IS_TIME_OUT)
						| (mAlCards.get(Cloudstringers.card.getPosition()).getStatus().equals("submit")
								& PriorityListFragment.IS_TIME_OUT))
					return false;
				else if (String.valueOf(mAlCards.get(Cloudstringers.card.getPosition()).getHeartBeat()).equals("1"))
					return true;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early returns in the catch blocks.
			client.getConnectionManager().shutdown();
		}

		return false;
	}

	/**
	 * Static, so it needs no task instance. "submit" and "stopped" show submit and refresh and
	 * turn item buttons back on. Any other status shows only change-priority and makes refresh
	 * INVISIBLE, keeping its space. The adapter is notified only if one exists.
	 */
	public static void showViewsCorrectly(String status) {
		if (status.equals("submit") | status.equals("stopped")) {
			PriorityListFragment.mBtnChangePriority.setVisibility(View.GONE);
			PriorityListFragment.mBtnSubmit.setVisibility(View.VISIBLE);
			PriorityListFragment.mIbtnRefreshInPriorityList.setVisibility(View.VISIBLE);

			IS_HIDE_ALL_BUTTONS_IN_ITEM = false;
			if (PriorityListAsync.priorityListAdapter != null) {
				PriorityListAsync.priorityListAdapter.notifyDataSetChanged();
			}
		} else {
			PriorityListFragment.mBtnChangePriority.setVisibility(View.VISIBLE);
			PriorityListFragment.mBtnSubmit.setVisibility(View.GONE);
			PriorityListFragment.mIbtnRefreshInPriorityList.setVisibility(View.INVISIBLE);

			IS_HIDE_ALL_BUTTONS_IN_ITEM = true;
			if (PriorityListAsync.priorityListAdapter != null) {
				PriorityListAsync.priorityListAdapter.notifyDataSetChanged();
			}
		}
	}

}
