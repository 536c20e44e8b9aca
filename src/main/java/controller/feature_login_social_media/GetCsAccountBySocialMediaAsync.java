/*
 * Sends a social-media account to the cloud service off the main thread and, when the reply
 * carries a user name and access token, starts LogInAsync with them as the login credentials. The
 * network is chosen from the login type, and the request also carries the account id, first and
 * last name, and the device registration id. getData runs in doInBackground, parses the reply into
 * the static getCsAccountBySocialMedia field, and onPostExecute reads that field on the main
 * thread. A failed request, a parse error or a status other than "Success" ends with nothing
 * shown.
 */
package controller.feature_login_social_media;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.LogInAsync;

import define.Login;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.GetCsAccountBySocialMedia;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCsAccountBySocialMediaAsync extends
		AsyncTask<String, Void, Boolean> {

	/**
	 * JSON keys read from the service reply.
	 */
	private final String TAG_ACCESS_TOKEN = "access_token";
	private final String TAG_STATUS = "status";
	private final String TAG_USER_NAME = "username";

	private String ACCESS_TOKEN = null;
	private String STATUS = null;
	private String USER_NAME = null;

	private Context mContext = null;

	/**
	 * Compared against Login.is_facebook_account and Login.is_google_plus_account; any other value
	 * sends the request with no social_media field.
	 */
	private int login_type = 0;

	/**
	 * Static, so it holds whatever the most recent task parsed; onPostExecute reads it only when
	 * result is true, and that only happens after getData has assigned it.
	 */
	public static GetCsAccountBySocialMedia getCsAccountBySocialMedia = null;

	public GetCsAccountBySocialMediaAsync(Context mContext, int login_type) {
		this.mContext = mContext;
		this.login_type = login_type;
	}

	@Override
	protected Boolean doInBackground(String... param) {
		return getData(param);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (result) {

			// If either value is null, the invalid-email toast is shown instead of logging in.
			if (getCsAccountBySocialMedia.getUserName() != null
					&& getCsAccountBySocialMedia.getAccessToken() != null) {

				// From Honeycomb on, plain execute() runs tasks one at a time, so the thread-pool
				// executor lets the login run alongside other tasks; both branches pass user name,
				// access token, registration id and "Android" in that order.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)

					new LogInAsync(mContext)
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[] {
											getCsAccountBySocialMedia
													.getUserName(),
											getCsAccountBySocialMedia
													.getAccessToken(),
											Cloudstringers.user
													.getRegistrationID(),
											"Android" });
				else
					new LogInAsync(mContext)
							.execute(new String[] {
									getCsAccountBySocialMedia.getUserName(),
									getCsAccountBySocialMedia.getAccessToken(),
									Cloudstringers.user.getRegistrationID(),
									"Android" });

			} else
				Toast.makeText(mContext,
						mContext.getString(R.string.toast_email_is_invalid),
						Toast.LENGTH_SHORT).show();

		}

	}

	

	/**
	 * param must hold at least three elements: [0] social account id, [1] first name, [2] last
	 * name.
	 */
	private boolean getData(String[] param) {

		String url = "https://www.service.example/ING_CLOUD_GET_CS_ACCOUNT_BY_SOCIAL_MEDIA";

		HttpPost postRequest = new HttpPost(url);

		List<NameValuePair> param_request = new ArrayList<>();

		// 1: Facebook, 2: Google+
		switch (login_type) {
		case Login.is_facebook_account:
			param_request
					.add(new BasicNameValuePair("social_media", "fb"));
			break;
		case Login.is_google_plus_account:
			param_request.add(new BasicNameValuePair("social_media",
					"gplus"));
			break;
		}

		param_request.add(new BasicNameValuePair("social_account",
				param[0]));
		param_request
				.add(new BasicNameValuePair("first_name", param[1]));
		param_request.add(new BasicNameValuePair("last_name", param[2]));
		param_request.add(new BasicNameValuePair("login", "true"));
		param_request.add(new BasicNameValuePair("device_token",
				Cloudstringers.user.getRegistrationID()));
		param_request.add(new BasicNameValuePair("device_OS",
				"Android"));

		try {

			postRequest.setEntity(new UrlEncodedFormEntity(param_request,
					HTTP.UTF_8));

			HttpParams httpParameters = new BasicHttpParams();
			// 30 seconds to connect and 30 seconds between reads; a timeout lands in the catch
			// blocks below and the method returns false.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);

			HttpClient client = new DefaultHttpClient(httpParameters);

			HttpResponse postResponse = client.execute(postRequest);

			String strResponse = EntityUtils.toString(postResponse.getEntity());

			JSONObject jsonBody = new JSONObject(strResponse);

			// getString throws JSONException when a key is absent, so a reply without a token or
			// user name returns false before the status is read.
			ACCESS_TOKEN = jsonBody.getString(TAG_ACCESS_TOKEN);
			USER_NAME = jsonBody.getString(TAG_USER_NAME);
			getCsAccountBySocialMedia = new GetCsAccountBySocialMedia(
					ACCESS_TOKEN, USER_NAME);

			STATUS = jsonBody.getString(TAG_STATUS);

			// Only the exact string "Success" counts; any other status returns false even though
			// the static field already holds the parsed account.
			if (STATUS.equals("Success"))
				return true;

		} catch (ClassCastException e) {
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
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

}
