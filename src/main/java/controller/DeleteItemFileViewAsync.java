/*
 * Deletes the selected shots on the server, then updates the lists that showed them: the
 * album-detail grid, the album grid with its shot counts and covers, and the file grid. getData
 * sends the shot ids with an access mode of album or files, chosen from the view-mode flags in
 * Cloudstringers. onPostExecute checks the same flags again to decide which lists to prune and
 * which loaders (AlbumDetailAsync, AlbumViewAsync, FileViewAsync) to restart from page 0. Count
 * updates read the size of the selected-items map, so they must run before that map is cleared. A
 * waiting dialog covers the request.
 */
package controller;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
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
import listener.FileScrollListener;

import model.AllItem;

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

public class DeleteItemFileViewAsync extends AsyncTask<String, Void, Boolean>
{
	/**
	 * Static, so it is shared by all instances, and the most recently constructed task's context
	 * is the one they all use.
	 */
	private static Context mContext;
	private boolean IS_FINISHED_CURRENT_ACTIVITY = false;
	private boolean IS_WRONG_JSON_PARSER = false;
	// JSON Node names
	private final String KEY_ACTION = "action";
	private final String KEY_ACCESS_MODE = "access_mode";
	private final String KEY_SHOT_IDS = "shot_ids";
	private final String KEY_GLOBAL_SHOT_IDS = "global_shot_ids";
	/**
	 * Stays empty when neither the album-detail nor the file-view condition holds at the time
	 * getData runs, and is then sent as an empty access_mode.
	 */
	private String ACCESS_MODE = "";
	private String STATUS = null;
	private final String TAG_STATUS = "status";
	private String TOAST = null;
	public static boolean IS_DELETE_ITEM_FILE_VIEW = false;
	
	public DeleteItemFileViewAsync(Context context)
	{
		mContext = context;
	}
	
	/**
	 * With true, a successful delete casts context to Activity and finishes it, so context must
	 * then be an Activity.
	 */
	public DeleteItemFileViewAsync(Context context, boolean isFinishedCurrentActivity)
	{
		mContext = context;
		IS_FINISHED_CURRENT_ACTIVITY = isFinishedCurrentActivity;
	}
	
