/*
 * Shows the card's upload and Wi-Fi settings page: three upload checkboxes and a list of Wi-Fi
 * entries. The list is filled from three fixed WifiItem entries through WifiListAdapter when the
 * page is created. Cancel opens a confirm dialog: its cancel button dismisses the dialog, and its
 * OK button closes the page without saving. A mode receiver is registered on every resume and
 * unregistered on every pause, so it lives only while the page is in front.
 */
package ui.actionbar_activity.feature_card;

import adapter.feature_card.WifiListAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvaNor.R;

import define.Mode;

import intent_filter.IntentFilterDetectWifiChange;

import java.util.ArrayList;

import model.WifiItem;

import receiver.ChangeModeBroadcastReceiver;

import ui.BaseActivity;

/**
 * Both cancel and save get this class as listener, but only the cancel id is acted on here.
 */
public class CardWifiSettingPage extends BaseActivity implements View.OnClickListener {
    private TextView mTvCancel;
    private TextView mTvSave;
    private CheckBox mCbAutoUpload;
    private CheckBox mCbPhotoRaw;
    private CheckBox mCbPhotoJPG;
    private CheckBox mCbVideo;

    private ListView mLv;

    /**
     * Class store BroadcastReceiver which used to detect change mode
     */
    private BroadcastReceiver changeModeBroadcastReceiver = null;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel_in_activity_server_upload_setting_page) {
            this.showConfirmDialog(this, getString(R.string.dont_save_title), getString(R.string.dont_save_content));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature must come before setContentView, which otherwise throws; the
        // fullscreen flag hides the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setContentView(R.layout.activity_server_upload_setting_page);
        // Views are found before initialData sets the click listeners, which would otherwise fail
        // on null fields.
        this.initialViews();
        this.initialData();

        ArrayList<WifiItem> data = new ArrayList<WifiItem>();

        // Three fixed entries, "001" to "003", each with the text "WPS Key", are shown in the
        // list.
        data.add(new WifiItem("001", "WPS Key"));
        data.add(new WifiItem("002", "WPS Key"));
        data.add(new WifiItem("003", "WPS Key"));

        WifiListAdapter wifiListAdapter = new WifiListAdapter(this, R.layout.simple_list_item_wifi_list_from_flucard,
                data);
        mLv.setAdapter(wifiListAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        super.unregisterReceiver(changeModeBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Mode.card_wifi_setting tells the receiver which screen is active when a Wi-Fi change
        // arrives.
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.card_wifi_setting);
        // Because need IntentFilterDetectWifiChange to detect wifi change on
        // mobile
        super.registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
    }

    private void initialData() {
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
    }

    /**
     * Initial views in this {@link Activity}
     */
    private void initialViews() {
        mCbAutoUpload = (CheckBox) findViewById(R.id.cb_auto_upload_when_card_is_online);
        mCbPhotoJPG = (CheckBox) findViewById(R.id.cb_photo_jpg_in_activity_server_upload_setting_page);
        mCbPhotoRaw = (CheckBox) findViewById(R.id.cb_photo_raw_in_activity_server_upload_setting_page);
        mCbVideo = (CheckBox) findViewById(R.id.cb_video_in_activity_server_upload_setting_page);
        mLv = (ListView) findViewById(R.id.lv_wifi_list_in_activity_server_upload_setting_page);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel_in_activity_server_upload_setting_page);
        mTvSave = (TextView) findViewById(R.id.tv_save_in_activity_server_upload_setting_page);
    }

    private void showConfirmDialog(Context context, String title, String content) {
        final Dialog mDialogConfirm = new Dialog(context);
        mDialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The cast requires the context to be an Activity so its inflater can build the dialog
        // layout.
        mDialogConfirm.setContentView(((Activity) context).getLayoutInflater().inflate(R.layout.dialog_confirm, null));

        ((TextView) mDialogConfirm.findViewById(R.id.tv_content_in_dialog_confirm)).setText(content);
        ((TextView) mDialogConfirm.findViewById(R.id.tv_title_in_dialog_confirm)).setText(title);

        mDialogConfirm.findViewById(R.id.btn_cancel_in_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog and keeps the page open with its edits.
                if (mDialogConfirm.isShowing()) {
                    mDialogConfirm.dismiss();
                }
            }
        });

        // The OK button is coloured orange to mark the discard action.
        mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm).setBackgroundColor(
                getResources().getColor(R.color.orange_light));
        mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // OK finishes the page without saving; the dialog goes away with its activity.
                finish();
            }
        });

        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
    }
}
