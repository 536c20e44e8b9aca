/*
 * Fetches one page of shots for an album from a web service, parses them into AllItem objects and
 * appends them to a static list that backs the album-detail grid. doInBackground calls getData,
 * which posts the user id, page number and album id and reads the JSON reply. getData collects
 * each shot into mAlNewItems, using the instance fields as per-shot scratch values. onPostExecute
 * then runs on the UI thread and moves those items into mAlCompletedItems. It then reports a
 * failure, or builds and attaches a new adapter for the first page, or notifies the existing
 * adapter for later pages. setData fills the album header from AlbumViewAsync's list at the
 * position held by Cloudstringers.album, so that list and position must be set before a successful
 * run.
 */
package controller;

import adapter.FileViewOrAlbumDetailAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import listener.AlbumDetailScrollListener;

import model.Albums;
import model.AllItem;
import model.MasterAlbum;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

/**
 * Takes the three request strings as parameters and yields true only when the server's status is
 * exactly "Success"; no progress values are published.
 */
public class AlbumDetailAsync extends AsyncTask<String, Void, Boolean>{
	
	/**
	 * Used on the UI thread for the toast, the warning dialog, string resources and the new
	 * adapter, so it must stay valid until onPostExecute has run.
	 */
	private Context mContext;
	
	/**
	 * Static, so it outlives each task and accumulates the shots of every page across runs; it is
	 * the list the album-detail adapter holds, and this class only appends to it, on the UI
	 * thread.
	 */
	public static ArrayList<AllItem> mAlCompletedItems = new ArrayList<AllItem>();
	/**
	 * Created on a run whose scroll-listener page is zero or less; runs for later pages only call
	 * notifyDataSetChanged on it, so such a first run must come before them.
	 */
	public static FileViewOrAlbumDetailAdapter albumDetailAdapter;
	// This page's shots, added to mAlCompletedItems on the UI thread in onPostExecute
	private ArrayList<AllItem> mAlNewItems = new ArrayList<AllItem>();
	
	/*
	 * flag check if IT IS PARSER JSON ERROR
	 */
	private boolean IS_WRONG_JSON_PARSER = false;
	
	/*
	 * SHOTSSSSSSSSSSSSS
	 */
	private static final String TAG_SHOTS = "shots";
	
	public AlbumDetailAsync(Context context) 
	{
		this.mContext = context;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		
		
		// Every network or parse failure is caught inside getData and turned into false, so
		// onPostExecute receives a result rather than an exception.
		return getData(params);
	}
	
	/*
	 * ERROR
	 */
	private static final String TAG_ERROR = "error";
	/**
	 * Stays null when the request fails before the reply is parsed; onPostExecute uses that null,
	 * together with the JSON flag, to tell a connection failure apart from a server or parse
	 * error.
	 */
	private String ERROR = null;
	/*
	 * STATUS
	 */
	private static final String TAG_STATUS = "status";
	/*
	 * STATUS
	 */
	private String STATUS = null;
	
	/*
	 * ACCESS_LEVEL
	 */
	private static final String TAG_ACCESS_LEVEL = "access_level";
	/*
	 * album_id
	 */
	private static final String TAG_ALBUM_ID = "album_id";
	/*
	 * album_status
	 */
	private static final String TAG_ALBUM_STATUS = "album_status";
	/*
	 * added_datetime
	 */
	private static final String TAG_ADDED_DATE_TIME = "added_datetime";
	
	/*
	 * AFFLIATIONS
	 */
	private static final String TAG_AFFLIATION = "affliation";
	/**
	 * This and the following shot fields are overwritten for each shot in the loop and copied into
	 * a new AllItem at its end; a shot missing any key throws before its AllItem is built, so no
	 * value left from the previous shot reaches an item.
	 */
	private String AFFLIATIONS = null;
	
	/*
	 * CAMERA_MODEL
	 */
	private static final String TAG_CAMERA_MODEL = "camera_model";
	private String CAMERA_MODEL = null;
	
	/*
	 * CAPTURE_DATE
	 */
	private static final String TAG_CAPTURE_DATE = "capture_date";
	private String CAPTURE_DATE = null;
	
	/*
	 * CATEGORY
	 */
	private String CATEGORY = "";
	
