/*
 * Asks the connected card to switch between server-upload mode and setting-and-review mode, then
 * moves the app away from the current screen. onPreExecute shows a waiting dialog, and
 * doInBackground sends one GET to the card's CGI page for the chosen direction. onPostExecute
 * waits five seconds, then hides the dialog and either clears the back stack or logs out.
 */
package controller.feature_card;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.Constants;

import java.io.IOException;

import org.jsoup.Jsoup;

import ui.fragment.NavigationDrawerFragment;

import utils.Utils;

public class ChangeModeAsync extends AsyncTask<Integer, Void, Boolean> {

	public static final int FROM_SERVER_UPLOAD_TO_SETTING_REVIEW = 1;
	public static final int FROM_SETTING_REVIEW_TO_SERVER_UPLOAD = 2;

	/**
	 * Set from params[0] in doInBackground and read in onPostExecute to pick the follow-up action.
	 */
	private int CASE = FROM_SERVER_UPLOAD_TO_SETTING_REVIEW;

	public static boolean IS_CHANGED_MODE = false;

	private Context mContext;

	public ChangeModeAsync(Context context) {
		this.mContext = context;
	}

	@Override
	protected Boolean doInBackground(Integer... params) {

		// define case
		CASE = params[0];
		String url = null;
		switch (CASE) {
		case FROM_SERVER_UPLOAD_TO_SETTING_REVIEW: // from Server Upload to Setting & Review
			url = "http://" + Cloudstringers.card.getIpAddress()
					+ "/cgi-bin/htmlcgi?page=changemode";
			break;
		case FROM_SETTING_REVIEW_TO_SERVER_UPLOAD: // from Setting & Review to Server Upload
			url = "http://" + Constants.IP + "/cgi-bin/htmlcgi?page=modechange";
			break;
		}

		// The reply body is ignored and an IOException is swallowed, so the result is always true.
		// The delayed follow-up runs whether or not the card answered.
		try {
			Jsoup.connect(url).get();
		} catch (IOException e) {

		}
		return true;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		IS_CHANGED_MODE = false;
		Utils.showWaitingDialog(mContext, R.drawable.dialog_waiting);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// The Handler is created on the main thread here, so both runnables run there after 5000
		// ms. Only the two constants are handled.
		Handler handler = new Handler();
		switch (CASE) {
		case FROM_SERVER_UPLOAD_TO_SETTING_REVIEW: // from Server Upload to Setting & Review
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Utils.hideWaitingDialog();
					Utils.clearOldBackStack(mContext);
				}
			}, 5000);
			break;
		case FROM_SETTING_REVIEW_TO_SERVER_UPLOAD: // from Setting & Review to Server Upload
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Utils.hideWaitingDialog();
					NavigationDrawerFragment.onClickLogOut(mContext);
				}
			}, 5000);
			break;
		}
	}
}
