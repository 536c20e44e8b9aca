/*
 * Runs one album action against the server on a background thread, then applies the result to
 * shared album and notification state on the UI thread. The caller passes a feature code as
 * params[0], followed by that feature's values. getData posts the form pairs and parses the
 * reply's state, msg and, for some features, album data into instance fields, which onPostExecute
 * reads afterwards. Both methods index into static lists at the album position held on
 * Cloudstringers, so that position and the leave-mode flags must be set before execute and stay
 * unchanged until onPostExecute finishes.
 */
package controller;

import adapter.album_view.AlbumNameAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_notifications.GetNotificationsOptionAsync;

import define.API;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import listener.NotificationsScrollListener;
import listener.PublicSquareScrollListener;

import model.AlbumItem;
import model.AlbumJoinedUsers;
import model.AlbumShot;
import model.AllItem;

import org.apache.http.HttpEntity;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

/**
 * The String parameters carry the feature code and its values. The Boolean result is getData's
 * verdict, true when the reply's state was "success", and onPostExecute branches on it.
 */
public class AlbumOptionsAsync extends AsyncTask<String, Void, Boolean> {

	/**
	 * Being static, this holds the context from the most recently constructed task and is shared
	 * by every instance. It is used for resources, toasts, dialogs and the follow-up tasks started
	 * after a success or failure.
	 */
	private static Context mContext;

	/**
	 * Set only by the JSONException catch in getData. onPostExecute uses it to tell a malformed
	 * reply apart from a request that never produced a state, and shows the no-internet dialog
	 * only for the latter.
	 */
	private boolean IS_WRONG_JSON_PARSER = false;

	// FOR JSON
	private String STATE = null;
	/**
	 * Starts empty, so the failure toasts show an empty text when the request failed before msg
	 * was parsed.
	 */
	private String MSG = "";

	// FOR JSON PARSE
	private static final String TAG_ALBUM = "album";
	/**
	 * Read only when leaving an album with the keep-local-copy flag set; it holds the album list
	 * the server returns for that mode.
	 */
	private static final String TAG_ALBUMS = "albums";
	private static final String TAG_JOINED_USERS = "joined_users";
	
	// FOR JSON PARSE ALBUM
	private static final String TAG_ACCESS_LEVEL = "access_level";
	private static final String TAG_ADDED_DATE_TIME = "added_datetime";
	private static final String TAG_ALBUM_ID = "album_id";
	private static final String TAG_ALBUM_STATUS = "album_status";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_NUMBER_OF_SHOT = "number_of_shots";
	private static final String TAG_TITLE = "title";

	// FOR JSON PARSE SHOT
	private static final String TAG_SHOT = "shot";
	private static final String TAG_CONTENT_TYPE = "content_type";
	private static final String TAG_SELLING = "selling";
	private static final String TAG_AFFLIATION = "affliation";
	private static final String TAG_CAMERA_MODEL = "camera_model";
	private static final String TAG_CAPTURE_DATE = "capture_date";
	private static final String TAG_DESCRIPTION_SHOT = "description";
	private static final String TAG_JOURNALIST_ID = "journalist_id";
	private static final String TAG_LOCATION = "location";
	private static final String TAG_ORIGINAL_CLIP = "original_clip";
	private static final String TAG_PREVIEW = "preview";
	private static final String TAG_PREVIEW_MEDIUM = "preview_medium";
	private static final String TAG_SHOT_ID = "shot_id";
	private static final String TAG_SPLASH = "splash";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TAGS = "tags";
	private static final String TAG_TITLE_SHOT = "title";
	private static final String TAG_TOTAL_SIZE = "total_size";
	private static final String TAG_UPLOAD_TIME = "upload_time";
	
	// FOR JSON PARSE JOINED USER
	private static final String TAG_USER_GLOBAL_ID = "user_global_id";
	private static final String TAG_USER_NAME = "user_name"; 

	/**
	 * Every feature reads state and msg from the reply. A missing key throws JSONException and
	 * marks the reply as malformed.
	 */
	private static final String TAG_STATE = "state";
	private static final String TAG_MSG = "msg";
	
	private static final String TAG_ERROR = "error";

	// FOR POST JSON
	private int chose_feature = 0;

	/**
	 * Sent as the first form pair for every feature, taken from params[1].
	 */
	private static final String KEY_USER_GLOBAL_ID = "user_global_id";

	// FOR POST JSON CREATE ALBUM
	private static final String KEY_TITLE = "title";

	// FOR POST JSON EDIT ALBUM
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_TAGS = "tags";

	// FOR POST JSON DELETE ALBUM
	// FOR POST JSON AND LEAVE_ALBUM
	private static final String KEY_USER_IDS = "userIds";
	/**
	 * Carries "manage_unsync" or "manage_delete", depending on the feature and, for a leave, on
	 * the Cloudstringers flags.
	 */
	private static final String KEY_ACTION = "action";

	private String TOAST = null;
	private static final String KEY_ALBUM_ID = "album_id";
	private static final String KEY_STATUS = "status";
	/**
	 * The status sent is the opposite of the album's current status, so an album that is active in
	 * the list is posted with DEACTIVE ("0").
	 */
	private String ACTIVE = "1", DEACTIVE = "0";
	/**
	 * Captured from params in getData so that onPostExecute can write the same title and
	 * description into the detail dialog and the album list once the server accepts them.
	 */
	private String TITLE_OF_FEATURE_EDIT_ALBUM = null;
	private String DESCRIPTION_OF_FEATURE_EDIT_ALBUM = null;

