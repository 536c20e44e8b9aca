/*
 * Sends one shot's edited description, location, tags and title to the server and, when the server
 * reports success, pushes the new title, description and location back into the app.
 * doInBackground builds a form POST whose shots_in_json field carries the edit as JSON, then reads
 * the reply's error text and status. onPostExecute runs on the UI thread. On failure it shows a
 * toast or a no-connection dialog. On success it writes into the Cloudstringers dialog fields and
 * into whichever static item list matches the current view mode flags, so the grids show the new
 * values.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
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

import utils.Utils;

/**
 * Expects seven strings in this order: user global id, description, global shot id, location, shot
 * id, tags, title; the indexes are read without a length check.
 */
public class EditFileDetailAsync extends AsyncTask<String, Void, Boolean> {
	private Context mContext;
	
	/**
	 * Stays null unless the reply parsed far enough to read its error key; onPostExecute relies on
	 * that to tell a server-side refusal (toast) from a failed request or unreadable reply
	 * (dialog).
	 */
	private String ERROR = null;
	
	private String KEY_ACCESS_MODE = "access_mode";
	private final String KEY_DESCRIPTION = "description";
	private String KEY_ERROR = "error";
	private final String KEY_LOCATION = "location";
	private String KEY_ROOT = "root";
	private String KEY_SHOTS_IN_JSON = "shots_in_json";
	private final String KEY_TAGS = "tags";
	private final String KEY_TITLE = "title";
	private final String KEY_UPLOAD_ID = "upload_id";
	
	private final String TAG = EditFileDetailAsync.class.getSimpleName();
	private final String TAG_DESCRIPTION = "description";
	private final String TAG_GLOBAL_SHOT_ID = "global_shot_id";
	private final String TAG_LOCATION = "location";
	private final String TAG_SHOT_ID = "shot_id";
	private final String TAG_SHOTS = "shots";
	private final String TAG_STATUS = "status";
	private final String TAG_TAGS = "tags";
	private final String TAG_TITLE = "title";
	
	/**
	 * Copied from the arguments in doInBackground so onPostExecute, on the UI thread, can show the
	 * values that were sent.
	 */
	private String TITLE = null;
	private String DESCRIPTION = null;
	private String LOCATION = null;
	