	/*
	 * CONTENT_TYPE
	 */
	private static final String TAG_CONTENT_TYPE = "content_type";
	/**
	 * Read with getInt, so a content_type that is not an integer ends the page with a
	 * JSONException.
	 */
	private int CONTENT_TYPE =0;
	
	/*
	 * DESCRIPTION_OF_SHOT
	 */
	private static final String TAG_DESCRIPTION = "description";
	private String DESCRIPTION_OF_SHOT = null;
	
	private final String TAG_IS_SHARED_TO_PUBLIC_SQUARE = "is_shared_to_public_square";
	private final String TAG_PUBLIC_SQUARE_INFO 		= "public_square_info";
	/**
	 * Read from the nested public_square_info object rather than from the shot itself.
	 */
	private boolean IS_SHARED_TO_PUBLIC_SQUARE = false;
		
	/*
	 * GLOBAL_SHOT_ID
	 */
	private static final String TAG_GLOBAL_SHOT_ID = "global_shot_id";
	private long GLOBAL_SHOT_ID = 0;
	
	/*
	 * JOURNALIST_ID
	 */
	private static final String TAG_JOURNALIST_ID = "journalist_id";
	private String JOURNALIST_ID = null;
	/*
	 * LOCATION
	 */
	private static final String TAG_LOCATION = "location";
	private String LOCATION = null;
	
	/*
	 * MARKET_INFO
	 */
	private static final String TAG_MARKET_INFO = "market_info";
	private String MARKET_INFO = null;
	
	/*
	 * ORIGINAL_CLIP
	 */
	private static final String TAG_ORIGINAL_CLIP = "original_clip";
	private String ORIGINAL_CLIP = null;
	
	/*
	 * PREVIEW
	 */
	private static final String TAG_PREVIEW = "preview";
	private String PREVIEW = null;
	
	/*
	 * PREVIEW_MEDIUM
	 */
	private static final String TAG_PREVIEW_MEDIUM = "preview_medium";
	private String PREVIEW_MEDIUM = null;

	/*
	 * selling
	 */
	private static final String TAG_SELLING = "selling";
	private int selling = 0;
	
	/*
	 * shot_id
	 */
	private static final String TAG_SHOT_ID = "shot_id";
	private int shot_id = 0;
	
	/*
	 * album_id_of_master_album
	 */
	private int album_id_of_master_album = 0;
	/**
	 * Set together with album_id_of_master_album from the shot's master_album object, and the two
	 * are wrapped into a MasterAlbum.
	 */
	private String TITLE_OF_MASTER_ALBUMS = null;

	/*
	 * SPLASH
	 */
	private static final String TAG_SPLASH = "splash";
	private String SPLASH = null;
	
	
	/*
	 * TAGS
	 */
	private static final String TAG_TAGS = "tags";
	private String TAGS = null;
	/*
	 * TITLE_OF_SHOT
	 */
	private static final String TAG_TITLE = "title";
	private String TITLE_OF_SHOT = null;
	
	/*
	 * TOTAL_SIZE
	 */
	private static final String TAG_TOTAL_SIZE = "total_size";
	private long total_size = 0;
	
	/*
	 * UPLOAD_TIME
	 */
	private static final String TAG_UPLOAD_TIME = "upload_time";
	private String UPLOAD_TIME = null;

	/*
	 * ALBUMS
	 */
	private static final String TAG_ALBUMS = "albums";
	
	/*
	 * USER_GLOBAL_ID
	 */
	private static final String TAG_USER_GLOBAL_ID = "user_global_id";
	
	/*
	 * USER_NAME
	 */
	private static final String TAG_USER_NAME = "user_name";
	
	private float price = 0;
	
