/*
 * Fetches the user's albums from a server, turns the JSON reply into AlbumItem objects and shows
 * them in the album grid. doInBackground runs getData on a worker thread. getData posts the user's
 * global id and email, parses each album, and adds to mAlNewItems only the albums whose id is not
 * yet in the static mAlAlbumID. onPostExecute then runs on the UI thread and appends those albums
 * to the static mAlCompletedItems. It either reports the failure or puts a new adapter over the
 * whole list. The static lists live across tasks, so a repeat run adds only albums with unseen
 * ids.
 */
package controller;

import adapter.album_view.AlbumViewAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.AlbumItem;
import model.AlbumJoinedUsers;
import model.AlbumShot;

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
 * The Boolean result is true only when the reply parsed fully and its status was "Success"; the
 * String params are the user global id and the email, in that order.
 */
public class AlbumViewAsync extends AsyncTask<String, Void, Boolean> {

	/**
	 * JSON keys read from the reply; TAG_ACCESS_LEVEL, TAG_DESCRIPTION, TAG_TAGS and TAG_TITLE are
	 * each read at more than one level (album, shot or joined user).
	 */
	private static final String TAG_ACCESS_LEVEL = "access_level";
	private static final String TAG_ADDED_DATE_TIME = "added_datetime";
	private static final String TAG_AFFLIATION = "affliation";
	private static final String TAG_ALBUMS = "albums";
	private static final String TAG_ALBUM_ID = "album_id";
	private static final String TAG_ALBUM_STATUS = "album_status";
	private static final String TAG_CAMERA_MODEL = "camera_model";
	private static final String TAG_CAPTURE_DATE = "capture_date";
	private static final String TAG_CONTENT_TYPE = "content_type";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_ERROR = "error";
	private static final String TAG_JOINED_USERS = "joined_users";
	private static final String TAG_JOURNALIST_ID = "journalist_id";
	private static final String TAG_LOCATION = "location";
	private static final String TAG_NUMBER_OF_SHOT = "number_of_shots";
	private static final String TAG_ORIGINAL_CLIP = "original_clip";
	private static final String TAG_PREVIEW = "preview";
	private static final String TAG_PREVIEW_MEDIUM = "preview_medium";
	private static final String TAG_SELLING = "selling";
	private static final String TAG_SHOT = "shot";
	private static final String TAG_SHOT_ID = "shot_id";
	private static final String TAG_SPLASH = "splash";
	private static final String TAG_STATUS = "status";
	private static final String TAG_TAGS = "tags";
	private static final String TAG_TITLE = "title";
	private static final String TAG_TOTAL_SIZE = "total_size";
	private static final String TAG_UPLOAD_TIME = "upload_time";
	private static final String TAG_USER_GLOBAL_ID = "user_global_id";
	private static final String TAG_USER_NAME = "user_name";

	/**
	 * Set only when the reply fails to parse; onPostExecute then skips the no-internet dialog.
	 */
	private boolean IS_WRONG_JSON_PARSER = false;
	/**
	 * Scratch fields overwritten for every album, shot and joined user in the parse loop; each
	 * model object takes their current values when constructed, so after parsing they hold only
	 * the last entry's values.
	 */
	private int access_level_of_album = 0;
	private int access_level_of_user_join_album = 0;
	private String ADDED_DATE_TIME = null;
	private String AFFLIATION = null;
	private int ALBUM_ID = 0;
	private String ALBUM_STATUS = null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	private int content_type;
	private String DESCRIPTION_OF_ALBUM = null;
	private String DESCRIPTION_OF_SHOT = null;
	/**
	 * The reply's error text; it stays null when the request failed before a reply was parsed,
	 * which onPostExecute treats as having no connection.
	 */
	private String ERROR = null;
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
	private String TAGS_SHOT = null;
	private String TAGS_ALBUM = null;
	private String TITLE_OF_ALBUM = null;
	private String TITLE_OF_SHOT = null;
	private String TOTAL_SIZE = null;
	private String UPLOAD_TIME = null;
	private String USER_GLOBAL_ID = null;
	private String USER_NAME = null;

	/**
	 * Replaced by a new adapter on every successful load; being static, the latest one outlives
	 * the task instance.
	 */
	public static AlbumViewAdapter albumViewAdapter;
	/**
	 * Ids of every album collected by any load so far; getData adds an album only if its id is
	 * absent here.
	 */
	public static ArrayList<Integer> mAlAlbumID = new ArrayList<>();
	/**
	 * The list bound to the grid; in this class it changes only in onPostExecute, on the UI
	 * thread.
	 */
	public static ArrayList<AlbumItem> mAlCompletedItems = new ArrayList<>();
	// This load's new albums, added to mAlCompletedItems on the UI thread in onPostExecute
	private ArrayList<AlbumItem> mAlNewItems = new ArrayList<>();