	public EditFileDetailAsync(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		HttpClient mHttpClient = new DefaultHttpClient();
		String server = "https://www.upload-service.example/apps/ING_CLOUD_PR_SAVE_UPDATE_ALBUM_SHOTS.php";
		
		// With the flag false the same host and path are used over plain http.
		if (API.IS_DEV_SITE_OR_PRODUCT_SITE == false) {
			server = server.replace("https://", "http://");
		}
		
		HttpPost mHttpPost = new HttpPost(server);
		List<BasicNameValuePair> mLnv = new ArrayList<BasicNameValuePair>();

		// The user id and a fixed access_mode of "files" go as plain form fields; the edit itself
		// goes as JSON below.
		mLnv.add(new BasicNameValuePair("user_global_id", arg0[0]));
		mLnv.add(new BasicNameValuePair(KEY_ACCESS_MODE, "files"));

		try {
			JSONArray mJsonArray = new JSONArray();
			JSONObject mJsonObject = new JSONObject();

			mJsonObject.put(KEY_DESCRIPTION, arg0[1]); // description
			mJsonObject.put(TAG_GLOBAL_SHOT_ID, arg0[2]); // global_shot_id
			mJsonObject.put(TAG_LOCATION, arg0[3]); // location
			mJsonObject.put(TAG_SHOT_ID, arg0[4]); // shot_id
			mJsonObject.put(KEY_TAGS, arg0[5]); // tags
			mJsonObject.put(KEY_TITLE, arg0[6]); // title
			
			mJsonArray.put(mJsonObject);

			JSONObject mJsonObjectAPI = new JSONObject();
			mJsonObjectAPI.put(TAG_SHOTS, mJsonArray);
			// The form value is one object holding a one-element array, e.g.
			// {"shots":[{"description":"d","global_shot_id":"g","location":"l","shot_id":"s","tags":"t","title":"x"}]}.
			mLnv.add(new BasicNameValuePair(KEY_SHOTS_IN_JSON, mJsonObjectAPI.toString()));

			Log.i("", "mLnv " + mLnv.toString());
			TITLE = arg0[6];
			DESCRIPTION = arg0[1];
			LOCATION = arg0[3];
			// UrlEncodedFormEntity can throw UnsupportedEncodingException, which is caught below
			// and ends in false.
			mHttpPost.setEntity(new UrlEncodedFormEntity(mLnv));
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			String result = EntityUtils.toString(mHttpResponse.getEntity());
			Log.i("", "XML " + result);
			
			// The reply carries the status and, on failure, the server's error text
			JSONObject mJsonResult = new JSONObject(result);
			// If the reply has no error key, getString throws JSONException, so the status is
			// never read, ERROR stays null and the task returns false.
			ERROR = mJsonResult.getString(KEY_ERROR);
			// Exact, case-sensitive match; any other status text counts as failure even though
			// ERROR was set.
			return mJsonResult.getString(TAG_STATUS).equals("Success");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// Example: reply {"error":"Denied","status":"Fail"} gives a toast "Denied"; a timeout
		// leaves ERROR null and gives the warning dialog.
		if (!result) {
			if (ERROR != null) {
				Toast.makeText(mContext, ERROR, Toast.LENGTH_SHORT).show();
			} else {
				try {
					boolean isCancel = false;
					utils.Utils.showWarningDialog(isCancel, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Cloudstringers.mEtTitleInDialogFileDetail.setText(TITLE);
			Cloudstringers.mEtDescriptionInDialogFileDetail.setText(DESCRIPTION);
			Cloudstringers.mEtLocationInDialogFileDetail.setText(LOCATION);
			
			// when updating title successful, update title into FileView instance.
			
			// if current mode is FileView, then update information into FileViewAsync.
			if (Cloudstringers.IS_IN_FILE_VIEW_MODE) {
				// Only emptiness is checked; the position stored on Cloudstringers.fileItem is
				// used directly as the index into this list.
				if (!FileViewAsync.mAlCompletedItems.isEmpty()) {
					FileViewAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).setTitleOfShot(TITLE);
					FileViewAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).setDescription(DESCRIPTION);
					FileViewAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).setLocation(LOCATION);
				}
			} else if (Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL &
					!Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & 
					!Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE) {
				// Since & binds tighter than |, this branch runs whenever album detail mode is
				// set, or when the saved album detail state is set with the file, album, card and
				// public square modes all off.
				if (!AlbumDetailAsync.mAlCompletedItems.isEmpty()) {
					AlbumDetailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).setTitleOfShot(TITLE);
					AlbumDetailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).setDescription(DESCRIPTION);
					AlbumDetailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).setLocation(LOCATION);
				}
				
				// The same shot in the file view, found by its id: the position is the album detail's
				for (model.AllItem item : FileViewAsync.mAlCompletedItems) {
					// The loop does not stop at the first match, so every entry with this shot id
					// is updated and the adapter is notified once per match.
					if (item.getShotID() != Cloudstringers.fileItem.getAllItem().getShotID()) {
						continue;
					}
					item.setTitleOfShot(TITLE);
					item.setDescription(DESCRIPTION);
					item.setLocation(LOCATION);
					
					try {
						// fileViewAdapter starts null and is only set once FileViewAsync has
						// loaded its first page; until then this call throws and the catch keeps
						// the update going.
						FileViewAsync.fileViewAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (Cloudstringers.IS_IN_CARD_VIEW_MODE) {
				// In card view the position indexes the completed-uploads list of
				// UploadStatusAsync, whose adapter is refreshed only when that list is not empty.
				if (!UploadStatusAsync.mAlItemsForComplete.isEmpty()) {
					UploadStatusAsync.mAlItemsForComplete.get(Cloudstringers.fileItem.getPosition()).setTitleOfShot(TITLE);
					UploadStatusAsync.mAlItemsForComplete.get(Cloudstringers.fileItem.getPosition()).setDescription(DESCRIPTION);
					UploadStatusAsync.mAlItemsForComplete.get(Cloudstringers.fileItem.getPosition()).setLocation(LOCATION);
					
					try {
						UploadStatusAsync.completedAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
}
