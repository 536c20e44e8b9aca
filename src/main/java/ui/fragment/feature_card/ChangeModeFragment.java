/*
 * Lets the user switch a connected card between server upload mode and setting and review mode,
 * and open the card's Wi-Fi settings. The current mode is read from which status layout is
 * visible: mLLServerUpload shown means server upload mode. A tap on either switch goes through
 * changeMode to a confirm dialog. Confirming pings the card, waits a fixed delay and then reads
 * the static PingCardAsync flag. It then starts ChangeModeAsync, or shows a warning and puts the
 * switches back with getDefaultState. Views sit in public static fields, so initialViews must run
 * before initialData, getDefaultState or changeMode touch them.
 */
package ui.fragment.feature_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AddRealCardIntoUserAccountAsync;
import controller.feature_card.ChangeModeAsync;
import controller.feature_card.GetCardStatusAsync;
import controller.ping.PingCardAsync;
import controller.ping.PingInternetAsync;

import define.Constants;

import org.jraf.android.backport.switchwidget.Switch;

import ui.actionbar_activity.feature_card.CardWifiSettingPage;
import ui.actionbar_activity.feature_card.ChangeSSIDAndPasswordPage;

import utils.Utils;

/**
 * All view fields are static, so they always point at the views of the most recently created
 * instance of this fragment.
 */
public class ChangeModeFragment extends Fragment implements android.view.View.OnClickListener {

