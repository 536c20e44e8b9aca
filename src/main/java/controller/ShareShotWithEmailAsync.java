/*
 * Sends a request to share one shot with a list of email addresses, off the UI thread, and then
 * shows the server's reply on the UI thread. doInBackground passes its three string parameters to
 * getData, which posts them as a url-encoded form with the action "create". getData keeps the
 * reply's "state" text in STATE and returns whether the reply was read. onPostExecute then either
 * shows that text and clears the pending share data in Cloudstringers, or shows a warning.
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
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class ShareShotWithEmailAsync extends AsyncTask<String, Void, Boolean> {

	/**
	 * Static, so each new task replaces the context that every instance of this class uses.
	 */
	private static Context mContext;
	
	private final String KEY_ACTION = "action";
	private final String KEY_SHOT_ID = "shot_id";
	private final String KEY_USER_EMAILS = "user_emails";
	
	/**
	 * Written by getData on the worker thread and read in onPostExecute, which AsyncTask runs only
	 * after doInBackground returns.
	 */
	private String STATE = null;

	public ShareShotWithEmailAsync(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return getData(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (!result) {
			// A toast without text throws. No state read means the request or its reply failed.
			if (STATE != null) Toast.makeText(mContext, STATE, Toast.LENGTH_LONG).show();
			else Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
		} else {
			Toast.makeText(mContext, STATE, Toast.LENGTH_LONG).show();
			Cloudstringers.SHARE_SHOT_WITH_EMAIL = "";
			Cloudstringers.mAlShareShotWithEmail.clear();
		}
	}

	/**
	 * Needs params in the order user global id, shot id, emails; fewer than three elements throws
	 * outside the caught exceptions.
	 */
	private boolean getData(String[] params) {
		// if this site isn't product site, then change https to http
		String url = (!API.IS_DEV_SITE_OR_PRODUCT_SITE)
				? "https://www.upload-host.example/ING_CLOUD_PR_INSERT_DELETE_SHOT_LINKS".replace("https://", "http://")
				: "https://www.upload-host.example/ING_CLOUD_PR_INSERT_DELETE_SHOT_LINKS";
		// Creating HTTP Post
		HttpPost httpPost = new HttpPost(url);

		List<NameValuePair> getBody = new ArrayList<NameValuePair>();
		getBody.add(new BasicNameValuePair("user_global_id", params[0]));
		getBody.add(new BasicNameValuePair(KEY_SHOT_ID, params[1]));
		getBody.add(new BasicNameValuePair(KEY_ACTION, "create"));
		getBody.add(new BasicNameValuePair(KEY_USER_EMAILS, params[2]));
		
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(getBody));

			HttpParams httpParams = new BasicHttpParams();

			// Creating HTTP client
			HttpClient httpClient = new DefaultHttpClient(httpParams);

			// Making HTTP Post
			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity httpEntity = response.getEntity();
			String str = EntityUtils.toString(httpEntity);
			Log.i("", str);
			
			JSONObject json = new JSONObject(str);
			// A reply without "state" throws JSONException here and ends with false, so STATE is
			// set only when the method returns true.
			STATE = json.getString("state");
			return true;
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
		// Reached after any caught exception. STATE keeps its earlier value, which is null on a
		// fresh task, so onPostExecute shows the warning dialog.
		return false;
	}

}
