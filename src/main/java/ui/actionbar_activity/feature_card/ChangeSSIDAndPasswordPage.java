/*
 * Edits the SSID and security key of a card over Wi-Fi through the card's own web form. onCreate
 * picks the card's IP from the "mode" extra, and a GetSSIDAndSecurityKeyAsync task is started
 * against it. Save loads the card's form page in an off-screen WebView, fills the SSID, key and
 * raw-display fields with JavaScript once the page has loaded, submits the form and closes. Every
 * way out (save, confirmed cancel, back key) sets a static flag that tells the card setting page
 * the user is coming back from here.
 */
package ui.actionbar_activity.feature_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_card.GetSSIDAndSecurityKeyAsync;

import define.Constants;
import define.Mode;

import intent_filter.IntentFilterDetectWifiChange;

import org.json.JSONObject;

import receiver.ChangeModeBroadcastReceiver;

import ui.BaseActivity;
import ui.fragment.feature_card.ChangeModeFragment;

import utils.Utils;

public class ChangeSSIDAndPasswordPage extends BaseActivity implements View.OnClickListener {
    private TextView mTvCancel;
    private TextView mTvSave;

    /**
     * Public and static, so code outside this activity can reach these fields; they are reassigned
     * on each onCreate.
     */
    public static CheckBox mCbDisplayRawPicture;
    public static EditText mEtSecurityKey;
    public static EditText mEtSecurityMode;
    public static EditText mEtSSID;

    /**
     * Class store BroadcastReceiver which used to detect change mode
     */
    private BroadcastReceiver changeModeBroadcastReceiver = null;

    /**
     * Static, so it keeps its last value across instances; onCreate overwrites it only for the two
     * known modes.
     */
    private static String IP;

    /**
     * Holds the last created instance so other classes can refer to it.
     */
    static public Activity mActivity;
    static public boolean IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel_in_fragment_change_ssid_and_security_key) {
            this.showConfirmDialog(this, getString(R.string.dont_save_title), getString(R.string.dont_save_content));
        } else if (id == R.id.tv_save_in_fragment_change_ssid_and_security_key) {
            WebView myWebView = new WebView(this);
            // The WebView is never added to the layout; it is used only to load and drive the form
            // at this address.
            myWebView.loadUrl("http://" + IP + "/cgi-bin/input");

            WebSettings set = myWebView.getSettings();
            // JavaScript must be enabled, or the javascript: URLs below would not run.
            set.setJavaScriptEnabled(true);

            myWebView.setWebChromeClient(new WebChromeClient());

            myWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The fields exist only once the form page has loaded, so they are filled in
                    // this callback and not right after loadUrl.
                    super.onPageFinished(view, url);

                    // Fill the card's settings form; values are passed as quoted JS string literals
                    view.loadUrl("javascript:var x = document.getElementById('wifi_ssid').value = "
                            + JSONObject.quote(mEtSSID.getText().toString()) + ";");

                    // An empty key is accepted; otherwise both checkValidatePassword checks, one
                    // given 8 and one given the text, must pass. The non-short-circuit operators
                    // evaluate every check either way.
                    if ((mEtSecurityKey.length() == 0)
                            | (Utils.checkValidatePassword(mEtSecurityKey, 8) & Utils.checkValidatePassword(mEtSecurityKey
                                    .getText().toString()))) {
                        view.loadUrl("javascript:var top_bar = document.getElementById('wifi_key').value = "
                                + JSONObject.quote(mEtSecurityKey.getText().toString()) + ";");

                        // The checkbox maps to the form value 'checked' or an empty string.
                        if (mCbDisplayRawPicture.isChecked()) {
                            view.loadUrl("javascript:var z = document.getElementById('displayraw').value='checked'");
                        } else {
                            view.loadUrl("javascript:var z = document.getElementById('displayraw').value=''");
                        }

                        // Submit runs last, after every field has been written.
                        view.loadUrl("javascript:document.getElementById('sendForm').submit()");

                        // The flag is set before finish so the setting page sees it when it
                        // resumes.
                        IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE = true;
                        finish();

                    } else {
                        // On a rejected key the SSID has already been written into the page, but
                        // the form is not submitted and the page stays open.
                        Toast.makeText(ChangeSSIDAndPasswordPage.this,
                                getString(R.string.toast_your_password_is_case_sensitive), Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Keeps every navigation inside this WebView instead of handing it to a
                    // browser.
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = this;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_setting_and_review_setting_page);
        this.initialViews();
        this.initialData();

        // getIntent().getExtras() must not be null and should carry "mode"; for example,
        // server-upload mode takes the IP from Cloudstringers.card, and setting-and-review mode
        // takes it from Constants.IP.
        switch (getIntent().getExtras().getInt("mode")) {
            case ChangeModeFragment.GO_TO_SETTING_PAGE_IN_SERVER_UPLOAD_MODE:
                IP = Cloudstringers.card.getIpAddress();
                break;

            case ChangeModeFragment.GO_TO_SETTING_PAGE_IN_SETTING_AND_REVIEW_MODE:
                IP = Constants.IP;
                break;

            default:
                break;
        }

        // IP + "" turns the IP into the string passed to the task, which is started only after the
        // views have been found.
        new GetSSIDAndSecurityKeyAsync(this).execute(IP + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The flag is set and the default key handling still runs, so back still closes the
            // page.
            IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, which always comes before onPause.
        super.unregisterReceiver(changeModeBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mode.change_ssid_and_password tells the receiver this screen is active while it listens
        // for Wi-Fi changes.
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.change_ssid_and_password);
        // Because need IntentFilterDetectWifiChange to detect wifi change on
        // mobile
        super.registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
    }

    private void initialData() {
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    private void initialViews() {
        mCbDisplayRawPicture = (CheckBox) findViewById(R.id.cb_display_raw_picture);

        mEtSecurityKey = (EditText) findViewById(R.id.et_security_key_in_fragment_change_ssid_and_security_key);
        mEtSecurityMode = (EditText) findViewById(R.id.et_security_mode_in_fragment_change_ssid_and_security_key);
        mEtSSID = (EditText) findViewById(R.id.et_ssid_in_fragment_change_ssid_and_security_key);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel_in_fragment_change_ssid_and_security_key);
        mTvSave = (TextView) findViewById(R.id.tv_save_in_fragment_change_ssid_and_security_key);
    }

    private void showConfirmDialog(Context context, String title, String content) {
        final Dialog mDialogConfirm = new Dialog(context);
        mDialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The context must be an Activity so its layout inflater can build the confirm layout.
        mDialogConfirm.setContentView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_confirm, null));

        ((TextView) mDialogConfirm.findViewById(R.id.tv_content_in_dialog_confirm)).setText(content);
        ((TextView) mDialogConfirm.findViewById(R.id.tv_title_in_dialog_confirm)).setText(title);

        mDialogConfirm.findViewById(R.id.btn_cancel_in_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and leaves the entered SSID and key in place.
                if (mDialogConfirm.isShowing()) {
                    mDialogConfirm.dismiss();
                }
            }
        });

        mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm).setBackgroundColor(
                getResources().getColor(R.color.orange_light));
        mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming discards the changes: the dialog is dismissed, the return flag is set
                // and the page closes without submitting the form.
                mDialogConfirm.dismiss();
                IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE = true;
                finish();
            }
        });

        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
    }
}
