/*
 * Runs one HTTP POST on a background thread that either fetches the card list with the selected
 * card's files, submits that card's file list, or stops it, chosen by the status code given to the
 * constructor. doInBackground calls switchData, which picks the URL and form fields by status,
 * posts them with the user's global id and hands the body to splitData. splitData checks a
 * plain-text reply for submit and stop and sends every other reply to getData for JSON parsing.
 * Parsed cards are collected in mAlNewCards off the main thread and copied into the static
 * mAlCards only in onPostExecute, which then updates static views of PriorityListFragment and
 * StoredCardListFromServerFragment.
 */
package controller;

import adapter.feature_card.PriorityListAdapter;
import adapter.feature_card.StoredCardListFromServerAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.API;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import model.AllItem;
import model.CardItem;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.feature_card.StoredCardListFromServerFragment;
import ui.fragment_tab.PriorityListFragment;

import utils.Utils;

/**
 * Takes the user's global id as its parameter and yields true when the server reply counts as
 * success for the current status.
 */
public class PriorityListAsync extends AsyncTask<String, Void, Boolean> {
	/*############## Variable */
	private Context mContext;
	/**
	 * Files of the selected card after duplicates are dropped; the same list is passed to every
	 * CardItem built in getData and to the priority list adapter.
	 */
	private ArrayList<AllItem> mAlItems = new ArrayList<>();
	/**
	 * Titles and sizes already put in mAlItems, grown in step with it so getData can spot repeats.
	 */
	private ArrayList<String> mAlTitle = new ArrayList<>();
	private ArrayList<Long> mAlTotalSize = new ArrayList<>();
	private String CARD_ID = null;
	private int content_type = 0;
	private int pause = 0;
	private String ERROR = null;
	private String LAST_MODIFIED_TIME = null;
	/**
	 * Chooses the endpoint, form fields, reply parsing and post-execute UI path; the constructor
	 * overwrites this default.
	 */
	private int status = define.Status.STATUS_GET_LIST_OF_FILES;
	private String STATUS = null;
	private String STATUS_CARD = null;
	private String TITLE_OF_SHOT = null;
	private long total_size = 0;
	/**
	 * Adapter of the drag-sort priority list, replaced on each successful file list while not in
	 * edit mode.
	 */
	public static PriorityListAdapter priorityListAdapter;
	// card list, also used for the stored card list
	public static ArrayList<CardItem> mAlCards = new ArrayList<>();
	// the cards of this task's response, put into mAlCards on the main thread; null until a card list arrives
	private ArrayList<CardItem> mAlNewCards = null;
	private String UPLOAD_TIME = null;

	/**
	 * Static, so it holds the last heartbeat parsed by any instance; each CardItem receives the
	 * int value at construction.
	 */
	private static int heartbeat = 0;

	/* ############### JSON TAG */
	private final String TAG_CARD_ID = "card_id";
	private final String TAG_CARDS = "cards";
	private final String TAG_CONTENT_TYPE = "content_type";
	private String TAG_ERROR = "error";
	private String TAG_FILE_LIST = "file_list";
	private final String TAG_HEART_BEAT = "heartbeat";
	private final String TAG_LAST_MODIFIED_TIME = "last_modified_time";
	private final String TAG_NUM_VIDEOS = "num_videos";
	private final String TAG_PAUSE = "pause";
	private String TAG_STATUS = "status";
	private final String TAG_STOP = "stop";
	private final String TAG_SUBMIT = "submit";
	private final String TAG_TITLE = "title";
	private final String TAG_TOTAL_SIZE = "total_size";
	private final String TAG_UPLOAD_TIME = "upload_time";

	/* ################ Contructor */
	public PriorityListAsync(Context context, int status) {
		this.mContext = context;
		this.status = status;
	}

	/* ################ doInBackground */
	@Override
	protected Boolean doInBackground(String... params) {
		// Expects at least one parameter, the user's global id; only the first is read.
		return switchData(params[0]);
	}