	/**
	 * Expects params[0] as the user global id, params[1] as the page number and params[2] as the
	 * album id; fewer than three throws ArrayIndexOutOfBoundsException before the try block, so it
	 * is not caught here. Returns true only when the reply parses and its status equals "Success".
	 */
	private boolean getData(String[] params) {
		String productUrl = "https://www.photo-service.example/apps/ING_CLOUD_PR_GET_SHOTS_BY_ALBUM_ID.php";
		
		HttpPost httpPost = new HttpPost(productUrl);
		
		List<NameValuePair> httpParams = new ArrayList<NameValuePair>(3);
		
		httpParams.add(new BasicNameValuePair(TAG_USER_GLOBAL_ID, params[0]));
		httpParams.add(new BasicNameValuePair("page_number", params[1]));
		httpParams.add(new BasicNameValuePair(TAG_ALBUM_ID, params[2]));
		
		try {
			// The entity constructor's UnsupportedEncodingException is an IOException, so it is
			// handled by the IOException catch below.
			httpPost.setEntity(new UrlEncodedFormEntity(httpParams));
			
			BasicHttpParams parameters = new BasicHttpParams();
			
			// Both limits are in milliseconds: 30 * 1000 gives 30 seconds to connect and 30
			// seconds of read inactivity before a timeout exception.
			HttpConnectionParams.setConnectionTimeout(parameters, 30 * 1000);
			HttpConnectionParams.setSoTimeout(parameters, 30 * 1000);
			
			// A new client is built for every call, carrying only these two timeouts.
			HttpClient client = new DefaultHttpClient(parameters);
					
			HttpResponse response = client.execute(httpPost);
			String strResult = EntityUtils.toString(response.getEntity());
			
			Log.i("", AlbumDetailAsync.class.getSimpleName() + " - " + strResult);
			
			// A reply that is not a JSON object, or that lacks error or status, throws
			// JSONException here, so no shot is parsed; ERROR stays null only when the error key
			// itself is the one missing.
			JSONObject jsonObjectOfData = new JSONObject(strResult);
			ERROR = jsonObjectOfData.getString(TAG_ERROR);
			STATUS = jsonObjectOfData.getString(TAG_STATUS);
			
			// The shots key is required as well; an empty array skips the loop, leaves mAlNewItems
			// empty, and the result then depends on status alone.
			JSONArray jsonArrayOfShots = jsonObjectOfData.getJSONArray(TAG_SHOTS);
			
			if(!jsonArrayOfShots.toString().equals("[]"))
			{
				// Every key below is read with a strict getter, so a missing or mistyped key
				// throws JSONException. That ends the page, and the shots already parsed still go
				// into the list.
				for(int i = 0; i < jsonArrayOfShots.length(); i++)
				{
					JSONObject jsonObjectOfshots = jsonArrayOfShots.getJSONObject(i);
					
					// A fresh list per shot, so each AllItem owns its own album list.
					ArrayList<Albums> alAlbum = new ArrayList<Albums>();

					AFFLIATIONS = jsonObjectOfshots.getString(TAG_AFFLIATION);
					
					CAMERA_MODEL = jsonObjectOfshots.getString(TAG_CAMERA_MODEL);
					
					CAPTURE_DATE = jsonObjectOfshots.getString(TAG_CAPTURE_DATE);
					
					CONTENT_TYPE = jsonObjectOfshots.getInt(TAG_CONTENT_TYPE);
					
					DESCRIPTION_OF_SHOT = jsonObjectOfshots.getString(TAG_DESCRIPTION);
					
					GLOBAL_SHOT_ID = jsonObjectOfshots.getLong(TAG_GLOBAL_SHOT_ID);
					
					// A missing or non-object public_square_info throws and ends the page, just as
					// a missing top-level key does.
					JSONObject jsonObjectOfPublicSquareInfo = jsonObjectOfshots.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
					IS_SHARED_TO_PUBLIC_SQUARE = jsonObjectOfPublicSquareInfo.getBoolean(TAG_IS_SHARED_TO_PUBLIC_SQUARE);
					
					JOURNALIST_ID = jsonObjectOfshots.getString(TAG_JOURNALIST_ID);
					
					LOCATION = jsonObjectOfshots.getString(TAG_LOCATION);
					
					MARKET_INFO = jsonObjectOfshots.getString(TAG_MARKET_INFO);
					
					ORIGINAL_CLIP = jsonObjectOfshots.getString(TAG_ORIGINAL_CLIP);
					
					PREVIEW = jsonObjectOfshots.getString(TAG_PREVIEW);
					
					PREVIEW_MEDIUM = jsonObjectOfshots.getString(TAG_PREVIEW_MEDIUM);
					
					selling = jsonObjectOfshots.getInt(TAG_SELLING);
					
					shot_id = jsonObjectOfshots.getInt(TAG_SHOT_ID);
					
					SPLASH = jsonObjectOfshots.getString(TAG_SPLASH);
					
					TAGS = jsonObjectOfshots.getString(TAG_TAGS);
					
					TITLE_OF_SHOT = jsonObjectOfshots.getString(TAG_TITLE);
					
					total_size = jsonObjectOfshots.getLong(TAG_TOTAL_SIZE);
					
					UPLOAD_TIME = jsonObjectOfshots.getString(TAG_UPLOAD_TIME);
					
					
					
					// Every album entry must carry album_id and title; one bad entry discards the
					// whole shot, because the exception leaves before the AllItem is built.
					JSONArray jsonArraayOfAlbums = jsonObjectOfshots.getJSONArray(TAG_ALBUMS);
					
					
					/*
					 * ALBUMS
					 */
					
					for(int j = 0; j < jsonArraayOfAlbums.length(); j++)
					{
						JSONObject jsonObjectOfAlbums = jsonArraayOfAlbums.getJSONObject(j);
						
						int album_id 	 = jsonObjectOfAlbums.getInt(TAG_ALBUM_ID);
						String title_of_album = jsonObjectOfAlbums.getString(TAG_TITLE);
						
						Albums albums = new Albums(album_id, title_of_album);
						
						alAlbum.add(albums);
					}

					// The shot's master album, as the file view reads it
					JSONObject jsonObjectOfMasterAlbum = jsonObjectOfshots.getJSONObject("master_album");
					album_id_of_master_album = jsonObjectOfMasterAlbum.getInt(TAG_ALBUM_ID);
					TITLE_OF_MASTER_ALBUMS = jsonObjectOfMasterAlbum.getString(TAG_TITLE);

					MasterAlbum masterAlbum = new MasterAlbum(album_id_of_master_album, TITLE_OF_MASTER_ALBUMS);
					
					// The second argument is the literal false for every new item, and CATEGORY is
					// always the empty string, since nothing assigns it.
					AllItem allItems = new AllItem(alAlbum, false, AFFLIATIONS, CAMERA_MODEL, CAPTURE_DATE, 
							CATEGORY, CONTENT_TYPE, DESCRIPTION_OF_SHOT, GLOBAL_SHOT_ID, IS_SHARED_TO_PUBLIC_SQUARE, JOURNALIST_ID, LOCATION
							, MARKET_INFO, masterAlbum, ORIGINAL_CLIP, PREVIEW, PREVIEW_MEDIUM, selling, shot_id, SPLASH,
							TAGS, TITLE_OF_SHOT, total_size, UPLOAD_TIME);
					
					// Items are kept in a task-local list here because this runs off the UI
					// thread; the shared static list is only touched in onPostExecute.
					mAlNewItems.add(allItems);
				}
				
			}
			
			// Only an exact, case-sensitive "Success" counts. Shots parsed on a failed status
			// still go into the list.
			if(STATUS.equals("Success"))
			{	
				
				return true;
			}
			
		} catch (ClientProtocolException e) {
			// Each network failure only logs the stack trace and falls through to return false,
			// leaving ERROR null and the JSON flag false, which onPostExecute reads as no
			// connection.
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
			// The flag keeps onPostExecute from showing the no-internet dialog for a reply that
			// arrived but did not parse.
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		}
		
		return false;
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		
		// Shots parsed before a failure are kept too
		mAlCompletedItems.addAll(mAlNewItems);
		
		if(!result)
		{
			// On failure the server's error text is toasted first, and the dialog is then added
			// only when no reply was parsed.
			Toast.makeText(mContext, ERROR, Toast.LENGTH_LONG).show();
			
			// Example: a socket timeout leaves ERROR null and the flag false, so the dialog shows;
			// a status of "Failed" that carries an error message sets ERROR, so only the toast
			// appears.
			if(ERROR == null & !IS_WRONG_JSON_PARSER)
			{
				try {
					Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		else
		{
			
			// Java's & binds tighter than |, so this reads as album-detail mode, or saved
			// album-detail state with none of the four other modes set; album-detail mode alone is
			// enough even when another mode flag is true.
			if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE 
					& !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)
			{
				// The scroll listener's page counter picks the path: 0 or below means the first
				// page, so a new adapter is built; above 0 means the list has grown and the
				// existing adapter is notified.
				int currentPageAlbumDetail 	  = AlbumDetailScrollListener.currentPage;
				if(currentPageAlbumDetail > 0)
				{
					albumDetailAdapter.notifyDataSetChanged();
					setData();
					
					if(Cloudstringers.IS_SELECT_ALL)
					{
						// Because of how the outer test groups, file view mode can still be set
						// here; in that case select-all is reapplied to the file-view grid with
						// FileViewAsync's list.
						if(Cloudstringers.IS_IN_FILE_VIEW_MODE)
						{
							Cloudstringers.mBtnSelectAll.setText(mContext.getResources().getString(R.string.select_all_));
							Cloudstringers.setSelectAllOrDeselectAll(Cloudstringers.mGvFileView, FileViewAsync.mAlCompletedItems);
						}
						else if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL
								& !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE
								& !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)
						{
							Cloudstringers.mBtnSelectAll.setText(mContext.getResources().getString(R.string.select_all_));
							Cloudstringers.setSelectAllOrDeselectAll(Cloudstringers.mGvAlbumDetail, mAlCompletedItems);
						}
					}
				}
				else
				{
					
					/******************ALBUM DETAIL****************/
					
					albumDetailAdapter = new FileViewOrAlbumDetailAdapter(mContext, mAlCompletedItems);

					//Set adapter....
					Cloudstringers.mGvAlbumDetail.setAdapter(albumDetailAdapter);
					
					setData();
					
					if(Cloudstringers.IS_SELECT_ALL)
					{
						if(Cloudstringers.IS_IN_FILE_VIEW_MODE)
						{
							Cloudstringers.mBtnSelectAll.setText(mContext.getResources().getString(R.string.select_all_));
							Cloudstringers.setSelectAllOrDeselectAll(Cloudstringers.mGvFileView, FileViewAsync.mAlCompletedItems);
						}
						else if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL
								& !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE
								& !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)
						{
							Cloudstringers.mBtnSelectAll.setText(mContext.getResources().getString(R.string.select_all_));
							Cloudstringers.setSelectAllOrDeselectAll(Cloudstringers.mGvAlbumDetail, mAlCompletedItems);
						}
					}
					
				}
				
			}
			
			// Runs after the block above, so when album-detail mode and one of these modes are
			// both set, the header that setData made visible is hidden again.
			if(Cloudstringers.IS_IN_FILE_VIEW_MODE | Cloudstringers.IS_IN_CARD_VIEW_MODE | Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)
			{
				Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);
			}
		}
	
	}
	
	
	/*
	 * Shows the header of the selected album: name, shot count and active state
	 */
	private void setData()
	{
		// Each lookup below reads the entry at Cloudstringers.album.getPosition() in
		// AlbumViewAsync's list, so that position must point at the album being shown.
		Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.VISIBLE);
		
		Cloudstringers.mTvAlbumNameInDialogAlbumDetail.setText
		(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getTitle());
		
		// The count comes from the album list, not from the shots loaded so far; for an album with
		// 12 shots the label reads "(12)".
		Cloudstringers.mTvNumberOfShotInAlbumDetail.setText
		("(" + String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getNumberOfShots()) + ")");
			
		// Switches the grid container to the layout params used while the album header is showing.
		Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsShowingAlbumDetail);
		
		// The status is compared with the localized active and inactive strings; a status matching
		// neither leaves the star, background and label as they were.
		if(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumStatus().
				equals(mContext.getResources().getString(R.string.active)))
		{
			Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail.setImageResource(R.drawable.ibtn_star_active_in_album_detail);
			Cloudstringers.mLlActiveAlbumInAlbumDetail.setBackgroundResource(R.drawable.custom_ll_active_album);
			Cloudstringers.mTvActiveAlbumInAlbumDetail.setText(mContext.getResources().getString(R.string.active_));
		}
		else if(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumStatus().
				equals(mContext.getResources().getString(R.string.inactive)))
		{
			Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail.setImageResource(R.drawable.ibtn_star_deactive_in_album_detail);
			Cloudstringers.mLlActiveAlbumInAlbumDetail.setBackgroundResource(R.drawable.custom_ll_deactive_album);
			Cloudstringers.mTvActiveAlbumInAlbumDetail.setText(mContext.getResources().getString(R.string.deactive));
		}
		
	}
	
}
