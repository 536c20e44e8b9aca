/*
 * Logs a user in on a background thread. onPreExecute shows a waiting dialog; doInBackground posts
 * the credentials as a form, parses the JSON reply, and saves the session both to shared
 * preferences and to the shared Cloudstringers.user object; onPostExecute hides the dialog and
 * reports the outcome. The execute arguments must be, in order: user name, password or access
 * token, device token and device OS. On success the class either restarts Cloudstringers or
 * refreshes its data in place.
 */
package controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvaNor.BuildConfig;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.ping.PingInternetAsync;

import define.API;
import define.SharedPreference;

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

import ui.actionbar_activity.Introduction;
import ui.fragment.LogInFragment;
import ui.fragment_page.IntroductionPageFourFragment;

import utils.Utils;

public class LogInAsync extends AsyncTask<String, Void, Boolean> {

	private Context mContext;
	/**
	 * Set true only when the reply could not be parsed as the expected JSON.
	 */
	private boolean IS_WRONG_JSON_PARSER = false;
	private String ACCESS_TOKEN = null;
	private int buy_sell = 0;
	private String ERROR = null;
	private final String TAG_BUYSELL = "buysell";
	private final String TAG_ACCESS_TOKEN = "access_token";
	private final String TAG_ERROR = "error";
	private final String TAG_TOKEN = "token";
	private final String TAG_USER = "user";
	private final String TAG_USER_GLOBAL_ID = "user_global_id";
	private final String TAG_USER_NAME = "user_name";	
	private String TOKEN = null, USER_EMAIL = null;
	/**
	 * Default kept until a successful reply overwrites it.
	 */
	private String USER_GLOBAL_ID = "000000000000";
	
	public static boolean IS_ALREADY_LOG_IN = false;
	public static boolean IS_LOG_IN_FAILED = false;

	public LogInAsync(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// getData reads indexes 0 to 3, so fewer than four arguments throw
		// ArrayIndexOutOfBoundsException, which none of its catch clauses handle.
		return getData(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Shown on the UI thread before the request starts; onPostExecute hides it whatever the
		// outcome.
		Utils.showWaitingDialog(mContext, R.drawable.dialog_waiting);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		Utils.hideWaitingDialog();
		// ERROR holds the server's error text only if the reply was parsed as far as the "error"
		// key.
		if (!result)
			Toast.makeText(mContext, "" + ERROR, Toast.LENGTH_SHORT).show();
		else {
			// The login button is re-enabled and its background restored only while the login
			// fragment is showing.
			if (LogInFragment.IS_IN_LOGIN_FRAGMENT) {
				if (LogInFragment.mBtnLogIn != null)
					LogInFragment.mBtnLogIn.setEnabled(true);				
				LogInFragment.resetBackground(mContext);
			}

			// The launcher's auto-login stays in Cloudstringers and loads its data; a login from the
			// introduction starts a new Cloudstringers, which loads its own data. The cast requires
			// mContext to be an Activity.
			if (Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN | mContext instanceof Introduction) {
				Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN = true;
				((Activity) mContext).finish();
				((Activity) mContext).startActivity(new Intent((Activity) mContext, Cloudstringers.class));
			} else {
				// Once this flag is set, any later successful login in this process takes the
				// restart branch above.
				Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN = true;

				// update newest information
				PingInternetAsync.loadDataFromServer(true);
			}
		}
	}

	private boolean getData(String[] inputData) {
		String url = "https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php";
		HttpPost request = new HttpPost(url);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user name is always the first argument.
		params.add(new BasicNameValuePair("user_name", inputData[0]));

		// Social logins and stored sessions send the access token instead of the password
		if (IntroductionPageFourFragment.IS_LOGIN_BY_FACEBOOK_ACCOUNT || IntroductionPageFourFragment.IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT || !"".equals(SharedPreference.mSp.getString("access_token", ""))) {
			params.add(new BasicNameValuePair("access_token", inputData[1]));
		} else {
			params.add(new BasicNameValuePair("password", inputData[1]));
		}

		// The device token is also saved as "registration_id" after a successful login.
		params.add(new BasicNameValuePair("device_token", inputData[2]));
		params.add(new BasicNameValuePair("device_OS", inputData[3]));

		try {
			request.setEntity(new UrlEncodedFormEntity(params));

			HttpParams httpParams = new BasicHttpParams();
			// 30000 ms, that is 30 seconds, is used for both connecting and waiting for data.
			int xTimeoutTime = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParams, xTimeoutTime);
			HttpConnectionParams.setSoTimeout(httpParams, xTimeoutTime);

			HttpClient httpClient = new DefaultHttpClient(httpParams);
			HttpResponse response = httpClient.execute(request);

			String data = EntityUtils.toString(response.getEntity());

			// The reply must be a JSON object with an "error" string and a "user" object; a
			// missing key throws JSONException and the login fails.
			JSONObject jObj = new JSONObject(data);
			ERROR = jObj.getString(TAG_ERROR);
			// If "user" is not an object, the cast throws ClassCastException, which is caught as a
			// failure.
			JSONObject jUser = (JSONObject) jObj.get(TAG_USER);
			ACCESS_TOKEN = jUser.getString(TAG_ACCESS_TOKEN);
			// The flag arrives as a string and is parsed, so "2" becomes 2.
			buy_sell = Integer.valueOf(jUser.getString(TAG_BUYSELL));
			TOKEN = jUser.getString(TAG_TOKEN);
			USER_GLOBAL_ID = jUser.getString(TAG_USER_GLOBAL_ID);
			USER_EMAIL = jUser.getString(TAG_USER_NAME);

			// Because an access token is now stored, the next login sends it under "access_token"
			// instead of a password.
			SharedPreference.mSpEditor.putString("user_email", USER_EMAIL);
			SharedPreference.mSpEditor.putString("access_token", ACCESS_TOKEN);
			SharedPreference.mSpEditor.putString("registration_id", inputData[2]);
			SharedPreference.mSpEditor.putInt("appVersion", BuildConfig.VERSION_CODE);
			// commit writes synchronously, which is acceptable because this runs off the UI
			// thread.
			SharedPreference.mSpEditor.commit();

			// The in-memory user is updated only after every field has been parsed, so a failed
			// parse leaves it unchanged.
			Cloudstringers.user.setBuySell(buy_sell);
			Cloudstringers.user.setToken(TOKEN);
			Cloudstringers.user.setAccessToken(ACCESS_TOKEN);
			Cloudstringers.user.setUserGlobalID(USER_GLOBAL_ID);
			Cloudstringers.user.setUserEmail(USER_EMAIL);
			return true;
		} catch (ClassCastException e) {
			// Each caught exception is logged and falls through to return false.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Reached only after one of the caught exceptions.
		return false;
	}

}
