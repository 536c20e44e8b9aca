/*
 * Lists the user's cards stored on the server and leads to the scan screen. Each time a view is
 * created, it clears the current and last card IDs and calls getData. getData starts
 * PriorityListAsync with STATUS_GET_CARD_ID for the user's global ID and
 * StoredCardListFromServerAfterScanAsync with false. The refresh button and swipe-to-refresh both
 * call the same getData. The add button swaps in RealCardListAfterScanFragment on the back stack.
 * Views and the adapter are public static fields so that code outside the class can reach them.
 */
package ui.fragment.feature_card;

import adapter.feature_card.StoredCardListFromServerAdapter;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.PriorityListAsync;
import controller.feature_card.StoredCardListFromServerAfterScanAsync;

import define.Status;

public class StoredCardListFromServerFragment extends Fragment implements OnClickListener , OnRefreshListener {

    public static LinearLayout        mLlAddNewCard;
    private SwipeRefreshLayout  mSrl;
    /**
     * Created with the fragment and used only to stop the swipe spinner after a delay.
     */
    private Handler             mHandler     = new Handler();
    public static boolean IS_IN_STORED_CARD_LIST_FRAGMENT = false;
    public static ListView      mLvCardList;
    /**
     * Not assigned in this class; it is public static so that code outside the class can set it.
     */
    public static StoredCardListFromServerAdapter   storedCardListFromServerAdapter;
    public static TextView      mTvNumberOfCard;
    public static LinearLayout  mLlRefresh;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_add_new_card:
                // addToBackStack lets back return to this list. commitAllowingStateLoss avoids an
                // exception when committing after state has been saved, but the change may then be
                // lost.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_grid_view_in_connected_card_view_mode, new RealCardListAfterScanFragment()).commitAllowingStateLoss();
                break;
            case R.id.ll_refresh_in_card_list:
                getData();
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View rootView = getLayoutInflater().inflate(R.layout.fragment_stored_card_list_from_server, container, false);
        initialViews(rootView);
        initialData();
        IS_IN_STORED_CARD_LIST_FRAGMENT = true;
        // Both IDs are cleared before getData starts the tasks that load them again.
        Cloudstringers.card.setCardID("");
        Cloudstringers.card.setLastCardID("");
        getData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IS_IN_STORED_CARD_LIST_FRAGMENT = false;
        // Both layouts stay hidden after the view is destroyed; nothing in this class makes them
        // visible again.
        mLlAddNewCard.setVisibility(View.GONE);
        mLlRefresh.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {

        getData();

        // The spinner stops after a fixed 2000 ms, not when the tasks finish. Any exception raised
        // while stopping it is printed and swallowed.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                try {
                    mSrl.setRefreshing(false);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    private void initialData() {
        mLlAddNewCard.setOnClickListener(this);
        mLlRefresh.setOnClickListener(this);
        mSrl.setOnRefreshListener(this);
        // The swipe spinner cycles through these four colours.
        mSrl.setColorSchemeResources(android.R.color.holo_green_dark, android.R.color.holo_red_dark, android.R.color.holo_blue_dark, android.R.color.holo_orange_dark);
    }

    private void initialViews(View rootView) {
        mLlAddNewCard = (LinearLayout) rootView.findViewById(R.id.ll_add_new_card);
        mLlRefresh = (LinearLayout) rootView.findViewById(R.id.ll_refresh_in_card_list);
        mLvCardList = (ListView) rootView.findViewById(R.id.lv_stored_card_list_from_server);
        mSrl = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_in_fragment_card_list);
        mTvNumberOfCard = (TextView) rootView.findViewById(R.id.tv_number_of_cards);
    }

    /**
     * From Honeycomb on, both tasks go to the thread pool, so they can run at the same time and
     * neither waits for the other.
     */
    private void getData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PriorityListAsync(getActivity() , Status.STATUS_GET_CARD_ID).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , String.valueOf(Cloudstringers.user.getUserGlobalID()));
        }
        else {
            new PriorityListAsync(getActivity() , Status.STATUS_GET_CARD_ID).execute(String.valueOf(Cloudstringers.user.getUserGlobalID()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new StoredCardListFromServerAfterScanAsync(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , false);
        }
        else {
            new StoredCardListFromServerAfterScanAsync(getActivity()).execute(false);
        }
    }
}
