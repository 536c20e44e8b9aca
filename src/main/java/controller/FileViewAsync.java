/*
 * Loads one page of the user's shots from the server and adds them to the file view grid.
 * doInBackground posts the user id and page number, then walks the reply's shots array. It copies
 * each shot's fields, its master album and its album list into a new AllItem. Shots whose id is
 * already in the static mAlShotID are skipped. onPostExecute runs on the UI thread and appends the
 * page's new items to the static mAlCompletedItems, which other tasks such as EditFileDetailAsync
 * also read and update. It then reports errors, or refreshes the grid adapter and reapplies
 * select-all.
 */
package controller;

import adapter.FileViewOrAlbumDetailAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import listener.FileScrollListener;

import model.Albums;
import model.AllItem;
import model.MasterAlbum;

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

public class FileViewAsync extends AsyncTask<String, Void, Boolean> {
	private Context mContext = null;
	
	/**
	 * Replaced with a fresh list for every shot, so each AllItem keeps its own album list instead
	 * of sharing one that later shots would change.
	 */
	private ArrayList<Albums> mAlAlbums = new ArrayList<Albums>();
	
	/**
	 * Set only for connection-level failures (timeouts, socket, unknown host, other IO); it keeps
	 * the toast from showing a stale or absent server error.
	 */
	private boolean IS_SERVER_ERROR = false;
	
	/**
	 * These per-shot fields are scratch values overwritten on each loop pass and then handed to
	 * the AllItem constructor.
	 */
	private int album_id_of_albums = 0;
	private int album_id_of_master_album = 0;
	private String AFFLIATIONS = null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	/**
	 * Never reassigned in this class, so every AllItem built here gets this same category value.
	 */
	private String CATEGORY = "";
	private int content_type = 0;
	private String DESCRIPTION = null;
	private String ERROR = null;
	private long global_shot_id = 0;
	private boolean IS_SHARED_TO_PUBLIC_SQUARE = false;
	private String JOURNALIST_ID = null;
	
	private final String KEY_PAGE_NUMBER = "page_number";
	private String LOCATION = null;
	private String MARKET_INFO = null;
	private String ORIGINAL_CLIP = null;
	private int shot_id = 0;
	private String SPLASH = null;
	private String TAGS = null;
	private String TITLE_OF_ALBUMS = null;
	private String TITLE_OF_SHOT = null;
	private String TITLE_OF_MASTER_ALBUMS = null;
	private long total_size = 0;
	private String UPLOAD_TIME = null;
	
	private String PREVIEW = null;
	private String PREVIEW_MEDIUM = null;
	
	private int selling = 0;
	private String STATUS = null;
	
	private final String TAG_AFFLIATION = "affliation";
	private final String TAG_ALBUM_ID = "album_id";
	private final String TAG_ALBUMS = "albums";
	private final String TAG_CAMERA_MODEL = "camera_model";
	private final String TAG_CAPTURE_DATE = "capture_date";
	private final String TAG_CONTENT_TYPE = "content_type";
	private final String TAG_DESCRIPTION = "description";
	private String TAG_ERROR = "error";
	private final String TAG_GLOBAL_SHOT_ID = "global_shot_id";
	private final String TAG_IS_SHARED_TO_PUBLIC_SQUARE = "is_shared_to_public_square";
	private final String TAG_JOURNALIST_ID = "journalist_id";
	private final String TAG_LOCATION = "location";
	
	private final String TAG_MARKET_INFO = "market_info";
	private final String TAG_MASTER_ALBUM = "master_album";
	private final String TAG_ORIGINAL_CLIP = "original_clip";
	private final String TAG_PREVIEW = "preview";
	private final String TAG_PREVIEW_MEDIUM = "preview_medium";
	private final String TAG_PUBLIC_SQUARE_INFO = "public_square_info";
	private final String TAG_SELLING = "selling";
	private final String TAG_SHOT_ID = "shot_id";
	private final String TAG_SHOTS = "shots";
	private final String TAG_SPLASH = "splash";
	private String TAG_STATUS = "status";
	private final String TAG_TAGS = "tags";
	private final String TAG_TITLE = "title";
	private final String TAG_TOTAL_SIZE = "total_size";
	private final String TAG_UPLOAD_TIME = "upload_time";
	
	/**
	 * Static and shared across tasks and pages: later pages append to the same list, and
	 * EditFileDetailAsync edits items in it by position or shot id; nothing in this class clears
	 * it.
	 */
	public static ArrayList<AllItem> mAlCompletedItems = new ArrayList<AllItem>();
	public static FileViewOrAlbumDetailAdapter fileViewAdapter = null;
	/**
	 * Shot ids seen by any FileViewAsync so far; it drives duplicate filtering across pages and is
	 * filled on the background thread.
	 */
	public static ArrayList<Integer> mAlShotID = new ArrayList<Integer>();
	
	// This page's new items, added to mAlCompletedItems on the UI thread in onPostExecute
	private ArrayList<AllItem> mAlNewItems = new ArrayList<AllItem>();
	