	@Override
	protected Boolean doInBackground(String... param)
	{		
		// param holds the user global id, shot ids and global shot ids at indexes 0 to 2; getData
		// reads them before its try block, so a shorter array throws uncaught.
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
			// A toast without text throws
			if (TOAST != null) Toast.makeText(mContext, TOAST, Toast.LENGTH_SHORT).show();
			// The shot-id strings are cleared on every failure, but the selected-items map is left
			// as it is.
			Cloudstringers.SHOT_IDS = "";
			Cloudstringers.GLOBAL_SHOT_IDS = "";
			
			// Taken when no parse failure was flagged; the reset callback runs inside the try, so
			// it is skipped if building the warning dialog throws.
			if(TOAST == null & !IS_WRONG_JSON_PARSER)
			{
				try 
				{
					Utils.showWarningDialog(false, mContext,
							mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
					Cloudstringers.onCallbackResetViewsListener.onResetViews(false, 
							Cloudstringers.mGvFileView, FileViewAsync.mAlCompletedItems);
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			// Same test that getData used to send access_mode album, checked again here, so the
			// flags as they stand when the reply arrives pick the branch: album detail is open, or
			// its state is saved while no other view mode is active.
			if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | 
					(Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL 
					& !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE
					& !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE))
			{
				for(AllItem item : Cloudstringers.mHmSelectedItems.values())
				{
					// Removal matches by AllItem equality, and an item missing from the list is
					// skipped. The album's count then drops by the map's size before the map is
					// cleared, e.g. 10 shots with 3 selected become 7, shown as (7).
					AlbumDetailAsync.mAlCompletedItems.remove(item);
				}
				
				// update UI
				AlbumDetailAsync.albumDetailAdapter.notifyDataSetChanged();
				
				// update count of shots.
				AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).setNumberOfShots(
						AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getNumberOfShots() - Cloudstringers.mHmSelectedItems.size());
				//update UI
				Cloudstringers.mTvNumberOfShotInAlbumDetail.setText("(" + String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getNumberOfShots()) + ")");
				
				
				// Clear SHOT_IDS
				Cloudstringers.mHmSelectedItems.clear();
				Cloudstringers.SHOT_IDS = "";
				Cloudstringers.GLOBAL_SHOT_IDS = "";
				
				// While shots remain, the album cover takes the splash of the first remaining
				// detail item; otherwise the cover becomes null and the count is forced to 0. This
				// must read the detail list before it is cleared below.
				if (AlbumDetailAsync.mAlCompletedItems.isEmpty() == false)
				{
					//update splash for album
					AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumShot().setSplash(AlbumDetailAsync.mAlCompletedItems.get(0).getSplash());
				}
				else
				{	
					//update splash for album
					AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumShot().setSplash(null);
					//update number of shot of album.
					AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).setNumberOfShots(0);
				}
				
				//update splash of album or number of shot of album
				AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();
				
				// delete current item in AlbumDetailAsync
				if (AlbumDetailAsync.mAlCompletedItems.isEmpty() == false)
				{
					// Emptying the list and resetting the scroll listener to page 0 makes the
					// detail grid reload from the first page rather than append to the pruned
					// list.
					AlbumDetailAsync.mAlCompletedItems.clear();
				}
				// reset params scroll listener.
				AlbumDetailScrollListener.currentPage = 0;
				AlbumDetailScrollListener.visibleThreshold = 0;
				AlbumDetailScrollListener.previousTotal = 0;
				AlbumDetailScrollListener.loading = true;
				
				//start async
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
				{
					// From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR runs this
					// load in parallel instead of queueing it on the default serial executor; the
					// params are the user global id, page "0" and the album id.
					new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
							new String[] { Cloudstringers.user.getUserGlobalID() + "", "0", 
							String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId())});
				} 
				else 
				{
					new AlbumDetailAsync(mContext).execute(new String[] { Cloudstringers.user.getUserGlobalID() + "", "0", 
							String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId())});
				}
			}
			else if(Cloudstringers.IS_IN_FILE_VIEW_MODE)
			{
				// update UI file view adapter
				for (AllItem item : Cloudstringers.mHmSelectedItems.values()) 
				{
					// Removing the items first updates the file grid at once, before the full
					// reload further down replaces the list.
					FileViewAsync.mAlCompletedItems.remove(item);
				}
				
				FileViewAsync.fileViewAdapter.notifyDataSetChanged();
				
				// A saved album-detail state also holds the deleted shots, so the same count
				// update and detail reload as in the album branch run here.
				if(Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL)
				{
					// update count of shots.
					AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).setNumberOfShots(
							AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getNumberOfShots() - Cloudstringers.mHmSelectedItems.size());
					//update UI
					Cloudstringers.mTvNumberOfShotInAlbumDetail.setText("(" + String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getNumberOfShots()) + ")");
					
					// delete current item in AlbumDetailAsync
					if (AlbumDetailAsync.mAlCompletedItems.isEmpty() == false)
					{
						AlbumDetailAsync.mAlCompletedItems.clear();
					}
					// reset params scroll listener.
					AlbumDetailScrollListener.currentPage = 0;
					AlbumDetailScrollListener.visibleThreshold = 0;
					AlbumDetailScrollListener.previousTotal = 0;
					AlbumDetailScrollListener.loading = true;
					
					//start async
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
					{
						new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
								new String[] { Cloudstringers.user.getUserGlobalID() + "", "0", 
								String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId())});
					} 
					else 
					{
						new AlbumDetailAsync(mContext).execute(new String[] { Cloudstringers.user.getUserGlobalID() + "", "0", 
								String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId())});
					}
					
					//update UI in Album Detail Adapter.
					AlbumDetailAsync.albumDetailAdapter.notifyDataSetChanged();
				}
				
				
				// Clear SHOT_IDS
				Cloudstringers.mHmSelectedItems.clear();
				Cloudstringers.SHOT_IDS = "";
				Cloudstringers.GLOBAL_SHOT_IDS = "";
				
				//refresh AlbumViewAsync.
				// clear cache
				AlbumViewAsync.mAlAlbumID.clear();
				// Both album caches are emptied so the album grid is rebuilt from the server's
				// reply instead of being patched locally.
				AlbumViewAsync.mAlCompletedItems.clear();
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) 
				{
					new AlbumViewAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
							Cloudstringers.user.getUserGlobalID() + "",
							Cloudstringers.user.getUserEmail() });
				} 
				else
				{
					new AlbumViewAsync(mContext).execute(new String[] {Cloudstringers.user.getUserGlobalID() + "",
							Cloudstringers.user.getUserEmail() });
				}
				
				try
				{
		    		// The static adapter may be null, hence the check; any other exception from
		    		// the notify only prints.
		    		if(AlbumViewAsync.albumViewAdapter != null)
		    		{
		    			AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();
		    		}
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
				//refresh fileViewMode.
				// clear cache
				if (FileViewAsync.mAlCompletedItems.isEmpty() == false) 
				{
					FileViewAsync.mAlCompletedItems.clear();
				}
				// Emptying both the items and the shot-id cache, together with
				// FileScrollListener.reset(), makes the file grid reload from page "0".
				if (FileViewAsync.mAlShotID.isEmpty() == false) 
				{
					FileViewAsync.mAlShotID.clear();
				}
				// re-set params
				FileScrollListener.reset();
				
				if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)) 
				{
					new FileViewAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
							new String[] { "0" });
				}
				else 
				{
					new FileViewAsync(mContext).execute(new String[] { "0" });
				}
		    	try 
		    	{
		    		if(FileViewAsync.fileViewAdapter != null)
		    		{
		    			FileViewAsync.fileViewAdapter.notifyDataSetChanged();
		    		}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			
			// The bars and the selection are left as a deselect leaves them
			Cloudstringers.onCallbackResetViewsListener.onResetViews(false, Cloudstringers.mGvFileView, FileViewAsync.mAlCompletedItems);
			// reset flag
			Cloudstringers.IS_ITEM_LONG_CLICK = false;
			
			// mContext must be an Activity here, or the cast throws ClassCastException. The file
			// detail dialog is dismissed after finish, but only when one exists.
			if (IS_FINISHED_CURRENT_ACTIVITY)
			{
				IS_FINISHED_CURRENT_ACTIVITY = false;
				((Activity) mContext).finish();
				if(Cloudstringers.mDialogFileDetail != null)
				{
					Cloudstringers.mDialogFileDetail.dismiss();
				}
			}
			
			// reset select all flag
			Cloudstringers.IS_SELECT_ALL = false;
		}
	}
	
	private boolean getData(String[] param)
	{
		String url;
		
		// As in the album delete task, the flag only chooses between the https address and the
		// same address with its scheme switched to http.
		if (API.IS_DEV_SITE_OR_PRODUCT_SITE)
		{
			url = "https://www.media-upload.example/ING_CLOUD_PR_DELETE_RESTORE_ITEM";
		} 
		else
		{
			url = "https://www.media-upload.example/ING_CLOUD_PR_DELETE_RESTORE_ITEM";
			url = url.replace("https://", "http://");
		}
		
		HttpPost httppost = new HttpPost(url);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new BasicNameValuePair("user_global_id", param[0]));
		nameValuePairs.add(new BasicNameValuePair(KEY_SHOT_IDS, param[1]));
		

		nameValuePairs.add(new BasicNameValuePair(KEY_ACTION, "delete"));
		nameValuePairs.add(new BasicNameValuePair(KEY_GLOBAL_SHOT_IDS, param[2]));
		
		// Album detail open, or its state saved with file, album, card and public-square modes all
		// off, sends album; otherwise, file-view mode sends files.
		if(Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | 
				(Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL 
				& !Cloudstringers.IS_IN_FILE_VIEW_MODE & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE
				& !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE))
		{
			ACCESS_MODE = "album";
		}
		else if(Cloudstringers.IS_IN_FILE_VIEW_MODE)
		{
			ACCESS_MODE = "files";
		}
		
		nameValuePairs.add(new BasicNameValuePair(KEY_ACCESS_MODE, ACCESS_MODE));
		
		try
		{
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			
			HttpParams httpParameters = new BasicHttpParams();
            int timeouConnection = 30000;
            // Both the connect and read timeouts are 30000 ms, and a timeout arrives as an
            // IOException subclass caught below.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeouConnection);
            int timeouSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeouSocket);
            
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);

		    // for JSON:
		    String returnString = EntityUtils.toString(response.getEntity());
		    	
		    JSONObject jsonObject = new JSONObject(returnString);
		    	
		    // This reply uses the key "status", and the match against "Success" is case-sensitive,
		    // so "success" counts as failure. A missing key throws JSONException.
		    STATUS = jsonObject.getString(TAG_STATUS);
		    	 
	        if(STATUS.equals("Success"))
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
			// Flags a reply that is not JSON or lacks "status", so onPostExecute skips the warning
			// and the reset.
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		}
		
		return false;
	}

}