	private static final String KEY_USER_EMAIL = "user_email";

	private static final String KEY_INVITER_GLOBAL_ID = "inviter_global_id";

	// For Json Parse Album
	private int access_level_of_album = 0;
	/**
	 * Overwritten for each joined user while parsing, so after a loop it holds the last user's
	 * value; each user's own values have already been copied into an AlbumJoinedUsers.
	 */
	private int access_level_of_user_join_album = 0;
	private String ADDED_DATE_TIME = null;
	private String AFFLIATION = null;
	private int ALBUM_ID = 0;
	private String ALBUM_STATUS = null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	private String DESCRIPTION_OF_ALBUM = null;
	private String DESCRIPTION_OF_SHOT = null;
	private String ERROR = null;
	/**
	 * Taken from params[4] for an invite. After success it is used as both the id and the name of
	 * the new joined-user entry.
	 */
	private String EMAIL_INVITE_USER_JOIN_ALBUM = null;
	private String JOURNALIST_ID = null;
	private String LOCATION = null;
	private int number_of_shots = 0;
	private String ORIGINAL_CLIP = null;
	private String PREVIEW = null;
	private String PREVIEW_MEDIUM = null;
	private int selling = 0;
	private String SHOT_ID = null;
	private String SPLASH = null;
	private String STATUS = null;
	private String TAGS = null;
	private String TITLE_OF_ALBUM = null;
	private String TITLE_OF_SHOT = null;
	private String TOTAL_SIZE = null;
	private String UPLOAD_TIME = null;
	private String USER_GLOBAL_ID = null;
	private String USER_NAME = null;

	private int content_type;

	// MAKE KEY FOR HTTP PROTOCOL
	public static final int FEATURE_ACTIVE_DEACTIVE_ALBUM = 1;
	public static final int FEATURE_CREATE_ALBUM = 2;
	public static final int FEATURE_DELETE_ALBUM = 3;
	public static final int FEATURE_EDIT_ALBUM = 4;
	public static final int FEATURE_INVITE_USER_TO_JOIN_ALBUM = 5;
	public static final int FEATURE_LEAVE_ALBUM = 6;
	public static final int FEATURE_UNINVITE_USER_FROM_ALBUM = 7;
	public static final int FEATURE_DECLINE_INVITATION_TO_ALBUM = 8;
	/**
	 * The accept feature is posted to the join endpoint; every other feature code uses the
	 * save/update endpoint.
	 */
	public static final int FEATURE_ACCEPT_INVITATION_TO_ALBUM = 9;

	String ABC = null;

	// Set when a created album is to be inserted at index 0 of the album list
	private boolean IS_INSERTED_ALBUM = false;

	// The uninvite row, as the row's click set it just before this task was made
	private int UNINVITE_POSITION = Cloudstringers.uninviteUserToAlbum.getPosition();

	/**
	 * Built while parsing a keep-local-copy leave. Each album in the reply overwrites it, so it
	 * holds the last one, and it stays null when the array is empty. onPostExecute appends it to
	 * the album list.
	 */
	AlbumItem albumItemForLeaveAlbum = null;

	/**
	 * Built in getData for a create and inserted at index 0 of the album list in onPostExecute.
	 */
	AlbumItem albumItemForCreateAlbum = null;

	/**
	 * Stores the context in the static field. All request values arrive later through execute.
	 */
	public AlbumOptionsAsync(Context context) {
		mContext = context;
	}

	/**
	 * Runs getData off the UI thread. getData reads the shared album list and string resources but
	 * sets no views; view work waits for onPostExecute.
	 */
	@Override
	protected Boolean doInBackground(String... params) {

		return getData(params);
	}

