/*
 * Shows one photo or video at a time, full screen, from one of three shared item lists, and lets
 * the user step through that list. Static mode flags in Cloudstringers pick the list: the
 * file-view list, the album-detail list or the card-view upload list. The starting index comes
 * from Cloudstringers.fileItem. Each step moves that index, rewrites
 * Cloudstringers.mHmSelectedItems and reloads the views. Leaving through the switch button, or
 * when the activity is destroyed, passes the current index back through refreshDataForFileDetail;
 * IS_IN_FULL_SCREEN_MODE makes sure this hand-back happens only once.
 */
package ui.actionbar_activity;

import static com.cyvaNor.Cloudstringers.IS_IN_ALBUM_DETAIL_MODE;
import static com.cyvaNor.Cloudstringers.IS_IN_ALBUM_VIEW_MODE;
import static com.cyvaNor.Cloudstringers.IS_IN_CARD_VIEW_MODE;
import static com.cyvaNor.Cloudstringers.IS_IN_FILE_VIEW_MODE;
import static com.cyvaNor.Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE;
import static com.cyvaNor.Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL;
import static com.cyvaNor.Cloudstringers.refreshDataForFileDetail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AlbumDetailAsync;
import controller.DeleteItemFileViewAsync;
import controller.DownloadImageAsync;
import controller.FileViewAsync;
import controller.UploadStatusAsync;

import define.API;
import define.MediaType;
import define.Mode;

import intent_filter.IntentFilterDetectWifiChange;

import java.util.ArrayList;

import listener.FullScreenModeGestureListener;

import model.AllItem;

import receiver.ChangeModeBroadcastReceiver;

import ui.BaseActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Handles all button clicks in onClick, keyed by view id; the other views are wired up in
 * onCreate.
 */
public class FullScreenFileDetail extends BaseActivity implements OnClickListener{

