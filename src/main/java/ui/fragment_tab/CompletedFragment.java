/*
 * Shows the completed-uploads tab of the card view: a list backed by UploadStatusAsync's shared
 * completed-items list and adapter, plus a refresh button. Construction posts a one-shot runnable
 * that starts an UploadStatusAsync query when card view mode is on and the pager shows this tab.
 * The refresh button starts the same query with a different third argument. Tapping an item either
 * shows the shared trash dialog or passes the position to CompletedAdapter.getData.
 */
package ui.fragment_tab;

import adapter.feature_card.CompletedAdapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.UploadStatusAsync;

import define.Position;

import ui.fragment.feature_card.CardFragment;

public class CompletedFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;

    private ImageButton mIbtnRefreshInCompletedFragment;


    private Handler mHandler;
    /**
     * Created in the constructor; onDestroyView removes it from mHandler so a still-pending post
     * does not fire after the view is gone.
     */
    Runnable mRunnableRefresh;

    /**
     * Static, so each call to initialViews overwrites it and all instances share one reference.
     */
    public static ListView mLvCompleted;


    public CompletedFragment() {
        // The no-argument Handler binds to the Looper of the constructing thread, so the runnable
        // runs on that thread.
        mHandler = new Handler();

        mRunnableRefresh = new Runnable() {
            public void run() {
                if (Cloudstringers.IS_IN_CARD_VIEW_MODE) {
                    if (CardFragment.mVp.getCurrentItem() != Position.TAB_COMPLETED) {
                        // Stops when another tab is selected; the runnable never reposts itself,
                        // so each post yields at most one query.
                        mHandler.removeCallbacks(this);
                    } else {
                        // From Honeycomb on, plain execute() runs AsyncTasks one at a time, so the
                        // thread pool lets this query run alongside other tasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new UploadStatusAsync(Cloudstringers.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                                    "2",
                                    Cloudstringers.user.getUserGlobalID() + "",
                                    "-1",
                                    Cloudstringers.card.getCardID()});
                        } else {
                            new UploadStatusAsync(Cloudstringers.mContext).execute(new String[]{
                                    "2",
                                    Cloudstringers.user.getUserGlobalID() + "",
                                    "-1",
                                    Cloudstringers.card.getCardID()});
                        }
                    }
                } else {
                    if (mHandler != null) {
                        mHandler.removeCallbacks(this);
                    }
                }
            }
        };

        mHandler.post(mRunnableRefresh);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Manual refresh sends the runnable's query with "0" instead of "-1" as the third
            // argument, and runs whichever tab is selected.
            case R.id.ibtn_refresh_in_fragment_completed:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new UploadStatusAsync(Cloudstringers.mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{
                            "2",
                            Cloudstringers.user.getUserGlobalID() + "",
                            "0",
                            Cloudstringers.card.getCardID()});
                } else {
                    new UploadStatusAsync(Cloudstringers.mContext).execute(new String[]{
                            "2",
                            Cloudstringers.user.getUserGlobalID() + "",
                            "0",
                            Cloudstringers.card.getCardID()});
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mContext = getActivity();
        View contentView = getLayoutInflater().inflate(R.layout.fragment_completed, container, false);

        // initialViews must run before initialData, which attaches listeners and the adapter to
        // the views it looks up.
        initialViews(contentView);

        initialData();

        return contentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An item whose preview medium is the empty string opens the trash dialog, shown only if
        // not already visible; any other item goes to CompletedAdapter.getData.
        if (UploadStatusAsync.mAlItemsForComplete.get(position).getPreviewMedium().equals("")) {
            if (!Cloudstringers.mDialogFileRemovedIntoTrash.isShowing()) {
                Cloudstringers.mDialogFileRemovedIntoTrash.show();
            }
        } else {
            CompletedAdapter.getData(position);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        mHandler.removeCallbacks(mRunnableRefresh);
    }

    private void initialData() {
        mIbtnRefreshInCompletedFragment.setOnClickListener(this);

        mLvCompleted.setOnItemClickListener(this);

        // The adapter is stored in UploadStatusAsync's static field and wraps that class's static
        // list, so holders of that field reach the adapter attached here.
        UploadStatusAsync.completedAdapter = new CompletedAdapter(mContext, R.layout.simple_list_item_completed, UploadStatusAsync.mAlItemsForComplete);

        mLvCompleted.setAdapter(UploadStatusAsync.completedAdapter);
    }


    private void initialViews(View contentView) {
        mLvCompleted = (ListView) contentView.findViewById(R.id.lv_in_completed);

        mIbtnRefreshInCompletedFragment = (ImageButton) contentView.findViewById(R.id.ibtn_refresh_in_fragment_completed);
    }
}
