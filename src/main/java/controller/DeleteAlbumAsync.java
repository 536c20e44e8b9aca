/*
 * Deletes one album on the server in a background task and, on success, returns the main screen to
 * the album grid without that album. onPreExecute shows a waiting dialog, doInBackground posts the
 * delete form through getData, and onPostExecute hides the dialog and then shows a warning, shows
 * a toast or updates the UI. getData leaves the reply state and a parse-failure flag in fields
 * that onPostExecute reads on the UI thread afterwards.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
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
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class DeleteAlbumAsync extends AsyncTask<String, Void, Boolean>
{
	/**
	 * Static, so all instances share it, and the most recently constructed task's context is the
	 * one every instance uses for dialogs and toasts.
	 */
	private static Context mContext;
	// JSON Node names
	private final String KEY_ACTION = "action";
	private final String KEY_ALBUM_ID = "album_id";
	private final String KEY_USER_IDS = "userIds";
	private String ERROR = null;
	private String STATUS = null;
	private final String TAG_STATE = "state";
	private final String TAG_MSG = "msg";
	private String TOAST = "action not allowed, you should have at least one active folder";
	private boolean IS_WRONG_JSON_PARSER = false;
	public static boolean IS_DELETE_ALBUM = false;
	
	public DeleteAlbumAsync(Context context)
	{
		mContext = context;
	}
	   
	/**
	 * param must hold the user global id, album id and user ids at indexes 0 to 2; getData reads
	 * them before its try block, so a shorter array throws uncaught.
	 */
	@Override
	protected Boolean doInBackground(String... param)
	{	
		//get data 
		return getData(param);
	}
	
	@Override 
	protected void onPreExecute()
	{ 
		super.onPreExecute();
		Utils.showWaitingDialog(mContext, R.drawable.dialog_waiting);
	}
	
	@Override
	protected void onPostExecute(Boolean result)
	{
		super.onPostExecute(result);
		
		Utils.hideWaitingDialog();
		
		if(!result)
		{
			// No reply and no parsing error: no internet. Otherwise (an unreadable reply or any
			// state other than "success") the toast says the action is not allowed.
			if(STATUS == null & !IS_WRONG_JSON_PARSER)
			{
				try 
				{
					Utils.showWarningDialog(false, mContext,
							mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(mContext, TOAST, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// On success the screen switches to album-view mode: the album grid is shown, and the
			// file and album-detail views are hidden.
			Cloudstringers.mSrlFileView.setVisibility(View.GONE);
			Cloudstringers.mSrlAlbumView.setVisibility(View.VISIBLE);
			Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);
			Cloudstringers.mGvAlbumView.setVisibility(View.VISIBLE);
			Cloudstringers.mGvFileView.setVisibility(View.GONE);
			Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
			
			try 
			{
				// Drops the entry at the current album's position; the catch means a bad position
				// or a missing list or adapter only prints, and the grid keeps the deleted album.
				AlbumViewAsync.mAlCompletedItems.remove(Cloudstringers.album.getPosition());
				AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			

			Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);
			
			Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);
			
			//show create album panel.
			Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.VISIBLE);
			
			// DeleteItemFileViewAsync checks this flag to decide whether to update shot counts and
			// reload the album detail, so after this it stops doing that for the deleted album.
			Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = false;
		}
	}
	
	private boolean getData(String[] param)
	{
		String url;
		
		// The flag only chooses between the https address and the same address with its scheme
		// switched to http.
		if (API.IS_DEV_SITE_OR_PRODUCT_SITE)
		{
			url = "https://www.media-upload.example/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS";
		} 
		else
		{
			url = "https://www.media-upload.example/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS";
			url = url.replace("https://", "http://");
		}
		
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("user_global_id", param[0]));
		nameValuePairs.add(new BasicNameValuePair(KEY_ALBUM_ID, param[1]));
		

		nameValuePairs.add(new BasicNameValuePair(KEY_ACTION, "delete"));
		nameValuePairs.add(new BasicNameValuePair(KEY_USER_IDS, param[2]));

		try
		{
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpParams httpParameters = new BasicHttpParams();
            int timeouConnection = 30000;
            // Both the connect and read timeouts are 30000 ms, and a timeout arrives as one of the
            // IOException subclasses caught below.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeouConnection);
            int timeouSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeouSocket);
            
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

		    // for JSON:
		    String returnString = EntityUtils.toString(response.getEntity());
		    	
		    JSONObject jsonObject = new JSONObject(returnString);
		    	
		    // getString throws JSONException when "state" is missing; any value other than exactly
		    // "success" falls through to return false.
		    STATUS = jsonObject.getString(TAG_STATE);
		    	 
	        if(STATUS.equals("success"))
	        {
	        	return true;
	        }
		} 
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (ConnectTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (SocketException e)
		{
			e.printStackTrace();
		}
		catch (SocketTimeoutException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			// This is the only catch that sets a flag, and the flag is what makes onPostExecute
			// show the toast instead of the warning.
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		}
		
		return false;
	}

}
