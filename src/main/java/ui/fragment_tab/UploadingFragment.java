/*
 * Shows the uploading tab of the card view as a list backed by UploadStatusAsync's shared
 * uploading list and adapter. A runnable posted at construction polls UploadStatusAsync every
 * Timer.TIMER_REFRESH_IN_STATUS_TAB while card view mode is on and this tab is the pager's current
 * item. Leaving the tab or the mode ends the loop, and onDestroyView removes any pending post.
 */
package ui.fragment_tab;

import adapter.feature_card.UploadingAndConvertAdapter;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.UploadStatusAsync;

import define.Position;
import define.Timer;

import ui.fragment.feature_card.CardFragment;

public class UploadingFragment extends Fragment implements View.OnClickListener {

    public static ListView mLvUploading;

    /**
     * Incremented once per query the refresh runnable starts.
     */
    private int mRefreshCount = 0;
    /**
     * Initialized at declaration; field initializers run in textual order before the constructor
     * body, so both this and mRunnableRefresh exist when the constructor posts.
     */
    private Handler mHandler = new Handler();


    public UploadingFragment() {
        mHandler.post(mRunnableRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View contentView = getLayoutInflater().inflate(R.layout.fragment_uploading, container, false);

        initialViews(contentView);

        initialData();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mHandler.removeCallbacks(mRunnableRefresh);
    }

    private void initialViews(View contentView) {
        mLvUploading = (ListView) contentView.findViewById(R.id.lv_in_uploading);
    }

    private void initialData() {
        // The adapter goes into UploadStatusAsync's static field and wraps that class's static
        // uploading list, so the list view shows whatever that shared list holds.
        UploadStatusAsync.uploadingAdapter = new UploadingAndConvertAdapter(getActivity(), R.layout.simple_list_item_uploading, UploadStatusAsync.mAlItemsForUploading);
        mLvUploading.requestLayout();
        mLvUploading.setAdapter(UploadStatusAsync.uploadingAdapter);
    }

    private final Runnable mRunnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                if (CardFragment.mVp.getCurrentItem() != Position.TAB_UPLOADING) {
                    mHandler.removeCallbacks(this);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Thread pool on Honeycomb and later, so this poll is not serialized
                        // behind other AsyncTasks.
                        new UploadStatusAsync(Cloudstringers.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                new String[]{"0",
                                        Cloudstringers.user.getUserGlobalID() + "",
                                        "0",
                                        Cloudstringers.card.getCardID()});
                    } else {
                        new UploadStatusAsync(Cloudstringers.mContext).execute(
                                new String[]{"0",
                                        Cloudstringers.user.getUserGlobalID() + "",
                                        "0",
                                        Cloudstringers.card.getCardID()});
                    }

                    mRefreshCount++;

                    // The repost does not wait for the task, so a slow query can overlap the next
                    // one.
                    mHandler.postDelayed(this, Timer.TIMER_REFRESH_IN_STATUS_TAB);
                }
            } else {
                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // No ids are handled, so clicks routed here are ignored.
        switch (v.getId()) {

        }
    }

}
