/*
 * Posts a shot's title, description, location, tags and related fields to one of two server
 * endpoints, chosen by the feature given to the constructor: market place or public square.
 * getData runs in the background; it builds the form for that feature and keeps the submitted
 * title, description, location and tags in fields. onPostExecute runs on the UI thread; on success
 * it copies those fields into the cached AllItem at Cloudstringers.fileItem's position. It then
 * clears and refetches the shared static lists of FileViewAsync or AlbumDetailAsync, choosing
 * between them by Cloudstringers' mode flags. On failure it shows either the server's error or a
 * no-connection dialog.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;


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

public class ShareItemOnMarketPlaceOrPublicSquareAsync extends AsyncTask<String, Void, Boolean>
{
	/**
	 * Only MARKET_PLACE and PUBLIC_SQUARE are handled as constructor features. CREATE and EDIT are
	 * compared with params[0] of a market-place request to decide whether to send "edit".
	 */
	public static final int FEATURE_CREATE = 0;
	public static final int FEATURE_EDIT = 1;
	public static final int FEATURE_MARKET_PLACE = 2;
	public static final int FEATURE_PUBLIC_SQUARE = 3;

	/**
	 * Selects the endpoint, the params layout and the flag that saveNewDataAfterShared sets on the
	 * item.
	 */
	private int feature;

	// the following variables need to save for updating data locally
	private String DESCRIPTION = null;
	/**
	 * Filled in getData from the request params and copied into the local item only after the
	 * server reports success.
	 */
	private String LOCATION = null;
	private String TAGS = null;
	private String TITLE = null;

	private String STATUS = null;
	/**
	 * Null when no parsable reply arrived; onPostExecute uses this to pick the no-internet dialog
	 * instead of a toast.
	 */
	private String ERROR = null;

	private final String TAG_AFFLIATION = "affliation";
	private final String TAG_ERROR = "error";
	private final String TAG_CAMERA_MODEL = "camera_model";
	private final String TAG_CATEGORIES = "categories";
	private final String TAG_COUNTRY_ID = "country_id";
	private final String TAG_DESCRIPTION = "description";
	private final String TAG_EDIT = "edit";
	private final String TAG_ALBUM_SHOT_ID = "album_shot_id";
	private final String TAG_JOURNALIST_ID = "journalist_id";
	private final String TAG_LOCATION = "location";
	private final String TAG_PRICE = "price";
	private final String TAG_SALES_TYPE = "sales_type";
	private final String TAG_SHOT_ID = "shot_id";
	private final String TAG_STATUS = "status";
	private final String TAG_TAGS = "tags";
	private final String TAG_TITLE = "title";
	private final String TAG_TOKEN = "token";

	private Context mContext;

	public ShareItemOnMarketPlaceOrPublicSquareAsync(Context context, int feature)
	{
		this.mContext = context;
		this.feature = feature;
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		// The meaning of each params index depends on feature; see getData.
		return getData(params);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		Utils.showWaitingDialog(mContext, R.drawable.dialog_waiting);
	}

	@Override
	protected void onPostExecute(Boolean bool)
	{
		super.onPostExecute(bool);
		if (!bool)
		{
			// A non-null ERROR means the server replied with a non-success status. A null ERROR
			// means the request or the parsing failed, or the reply had no "error" key.
			if (ERROR != null)
			{
				Toast.makeText(mContext, ERROR, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Any exception from showing the dialog is only printed, so hideWaitingDialog at
				// the end still runs.
				try
				{
					Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			Toast.makeText(mContext, mContext.getString(R.string.success), Toast.LENGTH_SHORT).show();

			// update local data

			if (Cloudstringers.mEtTitleInDialogFileDetail != null)
			{
				// In file view mode the item comes from FileViewAsync's list. The detail dialog is
				// refilled from that same list after the item is updated.
				if (Cloudstringers.IS_IN_FILE_VIEW_MODE == true)
				{
					saveNewDataAfterShared(FileViewAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()));

					// Must follow saveNewDataAfterShared so the dialog shows the new values.
					Cloudstringers.putDataIntoDialogFileDetail(mContext, FileViewAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());

					// update local file in Album Detail
					if (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL == true)
					{
						// from File View --> Album Detail

						// reset data
						if (!AlbumDetailAsync.mAlCompletedItems.isEmpty())
						{
							AlbumDetailAsync.mAlCompletedItems.clear();
						}
						// The album detail paging counters are reset together with the cleared
						// list, so that the refetch starting at page "0" begins from a clean
						// state.
						AlbumDetailScrollListener.currentPage = 0;
						AlbumDetailScrollListener.visibleThreshold = 0;
						AlbumDetailScrollListener.previousTotal = 0;
						AlbumDetailScrollListener.loading = true;

						// fetch data from server
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									Cloudstringers.user.getUserGlobalID() + "", "0",
									String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()) });
						else
							new AlbumDetailAsync(mContext).execute(new String[] {
									Cloudstringers.user.getUserGlobalID() + "", "0",
									String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()) });

						// The fetch above runs asynchronously, so this notification reflects the
						// just-cleared list, not the refetched data.
						AlbumDetailAsync.albumDetailAdapter.notifyDataSetChanged();
					}
				}
				else if ((Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE
						& !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE))
				{
					// from Album Detail --> File View
					saveNewDataAfterShared(AlbumDetailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()));

					// This branch runs when IS_IN_ALBUM_DETAIL_MODE is true, or when
					// IS_SAVE_STATE_OF_ALBUM_DETAIL is true and the other four mode flags are
					// false, because & binds tighter than |.
					Cloudstringers.putDataIntoDialogFileDetail(mContext, AlbumDetailAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());

					// reset data
					if (!FileViewAsync.mAlCompletedItems.isEmpty())
					{
						FileViewAsync.mAlCompletedItems.clear();
					}
					// Both file view lists, the items and the shot IDs, are cleared, and the
					// scroll listener is reset before the refetch from page "0".
					if (!FileViewAsync.mAlShotID.isEmpty())
					{
						FileViewAsync.mAlShotID.clear();
					}
					FileScrollListener.reset();

					// fetch data from server and refresh ListView
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new FileViewAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "0" });
					else
						new FileViewAsync(mContext).execute(new String[] { "0" });

					FileViewAsync.fileViewAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				// update local file in File View
				if (Cloudstringers.IS_IN_FILE_VIEW_MODE == true)
				{
					// With no detail dialog open, the same list updates happen but nothing needs
					// refilling.
					saveNewDataAfterShared(FileViewAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()));

					// update local file in Album Detail
					if (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL == true)
					{
						// from File View --> Album Detail

						// reset data
						if (!AlbumDetailAsync.mAlCompletedItems.isEmpty())
						{
							AlbumDetailAsync.mAlCompletedItems.clear();
						}
						AlbumDetailScrollListener.currentPage = 0;
						AlbumDetailScrollListener.visibleThreshold = 0;
						AlbumDetailScrollListener.previousTotal = 0;
						AlbumDetailScrollListener.loading = true;

						// fetch data from server
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
									Cloudstringers.user.getUserGlobalID() + "", "0",
									String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()) });
						else
							new AlbumDetailAsync(mContext).execute(new String[] {
									Cloudstringers.user.getUserGlobalID() + "", "0",
									String.valueOf(AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId()) });

						AlbumDetailAsync.albumDetailAdapter.notifyDataSetChanged();
					}

				}
				else if ((Cloudstringers.IS_IN_ALBUM_DETAIL_MODE | Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE
						& !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE))
				{
					// from Album Detail --> File View
					saveNewDataAfterShared(AlbumDetailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()));

					// reset data
					if (!FileViewAsync.mAlCompletedItems.isEmpty())
					{
						FileViewAsync.mAlCompletedItems.clear();
					}
					if (!FileViewAsync.mAlShotID.isEmpty())
					{
						FileViewAsync.mAlShotID.clear();
					}
					FileScrollListener.reset();

					// fetch data from server and refresh ListView
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new FileViewAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { "0" });
					else
						new FileViewAsync(mContext).execute(new String[] { "0" });

					FileViewAsync.fileViewAdapter.notifyDataSetChanged();
				}
			}
		}
		// Runs on every path, success or failure.
		Utils.hideWaitingDialog();
	}

	private boolean getData(String[] params)
	{

		String url = null;
		// The endpoint depends on feature; the form fields are built in a second switch on the
		// same value.
		switch (feature)
		{
		case FEATURE_MARKET_PLACE:
			url = "https://www.media-cloud.example/markets/api/ING_CLOUD_MP_ADD_ITEM_NEW.php";
			break;
		case FEATURE_PUBLIC_SQUARE:
			url = "https://www.media-cloud.example/ING_CLOUD_PS_SHARE_SHOT";
			break;
		default:
			break;
		}

		HttpPost httpPost = new HttpPost(url);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		switch (feature)
		{
		case FEATURE_MARKET_PLACE:
			// update local variables
			DESCRIPTION = params[5];
			// Market-place layout: index 0 is the create/edit flag, 1–11 are the listed fields and
			// 12 is the token, so 13 values are required.
			LOCATION = params[8];
			TAGS = params[10];
			TITLE = params[11];

			Log.i("", "affliation " + (params[1]));
			Log.i("", "camera_model " + (params[2]));
			Log.i("", "categories " + (params[3]));
			Log.i("", "country_id " + (params[4]));
			Log.i("", "description " + (params[5]));
			Log.i("", "album_shot_id " + (params[6]));
			Log.i("", "journalist_id " + (params[7]));
			Log.i("", "location " + (params[8]));
			Log.i("", "price " + (params[9]));
			// sales_type is always sent as "fixed"; no param supplies it.
			Log.i("", "sales_type " + ("fixed"));
			Log.i("", "tags " + (params[10]));
			Log.i("", "title " + (params[11]));
			Log.i("", "token (not logged)");
			nameValuePairs.add(new BasicNameValuePair("affliation", params[1]));
			nameValuePairs.add(new BasicNameValuePair("camera_model", params[2]));
			nameValuePairs.add(new BasicNameValuePair("categories", params[3]));
			nameValuePairs.add(new BasicNameValuePair("country_id", params[4]));
			nameValuePairs.add(new BasicNameValuePair("description", params[5]));
			nameValuePairs.add(new BasicNameValuePair("album_shot_id", params[6]));
			nameValuePairs.add(new BasicNameValuePair("journalist_id", params[7]));
			nameValuePairs.add(new BasicNameValuePair("location", params[8]));
			nameValuePairs.add(new BasicNameValuePair("price", params[9]));
			nameValuePairs.add(new BasicNameValuePair("sales_type", "fixed"));
			nameValuePairs.add(new BasicNameValuePair("tags", params[10]));
			nameValuePairs.add(new BasicNameValuePair("title", params[11]));
			nameValuePairs.add(new BasicNameValuePair("token", params[12]));

			// For example, params[0] "1" (FEATURE_EDIT) adds edit=true, while "0" (FEATURE_CREATE)
			// sends no edit field.
			if (Integer.valueOf(params[0]) == FEATURE_EDIT)
			{
				nameValuePairs.add(new BasicNameValuePair("edit", "true"));
			}
			break;
		case FEATURE_PUBLIC_SQUARE:
			// update local variables
			DESCRIPTION = params[1];
			// Public-square layout: 0 user global ID, 1 description, 2 location, 3 shot ID, 4
			// tags, 5 title.
			LOCATION = params[2];
			TAGS = params[4];
			TITLE = params[5];

			nameValuePairs.add(new BasicNameValuePair("user_global_id", params[0]));
			nameValuePairs.add(new BasicNameValuePair("description", params[1]));
			nameValuePairs.add(new BasicNameValuePair("location", params[2]));
			nameValuePairs.add(new BasicNameValuePair("shot_id", params[3]));
			nameValuePairs.add(new BasicNameValuePair("tags", params[4]));
			nameValuePairs.add(new BasicNameValuePair("title", params[5]));
			break;
		default:
			break;
		}

		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpParams httpParameters = new BasicHttpParams();
			// Timeouts here are 10000 ms (10 s) for both connecting and reading.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 10000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(httpPost);
			String data = EntityUtils.toString(response.getEntity());
			Log.i("", ShareItemOnMarketPlaceOrPublicSquareAsync.class.getSimpleName() + " - " + data);
			// A JSON failure returns false here, before STATUS is used. If "status" parsed but
			// "error" did not, ERROR is left null.
			try
			{
				JSONObject json = new JSONObject(data);
				STATUS = (json.getString("status"));
				ERROR = (json.getString("error"));

			}
			catch (JSONException e1)
			{
				e1.printStackTrace();
				return false;
			}

			// The check is a case-sensitive substring match. "Success" or "Success: shared" pass;
			// "success" fails and falls through to false.
			if (STATUS.contains("Success"))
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
		return false;
	}// end getData

	private void saveNewDataAfterShared(AllItem mItem)
	{
		// Overwrites the cached item with the values sent to the server, so the UI matches without
		// reloading it.
		mItem.setDescription(DESCRIPTION);
		mItem.setLocation(LOCATION);
		mItem.setTags(TAGS);
		mItem.setTitleOfShot(TITLE);
		switch (feature)
		{
		case FEATURE_MARKET_PLACE:
			// Market-place sharing records the literal "success" as market info; public-square
			// sharing sets a boolean flag instead.
			mItem.setMarketInfo("success");
			break;
		case FEATURE_PUBLIC_SQUARE:
			mItem.setSharedToPublicSquare(true);
			break;
		default:
			break;
		}
	}

}
