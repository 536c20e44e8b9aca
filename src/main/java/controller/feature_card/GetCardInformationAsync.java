/*
 * Reads the card's identity from its mobile CGI page and, when the card answers, records it as
 * connected and starts the thumbnail download. doInBackground fills the static mAlCardInformation
 * with the value part of each comma-separated field of the page text. onPostExecute takes the
 * third value as the card id, stores it with Constants.IP on the shared card object, and launches
 * GetPreviewDownloadThumbnailAsync.
 */
package controller.feature_card;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.cyvaNor.Cloudstringers;

import define.Card;
import define.Constants;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class GetCardInformationAsync extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	public static ArrayList<String> mAlCardInformation = new ArrayList<String>();

	public GetCardInformationAsync(Context context) {
		this.mContext = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String URL = "http://" + Constants.IP + "/cgi-bin/htmlcgi?page=mobile";

		String User_agent = System.getProperty("http.agent");

		try {
			Document doc = Jsoup.connect(URL).timeout(6000)
					.userAgent(User_agent).get();

			if (!mAlCardInformation.isEmpty()) {
				mAlCardInformation.clear();
			}

			// Each comma-separated piece keeps the text after its first colon, with quotes and
			// closing braces removed, so "id":"abc"} yields abc. A piece without a colon throws,
			// and the catch below returns false, but values added before it stay in the list.
			String[] str = doc.text().split(",");
			for (int i = 0; i < str.length; i++) {
				mAlCardInformation.add(str[i].split(":")[1].replace("\"", "")
						.replace("}", ""));
			}
			Card.IS_CONNECTED_TO_CARD = true;
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// The card id is read from index 2, so at least three values are required.
		if (result && mAlCardInformation.size() > 2) {
			Log.i("", GetCardInformationAsync.class.getSimpleName() + " Connecting to card");

			Cloudstringers.card.setCardID(mAlCardInformation.get(2));
			Cloudstringers.card.setIpAddress(Constants.IP);
			Cloudstringers.card.setLastCardID(Cloudstringers.card.getCardID());

			// Before Honeycomb, execute already runs tasks in parallel. From Honeycomb on it runs
			// them serially, so the thread pool executor is named explicitly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				new GetPreviewDownloadThumbnailAsync(mContext)
						.execute((Void[]) null);
			} else {
				new GetPreviewDownloadThumbnailAsync(mContext)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								(Void[]) null);
			}
		}
	}
}
