/*
 * Posts a notification query to the cloud service off the main thread and turns each returned
 * entry into a NotificationItem, whose ArgumentNotification is filled from the argument keys its
 * numeric type carries. The mode comes from args[0] and is kept in the static
 * choose_notifications. In the latest mode the request sends the timestamp held by the
 * Notifications singleton. After a non-empty reply the server's latest read timestamp is stored
 * back there, so the next latest-mode call starts from it. getData fills the task's own fetched
 * list and records ids in the background. onPostExecute then merges on the main thread and either
 * refreshes the shared adapter or builds a new one for the list view.
 */
package controller.feature_notifications;

import adapter.feature_notifications.NotificationsAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvaNor.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import listener.NotificationsScrollListener;

import model.ArgumentNotification;
import model.NotificationItem;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import singleton.Notifications;

import ui.fragment.feature_notifications.NotificationsNavigationDrawerFragment;

/**
 * Fetches one page of notifications, or the ones newer than the stored read timestamp. Results
 * merge into the static list on the main thread, and the parallel id list keeps an id from being
 * added twice.
 */
public class GetNotificationsOptionAsync extends
		AsyncTask<String, Void, Boolean> {

	/**
	 * JSON keys of the reply body and of each notification and its arguments object.
	 */
	private final String TAG_STATUS = "status";
	private final String TAG_LATEST_READ_TIMESTAMP = "latest_read_timestamp";

	private final String TAG_ADDED_TIME = "added_time";
	private final String TAG_ARGUMENTS = "arguments";
	private final String TAG_CONTENTS = "contents";
	private final String TAG_ELAPSED_TIME = "elapsed_time";
	private final String TAG_ID = "id";
	private final String TAG_NOTIFICATIONS = "notifications";
	private final String TAG_READ_STATUS = "read_status";
	private final String TAG_TYPE = "type";
	private final String TAG_SHOT_IDS = "shot_ids";
	private final String TAG_USER_GLOBAL_ID = "user_global_id";
	private final String TAG_ALBUM = "album";
	private final String TAG_ALBUM_ID = "album_id";
	private final String TAG_ALBUM_SHOT = "album_shot";
	private final String TAG_CONTENT_TYPE = "content_type";
	private final String TAG_ORIGINAL_CLIP = "original_clip";
	private final String TAG_PREVIEW = "preview";
	private final String TAG_PREVIEW_MEDIUM = "preview_medium";
	private final String TAG_SPLASH = "splash";
	private final String TAG_USER_AVATAR = "user_avatar";
	private final String TAG_USER_EMAIL = "user_email";
	private final String TAG_USER_NAME = "user_name";

	/**
	 * Scratch fields reused for every notification in the loop; each type case passes on only the
	 * values it has just read, so values left over from an earlier item never reach a later one.
	 */
	private String STATUS = "";
	private String LATEST_READ_TIMESTAMP = "";

	private int type = 0;
	private long id = 0;
	private String ADDED_TIME = "";
	private String CONTENTS = "";
	private String ELAPSED_TIME = "";
	private String READ_STATUS = "";
	private int shot_ids = 0;
	private long user_global_id = 0;

	private String ALBUM = "", ALBUM_ID = "", ALBUM_SHOT = "",
			CONTENT_TYPE = "", ORIGINAL_CLIP = "", PREVIEW = "",
			PREVIEW_MEDIUM = "", SPLASH = "", USER_AVATAR = "", USER_EMAIL = "";
	private String USER_NAME = "";

	/**
	 * Accepted values of args[0]; any other value sends neither get_all_notifications nor a page
	 * number or timestamp, and no item is kept.
	 */
	public static final int is_get_all_notifications = 1;
	public static final int is_get_latest_notifications = 2;

	/**
	 * Static and written in getData on the background thread, so it reflects whichever task ran
	 * last.
	 */
	public static int choose_notifications = 0;

	private Context mContext = null;

	/**
	 * Shared adapter over mAlNotifications; replaced when page 0 is loaded, only notified for
	 * later pages.
	 */
	public static NotificationsAdapter notificationsAdapter;
	public static ArrayList<NotificationItem> mAlNotifications = new ArrayList<NotificationItem>();

	/**
	 * Ids are added in the same positions their items take in mAlNotifications: appended in the
	 * all mode, inserted at 0 in the latest mode. Once onPostExecute merges, the two lists line up
	 * index by index.
	 */
	public static ArrayList<Long> mAlNotificationsId = new ArrayList<Long>();

	/**
	 * Holds the latest read timestamp between tasks.
	 */
	public static Notifications notifications = Notifications.getInstance();

	// This task's new items, put on the shown list on the main thread: on top in the latest mode,
	// else at its end.
	private ArrayList<NotificationItem> fetched = new ArrayList<NotificationItem>();
	/**
	 * Set in getData before the request, so onPostExecute knows where to merge even if the request
	 * fails.
	 */
	private boolean onTop;

	public GetNotificationsOptionAsync(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		return getData(args);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// Runs whether or not the result is true, because ids for the fetched items were already
		// recorded in getData and the item list must match them. Example: the latest mode with
		// fetched [c, b, a] and a shown list [x, y] gives [c, b, a, x, y].
		mAlNotifications.addAll(onTop ? 0 : mAlNotifications.size(), fetched);

		if (result) {

			// A page above 0 means the list view is already bound to the adapter, so only a
			// refresh is needed; page 0 wraps the same static list in a new adapter and sets it on
			// the list view.
			if (NotificationsScrollListener.currentPage > 0)
				notificationsAdapter.notifyDataSetChanged();
			else {
				notificationsAdapter = new NotificationsAdapter(mContext,
						R.layout.simple_list_item_notifications,
						mAlNotifications);

				NotificationsNavigationDrawerFragment.mLvNotifications
						.setAdapter(notificationsAdapter);
			}
		}
	}

	/**
	 * args[0] must parse as an integer mode, [1] is the user global id and [2] the user email;
	 * [3], the page number, is read only in the all mode.
	 */
	private boolean getData(String[] args) {
		String url = "https://www.service.example/ING_CLOUD_PR_GET_NOTIFICATIONS";

		HttpPost postRequest = new HttpPost(url);

		List<NameValuePair> param_request = new ArrayList<>();

		choose_notifications = Integer.valueOf(args[0]);
		onTop = choose_notifications == is_get_latest_notifications;
		switch (choose_notifications) {
		case is_get_all_notifications:
			param_request
					.add(new BasicNameValuePair("get_all_notifications",
							"true"));
			// send page number
			param_request.add(new BasicNameValuePair("page_number", args[3]));
			break;

		case is_get_latest_notifications:
			Log.i("", "notifications.getLatestReadTimestamp() "
					+ notifications.getLatestReadTimestamp());
			param_request.add(new BasicNameValuePair(
					"get_all_notifications", "false"));
			// Timestamp saved by the last non-empty reply; it is replaced after this reply's items
			// are parsed.
			param_request.add(new BasicNameValuePair("timestamp", notifications
					.getLatestReadTimestamp()));
			break;
		}

		param_request
				.add(new BasicNameValuePair("user_global_id", args[1]));
		param_request.add(new BasicNameValuePair("user_email", args[2]));

		try {

			postRequest.setEntity(new UrlEncodedFormEntity(param_request,
					HTTP.UTF_8));

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpClient client = new DefaultHttpClient(httpParameters);

			HttpResponse postResponse = client.execute(postRequest);

			String strResponse = EntityUtils.toString(postResponse.getEntity());

			Log.i("", GetNotificationsOptionAsync.class.getSimpleName() + " "
					+ strResponse);

			JSONObject jsonBody = new JSONObject(strResponse);

			// Status is read first; a reply without a notifications array throws JSONException and
			// returns false.
			STATUS = jsonBody.getString(TAG_STATUS);
			JSONArray jsonNotifications = jsonBody
					.getJSONArray(TAG_NOTIFICATIONS);

			// An empty array skips the loop and leaves the stored timestamp unchanged.
			if (!jsonNotifications.toString().equals("[]")) {

				for (int i = 0; i < jsonNotifications.length(); ++i) {

					JSONObject jsonNotifications_tmp = jsonNotifications
							.getJSONObject(i);

					// A missing key on any item throws and ends the whole parse; items already in
					// fetched are still merged by onPostExecute.
					type = jsonNotifications_tmp.getInt(TAG_TYPE);

					id = jsonNotifications_tmp.getLong(TAG_ID);

					ADDED_TIME = jsonNotifications_tmp
							.getString(TAG_ADDED_TIME);
					CONTENTS = jsonNotifications_tmp.getString(TAG_CONTENTS);
					ELAPSED_TIME = jsonNotifications_tmp
							.getString(TAG_ELAPSED_TIME);
					READ_STATUS = jsonNotifications_tmp
							.getString(TAG_READ_STATUS);

					JSONObject jsonArguments = jsonNotifications_tmp
							.getJSONObject(TAG_ARGUMENTS);

					// unknown notification types stay null and are skipped
					ArgumentNotification argumentNotification = null;
					// Each type reads only the argument keys its item uses and passes null or zero
					// for the rest; types 1, 7 and 8 read the same four keys, and types 12 and 15
					// share a case.
					switch (type) {
					case 1:
					case 7:

						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						CONTENT_TYPE = jsonArguments
								.getString(TAG_CONTENT_TYPE);
						ALBUM_SHOT = jsonArguments.getString(TAG_ALBUM_SHOT);
						SPLASH = jsonArguments.getString(TAG_SPLASH);

						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, ALBUM_SHOT, CONTENT_TYPE, null,
								null, null, SPLASH, null, null, USER_NAME);

						break;
					case 8:

						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						CONTENT_TYPE = jsonArguments
								.getString(TAG_CONTENT_TYPE);
						ALBUM_SHOT = jsonArguments.getString(TAG_ALBUM_SHOT);
						SPLASH = jsonArguments.getString(TAG_SPLASH);

						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, ALBUM_SHOT, CONTENT_TYPE, null,
								null, null, SPLASH, null, null, USER_NAME);
						break;
					case 3:
						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						CONTENT_TYPE = jsonArguments
								.getString(TAG_CONTENT_TYPE);
						ALBUM_SHOT = jsonArguments.getString(TAG_ALBUM_SHOT);

						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, ALBUM_SHOT, CONTENT_TYPE, null,
								null, null, null, null, null, USER_NAME);
						break;
					case 2:
						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						CONTENT_TYPE = jsonArguments
								.getString(TAG_CONTENT_TYPE);
						ALBUM_SHOT = jsonArguments.getString(TAG_ALBUM_SHOT);
						SPLASH = jsonArguments.getString(TAG_SPLASH);
						PREVIEW = jsonArguments.getString(TAG_PREVIEW);

						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, ALBUM_SHOT, CONTENT_TYPE, null,
								PREVIEW, null, SPLASH, null, null, USER_NAME);
						break;
					case 12:
					case 15:
						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						ALBUM_SHOT = jsonArguments.getString(TAG_ALBUM_SHOT);
						USER_AVATAR = jsonArguments.getString(TAG_USER_AVATAR);

						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, ALBUM_SHOT, null, null, null, null,
								null, USER_AVATAR, null, USER_NAME);
						break;
					case 10:
						PREVIEW = jsonArguments.getString(TAG_PREVIEW);
						PREVIEW_MEDIUM = jsonArguments
								.getString(TAG_PREVIEW_MEDIUM);
						ORIGINAL_CLIP = jsonArguments
								.getString(TAG_ORIGINAL_CLIP);

						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, null, null, ORIGINAL_CLIP, PREVIEW,
								PREVIEW_MEDIUM, null, null, null, null);
						break;
					case 11:
						PREVIEW = jsonArguments.getString(TAG_PREVIEW);
						PREVIEW_MEDIUM = jsonArguments
								.getString(TAG_PREVIEW_MEDIUM);
						argumentNotification = new ArgumentNotification(0, 0L,
								null, null, null, null, null, PREVIEW,
								PREVIEW_MEDIUM, null, null, null, null);
						break;
					case 5:
						USER_AVATAR = jsonArguments.getString(TAG_USER_AVATAR);
						ALBUM_ID = jsonArguments.getString(TAG_ALBUM_ID);
						USER_EMAIL = jsonArguments.getString(TAG_USER_EMAIL);
						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						ALBUM = jsonArguments.getString(TAG_ALBUM);
						user_global_id = jsonArguments
								.getLong(TAG_USER_GLOBAL_ID);

						argumentNotification = new ArgumentNotification(0,
								user_global_id, ALBUM, ALBUM_ID, null, null,
								null, null, null, null, USER_AVATAR,
								USER_EMAIL, USER_NAME);

						break;
					case 13:

						ALBUM = jsonArguments.getString(TAG_ALBUM);
						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						USER_AVATAR = jsonArguments.getString(TAG_USER_AVATAR);

						argumentNotification = new ArgumentNotification(0, 0L,
								ALBUM, null, null, null, null, null, null, null,
								USER_AVATAR, null, USER_NAME);
						break;
					case 19:
						USER_AVATAR = jsonArguments.getString(TAG_USER_AVATAR);
						shot_ids = jsonArguments.getInt(TAG_SHOT_IDS);
						USER_NAME = jsonArguments.getString(TAG_USER_NAME);
						USER_EMAIL = jsonArguments.getString(TAG_USER_EMAIL);
						ALBUM_SHOT = jsonArguments.getString(TAG_ALBUM_SHOT);

						argumentNotification = new ArgumentNotification(
								shot_ids, 0L, null, null, ALBUM_SHOT, null,
								null, null, null, null, USER_AVATAR,
								USER_EMAIL, USER_NAME);
						break;

					default:
						break;
					}

					// Built for every entry, but kept only when its type produced arguments and
					// its id is new.
					NotificationItem notificationItem = new NotificationItem(
							type, id, ADDED_TIME, CONTENTS, ELAPSED_TIME,
							READ_STATUS, argumentNotification);

					switch (choose_notifications) {
					case is_get_all_notifications:

						// A duplicate id or an unknown type drops the item; continue here only
						// moves on to the next notification, as break would.
						if (argumentNotification != null)
							if (!mAlNotificationsId.contains(id)) {
								fetched.add(notificationItem);
								mAlNotificationsId.add(id);
							} else
								continue;

						break;

					case is_get_latest_notifications:

						// newest notifications go to the top of the list
						if (argumentNotification != null)
							if (!mAlNotificationsId.contains(id)) {
								// Inserting each item at 0 reverses the reply order: a reply [a,
								// b, c] gives fetched [c, b, a], and the ids are inserted the same
								// way.
								fetched.add(0, notificationItem);
								mAlNotificationsId.add(0, id);
							} else
								continue;

						break;
					}
				}

				// Read only after every item has parsed; a missing key throws JSONException,
				// returns false and keeps the old timestamp.
				LATEST_READ_TIMESTAMP = jsonBody
						.getString(TAG_LATEST_READ_TIMESTAMP);
				notifications.setLatestReadTimestamp(LATEST_READ_TIMESTAMP);
			}

			// Checked last, so a non-"Success" status still stores the timestamp and keeps the
			// parsed items, yet returns false and leaves the adapter untouched.
			if (STATUS.equals("Success"))
				return true;

		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

}
