package controller;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvaNor.Cloudstringers;

import java.io.IOException;

/**
 * Gets a GCM registration ID for SENDER_ID and stores it on Cloudstringers.user; a failed
 * registration leaves the ID there as it was.
 */
public class RegisterGCMClientAsync extends AsyncTask<Void, Void, String>
{
	private GoogleCloudMessaging gcm;

	private Context context;
	private String SENDER_ID;
	private String REGISTRATION_ID;

	public RegisterGCMClientAsync(Context context, GoogleCloudMessaging gcm, String sENDER_ID, String rEGISTRATION_ID)
	{
		this.context = context;
		this.gcm = gcm;
		this.SENDER_ID = sENDER_ID;
		this.REGISTRATION_ID = rEGISTRATION_ID;
	}

	@Override
	protected String doInBackground(Void... params)
	{

		String msg = "";
		try
		{
			// Fetch the shared instance lazily when the caller passed none.
			if (gcm == null)
			{
				gcm = GoogleCloudMessaging.getInstance(context);
			}
			REGISTRATION_ID = gcm.register(SENDER_ID);
			msg = REGISTRATION_ID;

			sendRegistrationIdToBackend();

		}
		catch (IOException ex)
		{
			msg = null;
		}
		return msg;
	}

	private void sendRegistrationIdToBackend()
	{
	}

	@Override
	protected void onPostExecute(String msg)
	{
		super.onPostExecute(msg);
		// msg is the ID on success, null after an IOException.
		if (msg != null)
			Cloudstringers.user.setRegistrationID(msg);
	}

}
