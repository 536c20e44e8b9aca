/*
 * Adds shots to an album over HTTP while a waiting dialog is shown. doInBackground posts the user
 * id, album id and shot ids in that order, then treats the call as failed if any entry in the
 * response's shots array has a message containing the phrase that the shot is already in the
 * album. On success onPostExecute raises the album's shot count by the number of selected items,
 * sets its splash, refreshes the album adapters, and when album detail state is kept it resets the
 * detail paging and reloads it. Cloudstringers.SHOT_IDS is emptied after either outcome.
 */
package controller;

import adapter.album_view.AlbumNameAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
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

import model.AllItem;

import org.apache.http.HttpResponse;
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

import singleton.AddItemToAlbum;

import utils.Utils;

public class AddItemToAlbumAsync extends AsyncTask<String, Void, Boolean>
{
	private final String KEY_ALBUM_ID = "album_id";
	private final String KEY_SHOT_IDS = "shot_ids";
	
	private final String TAG_SHOTS = "shots";
	private final String TAG_MSG = "msg";

	/**
	 * MSG, TOAST and IS_WRONG_JSON_PARSER are set on the worker thread and read in onPostExecute,
	 * which AsyncTask runs after doInBackground returns.
	 */
	private String MSG = null;
	private String TOAST = null;

	private Context mContext;

	private boolean IS_WRONG_JSON_PARSER = false;

	public AddItemToAlbumAsync(Context context)
	{
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		return getData(params);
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

		if (!result)
		{
			// A toast without text throws
			if (TOAST != null) Toast.makeText(mContext, TOAST, Toast.LENGTH_SHORT).show();
			// The no-internet warning appears only when there is no server message and the failure
			// was not a parse error, meaning a network or I/O exception; a JSON error gives
			// neither toast nor dialog.
			if (TOAST == null & !IS_WRONG_JSON_PARSER)
			{
				try
				{
					Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				} 
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			try
			{
				// Failures are caught, so a null static adapter is only printed.
				Cloudstringers.albumNameAdapter.notifyDataSetChanged();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
		} 
		else
		{
			// The count grows by the selection size: an album with 10 shots and 3 selected items
			// shows 13.
			AlbumViewAsync.mAlCompletedItems.get(AlbumNameAdapter.addItemToAlbum.getPosition()).setNumberOfShots(
					AlbumViewAsync.mAlCompletedItems.get(AlbumNameAdapter.addItemToAlbum.getPosition()).getNumberOfShots() + Cloudstringers.mHmSelectedItems.size());
			
			try
			{
				AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();
				Cloudstringers.albumNameAdapter.notifyDataSetChanged();
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// Set the album's splash from the selected items
			if (!Cloudstringers.mHmSelectedItems.isEmpty())
			{
				// Each pass overwrites the splash, so the album keeps the splash of whichever
				// selected item the iteration reaches last.
				for (AllItem currentAllItem : Cloudstringers.mHmSelectedItems.values())
				{
					AlbumViewAsync.mAlCompletedItems.get(AlbumNameAdapter.addItemToAlbum.getPosition()).getAlbumShot().setSplash(currentAllItem.getSplash());
				}
			}
			
			AlbumViewAsync.albumViewAdapter.notifyDataSetChanged();

			if (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL)
			{
				if (!AlbumDetailAsync.mAlCompletedItems.isEmpty())
				{
					AlbumDetailAsync.mAlCompletedItems.clear();
				}

				// Paging fields go back to their start so the scroll listener treats the reloaded
				// detail list as new.
				AlbumDetailScrollListener.currentPage = 0;
				AlbumDetailScrollListener.visibleThreshold = 0;
				AlbumDetailScrollListener.previousTotal = 0;
				AlbumDetailScrollListener.loading = true;

				// From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
				// executor lets this reload run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					// Honeycomb
					new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + Cloudstringers.user.getUserGlobalID(), "0", String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()));
				} 
				else
				{
					new AlbumDetailAsync(mContext).execute("" + Cloudstringers.user.getUserGlobalID(), "0", String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()));
				}

				// Runs just after the reload starts, so the adapter first shows the cleared list.
				AlbumDetailAsync.albumDetailAdapter.notifyDataSetChanged();
			}
		}

		Cloudstringers.SHOT_IDS = "";
	}

	private boolean getData(String[] params)
	{
		String url = "https://www.upload-service.example/ING_CLOUD_PR_ADD_ITEM";
		
		HttpPost httpPost = new HttpPost(url);

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Callers must pass at least three values; a shorter array throws
		// ArrayIndexOutOfBoundsException, which none of the catches handle.
		pairs.add(new BasicNameValuePair("user_global_id", params[0]));
		pairs.add(new BasicNameValuePair(KEY_ALBUM_ID, params[1]));
		pairs.add(new BasicNameValuePair(KEY_SHOT_IDS, params[2]));

		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(pairs));

			BasicHttpParams httpParams = new BasicHttpParams();
			// 30 seconds each to connect and to wait for data.
			HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
			HttpConnectionParams.setSoTimeout(httpParams, 30000);
			HttpClient client = new DefaultHttpClient(httpParams);

			HttpResponse response = client.execute(httpPost);

			String json = EntityUtils.toString(response.getEntity());
			client.getConnectionManager().shutdown();

			Log.i("", AddItemToAlbum.class.getSimpleName() + " " + json);

			JSONObject jsonObject = new JSONObject(json);
			// A response missing the shots array, or an entry missing msg, throws JSONException
			// and sets the parse-error flag.
			JSONArray jsonArray = jsonObject.getJSONArray(TAG_SHOTS);

			for (int i = 0; i < jsonArray.length(); i++)
			{
				jsonObject = jsonArray.getJSONObject(i);
				MSG = jsonObject.getString(TAG_MSG);

				// The first matching message ends the loop and becomes the toast; other messages
				// are ignored and still count as success.
				if (MSG.contains("shot already added to this album"))
				{
					TOAST = MSG;
					return false;
				}
			}

			return true;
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
			// ConnectTimeoutException, SocketTimeoutException, ClientProtocolException and
			// SocketException are IOException subclasses, so they must be caught before this
			// clause; all of them leave the parse flag false.
			e.printStackTrace();
		} 
		catch (JSONException e)
		{
			IS_WRONG_JSON_PARSER = true;

			e.printStackTrace();
		}

		// Reached after any caught exception.
		return false;
	}
}
