/*
 * Posts the user id and a card id to the card update endpoint while a waiting dialog is shown. The
 * response body is only logged, never parsed, so any reply counts as success; only a caught
 * exception gives failure and the no-internet warning. On success the card id is stored on
 * Cloudstringers.card, and if the change-mode fragment is open with its deleted-card flag set, the
 * flag is cleared and the app navigates back.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;

import java.io.IOException;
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
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import ui.fragment.feature_card.ChangeModeFragment;

import utils.Utils;

public class AddRealCardIntoUserAccountAsync extends AsyncTask<String, Void, Boolean>
{
	private final String TAG_CARD_ID = "card_id";
	/**
	 * Static, so each new task replaces the context for every instance, including one that is
	 * still running.
	 */
	private static Context mContext;

	public AddRealCardIntoUserAccountAsync(Context context)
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
			try
			{
				Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title),
						mContext.getString(R.string.no_internet_content));
			} catch (Exception e)
			{
				e.printStackTrace();

			}
		} else
		{
			// Both flags must be true; the non-short-circuit & evaluates both, with the same
			// result for booleans.
			if (ChangeModeFragment.IS_IN_CHANGE_MODE_FRAGMENT & ChangeModeFragment.IS_DELETED_CARD)
			{
				// Clearing the flag first means a later task with the same state does not navigate
				// back a second time.
				ChangeModeFragment.IS_DELETED_CARD = false;

				Cloudstringers.onClickBack(mContext);
			}
		}
	}

	private boolean getData(String[] params)
	{
		String url = "https://www.upload-service.example/apps/"
				+ "ING_CLOUD_UPDATE_CARD_INFO.php";

		HttpPost httpPost = new HttpPost(url);

		List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// Callers must pass the user id and card id; a shorter array throws
		// ArrayIndexOutOfBoundsException, which is not caught here.
		pairs.add(new BasicNameValuePair("user_global_id", params[0]));
		pairs.add(new BasicNameValuePair(TAG_CARD_ID, params[1]));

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
			Log.i("", AddRealCardIntoUserAccountAsync.class.getSimpleName() + " - " + json);
			
			// Runs on the worker thread before onPostExecute, storing the card id through
			// setMacAddressList whatever the server replied.
			Cloudstringers.card.setMacAddressList(params[1]);

			// Success does not depend on the HTTP status or the body.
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
			e.printStackTrace();
		}

		// Reached only after one of the caught network exceptions.
		return false;
	}
}