	/**
	 * Set to true after a successful load made in album view mode and not in file view mode.
	 */
	public static boolean IS_ALBUM_VIEW = false;

	private Context mContext;

	public AlbumViewAsync(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// Runs off the UI thread, so getData touches no views; its outcome reaches onPostExecute
		// through the returned flag and the instance fields.
		return getData(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Albums parsed before a failure are kept too
		mAlCompletedItems.addAll(mAlNewItems);

		// A non-empty ERROR is toasted, and an empty one shows nothing. When ERROR is null and
		// parsing did not fail, no reply was read, so the no-internet dialog is shown instead.
		if (!result) {
			if (ERROR != null) {
				if (!ERROR.equals(""))
					Toast.makeText(mContext, ERROR, Toast.LENGTH_LONG).show();
			}

			if (ERROR == null & !IS_WRONG_JSON_PARSER) {
				try {
					Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {

			// A pending delete is applied only in album view mode: the album at the stored
			// position leaves the list and the flag is cleared, so the same delete is not applied
			// again on the next load.
			if (Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_FILE_VIEW_MODE) {
				if (DeleteAlbumAsync.IS_DELETE_ALBUM) {
					mAlCompletedItems.remove(Cloudstringers.album.getPosition());
					DeleteAlbumAsync.IS_DELETE_ALBUM = false;
				}

				IS_ALBUM_VIEW = true;
			}

			// A fresh adapter over the whole shared list is set on the grid each time; any
			// exception from the grid calls is caught and printed.
			albumViewAdapter = new AlbumViewAdapter(mContext, R.layout.simple_grid_album_item, mAlCompletedItems);
			try {
				Cloudstringers.mGvAlbumView.requestLayout();
				Cloudstringers.mGvAlbumView.setAdapter(albumViewAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Needs at least two params, the user global id and then the email; with fewer, the pair
	 * building throws ArrayIndexOutOfBoundsException outside the try block.
	 */
	private boolean getData(String[] params) {
		String request_URL = "https://www.upload-service.example/apps/ING_CLOUD_PR_GET_ALL_ALBUMS_NEW.php";

		HttpPost post = new HttpPost(request_URL);
		List<NameValuePair> pairs = new ArrayList<>();
		pairs.add(new BasicNameValuePair("user_global_id", params[0]));
		pairs.add(new BasicNameValuePair("user_email", params[1]));

		try {
			post.setEntity(new UrlEncodedFormEntity(pairs));

			HttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts are each 30000 ms (30 seconds); exceeding them raises
			// ConnectTimeoutException or SocketTimeoutException, which return false.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpClient client = new DefaultHttpClient(httpParams);

			HttpResponse response = client.execute(post);
			String stringResponse = EntityUtils.toString(response.getEntity());
			// The body is read fully into a string before shutdown, since shutdown releases the
			// connection the entity streams from.
			client.getConnectionManager().shutdown();

			Log.i("", AlbumViewAsync.class.getSimpleName() + " " + stringResponse);

			JSONObject json = new JSONObject(stringResponse);

			// getString and getJSONArray throw JSONException when a key is missing. The response
			// must carry "error", "status" and "albums", and any album already parsed before the
			// failure still goes into the shared lists.
			ERROR = json.getString(TAG_ERROR);
			STATUS = json.getString(TAG_STATUS);

			JSONArray albums_array = json.getJSONArray(TAG_ALBUMS);
			for (int i = 0; i < albums_array.length(); i++) {
				JSONObject jsonObject_album = albums_array.getJSONObject(i);

				access_level_of_album = jsonObject_album.getInt(TAG_ACCESS_LEVEL);
				ADDED_DATE_TIME = jsonObject_album.getString(TAG_ADDED_DATE_TIME);
				ALBUM_ID = jsonObject_album.getInt(TAG_ALBUM_ID);
				ALBUM_STATUS = jsonObject_album.getString(TAG_ALBUM_STATUS);
				DESCRIPTION_OF_ALBUM = jsonObject_album.getString(TAG_DESCRIPTION);
				number_of_shots = jsonObject_album.getInt(TAG_NUMBER_OF_SHOT);
				TAGS_ALBUM = jsonObject_album.getString(TAG_TAGS);
				TITLE_OF_ALBUM = jsonObject_album.getString(TAG_TITLE);

				// Only an album with a positive shot count has its "shot" object read. For 0
				// shots, every shot field is set to "" or 0, so an AlbumShot is still built and no
				// value carries over from the previous album.
				if (number_of_shots > 0) {
					JSONObject jsonObject_shot = jsonObject_album.getJSONObject(TAG_SHOT);

					content_type = jsonObject_shot.getInt(TAG_CONTENT_TYPE);
					selling = jsonObject_shot.getInt(TAG_SELLING);
					AFFLIATION = jsonObject_shot.getString(TAG_AFFLIATION);
					CAMERA_MODEL = jsonObject_shot.getString(TAG_CAMERA_MODEL);
					CAPTURE_DATE = jsonObject_shot.getString(TAG_CAPTURE_DATE);
					DESCRIPTION_OF_SHOT = jsonObject_shot.getString(TAG_DESCRIPTION);
					JOURNALIST_ID = jsonObject_shot.getString(TAG_JOURNALIST_ID);
					LOCATION = jsonObject_shot.getString(TAG_LOCATION);
					ORIGINAL_CLIP = jsonObject_shot.getString(TAG_ORIGINAL_CLIP);
					PREVIEW = jsonObject_shot.getString(TAG_PREVIEW);
					PREVIEW_MEDIUM = jsonObject_shot.getString(TAG_PREVIEW_MEDIUM);
					SHOT_ID = jsonObject_shot.getString(TAG_SHOT_ID);
					SPLASH = jsonObject_shot.getString(TAG_SPLASH);
					TAGS_SHOT = jsonObject_shot.getString(TAG_TAGS);
					TITLE_OF_SHOT = jsonObject_shot.getString(TAG_TITLE);
					TOTAL_SIZE = jsonObject_shot.getString(TAG_TOTAL_SIZE);
					UPLOAD_TIME = jsonObject_shot.getString(TAG_UPLOAD_TIME);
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
					TAGS_SHOT = "";
					TITLE_OF_SHOT = "";
					TOTAL_SIZE = "";
					UPLOAD_TIME = "";
				}

				// Every album must carry "joined_users"; an empty array gives an empty list.
				JSONArray joined_users_array = jsonObject_album.getJSONArray(TAG_JOINED_USERS);
				ArrayList<AlbumJoinedUsers> joined_users = new ArrayList<>();
				for (int j = 0; j < joined_users_array.length(); j++) {
					JSONObject jsonObject_joined_users = joined_users_array.getJSONObject(j);

					access_level_of_user_join_album = jsonObject_joined_users.getInt(TAG_ACCESS_LEVEL);
					USER_GLOBAL_ID = jsonObject_joined_users.getString(TAG_USER_GLOBAL_ID);
					USER_NAME = jsonObject_joined_users.getString(TAG_USER_NAME);

					joined_users
							.add(new AlbumJoinedUsers(access_level_of_user_join_album, USER_GLOBAL_ID, USER_NAME));
				}

				AlbumItem albumItem = new AlbumItem(access_level_of_album, number_of_shots, ADDED_DATE_TIME, ALBUM_ID,
						ALBUM_STATUS, DESCRIPTION_OF_ALBUM, TAGS_ALBUM, TITLE_OF_ALBUM,
						new AlbumShot(content_type, selling, AFFLIATION, CAMERA_MODEL, CAPTURE_DATE,
								DESCRIPTION_OF_SHOT, JOURNALIST_ID, LOCATION, ORIGINAL_CLIP, PREVIEW, PREVIEW_MEDIUM,
								SHOT_ID, SPLASH, TAGS_SHOT, TITLE_OF_SHOT, TOTAL_SIZE, UPLOAD_TIME),
						joined_users);

				// Skip albums that are already in the list
				if (!mAlAlbumID.contains(albumItem.getAlbumId())) {
					// The id is recorded at once, so a repeated id later in the same reply is
					// skipped too: ids 5, 7, 5 give two albums.
					mAlNewItems.add(albumItem);
					mAlAlbumID.add(albumItem.getAlbumId());
				}
			}

			// Albums are collected before this check, so a status other than "Success" still puts
			// them in the lists but returns false.
			if (STATUS.equals("Success"))
				return true;

		} catch (ClientProtocolException e) {
			// Protocol and general I/O errors fall through to the final return false.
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
			// Marking the parse failure stops onPostExecute from showing the no-internet dialog;
			// ERROR may already hold the server's text if the failure came later in the reply.
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		}

		return false;
	}
}