    public static final int SWIPE_MIN_DISTANCE = 120;
    public static final int SWIPE_MAX_OFF_PATH = 250;
    public static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Set in onCreate and never cleared here, so it keeps pointing at the most recently created
     * instance.
     */
    public static Activity mActivity;
    /**
     * Set true in onCreate and cleared once the position has been passed back, either by the
     * switch button or by onDestroy. This stops the refresh from running twice.
     */
    public static boolean IS_IN_FULL_SCREEN_MODE;
    private FrameLayout mFlFullScreenMode;
    /**
     * These views are static so that the static setContentForFullScreenMode can reach them; they
     * are null until onCreate has run.
     */
    public static ImageView mIv;
    public static ImageView mIvPreviewVideo;
    private ImageButton mIbtnAlbumList;
    private ImageButton mIbtnDelete;
    private ImageButton mIbtnDownload;
    public static ImageButton mIbtnNextFileFullScreenMode;
    public static ImageButton mIbtnPlayVideoNormalFullScreenMode;
    public static ImageButton mIbtnPreviousFileFullScreenMode;
    private ImageButton mIbtnShare;
    private ImageButton mIbtnSwitchToNormalScreenMode;
    private LinearLayout mLLDeleteAlbumShareDownload;
    /**
     * Created and registered in each onResume and unregistered in onPause; it stays null until the
     * first resume.
     */
    private ChangeModeBroadcastReceiver changeModeBroadcastReceiver = null;
    public static VideoView mVv;
    public static Context mContext;
    public GestureDetector mGestureDetector;
    /**
     * Sends every touch on the root frame to mGestureDetector; the detector must be created before
     * this listener is attached, which onCreate does.
     */
    private OnTouchListener mGestureListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return mGestureDetector.onTouchEvent(event);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // The title-bar feature has to be requested before setContentView adds content, or Android
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout must be inflated before any of the findViewById lookups below, or they return
        // null.
        setContentView(R.layout.activity_full_screen_file_detail);
        mContext = this;
        IS_IN_FULL_SCREEN_MODE = true;
        mFlFullScreenMode = (FrameLayout)this.findViewById(R.id.fl_full_screen_mode);
        mIbtnAlbumList = (ImageButton) findViewById(R.id.ibtn_album_list_in_full_screen);
        mIbtnDelete = (ImageButton) findViewById(R.id.ibtn_delete_in_full_screen);
        mIbtnDownload = (ImageButton) findViewById(R.id.ibtn_download_in_full_screen);
        mIbtnNextFileFullScreenMode = (ImageButton)findViewById(R.id.ibtn_next_file_full_screen_mode);
        mIbtnPlayVideoNormalFullScreenMode = (ImageButton)findViewById(R.id.ibtn_play_video_normal_in_full_screen_mode);
        mIbtnPreviousFileFullScreenMode = (ImageButton)findViewById(R.id.ibtn_previous_file_full_screen_mode);
        mIbtnShare = (ImageButton)findViewById(R.id.ibtn_share_in_full_screen);
        mIbtnSwitchToNormalScreenMode = (ImageButton)findViewById(R.id.ibtn_switch_normal_screen_mode_in_full_screen);
        mIv = (ImageView)this.findViewById(R.id.iv_show_image_in_full_screen_mode);
        mIvPreviewVideo = (ImageView)this.findViewById(R.id.iv_preview_video_in_full_screen_mode);
        mLLDeleteAlbumShareDownload = (LinearLayout)this.findViewById(R.id.ll_delete_album_share_download_in_full_mode);
        mVv = (VideoView)findViewById(R.id.vv_play_video_in_full_screen_mode);
        mIbtnAlbumList.setOnClickListener(this);
        mIbtnDelete.setOnClickListener(this);
        mIbtnDownload.setOnClickListener(this);
        mIbtnNextFileFullScreenMode.setOnClickListener(this);
        mIbtnPreviousFileFullScreenMode.setOnClickListener(this);
        mIbtnShare.setOnClickListener(this);
        mIbtnSwitchToNormalScreenMode.setOnClickListener(this);
        mIbtnPlayVideoNormalFullScreenMode.setOnClickListener(this);
        // The controller is bound to the video view both as its anchor and as its player, so its
        // play and seek controls act on mVv.
        MediaController mediaController = new MediaController(FullScreenFileDetail.this);
        mediaController.setAnchorView(mVv);
        mediaController.setMediaPlayer(mVv);
        mVv.requestFocus();
        mVv.setBackgroundColor(Color.BLACK);
        mVv.setMediaController(mediaController);
        // Puts the video view's surface above the rest of the window, so the video is drawn over
        // the image views.
        mVv.setZOrderOnTop(true);
        // Each touch on the video toggles between pause and play. Returning false leaves the event
        // unconsumed, so the view's own touch handling still runs.
        mVv.setOnTouchListener(new OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(mVv.isPlaying()){
                    mVv.pause();
                } else {
                    mVv.start();
                }
                return false;
            }

        });
        // In card view the delete, album, share and download bar is hidden but still takes up its
        // space.
        if(IS_IN_CARD_VIEW_MODE){
            mLLDeleteAlbumShareDownload.setVisibility(View.INVISIBLE);
        } else {
            mLLDeleteAlbumShareDownload.setVisibility(View.VISIBLE);
        }
        // The same three-way choice appears throughout this class. File view is tested first. The
        // album-detail list is used in album-detail mode, or when its saved state is set and no
        // other mode flag is on. Card view is tested last. The non-short-circuit | and & give the
        // same result as || and && on these booleans.
        if (IS_IN_FILE_VIEW_MODE) {
            refreshDataForFullModeFileDetail(FileViewAsync.mAlCompletedItems, mContext, Cloudstringers.fileItem.getPosition());
        } else if (IS_IN_ALBUM_DETAIL_MODE | (IS_SAVE_STATE_OF_ALBUM_DETAIL & !IS_IN_FILE_VIEW_MODE
                & !IS_IN_ALBUM_VIEW_MODE & !IS_IN_CARD_VIEW_MODE & !IS_IN_PUBLIC_SQUARE_MODE)) {
            refreshDataForFullModeFileDetail(AlbumDetailAsync.mAlCompletedItems, mContext, Cloudstringers.fileItem.getPosition());
        } else if (IS_IN_CARD_VIEW_MODE) {
            refreshDataForFullModeFileDetail(UploadStatusAsync.mAlItemsForComplete, mContext, Cloudstringers.fileItem.getPosition());
        }
        // Swipes on the root frame are interpreted by FullScreenModeGestureListener, which gets
        // this activity as its argument.
        mGestureDetector = new GestureDetector(this, new FullScreenModeGestureListener(this));
        mFlFullScreenMode.setOnTouchListener(mGestureListener);
        // Sets the default font asset and attribute for Calligraphy.
        CalligraphyConfig.initDefault("fonts/ProximaNova-Semibold.otf",R.attr.fontPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the switch button has already passed the position back and cleared the flag
        // before finish().
        if(IS_IN_FULL_SCREEN_MODE){
            if(IS_IN_FILE_VIEW_MODE){
                refreshDataForFileDetail(FileViewAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
            } else if(IS_IN_ALBUM_DETAIL_MODE | (IS_SAVE_STATE_OF_ALBUM_DETAIL & !IS_IN_FILE_VIEW_MODE
                    & !IS_IN_ALBUM_VIEW_MODE & !IS_IN_CARD_VIEW_MODE & !IS_IN_PUBLIC_SQUARE_MODE)){
                refreshDataForFileDetail(AlbumDetailAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
            } else if(IS_IN_CARD_VIEW_MODE){
                refreshDataForFileDetail(UploadStatusAsync.mAlItemsForComplete, Cloudstringers.fileItem.getPosition());
            }
            IS_IN_FULL_SCREEN_MODE = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause that comes before any resume; each resume registers a new
        // receiver, so the calls pair up.
        if(null != changeModeBroadcastReceiver){
            super.unregisterReceiver(changeModeBroadcastReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is told the current mode, and IntentFilterDetectWifiChange decides which
        // broadcasts it receives.
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.full_screen_file_detail);
        super.registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_album_list_in_full_screen:
                Cloudstringers.onCallbackAddItemsToAlbum.onAddItemsToAlbum();
                break;
            // Builds comma-separated ID lists from the selected items. IDs are appended to
            // whatever SHOT_IDS and GLOBAL_SHOT_IDS already hold, then the trailing comma is cut
            // off. For example, an empty SHOT_IDS plus shot IDs 7 and 9 becomes "7,9," and then
            // "7,9". With an empty selection, both strings are sent unchanged.
            case R.id.ibtn_delete_in_full_screen:
                if (Cloudstringers.IS_IN_FILE_VIEW_MODE) {
                    if(!Cloudstringers.mHmSelectedItems.isEmpty()){
                        for(AllItem t : Cloudstringers.mHmSelectedItems.values()){
                            Cloudstringers.SHOT_IDS = Cloudstringers.SHOT_IDS + t.getShotID() + ",";
                        }
                        Cloudstringers.SHOT_IDS = Cloudstringers.SHOT_IDS.substring(0, Cloudstringers.SHOT_IDS.length() - 1);
                    }
                    if(!Cloudstringers.mHmSelectedItems.isEmpty()){
                        for(AllItem t : Cloudstringers.mHmSelectedItems.values()){
                            Cloudstringers.GLOBAL_SHOT_IDS = Cloudstringers.GLOBAL_SHOT_IDS + t.getGlobalShotID() + ",";
                        }
                        Cloudstringers.GLOBAL_SHOT_IDS = Cloudstringers.GLOBAL_SHOT_IDS.substring(0, Cloudstringers.GLOBAL_SHOT_IDS.length() - 1);
                    }
                    // Puts the main screen's bottom bar back to its default state: selection
                    // options hidden, select-all hidden, gallery and camera shown.
                    Cloudstringers.mLLOptionForSelectedItem.setVisibility(View.GONE);
                    Cloudstringers.mBtnSelectAll.setVisibility(View.INVISIBLE);
                    Cloudstringers.mLlGalleryAndCamera.setVisibility(View.VISIBLE);
                    // The async task gets the user's global ID followed by both ID lists, in that
                    // order.
                    DeleteItemFileViewAsync async = new DeleteItemFileViewAsync(FullScreenFileDetail.this, true);
                    async.execute(String.valueOf(Cloudstringers.user.getUserGlobalID()),
                            Cloudstringers.SHOT_IDS,
                            Cloudstringers.GLOBAL_SHOT_IDS);
                } else {
                    // Same steps as the file-view branch, for the album-detail list. In card view
                    // and the other modes no delete request is sent.
                    if (Cloudstringers.IS_IN_ALBUM_DETAIL_MODE
                            | (Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL & !Cloudstringers.IS_IN_FILE_VIEW_MODE
                            & !Cloudstringers.IS_IN_ALBUM_VIEW_MODE & !Cloudstringers.IS_IN_CARD_VIEW_MODE & !Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE)) {
                        if(!Cloudstringers.mHmSelectedItems.isEmpty()){
                            for(AllItem t : Cloudstringers.mHmSelectedItems.values()){
                                Cloudstringers.SHOT_IDS = Cloudstringers.SHOT_IDS + t.getShotID() + ",";
                            }
                            Cloudstringers.SHOT_IDS = Cloudstringers.SHOT_IDS.substring(0, Cloudstringers.SHOT_IDS.length() - 1);
                        }
                        if(!Cloudstringers.mHmSelectedItems.isEmpty()){
                            for(AllItem t : Cloudstringers.mHmSelectedItems.values()){
                                Cloudstringers.GLOBAL_SHOT_IDS = Cloudstringers.GLOBAL_SHOT_IDS + t.getGlobalShotID() + ",";
                            }
                            Cloudstringers.GLOBAL_SHOT_IDS = Cloudstringers.GLOBAL_SHOT_IDS.substring(0, Cloudstringers.GLOBAL_SHOT_IDS.length() - 1);
                        }
                        Cloudstringers.mLLOptionForSelectedItem.setVisibility(View.GONE);
                        Cloudstringers.mBtnSelectAll.setVisibility(View.INVISIBLE);
                        Cloudstringers.mLlGalleryAndCamera.setVisibility(View.VISIBLE);
                        DeleteItemFileViewAsync async = new DeleteItemFileViewAsync(FullScreenFileDetail.this, true);
                        async.execute(String.valueOf(Cloudstringers.user.getUserGlobalID()),
                                Cloudstringers.SHOT_IDS,
                                Cloudstringers.GLOBAL_SHOT_IDS);
                    }
                }
                // The file-detail dialog is dismissed on every delete click, whether or not a
                // request was sent.
                Cloudstringers.mDialogFileDetail.dismiss();
                break;
            case R.id.ibtn_download_in_full_screen:
                // Downloading is handled entirely by Cloudstringers, with this activity passed in.
                Cloudstringers.downloadFiles(FullScreenFileDetail.this);
                break;
            case R.id.ibtn_next_file_full_screen_mode:
                if (IS_IN_FILE_VIEW_MODE) {
                    // Moves forward in the list that matches the active mode; the index comes from
                    // the shared fileItem.
                    setNextFileFullScreenMode(FileViewAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
                } else if (IS_IN_ALBUM_DETAIL_MODE | (IS_SAVE_STATE_OF_ALBUM_DETAIL & !IS_IN_FILE_VIEW_MODE
                        & !IS_IN_ALBUM_VIEW_MODE & !IS_IN_CARD_VIEW_MODE & !IS_IN_PUBLIC_SQUARE_MODE)) {
                    setNextFileFullScreenMode(AlbumDetailAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
                } else if (IS_IN_CARD_VIEW_MODE) {
                    setNextFileFullScreenMode(UploadStatusAsync.mAlItemsForComplete, Cloudstringers.fileItem.getPosition());
                }
                break;
            // Hides the play button and the still preview, then plays the current item's medium
            // preview URL from whichever list the mode selects.
            case R.id.ibtn_play_video_normal_in_full_screen_mode:
                mIbtnPlayVideoNormalFullScreenMode.setVisibility(View.GONE);
                mIvPreviewVideo.setVisibility(View.GONE);
                if (IS_IN_FILE_VIEW_MODE) {
                    String url = FileViewAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).getPreviewMedium();
                    playVideoInNormalScreenMode(url);
                } else if (IS_IN_ALBUM_DETAIL_MODE | (IS_SAVE_STATE_OF_ALBUM_DETAIL & !IS_IN_FILE_VIEW_MODE
                        & !IS_IN_ALBUM_VIEW_MODE & !IS_IN_CARD_VIEW_MODE & !IS_IN_PUBLIC_SQUARE_MODE)) {
                    String url = AlbumDetailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).getPreviewMedium();
                    playVideoInNormalScreenMode(url);
                } else if (IS_IN_CARD_VIEW_MODE) {
                    String url = UploadStatusAsync.mAlItemsForComplete.get(Cloudstringers.fileItem.getPosition()).getPreviewMedium();
                    playVideoInNormalScreenMode(url);
                }
                break;
            case R.id.ibtn_previous_file_full_screen_mode:
                if (IS_IN_FILE_VIEW_MODE) {
                    setPreviousFileFullScreenMode(FileViewAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
                } else if (IS_IN_ALBUM_DETAIL_MODE | (IS_SAVE_STATE_OF_ALBUM_DETAIL & !IS_IN_FILE_VIEW_MODE
                        & !IS_IN_ALBUM_VIEW_MODE & !IS_IN_CARD_VIEW_MODE & !IS_IN_PUBLIC_SQUARE_MODE)) {
                    setPreviousFileFullScreenMode(AlbumDetailAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
                } else if (IS_IN_CARD_VIEW_MODE) {
                    setPreviousFileFullScreenMode(UploadStatusAsync.mAlItemsForComplete, Cloudstringers.fileItem.getPosition());
                }
                break;
            case R.id.ibtn_share_in_full_screen:
                // Asks the registered dialog callback to open the share dialog.
                Cloudstringers.onCallbackLoadDialogListener.onLoadDialog(define.Dialog.share);
                break;
            case R.id.ibtn_switch_normal_screen_mode_in_full_screen:
                // Passes the position back to the normal screen before finishing and clears the
                // flag, so onDestroy will not repeat the refresh.
                if (IS_IN_FULL_SCREEN_MODE) {
                    if (IS_IN_FILE_VIEW_MODE) {
                        refreshDataForFileDetail(FileViewAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
                    } else if (IS_IN_ALBUM_DETAIL_MODE | (IS_SAVE_STATE_OF_ALBUM_DETAIL & !IS_IN_FILE_VIEW_MODE
                            & !IS_IN_ALBUM_VIEW_MODE & !IS_IN_CARD_VIEW_MODE & !IS_IN_PUBLIC_SQUARE_MODE)) {
                        refreshDataForFileDetail(AlbumDetailAsync.mAlCompletedItems, Cloudstringers.fileItem.getPosition());
                    } else if (IS_IN_CARD_VIEW_MODE) {
                        refreshDataForFileDetail(UploadStatusAsync.mAlItemsForComplete, Cloudstringers.fileItem.getPosition());
                    }
                    IS_IN_FULL_SCREEN_MODE = false;
                }
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the given URL in the embedded video view and shows the preview and play button again
     * when playback ends.
     */
    private void playVideoInNormalScreenMode(String url) {
        if(!API.IS_DEV_SITE_OR_PRODUCT_SITE){
            url = url.replace("https://","http://");
        }
        mVv.setVisibility(View.VISIBLE);
        // Replaces the black background set in onCreate with a transparent one before playback
        // starts.
        mVv.setBackgroundColor(Color.TRANSPARENT);
        mVv.setVideoURI(Uri.parse(url));
        mVv.start();
        // When playback completes, the video is hidden and the preview and play button return, so
        // the user can start it again.
        mVv.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVv.setVisibility(View.GONE);
                mIbtnPlayVideoNormalFullScreenMode.setVisibility(View.VISIBLE);
                mIvPreviewVideo.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Shows the item at position, then sets the arrows. Both arrows start visible; previous is
     * hidden at index 0 and next at the last index. For example, with 5 items, position 0 hides
     * previous and position 4 hides next. The single-item check then hides both, which also covers
     * the case where position 0 is the last index.
     */
    private void refreshDataForFullModeFileDetail(ArrayList<AllItem> alItems, Context context, int position) {
        setContentForFullScreenMode(alItems, context, position);
        mIbtnNextFileFullScreenMode.setVisibility(View.VISIBLE);
        mIbtnPreviousFileFullScreenMode.setVisibility(View.VISIBLE);
        if (position == 0) {
            mIbtnPreviousFileFullScreenMode.setVisibility(View.GONE);
        } else if (position == alItems.size() - 1) {
            mIbtnNextFileFullScreenMode.setVisibility(View.GONE);
        }
        if(alItems.size() == 1){
            mIbtnNextFileFullScreenMode.setVisibility(View.GONE);
            mIbtnPreviousFileFullScreenMode.setVisibility(View.GONE);
        }
    }

    /**
     * Records the shown item in the shared selection map, keyed by its list index, unless that
     * index is already there; the delete button reads this map. Photos are shown in mIv from their
     * medium preview. Videos show their splash image in mIvPreviewVideo along with the play
     * button. Any other content type leaves the views as they are.
     */
    public static void setContentForFullScreenMode(ArrayList<AllItem> alItems, Context context, int position) {
        if(!Cloudstringers.mHmSelectedItems.containsKey(position)){
            Cloudstringers.mHmSelectedItems.put(position, alItems.get(position));
        }
        if (alItems.get(position).getContentType() == MediaType.PHOTO) {
            mIv.setVisibility(View.VISIBLE);
            mIvPreviewVideo.setVisibility(View.GONE);
            mIbtnPlayVideoNormalFullScreenMode.setVisibility(View.GONE);
            mVv.setVisibility(View.GONE);
            // The image view is cleared to black first, so the previous file does not stay on
            // screen while the new image downloads.
            mIv.setImageResource(R.color.black);
            // From Honeycomb on, execute runs tasks one at a time, so the thread-pool executor is
            // used to avoid queuing behind other AsyncTasks; older versions have only execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                final DownloadImageAsync task = new DownloadImageAsync(context, mIv, MediaType.PHOTO);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alItems.get(position).getPreviewMedium());
            } else {
                final DownloadImageAsync task = new DownloadImageAsync(context, mIv, MediaType.PHOTO);
                task.execute(alItems.get(position).getPreviewMedium());
            }
        } else if (alItems.get(position).getContentType() == MediaType.VIDEO) {
            mVv.setVisibility(View.VISIBLE);
            mIv.setVisibility(View.GONE);
            mIvPreviewVideo.setVisibility(View.VISIBLE);
            mIvPreviewVideo.setBackgroundResource(R.color.black);
            mIbtnPlayVideoNormalFullScreenMode.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // The splash is a still image, so it is loaded as a photo even though the item is
                // a video.
                final DownloadImageAsync task = new DownloadImageAsync(context, mIvPreviewVideo, MediaType.PHOTO);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alItems.get(position).getSplash());
            } else {
                final DownloadImageAsync task = new DownloadImageAsync(context, mIvPreviewVideo, MediaType.PHOTO);
                task.execute(alItems.get(position).getSplash());
            }
        }
    }

    /**
     * Clears the selection map, then moves one step forward unless the index is already the last
     * one. The arrows are set by case. With 2 items, next is hidden and previous shown. Reaching
     * the last index hides next. Arriving at index 1 shows previous again after it was hidden at
     * 0. For example, with 4 items, 0 becomes 1 and previous reappears; 2 becomes 3 and next
     * disappears.
     */
    private void setNextFileFullScreenMode(ArrayList<AllItem> alItems, final int position) {
        int pos = position;
        Cloudstringers.mHmSelectedItems.clear();
        if (pos < alItems.size() - 1) {
            pos = pos + 1;
            if(alItems.size() == 2){
                mIbtnNextFileFullScreenMode.setVisibility(View.GONE);
                mIbtnPreviousFileFullScreenMode.setVisibility(View.VISIBLE);
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            } else if (pos == alItems.size() - 1) {
                mIbtnNextFileFullScreenMode.setVisibility(View.GONE);
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            } else if(pos == 1){
                mIbtnPreviousFileFullScreenMode.setVisibility(View.VISIBLE);
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            } else {
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            }
        }
        // Runs even when the index did not move. In that case the same item is stored again and
        // the selection map stays empty, because setContentForFullScreenMode was not called.
        Cloudstringers.fileItem.setPosition(pos);
        Cloudstringers.fileItem.setAllItem(alItems.get(pos));
    }

    /**
     * The mirror of setNextFileFullScreenMode: clears the selection map and steps back unless the
     * index is already 0. Reaching 0 hides previous. Arriving at the second-to-last index shows
     * next again after it was hidden at the end. For example, with 4 items, 3 becomes 2 and next
     * reappears; 1 becomes 0 and previous disappears.
     */
    private void setPreviousFileFullScreenMode(ArrayList<AllItem> alItems, int position) {
        int pos = position;
        Cloudstringers.mHmSelectedItems.clear();
        if (pos > 0) {
            pos = pos - 1;
            if(alItems.size() == 2){
                mIbtnPreviousFileFullScreenMode.setVisibility(View.GONE);
                mIbtnNextFileFullScreenMode.setVisibility(View.VISIBLE);
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            } else if(pos == 0){
                mIbtnPreviousFileFullScreenMode.setVisibility(View.GONE);
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            } else if(pos == alItems.size() - 2){
                mIbtnNextFileFullScreenMode.setVisibility(View.VISIBLE);
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            } else {
                setContentForFullScreenMode(alItems, FullScreenFileDetail.this, pos);
            }
        }
        // Stores the new index and item in the shared fileItem, so the next click, playback and
        // the hand-back on exit all use this position.
        Cloudstringers.fileItem.setPosition(pos);
        Cloudstringers.fileItem.setAllItem(alItems.get(pos));
    }

}
