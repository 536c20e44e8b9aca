/*
 * Shows the devices found by a network scan as a list and lets the user add one of them to their
 * account. When its view is created, beginScanFlucards either starts
 * StoredCardListFromServerAfterScanAsync, if the list for the current network kind is empty, or
 * raises IS_GOT_DATA so that getData redraws the stored results row by row through
 * showDataInScanFlucardPage. On a router network the list is ScanIpAddressViaRouter.mAlIps;
 * otherwise it is the task's mAlScannedClients. Tapping a row while no search runs opens a confirm
 * dialog, and confirming starts AddRealCardIntoUserAccountAsync with the chosen hardware address.
 */
package ui.fragment.feature_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AddRealCardIntoUserAccountAsync;
import controller.feature_card.StoredCardListFromServerAfterScanAsync;
import controller.feature_card.utils.ScanIpAddressViaRouter;

import utils.Utils;

public class RealCardListAfterScanFragment extends Fragment implements OnClickListener, OnItemClickListener {

    /**
     * True from onCreateView until the view is destroyed, so other code can tell whether this
     * screen is up.
     */
    public static boolean       IS_IN_REAL_CARD_LIST_AFTER_SCAN_FRAGMENT = false;
    /**
     * Set to true only by the search-again button in this class, and while it is true onItemClick
     * ignores row taps.
     */
    public static boolean       IS_SCANNING                              = false;
    /**
     * Set only by beginScanFlucards when earlier scan results already exist. It is cleared with
     * the view and set again for the next view, also one recreated from the back stack.
     */
    private boolean             IS_GOT_DATA                              = false;
    /**
     * Static, and reassigned by initialViews each time a view is created, so it always points at
     * the list of the latest view.
     */
    public static ListView      mLvScanFlucard;
    private ImageButton         mIbtnBack;
    /**
     * Found in initialViews but not written by this class; it is public static so that code
     * outside the class can reach it.
     */
    public static TextView      mTvNumberOfFoundCards;
    private LinearLayout        mLlSearchAgain;
    private TextView            mTvAddCardManually;

    /**
     * Search again marks a scan as running and disables the list before starting the task, so rows
     * cannot be tapped while the results are rebuilt.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back_in_fragment_real_card_list_after_scan:
                Cloudstringers.onClickBack(getActivity());
                break;
            case R.id.ll_search_again_in_fragment_real_card_list_after_scan:
                IS_SCANNING = true;
                mLvScanFlucard.setEnabled(false);
                // Unlike beginScanFlucards, this passes Cloudstringers.mContext instead of the
                // activity and uses plain execute rather than the thread pool.
                new StoredCardListFromServerAfterScanAsync(Cloudstringers.mContext).execute(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each view, also one recreated from the back stack without onCreate, scans or takes the
        // cached results. When results are cached, it only raises IS_GOT_DATA and drawing waits
        // for the views below.
        IS_IN_REAL_CARD_LIST_AFTER_SCAN_FRAGMENT = true;
        beginScanFlucards();
        // Locks the screen to portrait before the layout is inflated.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View rootView = getLayoutInflater().inflate(R.layout.fragment_real_card_list_after_scan, container, false);
        initialViews(rootView);
        initialData();

        if (IS_GOT_DATA) {
            getData();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag makes the next view decide again from the current lists whether to
        // scan or to redraw.
        IS_GOT_DATA = false;
        IS_IN_REAL_CARD_LIST_AFTER_SCAN_FRAGMENT = false;
    }

    /**
     * The dialog title is the row's hardware address. The OK handler later checks that same title
     * against the card's address list to catch duplicates.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
        if (!IS_SCANNING) {
            if (Utils.isRouterNetwork(getActivity())) {
                // getData draws router rows from mAlIps by index, so the row position picks the
                // same entry here.
                showConfirmDialog(getActivity(), ScanIpAddressViaRouter.mAlIps.get(position).getHardwareAddress(),
                        getString(R.string.status) + "\n            " + getString(R.string.online), getString(R.string.add), position);
            }
            else {
                showConfirmDialog(getActivity(), StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.getItem(position)
                        .getHardwareAddress(), getString(R.string.status) + "\n            " + getString(R.string.online), getString(R.string.add), position);
            }
        }
    }



    /**
     * Must run after initialViews, because it registers listeners on the fields that initialViews
     * assigns.
     */
    private void initialData() {
        mIbtnBack.setOnClickListener(this);
        mLlSearchAgain.setOnClickListener(this);
        mLvScanFlucard.setOnItemClickListener(this);
        mTvAddCardManually.setOnClickListener(this);
    }

    private void initialViews(View rootView) {
        mIbtnBack = (ImageButton) rootView.findViewById(R.id.ibtn_back_in_fragment_real_card_list_after_scan);
        mLlSearchAgain = (LinearLayout) rootView.findViewById(R.id.ll_search_again_in_fragment_real_card_list_after_scan);
        mLvScanFlucard = (ListView) rootView.findViewById(R.id.lv_scan_flucard);
        mTvAddCardManually = (TextView) rootView.findViewById(R.id.tv_add_card_manually_in_fragment_real_card_list_after_scan);
        mTvNumberOfFoundCards = (TextView) rootView.findViewById(R.id.tv_number_of_found_cards);
    }

