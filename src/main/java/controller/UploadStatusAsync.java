/*
 * Fetches one page of a user's upload status for a card from the upload server and shows it in the
 * uploading, convert or completed tab. The caller passes the tab index, user global id, page
 * number and card id. getData posts these as a form on the worker thread, keeps the raw reply
 * body, and succeeds only when the reply's status field is "Success". onPostExecute then calls
 * splitData, which turns each shot of each card into an AllItem appended to a static list, and
 * binds or refreshes the static adapter of the matching list view. Because the lists and adapters
 * are static, they outlive each task and carry results from one run to the next.
 */
package controller;

import adapter.feature_card.CompletedAdapter;
import adapter.feature_card.UploadingAndConvertAdapter;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;
import define.Position;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.feature_card.CardFragment;
import ui.fragment_tab.CompletedFragment;
import ui.fragment_tab.ConvertFragment;
import ui.fragment_tab.UploadingFragment;

import utils.Utils;

public class UploadStatusAsync extends AsyncTask<String, Void, Boolean> {

	/**
	 * Tab indices passed as params[0]. getData sends the same number as the "state" form value, so
	 * 0, 1 and 2 here must stay in step with the literals there.
	 */
	public static final int FEATURE_STATE_UPLOADING = 0;
	public static final int FEATURE_STATE_CONVERT = 1;
	public static final int FEATURE_STATE_COMPLETE = 2;

	/**
	 * Used in onPostExecute for string resources, the warning dialog and building the adapters.
	 */
	private Context mContext;

	// arraylist chua thong tin chung
	public static ArrayList<AllItem> mAlItemsForComplete = new ArrayList<AllItem>();
	/**
	 * Backing lists of the convert and uploading adapters. onPostExecute clears the list for the
	 * requested tab before splitData refills it, so each successful call replaces that tab's
	 * content with the page just fetched.
	 */
	public static ArrayList<AllItem> mAlItemsForConvert = new ArrayList<AllItem>();
	public static ArrayList<AllItem> mAlItemsForUploading = new ArrayList<AllItem>();
	/**
	 * Global shot ids already in mAlItemsForComplete, which splitData uses to skip duplicates. It
	 * grows alongside that list and is only appended to here.
	 */
	public static ArrayList<Long> mAlGlobalShotIdForComplete = new ArrayList<Long>();

	/**
	 * Built anew on every completed-tab result, unlike the other two adapters.
	 */
	public static CompletedAdapter completedAdapter = null;

	/**
	 * Created on the first result shown in their tab and only notified afterwards, because they
	 * wrap the static lists, which are cleared and refilled in place.
	 */
	public static UploadingAndConvertAdapter convertAdapter = null;
	public static UploadingAndConvertAdapter uploadingAdapter = null;

	/**
	 * Raw reply body kept by getData so onPostExecute can hand it to splitData. It is parsed as
	 * JSON in both places.
	 */
	private String XML;
	/**
	 * Set when the body is not valid JSON or lacks the error or status key. This keeps
	 * onPostExecute from showing the no-internet dialog.
	 */
	private boolean IS_WRONG_JSON_PARSER = false;

	// Khai bao cac bien lien quan den php
	private int chose_feature = 0;
	private int content_type = 0;
	private long current_size = 0;
	private String DESCRIPTION = null;
	private String ERROR = null;
	private long global_shot_id = 0;
	private long upload_id = 0;
	/**
	 * LOCATION and TAGS are only assigned in the convert and complete branches of splitData. A
	 * task handles a single tab, so uploading items always receive null for both.
	 */
	private String LOCATION = null;
	private int shot_id = 0;
	private String TAGS = null;
	private String TITLE_OF_SHOT = null;
	private long total_size = 0;
	private String UPLOAD_TIME = null;
	private String STATUS = null;
	private String SPLASH = null;
	private String PREVIEW_MEDIUM = null;

	// Khai bao cac bien lien quan den ten cac tag trong php
	private final String TAG_CARDS = "cards"; // array json chinh
	private final String TAG_CARD_ID = "card_id";

	private final String TAG_CONTENT_TYPE = "content_type";
	private final String TAG_CURRENT_SIZE = "current_size";
	private final String TAG_DESCRIPTION = "description";
	private String TAG_ERROR = "error";
	private String TAG_GLOBAL_SHOT_ID = "global_shot_id";
	private final String TAG_LOCATION = "location";
	private final String TAG_SHOT_ID = "shot_id";
	private final String TAG_SHOTS = "shots"; // array json dung cho moi tab
	private final String TAG_PREVIEW_MEDIUM = "preview_medium";
	private final String TAG_SPLASH = "splash";
	private String TAG_STATUS = "status";
	private final String TAG_TAGS = "tags";
	private final String TAG_TITLE = "title";
	private final String TAG_TOTAL_SIZE = "total_size";

	private final String TAG_UPLOAD_ID = "upload_id";

	private final String TAG_UPLOAD_TIME = "upload_time";

	public UploadStatusAsync(Context context) {
		this.mContext = context;
	}

