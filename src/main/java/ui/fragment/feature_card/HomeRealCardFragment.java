/*
 * Home screen for a connected card. It shows a grid of the thumbnails collected in
 * GetPreviewDownloadThumbnailAsync.mAlCompletedItems, and the card's MAC address from the third
 * entry of GetCardInformationAsync.mAlCardInformation. The config button pings Constants.IP and
 * reads the static ping flag after 3000 ms. On success it swaps the grid container for
 * ChangeModeFragment; otherwise it shows a warning. The download button downloads only the first
 * selected item, chosen through Cloudstringers.mAlIndex. Grid, mode icon, options frame and text
 * views are public static, so other code can update them.
 */
package ui.fragment.feature_card;

import adapter.feature_card.HomeRealCardAdapter;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.DownloadFileAsync;
import controller.feature_card.GetCardInformationAsync;
import controller.feature_card.GetPreviewDownloadThumbnailAsync;
import controller.ping.PingCardAsync;

import define.Constants;

import utils.Utils;

public class HomeRealCardFragment extends Fragment implements
        android.view.View.OnClickListener {
    private Button mBtnConfig, mBtnDownloadSelected;
    public static GridView mGv;
    public static ImageView mIvMode;
    public static FrameLayout mFlOptions;
    public static TextView mTvMacAddress, mTvSelectedItems;
    /**
     * Built in initialData over the shared completed-items list; it stays null if construction
     * throws.
     */
    private HomeRealCardAdapter homeRealCardAdapter = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_config_in_fragment_home_real_card:
                Utils.showWaitingDialog(getActivity(), R.drawable.dialog_waiting);
                // Disabled during the 3000 ms wait, so repeated taps cannot start more pings and
                // queue more fragment swaps.
                mBtnConfig.setEnabled(false);
                new PingCardAsync(getActivity()).execute(Constants.IP);
                // wait for the ping result before opening the mode settings
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is hidden and the button re-enabled before the isAdded check,
                        // so both happen even if the user has left.
                        Utils.hideWaitingDialog();
                        mBtnConfig.setEnabled(true);
                        // The user may have left this screen meanwhile
                        if (!isAdded()) {
                            return;
                        }
                        if (PingCardAsync.IS_PING_CARD_SUCCESSFULLY) {
                            try {
                                // addToBackStack lets Back return to the grid.
                                // commitAllowingStateLoss avoids an exception when the delayed
                                // commit runs after the activity state is saved.
                                getActivity()
                                        .getSupportFragmentManager()
                                        .beginTransaction()
                                        .addToBackStack(null)
                                        .replace(
                                                R.id.fl_grid_view_in_connected_card_view_mode,
                                                new ChangeModeFragment())
                                        .commitAllowingStateLoss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Utils.showWarningDialog(
                                    false,
                                    getActivity(),
                                    getString(R.string.no_connection_to_card_title),
                                    getString(R.string.no_connection_to_card_content));
                        }
                    }
                }, 3000);
                break;
            case R.id.btn_download_selected_in_fragment_home_real_card:
                // Only the item keyed by the first entry of mAlIndex is downloaded, even when
                // several are selected. The download URL is the task's single argument.
                if (!Cloudstringers.mHmSelectedItems.isEmpty()) {
                    // From API 11 the thread pool executor lets the download run beside other
                    // AsyncTasks instead of in the serial queue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadFileAsync(true, getActivity())
                                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Cloudstringers.mHmSelectedItems
                                        .get(Cloudstringers.mAlIndex.get(0)).getDownloadURL());
                    } else {
                        new DownloadFileAsync(true, getActivity())
                                .execute(Cloudstringers.mHmSelectedItems
                                        .get(Cloudstringers.mAlIndex.get(0)).getDownloadURL());
                    }
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View v = getLayoutInflater().inflate(R.layout.fragment_home_real_card,
                container, false);
        initialViews(v);
        initialData();
        return v;
    }

    private void initialData() {
        // Index 2 assumes the information list has at least three entries whenever it is
        // non-empty.
        if(!GetCardInformationAsync.mAlCardInformation.isEmpty()){
            mTvMacAddress.setText(GetCardInformationAsync.mAlCardInformation.get(2));
        }
        mBtnConfig.setOnClickListener(this);
        mBtnDownloadSelected.setOnClickListener(this);


        try {
            // If building the adapter or setting it throws, the exception is printed and the grid
            // is left without an adapter.
            homeRealCardAdapter = new HomeRealCardAdapter(getActivity(), GetPreviewDownloadThumbnailAsync.mAlCompletedItems);
            mGv.setAdapter(homeRealCardAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the static view fields from this view; initialData relies on them, so it must run
     * after this.
     */
    private void initialViews(View v) {
        mBtnConfig = (Button) v.findViewById(R.id.btn_config_in_fragment_home_real_card);
        mBtnDownloadSelected = (Button) v.findViewById(R.id.btn_download_selected_in_fragment_home_real_card);
        mGv = (GridView) v.findViewById(R.id.gv_in_fragment_home_real_card);
        mIvMode = (ImageView) v.findViewById(R.id.iv_mode_in_fragment_home_real_card);
        mFlOptions = (FrameLayout) v.findViewById(R.id.fl_option_for_selected_items_in_fragment_home_real_card);
        mTvMacAddress = (TextView) v.findViewById(R.id.tv_mac_address_in_fragment_home_real_card);
        mTvSelectedItems = (TextView) v.findViewById(R.id.tv_selected_item_in_fragment_home_real_card);
    }
}