    public static Button mBtnDeleteThisCard, mBtnFormatThisCard;
    public static ListView mLvCardSetting;
    public static TextView mTvMacAdress;
    public static LinearLayout mLLDeleteOrFormatThisCard, mLLServerUpload,
            mLLSettingAndReview;
    private ImageButton mIbtnServerUploadInSetting,
            mIbtnSettingAndReviewInSetting;
    public static ImageButton mIbtnBack;
    public static Switch switchServerUpload, switchSettingAndReview;
    /**
     * True from onCreate until onDestroyView, so other code can tell whether this screen's views
     * exist.
     */
    public static boolean IS_IN_CHANGE_MODE_FRAGMENT = true;
    /**
     * Codes 10 and 11 are the Case values for showConfirmDialog, distinct from 1 and 2 used by
     * changeMode. The same codes are also the "mode" extra for ChangeSSIDAndPasswordPage.
     */
    public static final int GO_TO_SETTING_PAGE_IN_SERVER_UPLOAD_MODE = 10;
    public static final int GO_TO_SETTING_PAGE_IN_SETTING_AND_REVIEW_MODE = 11;
    /**
     * Only ever set to true here, on a delete tap; nothing in this class resets it.
     */
    public static boolean IS_DELETED_CARD = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete_this_card:
                IS_DELETED_CARD = true;
                // The account's card list is a single string. The card is removed only if its ID
                // occurs in it, and replace drops every occurrence. For example, a list "AB12CD34"
                // with ID "CD34" sends "AB12".
                if (Cloudstringers.card.getMacAddressList().contains(
                        Cloudstringers.card.getCardID())) {
                    // From API 11 the thread pool executor lets this task run alongside other
                    // AsyncTasks instead of waiting on the default serial queue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new AddRealCardIntoUserAccountAsync(getActivity())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        Cloudstringers.user.getUserGlobalID() + "",
                                        Cloudstringers.card.getMacAddressList()
                                                .replace(Cloudstringers.card.getCardID(), ""));
                    } else {
                        new AddRealCardIntoUserAccountAsync(getActivity())
                                .execute(Cloudstringers.user.getUserGlobalID() + "",
                                        Cloudstringers.card.getMacAddressList()
                                                .replace(Cloudstringers.card.getCardID(), ""));
                    }
                }
                break;
            case R.id.ibtn_back_in_fragment_change_mode:
                Cloudstringers.onClickBack(getActivity());
                break;
            case R.id.ibtn_server_upload_in_fragment_change_mode:
                // The ping result is read from a static flag after a fixed 3000 ms, not when the
                // task finishes. A slower ping leaves the flag false, as the ping clears it.
                Utils.showWaitingDialog(getActivity(), R.drawable.dialog_waiting);
                // Pings the fixed Constants.IP, not the card's stored address as the setting and
                // review button does.
                new PingCardAsync(getActivity()).execute(Constants.IP);
                // wait for the ping result before asking the user
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The user may have left this screen meanwhile
                        if (!isAdded()) {
                            Utils.hideWaitingDialog();
                            return;
                        }
                        // A failed ping leads to code 10, which opens CardWifiSettingPage. A
                        // successful ping leads to code 11, which opens a fixed page through an
                        // ACTION_VIEW intent.
                        if (!PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {
                            showConfirmDialog(getActivity(), getString(R.string.dialog_configure_wifi_setting_title),
                                    getString(R.string.dialog_configure_wifi_setting_in_server_upload_content), GO_TO_SETTING_PAGE_IN_SERVER_UPLOAD_MODE);
                        } else {
                            showConfirmDialog(getActivity(), getString(R.string.dialog_configure_wifi_setting_title),
                                    getString(R.string.dialog_configure_wifi_setting_in_setting_and_review_content), GO_TO_SETTING_PAGE_IN_SETTING_AND_REVIEW_MODE);
                        }
                        // The waiting dialog is hidden only after the confirm dialog has been
                        // built and shown.
                        Utils.hideWaitingDialog();
                    }
                }, 3000);
                break;
            case R.id.ibtn_setting_and_review_in_fragment_change_mode:
                // No waiting dialog is shown here, and the result is read after 2000 ms instead of
                // 3000.
                new PingCardAsync(getActivity()).execute(Cloudstringers.card.getIpAddress());
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The user may have left this screen meanwhile
                        if (!isAdded()) {
                            return;
                        }
                        final Bundle bundle = new Bundle();
                        final Intent intent = new Intent(getActivity(),
                                ChangeSSIDAndPasswordPage.class);
                        // A successful ping with a stored IP equal to Constants.IP sends mode 11
                        // to ChangeSSIDAndPasswordPage. Any other stored IP sends mode 10, so the
                        // extra reflects which address answered.
                        if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY & Cloudstringers.card.getIpAddress().equals(Constants.IP)) {// in setting
                            // and review mode
                            bundle.putInt("mode", GO_TO_SETTING_PAGE_IN_SETTING_AND_REVIEW_MODE);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY & !Cloudstringers.card.getIpAddress().equals(Constants.IP)) {// in
                            // server
                            // upload
                            // mode
                            bundle.putInt("mode", GO_TO_SETTING_PAGE_IN_SERVER_UPLOAD_MODE);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            // Any failed ping, whatever the stored IP, ends in the no-connection
                            // message and starts no page.
                            PingInternetAsync.noConnection(getActivity());
                        }
                    }
                }, 2000);
                break;
            // The click has already toggled the switch. If the user cancels or the change fails,
            // getDefaultState resets it from the visible layout.
            case R.id.switch_server_upload:
                changeMode();
                break;
            case R.id.switch_setting_and_review:
                changeMode();
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IS_IN_CHANGE_MODE_FRAGMENT = true;
        // Starts loading card status as soon as the fragment is created, before its view exists,
        // using the card's stored IP.
        new GetCardStatusAsync(getActivity()).execute(Cloudstringers.card
                .getIpAddress());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Locks the activity to portrait while this fragment's view is created.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View v = getLayoutInflater().inflate(R.layout.fragment_change_mode,
                container, false);
        initialViews(v);
        initialData();
        // The format button is always hidden, so only delete stays reachable in that row.
        mBtnFormatThisCard.setVisibility(View.GONE);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared here rather than in onDestroy, so the flag tracks the view's lifetime, not the
        // fragment's.
        IS_IN_CHANGE_MODE_FRAGMENT = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is fetched again only when ChangeSSIDAndPasswordPage has set its back flag. This
        // class never clears that flag, so later resumes fetch again while it stays true.
        if (ChangeSSIDAndPasswordPage.IS_BACK_FROM_CHANGE_SSID_AND_SCCURITY_KEY_TO_CARD_SETTING_PAGE) {
            new GetCardStatusAsync(getActivity()).execute(Cloudstringers.card
                    .getIpAddress());
        }
    }

    private void initialData() {
        // Depends on initialViews having filled the static fields; called in the other order,
        // these calls would throw NullPointerException.
        mIbtnBack.setOnClickListener(this);
        mBtnDeleteThisCard.setOnClickListener(this);
        mBtnFormatThisCard.setOnClickListener(this);
        mIbtnServerUploadInSetting.setOnClickListener(this);
        mIbtnSettingAndReviewInSetting.setOnClickListener(this);
        switchServerUpload.setOnClickListener(this);
        switchSettingAndReview.setOnClickListener(this);
    }

    private void initialViews(View v) {
        mBtnDeleteThisCard = (Button) v
                .findViewById(R.id.btn_delete_this_card);
        mBtnFormatThisCard = (Button) v
                .findViewById(R.id.btn_format_this_card);
        mIbtnBack = (ImageButton) v
                .findViewById(R.id.ibtn_back_in_fragment_change_mode);
        mIbtnServerUploadInSetting = (ImageButton) v
                .findViewById(R.id.ibtn_server_upload_in_fragment_change_mode);
        mIbtnSettingAndReviewInSetting = (ImageButton) v
                .findViewById(R.id.ibtn_setting_and_review_in_fragment_change_mode);
        mLLDeleteOrFormatThisCard = (LinearLayout) v
                .findViewById(R.id.ll_delete_or_format_this_card);
        mLLServerUpload = (LinearLayout) v
                .findViewById(R.id.ll_current_status_in_server_upload_mode);
        mLLSettingAndReview = (LinearLayout) v
                .findViewById(R.id.ll_current_status_in_setting_review_mode);
        mLvCardSetting = (ListView) v.findViewById(R.id.lv_card_setting);
        switchServerUpload = (Switch) v.findViewById(R.id.switch_server_upload);
        switchSettingAndReview = (Switch) v
                .findViewById(R.id.switch_setting_and_review);
        mTvMacAdress = (TextView) v.findViewById(R.id.tv_mac_address_in_fragment_change_mode);
    }

    /**
     * ham thanh doi mode
     */
    private void changeMode() {
        // isShown is true only if the layout and all its ancestors are visible, so the direction
        // comes from the layout, not from the switch state.
        if (mLLServerUpload.isShown()) {
            showConfirmDialog(getActivity(), getString(R.string.change_mode),
                    getString(R.string.after_you_change_mode_from_server_upload), ChangeModeAsync.FROM_SERVER_UPLOAD_TO_SETTING_REVIEW);
        } else {
            showConfirmDialog(getActivity(), getString(R.string.change_mode),
                    getString(R.string.after_you_change_mode_from_setting_and_review), ChangeModeAsync.FROM_SETTING_REVIEW_TO_SERVER_UPLOAD);
        }
    }

    /**
     * ham thay doi tu mode server upload sang mode setting & review.
     *
     * @param mContext
     */
    private void changeModeFromServerUploadToSettingReview(
            final Context mContext) {
        // Leaving server upload mode pings the card's stored IP, the address it has in that mode.
        new PingCardAsync(mContext).execute(Cloudstringers.card.getIpAddress());
        // The ping result is read after a fixed 5000 ms. A ping still running then leaves the flag
        // false and counts as a failure.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {
                    new ChangeModeAsync(mContext)
                            .execute(ChangeModeAsync.FROM_SERVER_UPLOAD_TO_SETTING_REVIEW);
                } else {
                    // Any exception raised while showing the warning is only printed, and the
                    // switches are still restored below.
                    try {
                        Utils.showWarningDialog(false, mContext,
                                mContext.getString(R.string.change_mode),
                                mContext.getString(R.string.dialog_change_mode_failed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getDefaultState();
                }
            }
        }, 5000);
    }

    /**
     * ham thay doi tu mode setting & review sang mode server upload.
     *
     * @param mContext
     */
    private void changeModeFromSettingReviewToServerUpload(
            final Context mContext) {
        // Leaving setting and review mode pings Constants.IP, the address the card answers on in
        // that mode.
        new PingCardAsync(mContext).execute(Constants.IP);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {
                    // Starts the switch only if the ping succeeded. It passes the direction
                    // constant that ChangeModeAsync also uses as the dialog's Case value.
                    new ChangeModeAsync(mContext)
                            .execute(ChangeModeAsync.FROM_SETTING_REVIEW_TO_SERVER_UPLOAD);
                } else {
                    try {
                        Utils.showWarningDialog(false, mContext,
                                mContext.getString(R.string.change_mode),
                                mContext.getString(R.string.dialog_change_mode_failed));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    getDefaultState();
                }
            }
        }, 5000);
    }

    /**
     * ham nay dung de tra ve trang thai goc cu switch(true la server Upload,
     * false la setting & Review)
     */
    public static void getDefaultState() {
        // Restores both switches from the visible status layout; the shared ping flag is left to
        // the pings.
        if (mLLServerUpload.isShown()) {
            switchServerUpload.setChecked(true);
            switchSettingAndReview.setChecked(false);
        } else {
            switchServerUpload.setChecked(false);
            switchSettingAndReview.setChecked(true);
        }
    }

    /**
     * thong bao de cho user xac nhan chuyen mode.
     *
     * @param context
     *            : context
     * @param title
     *            : tieu de
     * @param content
     *            : noi dung
     * @param Case
     *            : case xay ra
     */
    private void showConfirmDialog(Context context, String title,
                                   String content, int Case) {
        final Dialog mDialogConfirm = new Dialog(context);
        mDialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogConfirm.setContentView(((Activity)context).getLayoutInflater().inflate(R.layout.dialog_confirm,
                null));
        // Widens the dialog to full screen width and centres it.
        Constants.utils.initialFullWidthScreenDialog(mDialogConfirm,
                Gravity.CENTER);
        ((TextView) mDialogConfirm
                .findViewById(R.id.tv_content_in_dialog_confirm)).setText(content);
        ((TextView) mDialogConfirm.findViewById(R.id.tv_title_in_dialog_confirm))
                .setText(title);
        // Cancel closes the dialog and undoes the switch toggle that opened it.
        mDialogConfirm.findViewById(R.id.btn_cancel_in_dialog_confirm)
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialogConfirm.isShowing()) {
                            mDialogConfirm.dismiss();
                        }
                        getDefaultState();
                    }
                });
        // OK first closes the dialog, then runs the action picked by Case.
        mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm)
                .setOnClickListener(new android.view.View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mDialogConfirm.dismiss();
                        // Set for every Case, including the two that only open a page.
                        ChangeModeAsync.IS_CHANGED_MODE = true;
                        switch (Case) {
                            case ChangeModeAsync.FROM_SERVER_UPLOAD_TO_SETTING_REVIEW:
                                changeModeFromServerUploadToSettingReview(
                                        getActivity());
                                break;
                            case ChangeModeAsync.FROM_SETTING_REVIEW_TO_SERVER_UPLOAD:
                                changeModeFromSettingReviewToServerUpload(
                                        getActivity());
                                break;
                            case GO_TO_SETTING_PAGE_IN_SERVER_UPLOAD_MODE:
                                startActivity(new Intent(getActivity(), CardWifiSettingPage.class));
                                break;
                            case GO_TO_SETTING_PAGE_IN_SETTING_AND_REVIEW_MODE:
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse("http://flucard/home.html"));
                                startActivity(i);
                                break;

                            default:
                                break;
                        }
                    }
                });
        // A new Dialog is built on each call, so this check only guards this instance.
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
    }

}
