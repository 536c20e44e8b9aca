/*
 * Loads the card's status page and shows it on the change-mode screen. doInBackground fetches the
 * status CGI at the address in params[0] and keeps, in mAl, the text of font elements chosen by
 * position. It also updates the shared card's IP address from the IP element. onPostExecute either
 * warns and goes back when the page could not be read, or fills in the MAC address, toggles the
 * mode sections and switches, and lists mAl through a CardInformationAdapter.
 */
package controller.feature_card;

import adapter.feature_card.CardInformationAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.Card;
import define.Constants;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ui.actionbar_activity.feature_card.ChangeSSIDAndPasswordPage;
import ui.fragment.feature_card.ChangeModeFragment;

import utils.Utils;

public class GetCardStatusAsync extends AsyncTask<String, Void, Boolean> {

	/**
	 * Holds the text of the kept font elements in page order. onPostExecute shows index 1 as the
	 * MAC address, so the second kept element is the one displayed there.
	 */
	private ArrayList<String> mAl = new ArrayList<String>();

	private Context mContext;

	private String FONT = "font";

	public GetCardStatusAsync(Context context) {
		this.mContext = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {

		String mURL = "http://" + params[0] + "/cgi-bin/status";
		String User_agent = System.getProperty("http.agent");
		Document doc;

		try {
			doc = Jsoup.connect(mURL).timeout(5000).userAgent(User_agent).get();

			if (!mAl.isEmpty())
				mAl.clear();

			Elements items = doc.select(FONT);

			// Elements are kept by their position among all font elements on the page. An index
			// listed as a case is appended; any other index is skipped.
			for (int i = 0; i < items.size(); i++) {
				switch (i) {
				case Card.lan:
					mAl.add(items.get(i).text());
					break;
				case Card.mac_address:
					mAl.add(items.get(i).text());
					break;
				case Card.ip_address:
					mAl.add(items.get(i).text());
					// The card's IP is overwritten from the page here, before onPostExecute
					// compares it with Constants.IP.
					Cloudstringers.card.setIpAddress(items.get(i).text());
					break;
				case Card.subnet_mask: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.wireless: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.name: {

					mAl.add(items.get(i).text());
				}
					break;
				case Card.channel: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.mode: {
					mAl.add(items.get(i).text());
				}
					break;
				case 16: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.firmware: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.product_type: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.firmware_version: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.build_date: {
					mAl.add(items.get(i).text());
				}
					break;
				case Card.revision: {
					mAl.add(items.get(i).text());
				}
					break;
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// On failure the no-connection warning is shown, the return-from-SSID flag is cleared and
		// the app goes back one screen.
		if (!result) {
			try {
				Utils.showWarningDialog(
						false,
						mContext,
						mContext.getString(R.string.no_connection_to_card_title),
						mContext.getString(R.string.no_connection_to_card_content));
			} catch (Exception e) {
				e.printStackTrace();
			}
			ChangeSSIDAndPasswordPage.IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE = false;
			Cloudstringers.onClickBack(mContext);
		} else {
			if (!mAl.isEmpty())
				if (ChangeModeFragment.mTvMacAdress != null)
					ChangeModeFragment.mTvMacAdress.setText(mAl.get(1));

			// An address equal to Constants.IP selects the setting-and-review layout: that section
			// and its switch are shown, while the server-upload, delete-or-format and delete
			// controls are hidden. Any other address selects the reverse.
			if (Cloudstringers.card.getIpAddress().equals(Constants.IP)) {
				ChangeModeFragment.mLLDeleteOrFormatThisCard
						.setVisibility(View.GONE);
				ChangeModeFragment.mLLServerUpload.setVisibility(View.GONE);
				ChangeModeFragment.mLLSettingAndReview
						.setVisibility(View.VISIBLE);
				ChangeModeFragment.mBtnDeleteThisCard.setVisibility(View.GONE);

				ChangeModeFragment.switchServerUpload.setChecked(false);
				ChangeModeFragment.switchSettingAndReview.setChecked(true);

			} else {
				ChangeModeFragment.mLLDeleteOrFormatThisCard
						.setVisibility(View.VISIBLE);
				ChangeModeFragment.mLLServerUpload.setVisibility(View.VISIBLE);
				ChangeModeFragment.mLLSettingAndReview.setVisibility(View.GONE);
				ChangeModeFragment.mBtnDeleteThisCard
						.setVisibility(View.VISIBLE);

				ChangeModeFragment.switchServerUpload.setChecked(true);
				ChangeModeFragment.switchSettingAndReview.setChecked(false);
			}

			ChangeModeFragment.mLvCardSetting
					.setAdapter(new CardInformationAdapter(
							mContext,
							R.layout.simple_list_item_card_information, mAl));

		}
	}
}