    /**
     * On a router network, an empty mAlIps starts a scan; for example, three stored IPs instead
     * set IS_GOT_DATA and start no task. Otherwise the same choice is made on mAlScannedClients,
     * but when that list is null neither a task nor the flag is set, so nothing is drawn.
     */
    private void beginScanFlucards() {
        if (Utils.isRouterNetwork(getActivity())) {
            if (ScanIpAddressViaRouter.mAlIps.isEmpty()) {
                // From Honeycomb on, the task runs on the thread pool so it is not queued behind
                // other AsyncTasks on the serial executor; older versions only have execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new StoredCardListFromServerAfterScanAsync(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                }
                else {
                    new StoredCardListFromServerAfterScanAsync(getActivity()).execute(false);
                }
            }
            else {
                IS_GOT_DATA = true;
            }
        }
        else {
            if (StoredCardListFromServerAfterScanAsync.mAlScannedClients != null) {
                if (StoredCardListFromServerAfterScanAsync.mAlScannedClients.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new StoredCardListFromServerAfterScanAsync(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                    }
                    else {
                        new StoredCardListFromServerAfterScanAsync(getActivity()).execute(false);
                    }
                }
                else {
                    IS_GOT_DATA = true;
                }
            }
        }
    }

    private void getData() {
        if (Utils.isRouterNetwork(getActivity())) {
            // Draws one row per index, from 0 to size - 1; size is set again, as an earlier draw
            // zeroed it.
            StoredCardListFromServerAfterScanAsync.size = ScanIpAddressViaRouter.mAlIps.size();
            for (int i = 0; i < ScanIpAddressViaRouter.mAlIps.size(); i++) {
                StoredCardListFromServerAfterScanAsync.showDataInScanFlucardPage(getActivity(), ScanIpAddressViaRouter.mAlIps, i);
            }
        }
        else {
            // mAlScannedClients is not null here, because IS_GOT_DATA is raised for this branch
            // only when the list exists.
            StoredCardListFromServerAfterScanAsync.size = StoredCardListFromServerAfterScanAsync.mAlScannedClients.size();
            for (int i = 0; i < StoredCardListFromServerAfterScanAsync.mAlScannedClients.size(); i++) {
                StoredCardListFromServerAfterScanAsync.showDataInScanFlucardPage(getActivity(), StoredCardListFromServerAfterScanAsync.mAlScannedClients, i);
            }
        }
    }

    /**
     * mContext must be an Activity, because it is cast to one to get a layout inflater. pos is
     * used by the OK handler to read the adapter item.
     */
    private void showConfirmDialog(Context mContext, final String title, final String content, String buttonText, final int pos) {
        final Dialog mDialogConfirm = new Dialog(mContext);
        mDialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogConfirm.setContentView(((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_confirm, null));

        Utils.initialFullWidthScreenDialog(mDialogConfirm, Gravity.CENTER);

        TextView tvContent = null;
        TextView tvTitle = null;
        Button btnOk = null;

        tvContent = (TextView) mDialogConfirm.findViewById(R.id.tv_content_in_dialog_confirm);
        tvContent.setText(content);

        tvTitle = (TextView) mDialogConfirm.findViewById(R.id.tv_title_in_dialog_confirm);
        tvTitle.setText(title);

        btnOk = (Button) mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm);
        btnOk.setText(buttonText);

        mDialogConfirm.findViewById(R.id.btn_cancel_in_dialog_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialogConfirm.isShowing()) {
                    mDialogConfirm.dismiss();
                }
            }
        });
        mDialogConfirm.findViewById(R.id.btn_ok_in_dialog_confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog is closed before the add or the toast, so it does not stay open over
                // either result.
                mDialogConfirm.dismiss();

                // If the shown address is already in the card's address list, only a toast is
                // shown and no task is started.
                if (!Cloudstringers.card.getMacAddressList().contains(title)) {
                    // A non-empty list gets the new address appended after a comma, for example
                    // "A,B" becomes "A,B,C"; an empty list is replaced by the address alone, so it
                    // has no leading comma.
                    if (!Cloudstringers.card.getMacAddressList().equals("")) {
                        // The address is read again from scanFlucardAdapter at pos rather than
                        // taken from the dialog title.
                        new AddRealCardIntoUserAccountAsync(getActivity()).execute("" + Cloudstringers.user.getUserGlobalID(), Cloudstringers.card
                                .getMacAddressList()
                                + "," + StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.getItem(pos).getHardwareAddress());
                    }
                    else {
                        new AddRealCardIntoUserAccountAsync(getActivity()).execute("" + Cloudstringers.user.getUserGlobalID(),
                                StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.getItem(pos).getHardwareAddress());
                    }
                }
                else {
                    Toast.makeText(Cloudstringers.mContext, mContext.getString(R.string.card_is_already_added), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The dialog is shown only if it is not already showing.
        if (!mDialogConfirm.isShowing()) {
            mDialogConfirm.show();
        }
    }
}