	@Override
	protected void onPostExecute(Boolean boo) {

		super.onPostExecute(boo);

		// This runs before the success check, so an album that was fully parsed is inserted even
		// when the state is not "success". It also runs before the create case below reads index 0
		// and shifts the selected position.
		if (IS_INSERTED_ALBUM) {
			AlbumViewAsync.mAlCompletedItems.add(0, albumItemForCreateAlbum);
		}

		if (boo != true) {
			// No response state and no parsing error: treat as no internet
			// connection
			try {
				// A timeout, for example, leaves STATE null and the flag false, so the dialog
				// appears. A reply with state "error" sets STATE, so it gets no dialog and only
				// the feature's toast below. The try keeps a dialog failure from stopping the
				// feature switch.
				if (STATE == null && IS_WRONG_JSON_PARSER == false) {
					Utils.showWarningDialog(false, mContext,
							mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Failure handling per feature. Most cases show the server's msg. Decline and accept
			// also reload notifications, so the list reflects the server even when the action
			// failed.
			switch (chose_feature) {
			case FEATURE_ACTIVE_DEACTIVE_ALBUM:

				// MSG is the server's text when the reply was parsed, and empty otherwise.
				Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();

				break;
			case FEATURE_CREATE_ALBUM:
				break;
			case FEATURE_DELETE_ALBUM:
				break;
			case FEATURE_EDIT_ALBUM:

				break;
			case FEATURE_INVITE_USER_TO_JOIN_ALBUM:
				
				Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
				break;
			case FEATURE_LEAVE_ALBUM:
				Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
				
				// Clearing both leave-mode flags stops the next leave from reusing this attempt's
				// mode, since getData chooses the action pair from them.
				Cloudstringers.IS_KEEP_LOCAL_ALBUM_COPY = false;
				Cloudstringers.IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY = false;
				break;
			case FEATURE_UNINVITE_USER_FROM_ALBUM:
				
				Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
				break;
			case FEATURE_DECLINE_INVITATION_TO_ALBUM:
				Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();
				
				// Refresh notifications
				GetNotificationsOptionAsync.mAlNotifications.clear();
				GetNotificationsOptionAsync.mAlNotificationsId.clear();
				GetNotificationsOptionAsync.notificationsAdapter
						.notifyDataSetChanged();
				// Resets the scroll listener's paging state, so the reload below starts again from
				// a cleared list.
				NotificationsScrollListener.currentPage = 0;
				NotificationsScrollListener.visibleThreshold = 5;
				NotificationsScrollListener.previousTotal = 0;
				NotificationsScrollListener.loading = true;

				// From Honeycomb on, plain execute runs AsyncTasks one at a time on a shared
				// serial executor. The thread pool lets this reload run alongside other pending
				// tasks. Older versions use execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new GetNotificationsOptionAsync(mContext)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {
											String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
											String.valueOf(Cloudstringers.user
													.getUserGlobalID()),
											Cloudstringers.user
													.getUserEmail(), "0" });
				} else {
					new GetNotificationsOptionAsync(mContext)
							.execute(new String[] {
									String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
									String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
									Cloudstringers.user.getUserEmail(),
									"0" });
				}

				break;
			// Same notification reset and reload as the decline case above.
			case FEATURE_ACCEPT_INVITATION_TO_ALBUM:
				
				Toast.makeText(mContext, MSG, Toast.LENGTH_LONG)
						.show();
				// Refresh notifications
				GetNotificationsOptionAsync.mAlNotifications.clear();
				GetNotificationsOptionAsync.mAlNotificationsId.clear();
				GetNotificationsOptionAsync.notificationsAdapter
						.notifyDataSetChanged();
				NotificationsScrollListener.currentPage = 0;
				NotificationsScrollListener.visibleThreshold = 5;
				NotificationsScrollListener.previousTotal = 0;
				NotificationsScrollListener.loading = true;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					new GetNotificationsOptionAsync(mContext)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {
											String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
											String.valueOf(Cloudstringers.user
													.getUserGlobalID()),
											Cloudstringers.user
													.getUserEmail(), "0" });
				} else {
					new GetNotificationsOptionAsync(mContext)
							.execute(new String[] {
									String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
									String.valueOf(Cloudstringers.user
											.getUserGlobalID()),
									Cloudstringers.user.getUserEmail(),
									"0" });
				}

				break;
			default:
				break;
			}

		} else {
			try {
				// MAKE SWITCH FOR POST ACTION
				switch (chose_feature) {
				// Toggles the album's status string in the list and updates the detail header's
				// star icon, label and background to match. A status equal to neither string
				// changes nothing, but the adapter is still notified below.
				case FEATURE_ACTIVE_DEACTIVE_ALBUM:

					// Set color if Success
					if (AlbumViewAsync.mAlCompletedItems
							.get(Cloudstringers.album.getPosition())
							.getAlbumStatus()
							.equals(mContext.getResources().getString(
									R.string.active))) {
						AlbumViewAsync.mAlCompletedItems.get(
								Cloudstringers.album.getPosition())
								.setAlbumStatus(
										mContext.getString(R.string.inactive));

						Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail
								.setImageResource(R.drawable.ibtn_star_deactive_in_album_detail);
						Cloudstringers.mTvActiveAlbumInAlbumDetail
								.setText(mContext.getResources().getString(
										R.string.deactive));
						Cloudstringers.mLlActiveAlbumInAlbumDetail
								.setBackgroundResource(R.drawable.custom_ll_deactive_album);
					} else if (AlbumViewAsync.mAlCompletedItems
							.get(Cloudstringers.album.getPosition())
							.getAlbumStatus()
							.equals(mContext.getString(R.string.inactive))) {
						AlbumViewAsync.mAlCompletedItems.get(
								Cloudstringers.album.getPosition())
								.setAlbumStatus(
										mContext.getString(R.string.active));

						Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail
								.setImageResource(R.drawable.ibtn_star_active_in_album_detail);
						Cloudstringers.mTvActiveAlbumInAlbumDetail
								.setText(mContext.getResources().getString(
										R.string.active_));
						Cloudstringers.mLlActiveAlbumInAlbumDetail
								.setBackgroundResource(R.drawable.custom_ll_active_album);
					}

					// Update UI
					try {
						// A failure here is printed and does not abort the rest of onPostExecute.
						AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case FEATURE_CREATE_ALBUM:
					try {
						// The two flags record where the create dialog was opened. Each is cleared
						// once consumed, and the file-view case also refreshes the album-name
						// list.
						if (Cloudstringers.IS_CREATE_ALBUM_IN_FILE_VIEW) {
							Cloudstringers.IS_CREATE_ALBUM_IN_FILE_VIEW = false;
							Cloudstringers.albumNameAdapter
									.notifyDataSetChanged();
							AlbumViewAsync.albumViewAdapter
									.notifyDataSetChanged();
						} else if (Cloudstringers.IS_CREATE_ALBUM_IN_ALBUM_VIEW) {
							Cloudstringers.IS_CREATE_ALBUM_IN_ALBUM_VIEW = false;
							AlbumViewAsync.albumViewAdapter
									.notifyDataSetChanged();
						}

						// When the new album was inserted at index 0 above, the album that was
						// selected has moved down one slot. Example: a selected album at position 3
						// is at position 4 after the insert.
						if (IS_INSERTED_ALBUM)
							Cloudstringers.album
									.setPosition(Cloudstringers.album.getPosition() + 1);

						// ADD SELECTED ITEM(S) TO THE NEW ALBUM
						// SHOT_IDS IS A COMMA SEPARATED LIST OF SHOT IDS
						if (Cloudstringers.mHmSelectedItems.isEmpty() == false) {
							// THE NEW ALBUM IS AT POSITION 0
							AlbumNameAdapter.addItemToAlbum.setPosition(0);
							AlbumNameAdapter.addItemToAlbum
									.setAlbumId(AlbumViewAsync.mAlCompletedItems
											.get(0).getAlbumId());

							if (Cloudstringers.mHmSelectedItems.isEmpty() == false) {
								for (AllItem allItems : Cloudstringers.mHmSelectedItems
										.values()) {
									// Appends each selected shot id and a comma to whatever
									// SHOT_IDS already holds. If it starts empty with ids 11 and
									// 12 selected, it becomes "11,12," and the substring below
									// trims it to "11,12".
									Cloudstringers.SHOT_IDS = Cloudstringers.SHOT_IDS
											+ allItems.getShotID() + ",";
								}

								Cloudstringers.SHOT_IDS = Cloudstringers.SHOT_IDS
										.substring(0,
												Cloudstringers.SHOT_IDS
														.length() - 1);
							}

							// Logs the position, target album id and shot-id list handed to the
							// add-to-album task.
							Log.i("",
									"0"
											+ " "
											+ AlbumNameAdapter.addItemToAlbum
													.getAlbumId() + " "
											+ Cloudstringers.SHOT_IDS);

							// Adds the selected shots to the new album at index 0, passing the
							// user id, album id and comma list as strings.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								new AddItemToAlbumAsync(mContext)
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												new String[] {
														""
																+ Cloudstringers.user
																		.getUserGlobalID(),
														""
																+ AlbumNameAdapter.addItemToAlbum
																		.getAlbumId(),
														Cloudstringers.SHOT_IDS });
							} else {
								new AddItemToAlbumAsync(mContext)
										.execute(new String[] {
												""
														+ Cloudstringers.user
																.getUserGlobalID(),
												""
														+ AlbumNameAdapter.addItemToAlbum
																.getAlbumId(),
												Cloudstringers.SHOT_IDS });
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case FEATURE_DELETE_ALBUM:

					break;
				// Uses the title and description captured from the request params, not values from
				// the reply, to update the dialog fields, the list item and the header.
				case FEATURE_EDIT_ALBUM:
					Cloudstringers.mEtTitleInDialogAlbumDetail
							.setText(TITLE_OF_FEATURE_EDIT_ALBUM);
					Cloudstringers.mEtDescriptionInDialogAlbumDetail
							.setText(DESCRIPTION_OF_FEATURE_EDIT_ALBUM);

					AlbumViewAsync.mAlCompletedItems.get(
							Cloudstringers.album.getPosition()).setTitle(
							TITLE_OF_FEATURE_EDIT_ALBUM);
					AlbumViewAsync.mAlCompletedItems.get(
							Cloudstringers.album.getPosition()).setDescription(
							DESCRIPTION_OF_FEATURE_EDIT_ALBUM);

					Cloudstringers.mTvAlbumNameInDialogAlbumDetail
							.setText(TITLE_OF_FEATURE_EDIT_ALBUM);

					AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();

					break;
				// The reply carries no user record, so the invitee is added locally with access
				// level 0 and the email in both the id and the name slots.
				case FEATURE_INVITE_USER_TO_JOIN_ALBUM:
					Toast.makeText(mContext, MSG, Toast.LENGTH_LONG).show();

					// ADD LIST USER INVITED TO LIST USER JOINED
					AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album
							.getPosition())
							.getAlJoinedUsers()
							.add(new AlbumJoinedUsers(0,
									EMAIL_INVITE_USER_JOIN_ALBUM,
									EMAIL_INVITE_USER_JOIN_ALBUM));

					// Update UI
					Cloudstringers.albumJoinUserAdapter.notifyDataSetChanged();
					break;
				// With the keep-copy flag set, the uninvited joined-user row is removed, and the
				// album at the selected position is replaced by the rebuilt item appended at the
				// end. The selected position then follows it to the last index. Example: with 5
				// albums and position 2, removing leaves 4, appending makes 5, and the position
				// becomes 4.
				case FEATURE_LEAVE_ALBUM:

					if (Cloudstringers.IS_KEEP_LOCAL_ALBUM_COPY) {
						// REMOVE ITEM JOIN USER IN ALBUM
						AlbumViewAsync.mAlCompletedItems
								.get(Cloudstringers.album.getPosition())
								.getAlJoinedUsers()
								.remove(Cloudstringers.uninviteUserToAlbum
										.getPosition());

						// UPDATE UI JOIN USER IN ALBUM
						Cloudstringers.albumJoinUserAdapter
								.notifyDataSetChanged();

						AlbumViewAsync.mAlCompletedItems
								.remove(Cloudstringers.album.getPosition());
						AlbumViewAsync.mAlCompletedItems
								.add(albumItemForLeaveAlbum);
						AlbumViewAsync.mAlAlbumID.add(albumItemForLeaveAlbum.getAlbumId());
						Cloudstringers.album.setPosition(AlbumViewAsync.mAlCompletedItems.size() - 1);

						// Update UI album view
						AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();

						Cloudstringers.IS_KEEP_LOCAL_ALBUM_COPY = false;
					}

					// Without a local copy, the view returns to the album grid, the album is
					// dropped from the list, the detail controls are hidden, and the saved detail
					// state is cleared.
					if (Cloudstringers.IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY) {
						// Set layout
						// 1. Visibility
						Cloudstringers.mSrlFileView.setVisibility(View.GONE);
						Cloudstringers.mSrlAlbumView
								.setVisibility(View.VISIBLE);

						Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);

						// 2. Visibility
						Cloudstringers.mGvAlbumView
								.setVisibility(View.VISIBLE);
						Cloudstringers.mGvFileView.setVisibility(View.GONE);
						Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);

						// 3. REMOVE ITEM BELONG TO ALBUM
						AlbumViewAsync.mAlCompletedItems
								.remove(Cloudstringers.album.getPosition());

						// 4. UPDATE UI AFTER REMOVE ITEM BELONG TO ALBUM
						AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();

						Cloudstringers.mLlControlAlbumInAlbumDetail
								.setVisibility(View.GONE);

						Cloudstringers.mFlGridViewInFileViewMode
								.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);

						Cloudstringers.IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY = false;

						Cloudstringers.mLlCreateAlbumInAlbumView
								.setVisibility(View.VISIBLE);

						Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = false;

					}

					break;
				// Removes the row recorded when this task was built, so a later change to the
				// shared uninvite position does not change which row goes.
				case FEATURE_UNINVITE_USER_FROM_ALBUM:

					// REMOVE ITEM JOIN USER IN ALBUM
					AlbumViewAsync.mAlCompletedItems.get(
							Cloudstringers.album.getPosition()).getAlJoinedUsers()
							.remove(UNINVITE_POSITION);

					// UPDATE UI JOIN USER IN ALBUM
					Cloudstringers.albumJoinUserAdapter.notifyDataSetChanged();

					break;
				// Same notification reset and reload as the failure path, inside its own try so
				// that a refresh failure is printed instead of escaping.
				case FEATURE_DECLINE_INVITATION_TO_ALBUM:
					Toast.makeText(mContext, STATE, Toast.LENGTH_LONG).show();

					try {
						// Update UI if ok
						GetNotificationsOptionAsync.mAlNotifications.clear();
						GetNotificationsOptionAsync.mAlNotificationsId.clear();
						GetNotificationsOptionAsync.notificationsAdapter
								.notifyDataSetChanged();
						NotificationsScrollListener.currentPage = 0;
						NotificationsScrollListener.visibleThreshold = 5;
						NotificationsScrollListener.previousTotal = 0;
						NotificationsScrollListener.loading = true;

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new GetNotificationsOptionAsync(mContext)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new String[] {
													String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
													String.valueOf(Cloudstringers.user
															.getUserGlobalID()),
													Cloudstringers.user
															.getUserEmail(),
													"0" });
						} else {
							new GetNotificationsOptionAsync(mContext)
									.execute(new String[] {
											String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
											String.valueOf(Cloudstringers.user
													.getUserGlobalID()),
											Cloudstringers.user.getUserEmail(),
											"0" });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case FEATURE_ACCEPT_INVITATION_TO_ALBUM:
					Toast.makeText(mContext, STATE, Toast.LENGTH_LONG)
							.show();
					
					try {
						// Update UI if ok
						GetNotificationsOptionAsync.mAlNotifications.clear();
						GetNotificationsOptionAsync.mAlNotificationsId.clear();
						GetNotificationsOptionAsync.notificationsAdapter
								.notifyDataSetChanged();
						NotificationsScrollListener.currentPage = 0;
						NotificationsScrollListener.visibleThreshold = 5;
						NotificationsScrollListener.previousTotal = 0;
						NotificationsScrollListener.loading = true;

						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new GetNotificationsOptionAsync(mContext)
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											new String[] {
													String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
													String.valueOf(Cloudstringers.user
															.getUserGlobalID()),
													Cloudstringers.user
															.getUserEmail(),
													"0" });
						} else {
							new GetNotificationsOptionAsync(mContext)
									.execute(new String[] {
											String.valueOf(GetNotificationsOptionAsync.is_get_all_notifications),
											String.valueOf(Cloudstringers.user
													.getUserGlobalID()),
											Cloudstringers.user.getUserEmail(),
											"0" });
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the form pairs for the chosen feature, posts them and parses the reply. Returns true
	 * only when the reply's state is "success". Parsing a created album also records its id in the
	 * shared id list from this background thread; onPostExecute inserts the album itself.
	 */
	private boolean getData(String[] params) {

		// Stays false unless a parsed state equals "success", so every caught exception and every
		// unknown feature code return false.
		boolean boo = false;

		// A non-numeric code throws NumberFormatException, which none of the catches below
		// handles, so it escapes doInBackground.
		chose_feature = Integer.valueOf(params[0]);

		// Default endpoint shared by all features except accept.
		String ALBUM_VIEW_UPDATE_URL = "https://www.photo-portal.example/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS";

		if (chose_feature == FEATURE_ACCEPT_INVITATION_TO_ALBUM) {
			ALBUM_VIEW_UPDATE_URL = "https://www.photo-portal.example/ING_CLOUD_PR_JOIN_ALBUM";
		}

		HttpPost httppost = new HttpPost(ALBUM_VIEW_UPDATE_URL);
		// prepare your arraylist with your parameters
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		// MAKE MULTI KEY AND VALUE FOR EACH HTTP PROTOCOL
		switch (chose_feature) {
		// Expects params[1] user id, [2] album id and [3] title. The status pair is chosen from
		// the album's current status in the shared list; if that status matches neither string, no
		// status pair is sent.
		case FEATURE_ACTIVE_DEACTIVE_ALBUM:

			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));
			nameValuePairs.add(new BasicNameValuePair(KEY_TITLE, params[3]));

			if (AlbumViewAsync.mAlCompletedItems
					.get(Cloudstringers.album.getPosition()).getAlbumStatus()
					.equals(mContext.getResources().getString(R.string.active))) {
				nameValuePairs.add(new BasicNameValuePair(KEY_STATUS, DEACTIVE));
			} else if (AlbumViewAsync.mAlCompletedItems
					.get(Cloudstringers.album.getPosition()).getAlbumStatus()
					.equals(mContext.getResources().getString(R.string.inactive))) {
				nameValuePairs.add(new BasicNameValuePair(KEY_STATUS, ACTIVE));
			}

			break;
		// Expects params[1] user id and [2] title. The created album comes back in the reply and
		// is parsed below.
		case FEATURE_CREATE_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_TITLE, params[2]));
			break;
		// Expects params[1] user id, [2] album id, [3] action and [4] user ids.
		case FEATURE_DELETE_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ACTION, params[3]));
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_IDS, params[4]));
			break;
		// Expects params[1] user id, [2] album id, [3] title, [4] description and [5] tags. Title
		// and description are also kept for onPostExecute.
		case FEATURE_EDIT_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));
			nameValuePairs.add(new BasicNameValuePair(KEY_TITLE, params[3]));
			nameValuePairs
					.add(new BasicNameValuePair(KEY_DESCRIPTION, params[4]));
			nameValuePairs.add(new BasicNameValuePair(KEY_TAGS, params[5]));

			TITLE_OF_FEATURE_EDIT_ALBUM = params[3];
			DESCRIPTION_OF_FEATURE_EDIT_ALBUM = params[4];
			break;
		// Expects params[1] user id, [2] album id, [3] title and [4] the invitee's email.
		case FEATURE_INVITE_USER_TO_JOIN_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));
			nameValuePairs.add(new BasicNameValuePair(KEY_TITLE, params[3]));
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_EMAIL, params[4]));

			EMAIL_INVITE_USER_JOIN_ALBUM = params[4];
			break;
		// Expects params[1] user id, [2] album id and [3] user ids. The action pair comes from the
		// flags: one pair if one flag is set, two if both are, and none if neither is.
		case FEATURE_LEAVE_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));

			if (Cloudstringers.IS_KEEP_LOCAL_ALBUM_COPY) {
				nameValuePairs.add(new BasicNameValuePair(KEY_ACTION,
						"manage_unsync"));
			}

			if (Cloudstringers.IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY) {
				nameValuePairs.add(new BasicNameValuePair(KEY_ACTION,
						"manage_delete"));
			}

			nameValuePairs.add(new BasicNameValuePair(KEY_USER_IDS, params[3]));
			break;
		// Expects params[1] user id, [2] album id and [3] the user ids to remove, with the action
		// fixed to "manage_delete".
		case FEATURE_UNINVITE_USER_FROM_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ACTION,
					"manage_delete"));
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_IDS, params[3]));
			break;
		// Expects params[1] user id, [2] album id, [3] user ids and [4] the inviter's global id,
		// which only this feature sends.
		case FEATURE_DECLINE_INVITATION_TO_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ACTION,
					"manage_delete"));

			nameValuePairs.add(new BasicNameValuePair(KEY_USER_IDS, params[3]));
			nameValuePairs.add(new BasicNameValuePair(KEY_INVITER_GLOBAL_ID,
					params[4]));

			break;
		// Expects params[1] user id, [2] album id and [3] email, posted to the join endpoint.
		case FEATURE_ACCEPT_INVITATION_TO_ALBUM:
			nameValuePairs.add(new BasicNameValuePair(KEY_USER_GLOBAL_ID,
					params[1]));
			nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[2]));

			nameValuePairs.add(new BasicNameValuePair(KEY_USER_EMAIL, params[3]));
			break;
		// An unknown code posts no pairs and parses no state, so it returns false with STATE null.
		default:
			break;
		}

		// prepare_encoding
		try {
			// Encodes the pairs as an application/x-www-form-urlencoded body.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			// Execute_http_post
			// Define and establish a connection to the server
			HttpParams httpParameters = new BasicHttpParams();
			// Both the connection timeout and the socket read timeout are 15000 ms. Hitting either
			// lands in the catches below with STATE still null.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 15000);
			HttpConnectionParams.setSoTimeout(httpParameters, 15000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse response = httpClient.execute(httppost);

			HttpEntity httpentity = response.getEntity();

			// Reads the whole reply body into a String before parsing, so all network failures
			// happen before STATE can be set.
			String responseBody = EntityUtils.toString(httpentity);

			Log.i("", AlbumOptionsAsync.class.getSimpleName() + " "
					+ responseBody);

			// for JSON:
			JSONObject jObject = new JSONObject(responseBody);

			// Parsing per feature. A missing key or a wrong type throws JSONException and stops
			// parsing at that point, keeping any fields already set.
			switch (chose_feature) {
			case FEATURE_ACTIVE_DEACTIVE_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				break;
			// Here msg is an object. getString returns its JSON text for MSG, and the album is
			// read from inside the same object.
			case FEATURE_CREATE_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);

				// album
				JSONObject getAlbum = jObject.getJSONObject(TAG_MSG)
						.getJSONObject(TAG_ALBUM);

				// Storing each json item in variable
				access_level_of_album = getAlbum.getInt(TAG_ACCESS_LEVEL);
				ADDED_DATE_TIME = getAlbum.getString(TAG_ADDED_DATE_TIME);
				ALBUM_ID = getAlbum.getInt(TAG_ALBUM_ID);
				ALBUM_STATUS = getAlbum.getString(TAG_ALBUM_STATUS);
				DESCRIPTION_OF_ALBUM = getAlbum.getString(TAG_DESCRIPTION);
				number_of_shots = getAlbum.getInt(TAG_NUMBER_OF_SHOT);
				TITLE_OF_ALBUM = getAlbum.getString(TAG_TITLE);

				// Album have item
				if (number_of_shots > 0) {
					// SHOT
					JSONObject getShot = getAlbum.getJSONObject(TAG_SHOT);

					// Storing each json item in variable
					content_type = getShot.getInt(TAG_CONTENT_TYPE);
					selling = getShot.getInt(TAG_SELLING);
					AFFLIATION = getShot.getString(TAG_AFFLIATION);
					CAMERA_MODEL = getShot.getString(TAG_CAMERA_MODEL);
					CAPTURE_DATE = getShot.getString(TAG_CAPTURE_DATE);
					DESCRIPTION_OF_SHOT = getShot.getString(TAG_DESCRIPTION_SHOT);
					JOURNALIST_ID = getShot.getString(TAG_JOURNALIST_ID);
					LOCATION = getShot.getString(TAG_LOCATION);
					ORIGINAL_CLIP = getShot.getString(TAG_ORIGINAL_CLIP);
					PREVIEW = getShot.getString(TAG_PREVIEW);
					PREVIEW_MEDIUM = getShot.getString(TAG_PREVIEW_MEDIUM);
					SHOT_ID = getShot.getString(TAG_SHOT_ID);
					SPLASH = getShot.getString(TAG_SPLASH);
					TAGS = getShot.getString(TAG_TAGS);
					TITLE_OF_SHOT = getShot.getString(TAG_TITLE_SHOT);
					TOTAL_SIZE = getShot.getString(TAG_TOTAL_SIZE);
					UPLOAD_TIME = getShot.getString(TAG_UPLOAD_TIME);
				} else {
					content_type = 0;
					selling = 0;
					AFFLIATION = "";
					CAMERA_MODEL = "";
					CAPTURE_DATE = "";
					DESCRIPTION_OF_SHOT = "";
					JOURNALIST_ID = "";
					LOCATION = "";
					ORIGINAL_CLIP = "";
					PREVIEW = "";
					PREVIEW_MEDIUM = "";
					SHOT_ID = "";
					SPLASH = "";
					TAGS = "";
					TITLE_OF_SHOT = "";
					TOTAL_SIZE = "";
					UPLOAD_TIME = "";
				}

				// JOINED USER
				JSONArray getJoinedUser = getAlbum
						.getJSONArray(TAG_JOINED_USERS);

				// Store the joined users in an arraylist
				ArrayList<AlbumJoinedUsers> mAlAlbumJoinedUsers = new ArrayList<AlbumJoinedUsers>();

				// Each joined user is appended in array order. An empty array gives the album an
				// empty, non-null list.
				for (int i = 0; i < getJoinedUser.length(); i++) {
					// create a JSONObject for fetching single user data
					JSONObject userObj = getJoinedUser.getJSONObject(i);

					// get all children information
					access_level_of_user_join_album = userObj
							.getInt(TAG_ACCESS_LEVEL);
					USER_GLOBAL_ID = userObj.getString(TAG_USER_GLOBAL_ID);
					USER_NAME = userObj.getString(TAG_USER_NAME);

					mAlAlbumJoinedUsers
							.add(new AlbumJoinedUsers(
									access_level_of_user_join_album,
									USER_GLOBAL_ID, USER_NAME));
				}

				albumItemForCreateAlbum = new AlbumItem(
						access_level_of_album, number_of_shots,
						ADDED_DATE_TIME, ALBUM_ID, ALBUM_STATUS,
						DESCRIPTION_OF_ALBUM, "", TITLE_OF_ALBUM,
						new AlbumShot(content_type, selling, AFFLIATION,
								CAMERA_MODEL, CAPTURE_DATE,
								DESCRIPTION_OF_SHOT, JOURNALIST_ID, LOCATION,
								ORIGINAL_CLIP, PREVIEW, PREVIEW_MEDIUM,
								SHOT_ID, SPLASH, TAGS, TITLE_OF_SHOT,
								TOTAL_SIZE, UPLOAD_TIME), mAlAlbumJoinedUsers);

				// ADD ALBUM_ID TO AL_ALBUM ID
				if (AlbumViewAsync.mAlAlbumID
						.contains(albumItemForCreateAlbum.getAlbumId()) == false) {
					// Insertion is flagged only for an id not already in the shared id list. If a
					// refresh has already added the id, no insert and no position shift happen in
					// onPostExecute.
					IS_INSERTED_ALBUM = true;
					AlbumViewAsync.mAlAlbumID.add(albumItemForCreateAlbum
							.getAlbumId());
				}

				break;
			case FEATURE_DELETE_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				break;
			case FEATURE_EDIT_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);

				break;
			case FEATURE_INVITE_USER_TO_JOIN_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				break;
			case FEATURE_LEAVE_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				// albums
				if (Cloudstringers.IS_KEEP_LOCAL_ALBUM_COPY) {
					// Expects a non-empty albums array in keep-copy mode. The loop below rebuilds
					// one AlbumItem per entry.
					JSONArray getAlbums = jObject.getJSONArray(TAG_ALBUMS);

					// Store the joined users in an arraylist
					ArrayList<AlbumJoinedUsers> mAlAlbumJoinedUsersForLeaveAlbum;

					for (int i = 0; i < getAlbums.length(); i++) {
						// create a JSONObject for fetching single album data
						JSONObject albumObj = getAlbums.getJSONObject(i);

						// get all children information
						ADDED_DATE_TIME = albumObj
								.getString(TAG_ADDED_DATE_TIME);
						ALBUM_ID = albumObj.getInt(TAG_ALBUM_ID);
						ALBUM_STATUS = albumObj.getString(TAG_ALBUM_STATUS);
						DESCRIPTION_OF_ALBUM = albumObj
								.getString(TAG_DESCRIPTION);
						// access_level_of_album is not read from this reply, so the rebuilt item
						// gets the value the field already holds, 0 in a leave task.
						number_of_shots = albumObj.getInt(TAG_NUMBER_OF_SHOT);
						TITLE_OF_ALBUM = albumObj.getString(TAG_TITLE);

						JSONArray getJoinedUsers = albumObj
								.getJSONArray(TAG_JOINED_USERS);

						// Store the joined users in an arraylist
						mAlAlbumJoinedUsersForLeaveAlbum = new ArrayList<AlbumJoinedUsers>();

						for (int a = 0; a < getJoinedUsers.length(); a++) {
							// create a JSONObject for fetching single user
							// data
							JSONObject userObj = getJoinedUsers
									.getJSONObject(a);

							// get all children information
							access_level_of_user_join_album = userObj
									.getInt(TAG_ACCESS_LEVEL);
							USER_GLOBAL_ID = userObj
									.getString(TAG_USER_GLOBAL_ID);
							USER_NAME = userObj.getString(TAG_USER_NAME);

							mAlAlbumJoinedUsersForLeaveAlbum
									.add(new AlbumJoinedUsers(
											access_level_of_user_join_album,
											USER_GLOBAL_ID, USER_NAME));
						}

						// Keep the current album shot for the updated album
						albumItemForLeaveAlbum = new AlbumItem(
								access_level_of_album, number_of_shots,
								ADDED_DATE_TIME, ALBUM_ID, ALBUM_STATUS,
								DESCRIPTION_OF_ALBUM, TITLE_OF_ALBUM,
								AlbumViewAsync.mAlCompletedItems.get(
										Cloudstringers.album.getPosition())
										.getAlbumShot(),
								mAlAlbumJoinedUsersForLeaveAlbum);
					}
				}
				break;
			case FEATURE_UNINVITE_USER_FROM_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				break;
			case FEATURE_DECLINE_INVITATION_TO_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				break;
			case FEATURE_ACCEPT_INVITATION_TO_ALBUM:
				STATE = jObject.getString(TAG_STATE);
				MSG = jObject.getString(TAG_MSG);
				break;
			default:
				break;
			}

			// The check is an exact, case-sensitive match on "success". Any other state string
			// returns false but leaves STATE set, which suppresses the no-internet dialog.
			if (STATE != null) {
				if (STATE.equals("success")) {
					boo = true;
				}
			}
		} catch (ClientProtocolException e) {
			// Each network exception is printed and leaves STATE null and boo false, which
			// onPostExecute reports as no internet connection.
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Must come after its subclasses above, since Java rejects a subclass catch placed
			// after its superclass.
			e.printStackTrace();
		} catch (JSONException e) {
			// AVOID CRASH WRONG JSON RESPONDS FROM SERVER
			IS_WRONG_JSON_PARSER = true;
			// Marks the reply as malformed so that onPostExecute skips the no-internet dialog.
			// STATE may already be set if the error came after state was read.
			e.printStackTrace();
		}
		// False for every failure path, and true only after a reply whose state equals "success"
		// was parsed without an exception.
		return boo;

	}

}
