/*
 * Reads the card's current Wi-Fi settings from its input page and fills the
 * ChangeSSIDAndPasswordPage form. doInBackground scans every INPUT element once and keeps the
 * raw-display flag, the key and the SSID in fields. onPostExecute, on the main thread, copies them
 * into the page's static views. On failure it instead shows the no-connection warning and resets
 * the page's back flag.
 */
package controller.feature_card;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvaNor.R;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ui.actionbar_activity.feature_card.ChangeSSIDAndPasswordPage;

import utils.Utils;

public class GetSSIDAndSecurityKeyAsync extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    private String INPUT = "INPUT";
    private String NAME = "name";
    private String SELECTED = "selected";
    private String ID = "id";
    /**
     * These stay null when the page has no matching input; a later matching input overwrites an
     * earlier one.
     */
    private String SECURITY_KEY = null;
    private String SSID = null;
    private String DISPLAY_RAW = null;

    public GetSSIDAndSecurityKeyAsync(Context context) {
        this.mContext = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        final String userAgent = System.getProperty("http.agent");
        // params[0] is the card's host or IP address.
        final String url = "http://" + params[0] + "/cgi-bin/input";
        try {
            Document document = Jsoup.connect(url).timeout(10 * 1000).userAgent(userAgent).get();
            Elements elements = document.select(INPUT);
            for (int i = 0; i < elements.size(); i++) {
                if (elements.get(i).attr(NAME).equals("displayraw")) {
                    // jsoup returns an empty string for a missing attribute, so DISPLAY_RAW is
                    // null only when no input is named displayraw.
                    DISPLAY_RAW = elements.get(i).attr(SELECTED);
                }
                if (elements.get(i).attr(ID).equals("wifi_key")) {
                    SECURITY_KEY = elements.get(i).val();
                } else if (elements.get(i).attr(ID).equals("wifi_ssid")) {
                    SSID = elements.get(i).val();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result) {
            try {
                Utils.showWarningDialog(false,
                        mContext,
                        mContext.getString(R.string.no_connection_to_card_title),
                        mContext.getString(R.string.no_connection_to_card_content)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            ChangeSSIDAndPasswordPage.IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE = false;
        } else {
            // The checkbox is left untouched when the page had no displayraw input; any value
            // other than exactly 'true' unchecks it.
            if (DISPLAY_RAW != null) {
                if (DISPLAY_RAW.equals("true")) {
                    ChangeSSIDAndPasswordPage.mCbDisplayRawPicture.setChecked(true);
                } else {
                    ChangeSSIDAndPasswordPage.mCbDisplayRawPicture.setChecked(false);
                }
            }
            ChangeSSIDAndPasswordPage.mEtSecurityKey.setText(SECURITY_KEY);
            // The security mode field is always emptied, since none of the page's inputs are read
            // for it.
            ChangeSSIDAndPasswordPage.mEtSecurityMode.setText("");
            ChangeSSIDAndPasswordPage.mEtSSID.setText(SSID);
        }
    }
}
