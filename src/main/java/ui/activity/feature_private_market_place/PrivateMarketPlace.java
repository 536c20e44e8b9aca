/*
 * Shows a screen with two lists: a fixed public-market list of photo and video entries, and a
 * private-market list filled by a background task. onCreate finds the views, wires clicks and
 * pull-to-refresh, then fills both lists. Each load cancels any running task and starts a new one
 * with the signed-in user's token. The listener built in the constructor is handed to that task;
 * it stops the refresh spinner and binds the task class's static result list to a new adapter. The
 * scan button opens the QR scanner screen and the close button finishes this activity.
 */
package ui.activity.feature_private_market_place;

import adapter.feature_private_market_place.PrivateMarketPlaceAdapter;
import adapter.feature_private_market_place.PublicMarketInPmpAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_private_market_place.PrivateMarketInPmpAsync;

import define.PublicSquare;

import java.util.ArrayList;

import model.PrivateMarketPlaceItem;
import model.PublicMarketInPmpItem;

import ui.BaseActivity;
import ui.activity.feature_scan_qr_code.SimpleScanerView;

import utils.Utils;

public class PrivateMarketPlace extends BaseActivity implements View.OnClickListener {
    private Context mContext;

    private SwipeRefreshLayout mSrlRefreshPmp;

    private ImageButton mIbtnBackInPmp;
    private ImageButton mIbtnCloseInPmp;
    private ImageButton mIbtnScanQrCodeInPmp;
    private ImageButton mIbtnSearchByIdInPmp;

    private ListView mLvPublicMarketInPmp;
    private ListView mLvPrivateMarketInPmp;

    private PublicMarketInPmpAdapter publicMarketInPmpAdapter;
    private PrivateMarketPlaceAdapter privateMarketAdapter;

    private PrivateMarketInPmpAsync mPrivateMarketAsync;

    /**
     * Built in the constructor, before onCreate sets the views and fields it touches, so it may
     * only run after onCreate; the task it is handed to is first started there.
     */
    private PublicSquare.OnTaskCompleted listener;

    public PrivateMarketPlace() {
        listener = new PublicSquare.OnTaskCompleted() {
            @Override
            public void onTaskCompleted() {
                // Only a swipe turns the spinner on, so a load started from onCreate finishes with
                // it already off.
                if (mSrlRefreshPmp.isRefreshing()) {
                    mSrlRefreshPmp.setRefreshing(false);
                }
                // Checks the task now held in the field, which after a refresh is the newest one;
                // a cancelled task's results are not bound.
                if (!mPrivateMarketAsync.isCancelled()) {
                    // The results are read from a static list on the task class, not from the task
                    // instance.
                    ArrayList<PrivateMarketPlaceItem> list = PrivateMarketInPmpAsync.privateMarketPlaceList;
                    privateMarketAdapter = new PrivateMarketPlaceAdapter(mContext, R.layout.simple_list_item_private_market, list);
                    mLvPrivateMarketInPmp.setAdapter(privateMarketAdapter);
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_scan_qr_code_in_pmp:
                // Shown here and dismissed by Utils.hideWaitingDialog in the scanner's onCreate,
                // covering the gap while that activity starts.
                Utils.showWaitingDialog(PrivateMarketPlace.this, R.drawable.dialog_waiting);
                Intent intent = new Intent(PrivateMarketPlace.this, SimpleScanerView.class);
                startActivity(intent);
                break;
            case R.id.ibtn_close_in_pmp:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_market_place);
        mContext = PrivateMarketPlace.this;
        // Dismisses any waiting dialog left by the screen that opened this one.
        Utils.hideWaitingDialog();

        // Views must be found before initialData attaches listeners to them and before either list
        // is filled.
        initialViews();
        initialData();
        setDataForPublicMarketInPmp();
        setDataForPrivateMarketInPmp();
    }

    private void initialViews() {
        mIbtnBackInPmp = (ImageButton) findViewById(R.id.ibtn_back_in_pmp);
        mIbtnCloseInPmp = (ImageButton) findViewById(R.id.ibtn_close_in_pmp);
        mIbtnScanQrCodeInPmp = (ImageButton) findViewById(R.id.ibtn_scan_qr_code_in_pmp);
        mIbtnSearchByIdInPmp = (ImageButton) findViewById(R.id.ibtn_search_by_id_in_pmp);
        mLvPublicMarketInPmp = (ListView) findViewById(R.id.lv_public_market_in_pmp);
        mLvPrivateMarketInPmp = (ListView) findViewById(R.id.lv_private_market_in_pmp);

        mSrlRefreshPmp = findViewById(R.id.srl_refresh_pmp);
        mSrlRefreshPmp.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void initialData() {
        mIbtnCloseInPmp.setOnClickListener(this);
        mIbtnScanQrCodeInPmp.setOnClickListener(this);
        mIbtnSearchByIdInPmp.setOnClickListener(this);

        mSrlRefreshPmp.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setDataForPrivateMarketInPmp();
            }
        });
    }

    private void setDataForPublicMarketInPmp() {
        // The list is created empty, so the check below always passes and the public list always
        // holds exactly two entries, photo then video.
        ArrayList<PublicMarketInPmpItem> list = new ArrayList<>();
        //  send data to adapter
        if (list.isEmpty()) {
            list.add(new PublicMarketInPmpItem(R.drawable.ibtn_all_photo_in_pmp, getResources().getString(R.string.photo)));
            list.add(new PublicMarketInPmpItem(R.drawable.ibtn_all_video_in_pmp, getResources().getString(R.string.vdo)));
        }
        publicMarketInPmpAdapter = new PublicMarketInPmpAdapter(this, R.layout.simple_list_item_public_market_place, list);
        mLvPublicMarketInPmp.setAdapter(publicMarketInPmpAdapter);
    }

    private void setDataForPrivateMarketInPmp() {
        // Cancelling first means a second swipe does not leave two loads running; true lets the
        // running thread be interrupted.
        if (mPrivateMarketAsync != null) {
            mPrivateMarketAsync.cancel(true);
        }
        mPrivateMarketAsync = new PrivateMarketInPmpAsync(PrivateMarketPlace.this, listener);
        // From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel
        // rather than on the serial default executor; older releases only offer execute. The token
        // is the task's single parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mPrivateMarketAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Cloudstringers.user.getToken());
        } else {
            mPrivateMarketAsync.execute(Cloudstringers.user.getToken());
        }
    }
}
