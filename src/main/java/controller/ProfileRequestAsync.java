/*
 * Fetches the user's profile in the background by posting the global user id with 30-second
 * connect and read timeouts, then parses the JSON reply. On success getData stores avatar,
 * notification email and global id on Cloudstringers.user and keeps names and storage figures in
 * fields that onPostExecute passes to the navigation drawer's refresh callback. On failure it
 * shows the server's error text if one was read, or else a no-internet dialog.
 */
package controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.NavigationDrawerFragment;

import utils.Utils;

public class ProfileRequestAsync extends AsyncTask<String, Void, Boolean> {
	/*
	 * Variable
	 */
	private AlertDialog.Builder mAdSucceedLogyin;
	private float allocated_space = 0;
	private String AVATAR = null;
	private String FIRST_NAME = null;
	private String LAST_NAME = null;
	private float used_space = 0;
	private long mobile_phone_number = 0;
	private String NOTIFICATION_EMAIL = null;
	private String STATUS = null;
	private String ERROR = null;
	/**
	 * Starts as "0" and is replaced by the user_global_id the server returns.
	 */
	private String USER_GLOBAL_ID = "0";
	private Context mContext;

	// JSON node keys
	private final String TAG_ALLOCATED_SPACE = "allocated_space";
	private final String TAG_AVATAR = "avatar";
	private final String TAG_ERROR = "error";
	private final String TAG_FIRST_NAME = "first_name";
	private final String TAG_LAST_NAME = "last_name";
	private final String TAG_MOBILE_PHONE_NUMBER = "mobile_phone_number";
	private final String TAG_NOTIFICATION_EMAIL = "notification_email";
	private final String TAG_STATUS = "status";
	private final String TAG_USED_SPACE = "used_space";
	private final String TAG_USER = "user";
	private final String TAG_USER_GLOBAL_ID = "user_global_id";

	/*
	 * Construct
	 */
	public ProfileRequestAsync(Context context) {
		this.mContext = context;
	}

	/*
	 * do in back ground
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		// params[0] must be the user's global id; it is the only value posted.
		return getData(params);
	}

	/*
	 * On post execuse
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// ERROR is read just after status, so a reply that parsed that far but lacked a valid user
		// object still shows the server's error text.
		if (!result) {
			if (ERROR != null) {
				Toast.makeText(mContext, ERROR + "", Toast.LENGTH_SHORT).show();
			} else {
				try {
					Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// Failures in the drawer callback, such as no listener being registered, are
				// printed and ignored.
				NavigationDrawerFragment.onCallBackDrawerListener.onRefreshData(allocated_space, AVATAR, FIRST_NAME, LAST_NAME, used_space);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// get data
	private boolean getData(String[] params) {
		try {
			String theLink = "https://www.upload-service.example/apps/ING_CLOUD_PROFILE_REQUEST.php";
			if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
				theLink = theLink.replace("http://", "https://");
			}
			HttpPost httpPost = new HttpPost(theLink);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("user_global_id", params[0]));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			// Timeout
			HttpParams httpParameters = new BasicHttpParams();
			// Connecting and each wait for data give up after 30 seconds, surfacing as the timeout
			// or socket exceptions caught below.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT)
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 30000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			String result = EntityUtils.toString(httpEntity);
			JSONObject jsonMainNode = new JSONObject(result);
			STATUS = jsonMainNode.getString(TAG_STATUS);
			ERROR = jsonMainNode.getString(TAG_ERROR);
			// A missing user key throws JSONException and a non-object value throws
			// ClassCastException; both end in return false.
			JSONObject mJsonObject = (JSONObject) jsonMainNode.get(TAG_USER);
			// Allocated and used space arrive as JSON strings and are parsed with Float.valueOf.
			allocated_space = Float.valueOf(mJsonObject.getString(TAG_ALLOCATED_SPACE));
			AVATAR = mJsonObject.getString(TAG_AVATAR);
			FIRST_NAME = mJsonObject.getString(TAG_FIRST_NAME);
			LAST_NAME = mJsonObject.getString(TAG_LAST_NAME);
			NOTIFICATION_EMAIL = mJsonObject.getString(TAG_NOTIFICATION_EMAIL);
			used_space = Float.valueOf(mJsonObject.getString(TAG_USED_SPACE));
			USER_GLOBAL_ID = String.valueOf(mJsonObject.getString(TAG_USER_GLOBAL_ID));
			// These writes run on the background thread, before onPostExecute runs.
			Cloudstringers.user.setAvatar(AVATAR);
			Cloudstringers.user.setNotificationEmail(NOTIFICATION_EMAIL);
			Cloudstringers.user.setUserGlobalID(USER_GLOBAL_ID);
			// Success here means every field parsed; STATUS is stored but not compared.
			return true;
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// Timeouts and socket errors return false at once; the other caught cases reach the
			// same false after the catch blocks.
			e.printStackTrace();
			return false;
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