	/**
	 * Runs getData on the worker thread. The Boolean only says whether the server answered with
	 * status "Success".
	 */
	@Override
	protected synchronized Boolean doInBackground(String... params) {
		return getData(params);
	}

	/**
	 * Runs on the main thread. On failure the no-internet warning appears only when no error field
	 * was read and parsing did not fail, which means the request itself threw. A reply whose
	 * status is not "Success" has already set ERROR, so it shows nothing.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (!result) {
			if (ERROR == null & !IS_WRONG_JSON_PARSER) {
				try {
					Utils.showWarningDialog(false, mContext,
							mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			try {
				// A true result means STATUS already equalled "Success". The list cleared is the
				// one this request is for. The complete list is never cleared here and only grows.
				if (STATUS.equals("Success")) {
					switch (chose_feature) {
					case FEATURE_STATE_UPLOADING: // uploading
						mAlItemsForUploading.clear();
						break;
					case FEATURE_STATE_CONVERT: // convert
						mAlItemsForConvert.clear();
						break;
					}
				}
				// Appends the parsed shots to this tab's list. A JSONException here is caught
				// below: items added before the failure remain in the list, and the adapter is not
				// touched.
				splitData(XML);
				switch (chose_feature) {
				case FEATURE_STATE_UPLOADING: {
					// The adapter is only touched while the pager shows this tab. Otherwise the
					// list is refilled, but no view is told until a later run finds the tab
					// visible.
					if (CardFragment.mVp.getCurrentItem() == Position.TAB_UPLOADING) {
						if (uploadingAdapter == null) {
							uploadingAdapter = new UploadingAndConvertAdapter(
									mContext,
									R.layout.simple_list_item_uploading,
									mAlItemsForUploading);
							UploadingFragment.mLvUploading.requestLayout();
							UploadingFragment.mLvUploading
									.setAdapter(uploadingAdapter);
						} else {
							uploadingAdapter.notifyDataSetChanged();
						}
					}
				}
					break;
				case FEATURE_STATE_CONVERT: {
					if (CardFragment.mVp.getCurrentItem() == Position.TAB_CONVERT) {
						if (convertAdapter == null) {
							convertAdapter = new UploadingAndConvertAdapter(
									mContext,
									R.layout.simple_list_item_uploading,
									mAlItemsForConvert);
							ConvertFragment.mLvConvert.requestLayout();
							ConvertFragment.mLvConvert.setAdapter(convertAdapter);
						} else {
							convertAdapter.notifyDataSetChanged();
						}
					}
				}
					break;
				case FEATURE_STATE_COMPLETE: {
					// A new adapter is set on every completed result, without checking the visible
					// tab, so the view shows the whole accumulated completed list.
					completedAdapter = new CompletedAdapter(
							mContext, R.layout.simple_list_item_completed,
							mAlItemsForComplete);
					CompletedFragment.mLvCompleted.requestLayout();
					CompletedFragment.mLvCompleted.setAdapter(completedAdapter);
				}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Re-enabled on every path, including failures and exceptions caught above.
		Cloudstringers.mIbtnCardView.setEnabled(true);
	}

	/**
	 * Builds the form for the requested tab, posts it, and reads the reply into XML, ERROR and
	 * STATUS. params must hold four entries: the tab index as a decimal string, the user global
	 * id, the page number and the card id. An index outside 0 to 2 adds no fields, so an empty
	 * form is posted, and later neither onPostExecute nor splitData acts on it.
	 */
	private boolean getData(String[] params) {
		HttpPost httpPost = null;
		HttpClient httpClient = new DefaultHttpClient();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		String url = "";

		if (API.IS_DEV_SITE_OR_PRODUCT_SITE)
			url = "https://www.media-upload.example/apps/ING_CLOUD_UPLOAD_STATUS_NEW_v2.php";
		else
			url = "https://www.media-upload.example/apps/ING_CLOUD_UPLOAD_STATUS_NEW_v2.php"
					.replace("https://", "http://");

		httpPost = new HttpPost(url);

		// Kept in a field because onPostExecute and splitData branch on it later.
		chose_feature = Integer.valueOf(params[0]);
		switch (chose_feature) {
		case FEATURE_STATE_UPLOADING: // uploading
			nameValuePairs.add(new BasicNameValuePair(
					"user_global_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair(
					"state", "0"));
			nameValuePairs.add(new BasicNameValuePair(
					"page_number", params[2]));
			nameValuePairs.add(new BasicNameValuePair(
					"card_id", params[3]));
			break;
		case FEATURE_STATE_CONVERT: // convert
			nameValuePairs.add(new BasicNameValuePair(
					"user_global_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair(
					"state", "1"));
			nameValuePairs.add(new BasicNameValuePair(
					"page_number", params[2]));
			nameValuePairs.add(new BasicNameValuePair(
					"card_id", params[3]));
			break;
		case FEATURE_STATE_COMPLETE: // complete
			nameValuePairs.add(new BasicNameValuePair(
					"user_global_id", params[1]));
			nameValuePairs.add(new BasicNameValuePair(
					"state", "2"));
			nameValuePairs.add(new BasicNameValuePair(
					"page_number", params[2]));
			nameValuePairs.add(new BasicNameValuePair(
					"card_id", params[3]));
			break;
		}

		try {
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpClient.execute(httpPost);
			XML = EntityUtils.toString(response.getEntity());

			JSONObject jsonObject = new JSONObject(XML);
			// getString throws JSONException when the key is missing. A reply without an error
			// field therefore fails here, before STATUS is read, and counts as a parse failure.
			ERROR = jsonObject.getString(TAG_ERROR);
			if ((STATUS = jsonObject.getString(TAG_STATUS)).equals("Success")) {
				return true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// Timeouts and socket errors return false at once. The other I/O and protocol failures
			// reach the final return false with the same outcome. All of them happen before ERROR
			// is read, so ERROR stays null and the warning dialog appears.
			e.printStackTrace();
			return false;
		} catch (SocketException e) {
			e.printStackTrace();
			return false;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			// Only this catch marks a parse failure, which suppresses the network warning in
			// onPostExecute.
			IS_WRONG_JSON_PARSER = true;
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Walks every shot of every card in the reply and appends one AllItem per shot to the static
	 * list selected by chose_feature. A missing key throws JSONException to onPostExecute. Fields
	 * shared by all tabs are read first. Convert and complete also read location, tags and the
	 * medium preview; uploading and convert also read upload_id.
	 */
	private void splitData(String XML) throws JSONException {
		JSONObject jsonObject = new JSONObject(XML);
		JSONArray percard = jsonObject.getJSONArray(TAG_CARDS);

		for (int i = 0; i < percard.length(); i++) { // per card
			JSONObject obj = percard.getJSONObject(i);
			JSONArray shots = obj.getJSONArray(TAG_SHOTS);

			for (int j = 0; j < shots.length(); j++) { // per item
				JSONObject shotsItem = shots.getJSONObject(j);

				// attribute chung
				content_type = shotsItem.getInt(TAG_CONTENT_TYPE);
				current_size = shotsItem.getLong(TAG_CURRENT_SIZE);
				DESCRIPTION = shotsItem.getString(TAG_DESCRIPTION);
				global_shot_id = shotsItem.getLong(TAG_GLOBAL_SHOT_ID);
				shot_id = shotsItem.getInt(TAG_SHOT_ID);
				TITLE_OF_SHOT = shotsItem.getString(TAG_TITLE);
				total_size = shotsItem.getLong(TAG_TOTAL_SIZE);
				UPLOAD_TIME = shotsItem.getString(TAG_UPLOAD_TIME);
				SPLASH = shotsItem.getString(TAG_SPLASH);

				switch (chose_feature) {
				case FEATURE_STATE_UPLOADING: {
					upload_id = shotsItem.getLong(TAG_UPLOAD_ID);
					// for uploading
					AllItem uploadingItem = new AllItem(content_type,
							current_size, DESCRIPTION, global_shot_id,
							LOCATION, shot_id, TAGS, TITLE_OF_SHOT, total_size,
							UPLOAD_TIME, SPLASH, null, upload_id);
					mAlItemsForUploading.add(uploadingItem);
				}
					break;
				case FEATURE_STATE_CONVERT: { // for convert

					LOCATION = shotsItem.getString(TAG_LOCATION);
					TAGS = shotsItem.getString(TAG_TAGS);
					PREVIEW_MEDIUM = shotsItem.getString(TAG_PREVIEW_MEDIUM);

					upload_id = shotsItem.getLong(TAG_UPLOAD_ID);

					AllItem convertItem = new AllItem(content_type,
							current_size, DESCRIPTION, global_shot_id,
							LOCATION, shot_id, TAGS, TITLE_OF_SHOT, total_size,
							UPLOAD_TIME, SPLASH, PREVIEW_MEDIUM, upload_id);
					mAlItemsForConvert.add(convertItem);
				}
					break;
				case FEATURE_STATE_COMPLETE: {
					LOCATION = shotsItem.getString(TAG_LOCATION);
					TAGS = shotsItem.getString(TAG_TAGS);
					PREVIEW_MEDIUM = shotsItem.getString(TAG_PREVIEW_MEDIUM);

					// for complete

					AllItem completeItem = new AllItem(content_type,
							current_size, DESCRIPTION, global_shot_id,
							LOCATION, shot_id, TAGS, TITLE_OF_SHOT, total_size,
							UPLOAD_TIME, SPLASH, PREVIEW_MEDIUM, 0);
					// Deduplicates across runs because this list is never cleared. If page 1
					// returns shots 5 and 6 and page 2 returns shots 6 and 7, the second run adds
					// only 7. contains scans linearly, so each shot costs time proportional to the
					// number already kept.
					if (!mAlGlobalShotIdForComplete.contains((completeItem
							.getGlobalShotID()))) {
						mAlGlobalShotIdForComplete.add((completeItem
								.getGlobalShotID()));
						mAlItemsForComplete.add(completeItem);
					}

				}
					break;
				}
			}
		}
	}
}
