/*
 * Shows one card file full screen. onCreate drops the title and status bar, publishes the activity
 * and its three views through static fields, and starts GetPreviewFromURLAsync with the preview
 * URL of the chosen item. While the screen is resumed, a ChangeModeBroadcastReceiver tagged with
 * this screen's mode listens for Wi-Fi changes; it is unregistered on pause. The play button hides
 * itself and starts the video again.
 */
package ui.actionbar_activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.VideoView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_card.GetPreviewDownloadThumbnailAsync;
import controller.feature_card.GetPreviewFromURLAsync;

import define.Mode;

import intent_filter.IntentFilterDetectWifiChange;

import receiver.ChangeModeBroadcastReceiver;

import ui.BaseActivity;

/**
 * Full screen preview of the card file at Cloudstringers.fileItem's position in
 * GetPreviewDownloadThumbnailAsync.mAlCompletedItems; GetPreviewFromURLAsync fills the views.
 */
public class FullScreenCardFilePreview extends BaseActivity implements View.OnClickListener {

    /**
     * Static so other classes can reach this screen's views; mActivity is cleared on destroy.
     */
    public static Activity mActivity;
    public static VideoView mVvPlayVideo;
    public static ImageView mIvShowImage;
    public static ImageButton mIbtnPlayVideo;

    private ChangeModeBroadcastReceiver changeModeBroadcastReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_card_file_preview);
        mVvPlayVideo = (VideoView) findViewById(R.id.vv_play_video_in_full_screen_card_file_preview);
        mIvShowImage = (ImageView) findViewById(R.id.iv_show_image_in_full_screen_card_file_preview);
        mIbtnPlayVideo = (ImageButton) findViewById(R.id.ibtn_play_video_in_full_screen_card_file_preview);
        mIbtnPlayVideo.setOnClickListener(this);

        // The position must still index into mAlCompletedItems, or get throws
        // IndexOutOfBoundsException.
        new GetPreviewFromURLAsync(this).execute(GetPreviewDownloadThumbnailAsync.mAlCompletedItems
                .get(Cloudstringers.fileItem.getPosition()).getPreviewURL());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only while it still points at this instance, so a newer preview that
        // has already set it keeps its reference.
        if (mActivity == this) {
            mActivity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each registered receiver is unregistered once; clearing the field stops a second
        // unregister, which would throw IllegalArgumentException.
        if (null != changeModeBroadcastReceiver) {
            super.unregisterReceiver(changeModeBroadcastReceiver);
            changeModeBroadcastReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.full_screen_card_file_preview);
        super.registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
    }

    @Override
    public void onClick(View v) {
        // Plays the video again after it ended
        mIbtnPlayVideo.setVisibility(View.GONE);
        mVvPlayVideo.start();
    }
}
