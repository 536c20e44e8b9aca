/*
 * Shows the priority-list tab: a drag-and-drop list of files whose adapter lives in
 * PriorityListAsync, plus buttons that stop, submit or reload the list through PriorityListAsync
 * requests carrying the user's global ID. Dragging sets the adapter's edit mode and reorders items
 * locally; refreshing and destroying the view clear it. Stop and submit also start a shared
 * 30-second countdown that drives IS_TIME_OUT. Construction posts a one-shot runnable that fetches
 * the list when card view mode is on and the pager shows this tab.
 */
package ui.fragment_tab;

import adapter.feature_card.PriorityListAdapter;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.CheckHBAsync;
import controller.PriorityListAsync;

import define.Position;
import define.Status;

import model.AllItem;

import ui.fragment.feature_card.CardFragment;

import utils.Utils;

public class PriorityListFragment extends Fragment implements View.OnClickListener {

    public static TextView mTvCardState;
    public static DragSortListView dragSortLvPriorityList;
    public static ImageButton mIbtnRefreshInPriorityList;
    public static Button mBtnChangePriority;
    public static Button mBtnSubmit;
    public static boolean IS_TIME_OUT;
    public static boolean IS_STOP;
    public static boolean IS_SUBMIT;
    /**
     * Counts down 30 s with 5 s ticks, and onTick fires right after start. IS_TIME_OUT therefore
     * reads false from shortly after start() until 30 s later, then true. Being static, one timer
     * is shared by every instance.
     */
    public static CountDownTimer mCdt = new CountDownTimer(30000L, 5000) {
        @Override
        public void onTick(long millisUntilFinished) {
            IS_TIME_OUT = false;
        }

        @Override
        public void onFinish() {
            IS_TIME_OUT = true;
        }
    };
    private Handler mHandler;

    public PriorityListFragment() {
        mHandler = new Handler();
        mHandler.post(mRunnableRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_priority:
                // Starts the countdown, raises IS_STOP and clears
                // CheckHBAsync.IS_HIDE_ALL_BUTTONS_IN_ITEM. It then sends STATUS_STOP with plain
                // execute(), not the thread-pool path used in getPriorityList.
                mCdt.start();
                IS_STOP = true;
                CheckHBAsync.IS_HIDE_ALL_BUTTONS_IN_ITEM = false;

                new PriorityListAsync(getActivity(), Status.STATUS_STOP).execute(
                        new String[]{"" + Cloudstringers.user.getUserGlobalID()});
                break;
            case R.id.btn_submit:
                // A waiting dialog is shown before the submit request; this method does not
                // dismiss it.
                Utils.showWaitingDialog(getActivity(), R.drawable.dialog_waiting);

                mCdt.start();
                IS_SUBMIT = true;

                new PriorityListAsync(getActivity(), Status.STATUS_SUBMIT).execute(
                        new String[]{"" + Cloudstringers.user.getUserGlobalID()});
                break;
            case R.id.ibtn_refresh_in_priority_list:
                // Leaves edit mode first, then starts the same fetch the refresh runnable uses.
                PriorityListAdapter.IS_IN_EDIT_MODE = false;

                getPriorityList();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View contentView = getLayoutInflater(savedInstanceState).inflate(R.layout.fragment_priority_list, container, false);

        // initialViews must run before initialData, which attaches listeners to the views it
        // finds.
        initialViews(contentView);

        initialData();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mHandler.removeCallbacks(mRunnableRefresh);

        // Resetting the static edit flag keeps a later view of this tab from starting in edit
        // mode.
        PriorityListAdapter.IS_IN_EDIT_MODE = false;
    }

    private void initialData() {
        mBtnChangePriority.setOnClickListener(this);
        mBtnSubmit.setOnClickListener(this);
        mIbtnRefreshInPriorityList.setOnClickListener(this);

        dragSortLvPriorityList.setDropListener(onDropListener);
        dragSortLvPriorityList.setDragScrollProfile(onDragListener);
    }

    private void initialViews(View contentView) {
        dragSortLvPriorityList = (DragSortListView) contentView.findViewById(R.id.lv_in_priority_list);
        mBtnChangePriority = (Button) contentView.findViewById(R.id.btn_change_priority);
        mBtnSubmit = (Button) contentView.findViewById(R.id.btn_submit);
        mIbtnRefreshInPriorityList = (ImageButton) contentView.findViewById(R.id.ibtn_refresh_in_priority_list);

        mTvCardState = (TextView) contentView.findViewById(R.id.tv_card_state);
    }

    private final Runnable mRunnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                // This runnable never reposts itself, so one post triggers at most one fetch.
                if (CardFragment.mVp.getCurrentItem() != Position.TAB_PRIORITY_LIST) {
                    mHandler.removeCallbacks(this);
                } else {
                    getPriorityList();
                }
            } else {
                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }
            }
        }
    };

    private void getPriorityList() {
        // On Honeycomb and later the thread pool keeps this fetch from queuing behind other
        // AsyncTasks on the serial default executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new PriorityListAsync(Cloudstringers.mContext, Status.STATUS_GET_LIST_OF_FILES).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"" + Cloudstringers.user.getUserGlobalID()});
        } else {
            new PriorityListAsync(Cloudstringers.mContext, Status.STATUS_GET_LIST_OF_FILES).execute(new String[]{"" + Cloudstringers.user.getUserGlobalID()});
        }
    }


    private DragSortListView.DropListener onDropListener = new DragSortListView.DropListener() {

        @Override
        public void drop(int from, int to) {
            // Any drop marks the list as edited, even when from equals to.
            PriorityListAdapter.IS_IN_EDIT_MODE = true;

            AllItem item = PriorityListAsync.priorityListAdapter.getItem(from);
            PriorityListAsync.priorityListAdapter.notifyDataSetChanged();
            // Removes, then reinserts, so to indexes the shortened list: for A, B, C, drop(0, 2)
            // removes A giving B, C, then inserts at 2 giving B, C, A.
            PriorityListAsync.priorityListAdapter.remove(item);
            PriorityListAsync.priorityListAdapter.insert(item, to);
        }
    };

    private DragSortListView.DragScrollProfile onDragListener = new DragSortListView.DragScrollProfile() {

        @Override
        public float getSpeed(float w, long t) {
            // Every speed query during a drag also sets edit mode.
            PriorityListAdapter.IS_IN_EDIT_MODE = true;

            // For w above 0.8 the result is the item count times 1000, e.g. 20 items give 20000;
            // otherwise speed is linear, e.g. w 0.5 gives 5.
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return PriorityListAsync.priorityListAdapter.getCount() / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

}
