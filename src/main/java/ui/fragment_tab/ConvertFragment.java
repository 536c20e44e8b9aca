/*
 * Shows the conversion tab of the card view as a list backed by UploadStatusAsync's shared convert
 * list and adapter. Construction posts a self-rescheduling runnable. While card view mode is on
 * and the pager shows this tab, it starts an UploadStatusAsync query and reposts itself after
 * Timer.TIMER_REFRESH_IN_STATUS_TAB. Leaving the tab or the mode stops the loop, and onDestroyView
 * cancels any pending post.
 */
package ui.fragment_tab;

import adapter.feature_card.UploadingAndConvertAdapter;

import android.content.Context;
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

public class ConvertFragment extends Fragment implements View.OnClickListener{
    private Context mContext;

    public static ListView mLvConvert;

    private Handler mHandler;

    public ConvertFragment() {
        mHandler = new Handler();

        // mRunnableRefresh is declared further down, but field initializers run before the
        // constructor body, so it is already assigned when posted here.
        mHandler.post(mRunnableRefresh);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        View contentView = getLayoutInflater().inflate(R.layout.fragment_convert, container, false);

        mContext = getActivity();

        initialViews(contentView);

        initialData();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mHandler.removeCallbacks(mRunnableRefresh);
    }

    private final Runnable mRunnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                // Switching tabs removes the pending callback and skips the repost, so polling
                // stops here.
                if (CardFragment.mVp.getCurrentItem() != Position.TAB_CONVERT) {
                    mHandler.removeCallbacks(this);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new UploadStatusAsync(Cloudstringers.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                                "1",
                                Cloudstringers.user.getUserGlobalID() + "",
                                "0",
                                Cloudstringers.card.getCardID()});
                    } else {
                        new UploadStatusAsync(Cloudstringers.mContext).execute(new String[]{
                                "1",
                                Cloudstringers.user.getUserGlobalID() + "",
                                "0",
                                Cloudstringers.card.getCardID()});
                    }

                    // Each run schedules the next without waiting for the task, so with the tab
                    // open a new query starts once per interval even if the previous one has not
                    // finished.
                    mHandler.postDelayed(this, Timer.TIMER_REFRESH_IN_STATUS_TAB);
                }
            } else {
                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }
            }
        }
    };

    private void initialData() {
        // Both the adapter and its backing list are static members of UploadStatusAsync, shared
        // with any other code using those fields.
        UploadStatusAsync.convertAdapter = new UploadingAndConvertAdapter(mContext, R.layout.simple_list_item_uploading, UploadStatusAsync.mAlItemsForConvert);
        mLvConvert.setAdapter(UploadStatusAsync.convertAdapter);
    }

    private void initialViews(View contentView) {
        mLvConvert = (ListView) contentView.findViewById(R.id.lv_in_convert);
    }

    @Override
    public void onClick(View v) {
        // No ids are handled, so any click routed here does nothing.
        switch(v.getId()) {

        }
    }
}
