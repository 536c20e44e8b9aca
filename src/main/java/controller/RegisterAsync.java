/*
 * Sends a user registration form to the server on a background thread and, if the server accepts
 * it, signs the user in right away. onPreExecute shows a waiting dialog. getData posts the six
 * form values and reads "status" and "error" from the JSON reply into this task's fields.
 * onPostExecute hides the dialog, then either shows the server's error in a toast or starts a
 * LogInAsync. That login uses the email and password still held in RegisterFragment's static
 * fields and the registration ID on Cloudstringers.user.
 */
package controller;

import android.annotation.SuppressLint;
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

import ui.fragment.RegisterFragment;

import utils.Utils;

/**
 * Suppresses the API-level lint check on executeOnExecutor, which is only reached behind the
 * Honeycomb version check in onPostExecute.
 */
@SuppressLint("NewApi")
public class RegisterAsync extends AsyncTask<String, Void, Boolean>
{

	private static final String TAG = RegisterAsync.class.getSimpleName();
	private Context mContext;

	/**
	 * Set only from the reply's "error" field in getData. It stays null when the request or the
	 * JSON parsing fails before that assignment.
	 */
	private String ERROR = null;
	private String STATUS = null;

	public RegisterAsync(Context context)
	{
		this.mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params)
	{
		// Expects six values in this order: email, password, given name, family name, regview,
		// regtype. Fewer than six throws ArrayIndexOutOfBoundsException in getData.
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

		Utils.hideWaitingDialog();

		if (!bool)
		{
			Toast.makeText(mContext, ERROR, Toast.LENGTH_SHORT).show();
		}
		else
		{
			Log.i("", "RegisterFragment.mEtEmailAddress.getText().toString() " + RegisterFragment.mEtEmailAddress.getText().toString());
			Log.i("", "Cloudstringers.user.getRegistrationID() " + Cloudstringers.user.getRegistrationID());
			// From Honeycomb on, execute() runs tasks one at a time on a single thread, so the
			// thread pool is requested explicitly. Both branches pass the same four values: email,
			// password, registration ID and "Android".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new LogInAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { RegisterFragment.mEtEmailAddress.getText().toString(), RegisterFragment.mEtPassword.getText().toString(), Cloudstringers.user.getRegistrationID(), "Android" });
			else
				new LogInAsync(mContext).execute(new String[] { RegisterFragment.mEtEmailAddress.getText().toString(), RegisterFragment.mEtPassword.getText().toString(), Cloudstringers.user.getRegistrationID(), "Android" });
		}
	}

	private boolean getData(String[] params)
	{

		String url = "https://www.media-cloud.example/ING_CLOUD_USER_REGISTER";

		HttpPost httpPost = new HttpPost(url);
		final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("email", params[0]));
		nameValuePairs.add(new BasicNameValuePair("password", params[1]));
		nameValuePairs.add(new BasicNameValuePair("given_name", params[2]));
		nameValuePairs.add(new BasicNameValuePair("family_name", params[3]));
		nameValuePairs.add(new BasicNameValuePair("regview", params[4]));
		nameValuePairs.add(new BasicNameValuePair("regtype", params[5]));

		try
		{
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpParams httpParameters = new BasicHttpParams();
			// Both the connect and read timeouts are 30000 ms (30 s); running past either one
			// throws an exception that is caught below.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(httpPost);
			String data = EntityUtils.toString(response.getEntity());
			Log.i(TAG, data);
			JSONObject json = new JSONObject(data);
			// getString throws JSONException if a key is absent. A reply with a success status but
			// no "error" key therefore still returns false, and ERROR stays null.
			STATUS = json.getString("status");
			ERROR = json.getString("error");
			// Success means an exact match with the app's success_ string resource; any other
			// status returns false and the server's error text is shown.
			if (mContext.getString(R.string.success_).equals(STATUS))
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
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
		// Every caught exception ends here as false, with ERROR unchanged.
		return false;
	}

}