	/* ################# onPostExecute */
	@Override
	protected void onPostExecute(Boolean isSucceed) {
		super.onPostExecute(isSucceed);
		// The card list is swapped here on the main thread, where adapters read mAlCards. Null
		// means this status asked for no card list, so the old list stays; a non-null list is
		// copied even when the task failed.
		if (mAlNewCards != null) {
			mAlCards.clear();
			mAlCards.addAll(mAlNewCards);
			if (StoredCardListFromServerFragment.storedCardListFromServerAdapter != null)
				StoredCardListFromServerFragment.storedCardListFromServerAdapter.notifyDataSetChanged();
		}
		// With the stored card list showing and no card selected, all card ids are joined with
		// commas, e.g. ids A, B, C give "A,B,C" with no trailing comma.
		if (StoredCardListFromServerFragment.IS_IN_STORED_CARD_LIST_FRAGMENT & Cloudstringers.card.getCardID().equals("")) {
			final StringBuilder builder = new StringBuilder();
			for (int i = 0; i < mAlCards.size(); i++) {
				if (i == mAlCards.size() - 1) {
					builder.append(mAlCards.get(i).getCardID());
				} else {
					builder.append(mAlCards.get(i).getCardID() + ",");
				}
			}
			Cloudstringers.card.setMacAddressList(builder.toString());
		}
		// A server error text wins over the no-internet dialog; ERROR stays null when the request
		// failed before any JSON was read. In both cases the fragment's timer mCdt is cancelled.
		if (!isSucceed) {
			if (ERROR != null) {
				Toast.makeText(Cloudstringers.mContext, ERROR, Toast.LENGTH_SHORT).show();
			} else {
				try {
					Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title),
							mContext.getString(R.string.no_internet_content));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			PriorityListFragment.mCdt.cancel();
		} else {
			if (StoredCardListFromServerFragment.IS_IN_STORED_CARD_LIST_FRAGMENT & Cloudstringers.card.getCardID().equals("")) {
				try {
					// Singular label for 0 or 1 card, plural otherwise, e.g. 3 cards give "3 "
					// plus the cards string.
					if (mAlCards.size() == 0 | mAlCards.size() == 1) {
						StoredCardListFromServerFragment.mTvNumberOfCard.setText(mAlCards.size() + " " + mContext.getString(R.string.card));
					} else {
						StoredCardListFromServerFragment.mTvNumberOfCard.setText(mAlCards.size() + " " + mContext.getString(R.string.cards));
					}
					// A new adapter is bound on every successful refresh instead of notifying the
					// old one.
					StoredCardListFromServerFragment.storedCardListFromServerAdapter = new StoredCardListFromServerAdapter(mContext,
							R.layout.simple_list_item_stored_card_list_from_server, mAlCards);
					StoredCardListFromServerFragment.mLvCardList.setAdapter(StoredCardListFromServerFragment.storedCardListFromServerAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Without the priority list's views nothing below runs, including the follow-up
				// checks after submit and stop.
				if (PriorityListFragment.mTvCardState == null) {
					return;
				}

				PriorityListFragment.mTvCardState.setVisibility(View.VISIBLE);
				if (!mAlCards.isEmpty()) {
					// Cloudstringers.card.getPosition() indexes the freshly copied mAlCards, so it
					// must lie inside it; heartbeat 0 hides the refresh and change-priority
					// buttons and, through CheckHBAsync, the item buttons.
					if (mAlCards.get(Cloudstringers.card.getPosition()).getHeartBeat() == 0) {// card is disconnected
						CheckHBAsync.IS_HIDE_ALL_BUTTONS_IN_ITEM = true;
						PriorityListFragment.mIbtnRefreshInPriorityList.setVisibility(View.INVISIBLE);
						PriorityListFragment.mBtnChangePriority.setVisibility(View.INVISIBLE);
						PriorityListFragment.mTvCardState.setText(mContext.getResources().getString(R.string.card_is_disconnected));
					} else {// card is connected
						CheckHBAsync.IS_HIDE_ALL_BUTTONS_IN_ITEM = false;
						PriorityListFragment.mTvCardState.setText(mContext.getResources().getString(R.string.card_is_connected));

						if (!mAlCards.isEmpty()) {
							CheckHBAsync.showViewsCorrectly(mAlCards.get(Cloudstringers.card.getPosition()).getStatus());
						}

					}
				}

				// After submit or stop a CheckHBAsync polls again, stop first showing a waiting
				// dialog; a file list rebuilds the adapter from mAlItems unless the user is
				// editing.
				switch (status) {
				case define.Status.STATUS_SUBMIT:// submit video request
					new CheckHBAsync(mContext).execute(Cloudstringers.user.getUserGlobalID() + "");
					break;
				case define.Status.STATUS_STOP:
					Utils.showWaitingDialog(mContext, R.drawable.dialog_waiting);
					new CheckHBAsync(mContext).execute(Cloudstringers.user.getUserGlobalID() + "");
					break;
				case define.Status.STATUS_GET_LIST_OF_FILES:
					if (!PriorityListAdapter.IS_IN_EDIT_MODE) {
						try {
							priorityListAdapter = new PriorityListAdapter(mContext, R.layout.simple_list_item_priority_list, mAlItems);
							PriorityListFragment.dragSortLvPriorityList.setAdapter(priorityListAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					break;
				default:
					break;
				}

			}

		}
	}

	/* #############
	 * get Data*****************************************************************
	 */
	private boolean getData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// A missing error, status or cards key throws JSONException and the parse returns
			// false; ERROR may already be set by then.
			ERROR = jsonObject.getString(TAG_ERROR);
			STATUS = jsonObject.getString(TAG_STATUS);
			JSONArray jsonArray = jsonObject.getJSONArray(TAG_CARDS);
			// Each card becomes a CardItem in mAlNewCards, which switchData must have created for
			// this status before calling in.
			for (int i = 0; i < jsonArray.length(); i++) {
				final JSONObject c = jsonArray.getJSONObject(i);
				CARD_ID = c.getString(TAG_CARD_ID);
				heartbeat = c.getInt(TAG_HEART_BEAT);
				STATUS_CARD = c.getString(TAG_STATUS);
				CardItem card = new CardItem(CARD_ID, heartbeat, STATUS_CARD, mAlItems);
				mAlNewCards.add(card);
				// read the file list only for the selected card
				if (!Cloudstringers.card.getCardID().equals("") && CARD_ID.equals(Cloudstringers.card.getCardID())) {
					// this file list
					final JSONArray fileListJSONArray = c.getJSONArray(TAG_FILE_LIST);
					// With no card selected, no file list is read and mAlItems stays empty.
					for (int j = 0; j < fileListJSONArray.length(); j++) {
						final JSONObject mJo = fileListJSONArray.getJSONObject(j);
						content_type = mJo.getInt(TAG_CONTENT_TYPE);
						LAST_MODIFIED_TIME = mJo.getString(TAG_LAST_MODIFIED_TIME);
						pause = mJo.getInt(TAG_PAUSE);
						TITLE_OF_SHOT = mJo.getString(TAG_TITLE);
						total_size = mJo.getLong(TAG_TOTAL_SIZE);
						UPLOAD_TIME = mJo.getString(TAG_UPLOAD_TIME);
						AllItem item = new AllItem(content_type, LAST_MODIFIED_TIME, pause, TITLE_OF_SHOT, total_size, UPLOAD_TIME);
						// skip duplicated elements returned by the server
						if (!mAlTitle.contains(item.getTitleOfShot()) | !mAlTotalSize.contains(item.getTotalSize())) {
							// An item is kept unless both its title and its size were seen before,
							// compared with any earlier title and any earlier size, not the same
							// pair. E.g. after "A" 100 and "B" 200, "A" 200 is skipped while "A"
							// 300 is kept.
							mAlItems.add(item);
							mAlTitle.add(item.getTitleOfShot());
							mAlTotalSize.add(item.getTotalSize());
						}
					}
				}

			}
		} catch (final JSONException e) {
			e.printStackTrace();
			return false;
		}
		// Success needs status exactly "Success"; cards already parsed stay in mAlNewCards and are
		// still copied into mAlCards when this returns false.
		if (STATUS.equals("Success")) {
			return true;
		}
		return false;
	}

	private boolean splitData(int status, String response) {
		// The split is used only by the stop case, which needs the second part to be "stop", e.g.
		// "x:stop" passes.
		final String[] strPart = response.split(":");
		switch (status) {
		case define.Status.STATUS_SUBMIT:// submit video request
			// Submit succeeds only on the exact body "Ok" and then raises IS_SUBMIT for the
			// fragment.
			if (response.equals("Ok")) {
				PriorityListFragment.IS_SUBMIT = true;
				return true;
			}
			break;
		case define.Status.STATUS_STOP:// stop video request
			if (strPart.length > 1 && strPart[1].equals(TAG_STOP)) {
				PriorityListFragment.IS_STOP = true;
				return true;
			}
			break;
		default:
			// Every other status expects a JSON card-list reply.
			return getData(response);
		}
		return false;
	}

	/* ################# switchData for priority list */
	private boolean switchData(String globalUserId) {
		try {
			final HttpClient httpClient = new DefaultHttpClient();
			// Each status starts from the download-list endpoint; submit and stop switch to the
			// upload-list endpoint. When API.IS_DEV_SITE_OR_PRODUCT_SITE is false the scheme
			// becomes plain http in all three branches.
			String theLink = "https://www.upload-service.example/apps/ING_CLOUD_DOWNLOAD_LIST_REQUEST_NEW.php";
			switch (status) {
			case define.Status.STATUS_SUBMIT:// submit video request
				theLink = "https://www.upload-service.example/apps/ING_CLOUD_UPLOAD_LIST_REQUEST_NEW.php";
				if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
					theLink = theLink.replace("https://", "http://");
				}
				break;
			case define.Status.STATUS_STOP:// stop file on the cloud
				theLink = "https://www.upload-service.example/apps/ING_CLOUD_UPLOAD_LIST_REQUEST_NEW.php";
				if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
					theLink = theLink.replace("https://", "http://");
				}
				break;
			default:
				if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
					theLink = theLink.replace("https://", "http://");
				}
				break;
			}
			final HttpPost httpPost = new HttpPost(theLink);
			final List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// user_global_id is always sent; the other fields depend on status, and
			// STATUS_GET_LIST_OF_FILES sends nothing else.
			nameValuePairs.add(new BasicNameValuePair("user_global_id", globalUserId));
			switch (status) {
			case define.Status.STATUS_GET_CARD_ID:// get file url
				nameValuePairs.add(new BasicNameValuePair(TAG_STATUS, "card_id"));
				break;
			case define.Status.STATUS_SUBMIT:// submit video request
				nameValuePairs.add(new BasicNameValuePair("card_id", Cloudstringers.card.getCardID()));
				nameValuePairs.add(new BasicNameValuePair(TAG_STATUS, TAG_SUBMIT));
				// num_videos is the selected card's item count, and file_list flattens each item
				// into title, size and pause joined by commas, e.g. two items give
				// "a,10,0,b,20,1".
				nameValuePairs.add(new BasicNameValuePair(TAG_NUM_VIDEOS, mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().size() + ""));
				final StringBuilder builder = new StringBuilder();
				for (int i = 0; i < mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().size(); i++) {
					if (i == mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().size() - 1) {
						builder.append(mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().get(i).getTitleOfShot() + ","
								+ mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().get(i).getTotalSize() + ","
								+ mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().get(i).getPause());
					} else {
						builder.append(mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().get(i).getTitleOfShot() + ","
								+ mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().get(i).getTotalSize() + ","
								+ mAlCards.get(Cloudstringers.card.getPosition()).getAlItems().get(i).getPause() + ",");
					}
				}
				nameValuePairs.add(new BasicNameValuePair(TAG_FILE_LIST, builder.toString() + ""));
				break;
			case define.Status.STATUS_STOP:// stop file fome the cloud
				nameValuePairs.add(new BasicNameValuePair("card_id", Cloudstringers.card.getCardID()));
				nameValuePairs.add(new BasicNameValuePair(TAG_STATUS, TAG_STOP));
				break;
			default:
				break;
			}
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			final HttpResponse httpResponse = httpClient.execute(httpPost);
			final HttpEntity httpEntity = httpResponse.getEntity();
			// The body is read in full before mAlNewCards is created, so a network failure leaves
			// it null and onPostExecute keeps the old card list.
			String result = EntityUtils.toString(httpEntity);
			switch (status) {
			case define.Status.STATUS_GET_CARD_ID:// get file url list is here
				mAlNewCards = new ArrayList<>();
				break;
			case define.Status.STATUS_GET_LIST_OF_FILES:// get card list from server
				mAlNewCards = new ArrayList<>();
			default:
				break;
			}
			return splitData(status, result);
		} catch (final ClientProtocolException e) {
			return false;
		} catch (final IOException e) {
			return false;
		}
	}
}