	public FileViewAsync(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		String server = "https://www.upload-service.example/apps/ING_CLOUD_PR_GET_SHOTS_BY_ALBUM_ID.php";

		if (API.IS_DEV_SITE_OR_PRODUCT_SITE == false) {
			server = server.replace("https://", "http://");
		}
		
		HttpClient mHttpClient = new DefaultHttpClient();
		HttpPost mHttpPost = new HttpPost(server);

		// INIT BasicNameValuePair for HttpPost
		List<BasicNameValuePair> mLnvController = new ArrayList<BasicNameValuePair>();
		// Cloudstringers.user is read before the argument check, so it must be set even when no
		// page number is passed.
		mLnvController.add(new BasicNameValuePair("user_global_id", "" + Cloudstringers.user.getUserGlobalID()));
		
		// With no page number the task fails at once; ERROR stays null, so onPostExecute shows the
		// no-connection dialog.
		if (arg0.length == 0) {
			return false;
		}
		
		// The page number is sent exactly as the caller's string.
		mLnvController.add(new BasicNameValuePair(KEY_PAGE_NUMBER, arg0[0]));

		try {
			mHttpPost.setEntity(new UrlEncodedFormEntity(mLnvController));
			HttpResponse mHttpResponse = mHttpClient.execute(mHttpPost);
			String result = EntityUtils.toString(mHttpResponse.getEntity());
			Log.i("", FileViewAsync.class.getSimpleName() + " " + result);
			JSONObject jObjGetAllController = new JSONObject(result);

			// GET ERROR
			ERROR = jObjGetAllController.getString(TAG_ERROR);
			// A missing error or status key throws JSONException here, before any shot is parsed.
			STATUS = jObjGetAllController.getString(TAG_STATUS);

			// travel cursor
			JSONArray jArraySHOTS = jObjGetAllController.getJSONArray(TAG_SHOTS);

			// Any missing or mistyped key in a shot throws JSONException and ends the loop; items
			// already collected are still added in onPostExecute.
			for (int i = 0; i < jArraySHOTS.length(); i++) {

				JSONObject jObj_Object_Shots = jArraySHOTS.getJSONObject(i);

				AFFLIATIONS = jObj_Object_Shots.getString(TAG_AFFLIATION);
				CAMERA_MODEL = jObj_Object_Shots.getString(TAG_CAMERA_MODEL);
				CAPTURE_DATE = jObj_Object_Shots.getString(TAG_CAPTURE_DATE);
				content_type = jObj_Object_Shots.getInt(TAG_CONTENT_TYPE);
				DESCRIPTION = jObj_Object_Shots.getString(TAG_DESCRIPTION);
				global_shot_id = jObj_Object_Shots.getLong(TAG_GLOBAL_SHOT_ID);
				JOURNALIST_ID = jObj_Object_Shots.getString(TAG_JOURNALIST_ID);
				LOCATION = jObj_Object_Shots.getString(TAG_LOCATION);
				MARKET_INFO = jObj_Object_Shots.getString(TAG_MARKET_INFO);
				// The sharing flag sits one level down, e.g.
				// "public_square_info":{"is_shared_to_public_square":true}.
				IS_SHARED_TO_PUBLIC_SQUARE = jObj_Object_Shots.getJSONObject(TAG_PUBLIC_SQUARE_INFO).getBoolean(TAG_IS_SHARED_TO_PUBLIC_SQUARE);
				ORIGINAL_CLIP = jObj_Object_Shots.getString(TAG_ORIGINAL_CLIP);
				PREVIEW = jObj_Object_Shots.getString(TAG_PREVIEW);
				PREVIEW_MEDIUM = jObj_Object_Shots.getString(TAG_PREVIEW_MEDIUM);
				selling = jObj_Object_Shots.getInt(TAG_SELLING);
				shot_id = jObj_Object_Shots.getInt(TAG_SHOT_ID);
				SPLASH = jObj_Object_Shots.getString(TAG_SPLASH);
				TAGS = jObj_Object_Shots.getString(TAG_TAGS);
				TITLE_OF_SHOT = jObj_Object_Shots.getString(TAG_TITLE);
				total_size = jObj_Object_Shots.getLong(TAG_TOTAL_SIZE);
				UPLOAD_TIME = jObj_Object_Shots.getString(TAG_UPLOAD_TIME);

				// Each shot must carry a master_album object with album_id and title.
				JSONObject jObjMasterAlbum = jObj_Object_Shots.getJSONObject(TAG_MASTER_ALBUM);
				album_id_of_master_album = jObjMasterAlbum.getInt(TAG_ALBUM_ID);
				TITLE_OF_MASTER_ALBUMS = jObjMasterAlbum.getString(TAG_TITLE);

				JSONArray jArrayAlbums = jObj_Object_Shots.getJSONArray(TAG_ALBUMS);

				mAlAlbums = new ArrayList<Albums>();
				for (int j = 0; j < jArrayAlbums.length(); j++) {
					JSONObject jObjInAlbums = jArrayAlbums.getJSONObject(j);
					album_id_of_albums = jObjInAlbums.getInt(TAG_ALBUM_ID);
					TITLE_OF_ALBUMS = jObjInAlbums.getString(TAG_TITLE);

					Albums mAlbums = new Albums(album_id_of_albums, TITLE_OF_ALBUMS);
					mAlAlbums.add(mAlbums);
				}
				
				MARKET_INFO = jObj_Object_Shots.getString(TAG_MARKET_INFO);
				
				// create AllItem for FileView and AlbumDetail(All)
				AllItem allItem = new AllItem(mAlAlbums, false, AFFLIATIONS, CAMERA_MODEL, CAPTURE_DATE, CATEGORY, content_type, DESCRIPTION,
						global_shot_id, IS_SHARED_TO_PUBLIC_SQUARE, JOURNALIST_ID, LOCATION, MARKET_INFO, 
						new MasterAlbum(album_id_of_master_album, TITLE_OF_MASTER_ALBUMS), ORIGINAL_CLIP, PREVIEW, PREVIEW_MEDIUM, selling, shot_id, SPLASH, TAGS, TITLE_OF_SHOT, total_size, UPLOAD_TIME);
				
				// Example: page 0 returns shot ids 5 and 6 and page 1 returns 6 and 7; only 7 is
				// added from page 1.
				if (!mAlShotID.contains(allItem.getShotID())) {
					mAlShotID.add(allItem.getShotID());
					mAlNewItems.add(allItem);
				}
			}
			
			
			
			// Only an exact "Success" status returns true; the parsed items are kept either way.
			return STATUS.equals("Success") ? true : false;
		} catch (ClientProtocolException e) {
			// ClientProtocolException is an IOException but is caught first, so protocol errors
			// leave IS_SERVER_ERROR false.
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			IS_SERVER_ERROR = true;
			e.printStackTrace();
		} catch (SocketException e) {
			IS_SERVER_ERROR = true;
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			IS_SERVER_ERROR = true;
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// Running out of memory while parsing is treated like a bad reply, not a connection
			// failure.
			e.printStackTrace();
		} catch (UnknownHostException e) {
			IS_SERVER_ERROR = true;
			e.printStackTrace();
		} catch (IOException e) {
			// This catch-all for other IO failures must stay after the more specific socket and
			// protocol catches, or those would never be reached.
			IS_SERVER_ERROR = true;
			e.printStackTrace();
		}

		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Items parsed before a failure are kept too
		mAlCompletedItems.addAll(mAlNewItems);
		// Example: a JSON error after the error key was read gives a toast with that text; a
		// timeout before any reply leaves ERROR null and shows only the dialog.
		if (result == false) {
			
			if (!IS_SERVER_ERROR) {
				if (ERROR != null && !ERROR.equals("")) {
					Toast.makeText(mContext, ERROR, Toast.LENGTH_SHORT).show();
				}
			}
			
			if (ERROR == null) {
				try {
					boolean isCancel = false;
					utils.Utils.showWarningDialog(isCancel, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else {
			
			// Reset IS_SERVER_ERROR to false.
			if (IS_SERVER_ERROR) {
				IS_SERVER_ERROR = false;
			}
			
			try {
				// The existing adapter is notified first, since it already wraps mAlCompletedItems
				// and the new items were just appended to it.
				if (fileViewAdapter != null) {
					fileViewAdapter.notifyDataSetChanged();
				}
				
				// FileScrollListener.currentPage above zero means a follow-up page, so the
				// existing adapter is kept; otherwise a new adapter is bound to the file grid.
				if (FileScrollListener.currentPage > 0) {
					selectAll();
				} else {
					// The adapter is given the static list itself, so later pages show up through
					// notifyDataSetChanged without rebinding.
					fileViewAdapter = new FileViewOrAlbumDetailAdapter(mContext, mAlCompletedItems);
					Cloudstringers.mGvFileView.requestLayout();
					Cloudstringers.mGvFileView.setAdapter(fileViewAdapter);
					selectAll();
				}	
			} catch (Exception e) {
				// Failures while updating the grid (for example a null grid or button) are printed
				// and leave the loaded data in place.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * While select-all is on, newly loaded items are marked as well: the file grid with this
	 * task's list, or the album detail grid with the AlbumDetailAsync list.
	 */
	private void selectAll() {
		// Select all items
		if (Cloudstringers.IS_SELECT_ALL) {
			if (Cloudstringers.IS_IN_FILE_VIEW_MODE) {
				
				Cloudstringers.mBtnSelectAll.setText(mContext.getResources().getString(R.string.select_all_));
				Cloudstringers.setSelectAllOrDeselectAll(Cloudstringers.mGvFileView, mAlCompletedItems);
				
			} else if (Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL &
					!Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & 
					!Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE) {
				
				// Same mode test as in EditFileDetailAsync: & binds tighter than |, so album
				// detail mode alone is enough once file view mode is off.
				Cloudstringers.mBtnSelectAll.setText(mContext.getResources().getString(R.string.select_all_));
				Cloudstringers.setSelectAllOrDeselectAll(Cloudstringers.mGvAlbumDetail, AlbumDetailAsync.mAlCompletedItems);
			}
		}
	}
	
}
