/*
 * Main activity: onCreate builds the action bar, grids, selection bars, every dialog and both
 * drawers, then publishes them and itself through static fields that async tasks and other screens
 * read and write. Selection lives in mHmSelectedItems keyed by list position, and
 * showSelectionBars swaps the bars on its emptiness. The mode flags pick which completed-items
 * list the detail dialog and Select all act on. One onClick dispatches on view id to async tasks
 * or to dialogs through onLoadDialog. onResume registers the Wi-Fi receiver and onPause removes
 * it, while onPauseStatus and onResumeStatus record the link and start PingInternetAsync.
 */
package com.cyvaNor;

import adapter.album_view.AlbumNameAdapter;
import adapter.album_view.InviteUserToJoinUserAdapter;
import adapter.file_view.ShareShotWithEmailAdapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import controller.AlbumDetailAsync;
import controller.AlbumOptionsAsync;
import controller.AlbumViewAsync;
import controller.DeleteItemFileViewAsync;
import controller.DeleteAlbumAsync;
import controller.DownloadFileAsync;
import controller.EditFileDetailAsync;
import controller.FileViewAsync;
import controller.GetShotIdByShotIdAfterSelectedItemAsync;
import controller.ShareShotWithEmailAsync;
import controller.UploadStatusAsync;
import controller.ShareItemOnMarketPlaceOrPublicSquareAsync;
import controller.ping.PingCardAsync;
import controller.ping.PingInternetAsync;

import custom_view.MarkableImageView;

import define.API;
import define.Constants;
import define.Country;
import define.DefaultValue;
import define.MediaType;
import define.Mode;
import define.NavigationDrawer;
import define.Position;

import intent_filter.IntentFilterDetectWifiChange;

import iterface.OnCallBackAddItemsToAlbumListener;
import iterface.OnCallBackLoadDialogListener;
import iterface.OnCallBackResetViewsListener;
import iterface.OnCallBackSelectItemListener;

import java.util.ArrayList;
import java.util.HashMap;

import listener.AlbumDetailScrollListener;
import listener.FileDetailGestureListener;
import listener.FileScrollListener;

import model.AlbumItem;
import model.AlbumJoinedUsers;
import model.AllItem;

import receiver.ChangeModeBroadcastReceiver;

import singleton.Album;
import singleton.Card;
import singleton.FileItem;
import singleton.UninviteUserToAlbum;
import singleton.User;

import ui.BaseActivity;
import ui.actionbar_activity.FullScreenFileDetail;
import ui.activity.feature_private_market_place.PrivateMarketPlace;
import ui.activity.gallery.CustomGallery;
import ui.fragment.NavigationDrawerFragment;
import ui.fragment.SplashScreenFragment;
import ui.fragment.feature_card.HomeRealCardFragment;
import ui.fragment.feature_notifications.NotificationsNavigationDrawerFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import utils.Utils;

/**
 * Launcher and hub: the file, album, card, public square and scan-QR tabs, both drawers and the
 * dialogs the other screens show. Its members are static because every other screen reaches them
 * through this class.
 */
public class Cloudstringers extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        OnCallBackResetViewsListener, OnCallBackSelectItemListener, OnCallBackAddItemsToAlbumListener,
        OnCallBackLoadDialogListener, View.OnClickListener {

    /**
     * Points at the last instance to run onCreate or onResume. Static helpers such as
     * refreshDataForFileDetail, resetAllThings and onResumeStatus use it. onDestroy clears
     * IS_IN_ACTIVITY_CLOUDSTRINGERS only while this still points at the dying instance, so an
     * older instance's destruction leaves a newer one's flag set.
     */
    public static Context mContext;

    /**
     * Process-wide singletons read by the handlers below. user supplies the global id, email and
     * token sent with each request. fileItem holds the item and position the file detail dialog
     * shows. album holds the position of the open album in AlbumViewAsync.mAlCompletedItems.
     */
    public static User user = User.getInstance();
    public static Card card = Card.getInstance();
    public static FileItem fileItem = FileItem.getInstance();
    public static Album album = Album.getInstance();
    public static UninviteUserToAlbum uninviteUserToAlbum = UninviteUserToAlbum.getInstance();
    /**
     * Initialised in onCreate only when not yet initialised. AlbumInsideAdapter and the file
     * detail dialog draw their images through it.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Selection: key = position in the shown list; mAlIndex holds the keys in download order.
     */
    public static HashMap<Integer, AllItem> mHmSelectedItems = new HashMap<>();
    /**
     * onSelectItem and setSelectAllOrDeselectAll keep this in step with the map. downloadFiles
     * rebuilds it from the map's key set, and the share button takes its first entry as the item
     * to share.
     */
    public static ArrayList<Integer> mAlIndex = new ArrayList<>();
    /**
     * Comma-joined ids built by the delete button from the selection's values in map iteration
     * order. onResetViews and resetAllThings empty both strings.
     */
    public static String SHOT_IDS = "";
    public static String GLOBAL_SHOT_IDS = "";
    /**
     * The entries of mAlShareShotWithEmail joined by commas when Send is pressed. That list is
     * also what shareShotWithEmailAdapter displays, so each added address shows once
     * notifyDataSetChanged runs.
     */
    public static String SHARE_SHOT_WITH_EMAIL = "";
    public static ArrayList<String> mAlShareShotWithEmail = new ArrayList<>();

    public static AlbumNameAdapter albumNameAdapter;
    public static InviteUserToJoinUserAdapter albumJoinUserAdapter;
    public static ShareShotWithEmailAdapter shareShotWithEmailAdapter;

    /**
     * File view is the starting mode. listOfFileDetail checks file view first, then card view, and
     * falls back to album detail. Select all uses the file grid only while this flag is true, and
     * the album detail grid otherwise.
     */
    public static boolean IS_IN_FILE_VIEW_MODE = true;
    public static boolean IS_IN_ALBUM_VIEW_MODE;
    public static boolean IS_IN_ALBUM_DETAIL_MODE;
    public static boolean IS_SAVE_STATE_OF_ALBUM_DETAIL;
    public static boolean IS_IN_CARD_VIEW_MODE;
    public static boolean IS_IN_PUBLIC_SQUARE_MODE;
    public static boolean IS_IN_SCAN_QR_CODE_MODE;
    public static boolean IS_IN_MARKET_PLACE;
    public static boolean IS_IN_PUBLIC_SQUARE;
    /**
     * IS_ITEM_LONG_CLICK decides what a grid tap does in listenForItems: true toggles the item's
     * selection, false opens the detail dialog. It turns true with Select all or a first
     * selection, and false when the selection empties or is reset.
     */
    public static boolean IS_SELECT_ALL;
    public static boolean IS_ITEM_LONG_CLICK;
    public static boolean IS_CREATE_ALBUM_IN_FILE_VIEW;
    public static boolean IS_CREATE_ALBUM_IN_ALBUM_VIEW;
    /**
     * The leave-album listener sets both flags before FEATURE_LEAVE_ALBUM runs, one always the
     * negation of the other.
     */
    public static boolean IS_KEEP_LOCAL_ALBUM_COPY;
    public static boolean IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY;
    public static boolean IS_IN_ACTIVITY_CLOUDSTRINGERS;
    public static boolean IS_ACTIVITY_CLOUDSTRINGERS_BE_VISIBLE;
    public static boolean IS_RESUME_ACTIVITY_CLOUDSTRINGERS;
    /**
     * Set true by onPauseStatus when Wi-Fi is off.
     */
    public static boolean IS_IN_OFFLINE_MODE;
    /**
     * false: the last link was the internet; true: it was the card (as PingInternetAsync reads it).
     */
    public static boolean LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION;
    /**
     * True once the saved log-in has been checked. Until then onCreate loads no mode, the
     * notification opener keeps waiting, and onResumeStatus treats a link change as a start.
     */
    public static boolean HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN;
    public static boolean IS_ALWAYS_GET_TOKEN_TO_AVOID_LOG_IN_AGAIN;

    /**
     * Armed by the first back press that reaches the exit step, and cleared 2000 ms later by a
     * posted runnable. A press while it is armed exits.
     */
    private static boolean IS_PRESS_BACK_TWICE = false;

    // Main screen
    public static FrameLayout mFlGridViewInFileViewMode, mFlGridViewInConnectedCardViewMode, mFlPublicSquareMode, mFlScanQrCodeMode;
    public static FrameLayout.LayoutParams mFlParamsOfGvIsDismissAlbumDetail, mFlParamsOfGvIsShowingAlbumDetail;
    public static GridView mGvFileView, mGvAlbumView, mGvAlbumDetail;
    public static SwipeRefreshLayout mSrlFileView, mSrlAlbumView, mSrlAlbumDetail;
    public static LinearLayout mLlControlAlbumInAlbumDetail, mLlActiveAlbumInAlbumDetail, mLlCreateAlbumInAlbumView,
            mLlGalleryAndCamera, mLLOptionForSelectedItem, mLlWrongConnection;
    public static TextView mTvAlbumNameInDialogAlbumDetail, mTvNumberOfShotInAlbumDetail, mTvActiveAlbumInAlbumDetail,
            mTvBadgeNumberInActionBar;
    public static ImageButton mIbtnStarActiveAlbumInAlbumDetail, mIbtnFileView, mIbtnAlbumView, mIbtnCardView,
            mIbtnPublicSquare, mIbtnLeftInActionBar, mIbtnRightInActionBar;
    private static ImageButton mIbtnScanQrCode;
    public static EditText mEtAlbumNameInAlbumView;
    public static Button mBtnSelectAll;

    // Dialogs and their views
    public static Dialog mDialogFileDetail, mDialogFileRemovedIntoTrash, mDialogAlbumDetail,
            mDialogMarketPlaceAndPublicSquare;
    /**
     * Only methods of this class show these dialogs: onClick, onAddItemsToAlbum, onLoadDialog and
     * the album actions. hideAllDialog dismisses them.
     */
    private static Dialog mDialogInviteUserJoinAlbum, mDialogAddItemToAlbum, mDialogShareShotWithEmail, mDialogShare,
            mDialogLeaveAlbum;
    public static EditText mEtTitleInDialogFileDetail, mEtDescriptionInDialogFileDetail, mEtLocationInDialogFileDetail,
            mEtTitleInDialogAlbumDetail, mEtDescriptionInDialogAlbumDetail;
    public static ImageButton mIbtnNextFileDialogDetail, mIbtnPreviousFileDialogDetail,
            mIbtnPlayVideoNormalScreenInDialogDetail;
    private static ImageView mIvPreviewInDialogFileDetail;
    private static VideoView mVvInDialogFileDetail;
    private static EditText mEtEmailInDialogShareShotWithEmail, mEtNewAlbumInDialogAddItemToAlbum;
    public static Button mBtnLeaveAlbumInDialogInviteUserJoinAlbum;

    /**
     * onCreate stores this instance in all four, so other classes call back into the latest screen
     * through the interface types.
     */
    public static OnCallBackResetViewsListener onCallbackResetViewsListener;
    public static OnCallBackSelectItemListener onCallBackSelectItemListener;
    public static OnCallBackAddItemsToAlbumListener onCallbackAddItemsToAlbum;
    public static OnCallBackLoadDialogListener onCallbackLoadDialogListener;

    /**
     * Created and registered in each onResume, then unregistered and nulled in onPause, so each
     * instance holds at most one live registration.
     */
    private ChangeModeBroadcastReceiver changeModeBroadcastReceiver = null;
    private DrawerLayout mDlNavigation, mDlNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view work so the static helpers called during setup and from the
        // listeners resolve this instance.
        mContext = this;
        IS_IN_ACTIVITY_CLOUDSTRINGERS = true;

        // Shared state Introduction also sets up; the launcher may run before it
        if (Constants.utils == null) {
            Constants.utils = new Utils();
        }
        // Sets the default font for text views; R.attr.fontPath is the attribute a layout can use
        // to pick another.
        CalligraphyConfig.initDefault("fonts/ProximaNovaCond-Semibold.otf", R.attr.fontPath);
        // The loader is a process singleton. A recreated activity runs onCreate again and keeps
        // the configuration already in place.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }

        setContentView(R.layout.activity_cloudstringers);
        // Stored in Constants for other classes. initialViews finds the left, right and badge
        // views in the custom view set here, so these calls must come before initialViews.
        Constants.mAb = getSupportActionBar();
        Constants.mAb.setDisplayShowTitleEnabled(false);
        Constants.mAb.setDisplayShowCustomEnabled(true);
        Constants.mAb.setCustomView(R.layout.action_bar_cloudstringers);

        // Order matters: initialViews fills the view fields that initialDialogs,
        // initialAlbumActions and initialData attach listeners to. initialAlbumActions, called
        // from initialDialogs, also needs the dialogs already built.
        initialViews();
        initialDialogs();
        initialData();

        // The listeners are published only after setup, so callers find the dialogs and views
        // already in place.
        onCallbackResetViewsListener = this;
        onCallBackSelectItemListener = this;
        onCallbackAddItemsToAlbum = this;
        onCallbackLoadDialogListener = this;

        // Started after a log-in from the introduction: the session exists, so load the current mode
        if (HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN) {
            PingInternetAsync.loadDataMode(this);
        }

        // The splash pops itself from the back stack after 500 ms
        if (savedInstanceState == null) {
            // A null bundle means first creation; on recreation the fragment manager restores the
            // splash itself. Because it sits on the back stack, a back press before it goes pops
            // it through onClickBack.
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .add(R.id.fl_cloudstringers, new SplashScreenFragment()).commit();
        }

        // A tap on a push notification opens the notifications drawer; opened after the first layout,
        // because an open before it skips the drawer's open hook, which fetches the notifications,
        // and in a new process after the saved log-in is checked, which gives the fetch its user
        if (getIntent().hasExtra("package.notification")) {
            // The drawer is about to open, so the unread badge is hidden at once.
            mTvBadgeNumberInActionBar.setVisibility(View.GONE);
            mDlNotifications.post(new Runnable() {
                @Override
                public void run() {
                    if (!HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN) {
                        // Retries every 100 ms until the log-in check has run. The drawer then
                        // opens without animation.
                        mDlNotifications.postDelayed(this, 100);
                        return;
                    }
                    mDlNotifications.openDrawer(GravityCompat.END, false);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mContext = this;
        IS_IN_ACTIVITY_CLOUDSTRINGERS = true;
        // Marks the screen visible for code that decides whether to act on it. onPause clears the
        // flag.
        IS_ACTIVITY_CLOUDSTRINGERS_BE_VISIBLE = true;
        // The Wi-Fi state broadcast is sticky, so the receiver runs the connection check at once
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.cloudstringers);
        super.registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws on a receiver that is not registered. Any exception is printed
        // and the pause goes on, and visibility is still cleared.
        try {
            if (changeModeBroadcastReceiver != null) {
                super.unregisterReceiver(changeModeBroadcastReceiver);
                changeModeBroadcastReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IS_ACTIVITY_CLOUDSTRINGERS_BE_VISIBLE = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced mContext. In that case its flag stays set.
        if (mContext == this) {
            IS_IN_ACTIVITY_CLOUDSTRINGERS = false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every back press goes through onClickBack, which always returns true, so the
            // system's own back handling never runs here.
            return onClickBack(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // Settings (0) is selected at start-up and its entries have no screen yet
        if (position == NavigationDrawer.LOG_OUT) {
            NavigationDrawerFragment.onClickLogOut(this);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the action bar, tabs, selection bar and dialog buttons, dispatching
        // on view id. An id not matched here does nothing.
        int id = v.getId();
        if (id == R.id.ibtn_left_in_action_bar) {
            mDlNavigation.openDrawer(GravityCompat.START);
        } else if (id == R.id.ibtn_right_in_action_bar) {
            mTvBadgeNumberInActionBar.setVisibility(View.GONE);
            mDlNotifications.openDrawer(GravityCompat.END);
        } else if (id == R.id.ibtn_file_view) {
            // Each tab clears the scan flag, then its PingInternetAsync loader runs. The scan tab
            // instead runs its loader and then starts PrivateMarketPlace.
            IS_IN_SCAN_QR_CODE_MODE = false;
            PingInternetAsync.loadDataForFileViewMode(this);
        } else if (id == R.id.ibtn_album_view) {
            IS_IN_SCAN_QR_CODE_MODE = false;
            PingInternetAsync.loadDataForAlbumViewMode(this);
        } else if (id == R.id.ibtn_card_view) {
            IS_IN_SCAN_QR_CODE_MODE = false;
            PingInternetAsync.loadDataForCardViewMode(this);
        } else if (id == R.id.ibtn_public_square) {
            IS_IN_SCAN_QR_CODE_MODE = false;
            PingInternetAsync.loadDataForPublicSquareMode(this);
        } else if (id == R.id.ibtn_scan_qr_code) {
            PingInternetAsync.loadDataForScanQRCodeMode(this);
            // PrivateMarketPlace hides the waiting dialog once it is created
            Utils.showWaitingDialog(this, R.drawable.dialog_waiting);
            startActivity(new Intent(this, PrivateMarketPlace.class));
        } else if (id == R.id.btn_gallery) {
            startActivity(new Intent(this, CustomGallery.class));
        } else if (id == R.id.btn_market_place_in_dialog_share || id == R.id.btn_public_square_in_dialog_share) {
            mDialogShare.dismiss();
            // The pressed button picks the mode. onLoadDialog sets IS_IN_MARKET_PLACE or
            // IS_IN_PUBLIC_SQUARE, which then steer the price field and the request sent on Share.
            onLoadDialog(id == R.id.btn_market_place_in_dialog_share ? define.Dialog.market_place : define.Dialog.public_square);
        } else if (id == R.id.btn_share_in_dialog_market_place_and_public_square) {
            shareItemOnMarketPlaceOrPublicSquare();
        } else if (id == R.id.btn_select_all) {
            // The first press selects every item of the current grid and the second clears them.
            // Long-click mode follows the toggle, so taps keep selecting while everything is
            // selected.
            IS_SELECT_ALL = !IS_SELECT_ALL;
            IS_ITEM_LONG_CLICK = IS_SELECT_ALL;
            if (IS_IN_FILE_VIEW_MODE) {
                setSelectAllOrDeselectAll(mGvFileView, FileViewAsync.mAlCompletedItems);
            } else {
                setSelectAllOrDeselectAll(mGvAlbumDetail, AlbumDetailAsync.mAlCompletedItems);
            }
        } else if (id == R.id.btn_delete_in_option_for_selected_item) {
            // Starting from empty strings, shot ids 4 and 9 give "4,9," and the substring cuts
            // this to "4,9". The user id and both strings then go to DeleteItemFileViewAsync in
            // that order.
            for (AllItem item : mHmSelectedItems.values()) {
                SHOT_IDS = SHOT_IDS + item.getShotID() + ",";
                GLOBAL_SHOT_IDS = GLOBAL_SHOT_IDS + item.getGlobalShotID() + ",";
            }
            SHOT_IDS = SHOT_IDS.substring(0, SHOT_IDS.length() - 1);
            GLOBAL_SHOT_IDS = GLOBAL_SHOT_IDS.substring(0, GLOBAL_SHOT_IDS.length() - 1);
            new DeleteItemFileViewAsync(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    user.getUserGlobalID(), SHOT_IDS, GLOBAL_SHOT_IDS);
        } else if (id == R.id.btn_download_in_option_for_selected_item) {
            downloadFiles(this);
        } else if (id == R.id.btn_album_list_in_option_for_selected_item) {
            onAddItemsToAlbum();
        } else if (id == R.id.btn_share_in_option_for_selected_item) {
            // The share dialogs act on fileItem: the first selected item
            fileItem.setPosition(mAlIndex.get(0));
            fileItem.setAllItem(mHmSelectedItems.get(mAlIndex.get(0)));
            onLoadDialog(define.Dialog.share);
        } else if (id == R.id.ibtn_previous_file_dialog_detail || id == R.id.ibtn_next_file_dialog_detail) {
            // The neighbour replaces the selection, and refreshDataForFileDetail puts it back in
            // the map. The arrows are hidden at the list's ends, so the step stays within the
            // list.
            mHmSelectedItems.clear();
            refreshDataForFileDetail(listOfFileDetail(),
                    fileItem.getPosition() + (id == R.id.ibtn_next_file_dialog_detail ? 1 : -1));
        } else if (id == R.id.ibtn_play_video_normal_screen_in_dialog_detail) {
            // Plays the shown item's medium preview URL inside the dialog.
            playVideoInDialogFileDetail(fileItem.getAllItem().getPreviewMedium());
        } else if (id == R.id.btn_save_in_dialog_file_detail) {
            AllItem item = fileItem.getAllItem();
            // Arguments in the order EditFileDetailAsync receives them: user id, description,
            // global shot id, location, shot id, tags, title. This dialog edits only title,
            // description and location, so the item's tags are sent back unchanged.
            new EditFileDetailAsync(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getUserGlobalID(),
                    mEtDescriptionInDialogFileDetail.getText().toString(), String.valueOf(item.getGlobalShotID()),
                    mEtLocationInDialogFileDetail.getText().toString(), String.valueOf(item.getShotID()),
                    item.getTags(), mEtTitleInDialogFileDetail.getText().toString());
        } else if (id == R.id.btn_full_screen_in_dialog_file_detail) {
            mDialogFileDetail.dismiss();
            startActivity(new Intent(this, FullScreenFileDetail.class));
        } else if (id == R.id.btn_email_in_dialog_share) {
            mDialogShare.dismiss();
            mDialogShareShotWithEmail.show();
        } else if (id == R.id.btn_send_in_dialog_share_shot_with_email) {
            // The address still in the field is added first, so pressing Send without Done keeps
            // it. An empty field adds nothing.
            addEmailToShareShot();
            // Two addresses in the list give "first,second" here.
            SHARE_SHOT_WITH_EMAIL = TextUtils.join(",", mAlShareShotWithEmail);
            new ShareShotWithEmailAsync(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getUserGlobalID(),
                    String.valueOf(fileItem.getAllItem().getShotID()), SHARE_SHOT_WITH_EMAIL);
            mDialogShareShotWithEmail.dismiss();
        } else if (id == R.id.btn_create_album_in_dialog_add_item_to_album) {
            // Records that the album was created from the add-to-album dialog; the album view's
            // bar sets IS_CREATE_ALBUM_IN_ALBUM_VIEW instead. The parameters follow the same
            // layout albumOptions builds: feature, user id, then the name.
            IS_CREATE_ALBUM_IN_FILE_VIEW = true;
            new AlbumOptionsAsync(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    String.valueOf(AlbumOptionsAsync.FEATURE_CREATE_ALBUM), user.getUserGlobalID(),
                    mEtNewAlbumInDialogAddItemToAlbum.getText().toString());
            // The field is cleared right after the request starts, ready for another name.
            mEtNewAlbumInDialogAddItemToAlbum.setText("");
        }
    }

    /**
     * The list the file detail dialog shows: the file view's, the album detail's or the card's completed items.
     */
    private static ArrayList<AllItem> listOfFileDetail() {
        // File view wins over card view, and album detail is the fallback when neither flag is
        // set.
        if (IS_IN_FILE_VIEW_MODE) {
            return FileViewAsync.mAlCompletedItems;
        } else if (IS_IN_CARD_VIEW_MODE) {
            return UploadStatusAsync.mAlItemsForComplete;
        }
        return AlbumDetailAsync.mAlCompletedItems;
    }

    private static void playVideoInDialogFileDetail(String url) {
        if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
            url = url.replace("https://", "http://");
        }
        // The play button hides while the video plays, and the completion listener swaps the two
        // views back.
        mIbtnPlayVideoNormalScreenInDialogDetail.setVisibility(View.GONE);
        mVvInDialogFileDetail.setVisibility(View.VISIBLE);
        mVvInDialogFileDetail.setVideoURI(Uri.parse(url));
        mVvInDialogFileDetail.start();
        mVvInDialogFileDetail.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mVvInDialogFileDetail.setVisibility(View.GONE);
                mIbtnPlayVideoNormalScreenInDialogDetail.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The typed address joins the list of addresses to share the shot with.
     */
    private void addEmailToShareShot() {
        // Surrounding spaces are trimmed, so a blank entry counts as empty and is ignored.
        String email = mEtEmailInDialogShareShotWithEmail.getText().toString().trim();
        if (!email.isEmpty()) {
            mAlShareShotWithEmail.add(email);
            shareShotWithEmailAdapter.notifyDataSetChanged();
            mEtEmailInDialogShareShotWithEmail.setText("");
        }
    }

    /**
     * Clears the selection of the given grid and its list; the first argument is true for the
     * card's grid.
     */
    @Override
    public void onResetViews(boolean isCardGrid, GridView gridView, ArrayList<AllItem> listItems) {
        // Unchecks every item of the given list, not just the selected ones, then empties the
        // selection, the id strings and both flags. A null grid skips the redraw but still resets
        // everything else.
        for (AllItem item : listItems) {
            item.setChecked(false);
        }
        mHmSelectedItems.clear();
        mAlIndex.clear();
        SHOT_IDS = "";
        GLOBAL_SHOT_IDS = "";
        IS_SELECT_ALL = false;
        IS_ITEM_LONG_CLICK = false;
        if (gridView != null) {
            gridView.invalidateViews();
        }
        showSelectionBars(isCardGrid);
    }

    @Override
    public void onSelectItem(boolean isActionMode, boolean isSelectAllChecked, ArrayList<AllItem> listItems, View v, int position) {
        AllItem item = listItems.get(position);
        // The tapped cell is updated directly when it is a MarkableImageView, so its mark shows
        // without redrawing the grid.
        item.setChecked(!item.isChecked());
        if (v instanceof MarkableImageView) {
            ((MarkableImageView) v).setChecked(item.isChecked());
        }
        if (item.isChecked()) {
            // The position serves both as the map key and as the entry in mAlIndex.
            mHmSelectedItems.put(position, item);
            mAlIndex.add(position);
        } else {
            mHmSelectedItems.remove(position);
            // Integer.valueOf makes this remove by value; remove(int) would remove the entry at
            // that index instead.
            mAlIndex.remove(Integer.valueOf(position));
        }
        // The card's bars are used in card view or while the card is connected, and the main bars
        // otherwise.
        showSelectionBars(IS_IN_CARD_VIEW_MODE || PingCardAsync.IS_CONNECTED_TO_CARD);
    }

    @Override
    public void onAddItemsToAlbum() {
        // The adapter's list is AlbumViewAsync.mAlCompletedItems, so this picks up albums loaded
        // since the dialog was last shown.
        albumNameAdapter.notifyDataSetChanged();
        mDialogAddItemToAlbum.show();
    }

    /**
     * Shows a dialog by its define.Dialog id.
     */
    @Override
    public void onLoadDialog(int dialogId) {
        // An id with no case here does nothing.
        switch (dialogId) {
            case define.Dialog.file_detail:
                mDialogFileDetail.show();
                break;
            case define.Dialog.market_place:
                // The flags are set before the fill, because the fill reads IS_IN_MARKET_PLACE to
                // show or hide the price.
                IS_IN_MARKET_PLACE = true;
                IS_IN_PUBLIC_SQUARE = false;
                putDataIntoDialogMarketPlaceAndPublicSquare();
                mDialogMarketPlaceAndPublicSquare.show();
                break;
            case define.Dialog.public_square:
                IS_IN_MARKET_PLACE = false;
                IS_IN_PUBLIC_SQUARE = true;
                putDataIntoDialogMarketPlaceAndPublicSquare();
                mDialogMarketPlaceAndPublicSquare.show();
                break;
            case define.Dialog.share:
                mDialogShare.show();
                break;
        }
    }

    /**
     * Fills the market place / public square dialog from the file the detail shows; the price is
     * for the market place only.
     */
    private void putDataIntoDialogMarketPlaceAndPublicSquare() {
        // The fields are prefilled from the item each time the dialog opens, and the price resets
        // to the default price.
        AllItem item = fileItem.getAllItem();
        Dialog d = mDialogMarketPlaceAndPublicSquare;
        ((EditText) d.findViewById(R.id.et_title_in_dialog_market_place_and_public_square)).setText(item.getTitleOfShot());
        ((EditText) d.findViewById(R.id.et_description_in_dialog_market_place_and_public_square)).setText(item.getDescription());
        ((EditText) d.findViewById(R.id.et_location_in_dialog_market_place_and_public_square)).setText(item.getLocation());
        ((EditText) d.findViewById(R.id.et_tags_in_dialog_market_place_and_public_square)).setText(item.getTags());
        EditText price = (EditText) d.findViewById(R.id.et_price_in_dialog_market_place_and_public_square);
        price.setText(String.valueOf(DefaultValue.DEFAULT_PRICE));
        price.setVisibility(IS_IN_MARKET_PLACE ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the dialog's fields for the file the detail shows: to the public square, or to the
     * market place as a new item, or as changes once it is on sale.
     */
    private void shareItemOnMarketPlaceOrPublicSquare() {
        AllItem item = fileItem.getAllItem();
        Dialog d = mDialogMarketPlaceAndPublicSquare;
        String title = ((EditText) d.findViewById(R.id.et_title_in_dialog_market_place_and_public_square)).getText().toString();
        String description = ((EditText) d.findViewById(R.id.et_description_in_dialog_market_place_and_public_square)).getText().toString();
        String location = ((EditText) d.findViewById(R.id.et_location_in_dialog_market_place_and_public_square)).getText().toString();
        String tags = ((EditText) d.findViewById(R.id.et_tags_in_dialog_market_place_and_public_square)).getText().toString();
        String price = ((EditText) d.findViewById(R.id.et_price_in_dialog_market_place_and_public_square)).getText().toString();
        d.dismiss();
        // The public square branch is checked first. onLoadDialog always sets exactly one of the
        // two flags.
        if (IS_IN_PUBLIC_SQUARE) {
            new ShareItemOnMarketPlaceOrPublicSquareAsync(this, ShareItemOnMarketPlaceOrPublicSquareAsync.FEATURE_PUBLIC_SQUARE)
                    .execute(user.getUserGlobalID(), description, location, String.valueOf(item.getShotID()), tags, title);
        } else if (IS_IN_MARKET_PLACE) {
            // An item already on sale has its market info
            int createOrEdit = item.getMarketInfo() == null || item.getMarketInfo().isEmpty()
                    ? ShareItemOnMarketPlaceOrPublicSquareAsync.FEATURE_CREATE : ShareItemOnMarketPlaceOrPublicSquareAsync.FEATURE_EDIT;
            // Market place order: create/edit code, affiliation, camera model, category, default
            // country id, description, shot id, journalist id, location, price, tags, title,
            // token. The public square call instead sends user id, description, location, shot id,
            // tags and title.
            new ShareItemOnMarketPlaceOrPublicSquareAsync(this, ShareItemOnMarketPlaceOrPublicSquareAsync.FEATURE_MARKET_PLACE)
                    .execute(String.valueOf(createOrEdit), item.getAffliation(), item.getCameraModel(), item.getCategory(),
                            String.valueOf(Country.DEFAULT_COUNTRY_ID), description, String.valueOf(item.getShotID()),
                            item.getJournalistID(), location, price, tags, title, user.getToken());
        }
    }

    /**
     * Opens the file detail dialog on item position of list.
     */
    @Override
    public void onLoadDialog(int position, int size, ArrayList<AllItem> list) {
        // The dialog opens at once from the local list. GetShotIdByShotIdAfterSelectedItemAsync
        // then runs for the same shot, with the list and position passed along.
        mHmSelectedItems.clear();
        refreshDataForFileDetail(list, position);
        new GetShotIdByShotIdAfterSelectedItemAsync(this, list, position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                user.getUserGlobalID(), String.valueOf(list.get(position).getShotID()));
    }

    /**
     * Fills the file detail dialog with list's item at position, which becomes the selection.
     */
    public static void putDataIntoDialogFileDetail(Context context, ArrayList<AllItem> list, int position) {
        AllItem item = list.get(position);
        mEtTitleInDialogFileDetail.setText(item.getTitleOfShot());
        mEtDescriptionInDialogFileDetail.setText(item.getDescription());
        mEtLocationInDialogFileDetail.setText(item.getLocation());
        // Stops and hides any video left from the previous item before the new preview is drawn.
        mVvInDialogFileDetail.stopPlayback();
        mVvInDialogFileDetail.setVisibility(View.GONE);
        // content type 1 is a photo, 0 a video shown by its splash
        if (item.getContentType() == MediaType.PHOTO) {
            imageLoader.displayImage(item.getPreviewMedium(), mIvPreviewInDialogFileDetail);
        } else {
            imageLoader.displayImage(item.getSplash(), mIvPreviewInDialogFileDetail);
            // refreshDataForFileDetail hides the play button first, so a photo leaves it hidden
            // and only a video brings it back.
            mIbtnPlayVideoNormalScreenInDialogDetail.setVisibility(View.VISIBLE);
        }
        // onClick's arrows and onLoadDialog clear the map first, so the shown item becomes the
        // only entry. The dialog's dismiss listener clears it again.
        mHmSelectedItems.put(position, item);
    }

    /**
     * Shows the file detail dialog again on list's item at position.
     */
    public static void refreshDataForFileDetail(ArrayList<AllItem> list, int position) {
        // Stores the position and item that the arrows, the play and save buttons and the share
        // dialogs read.
        fileItem.setPosition(position);
        fileItem.setAllItem(list.get(position));
        mIbtnPlayVideoNormalScreenInDialogDetail.setVisibility(View.GONE);
        // Previous shows from position 1 on, and next up to size - 2. With 5 items, position 0
        // shows only next and position 4 only previous; a single item shows neither.
        mIbtnPreviousFileDialogDetail.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
        mIbtnNextFileDialogDetail.setVisibility(position < list.size() - 1 ? View.VISIBLE : View.GONE);
        // Shown only when not already showing, so stepping with the arrows keeps the same open
        // dialog.
        if (!mDialogFileDetail.isShowing()) {
            mDialogFileDetail.show();
        }
        putDataIntoDialogFileDetail(mContext, list, position);
    }

    /**
     * Applies IS_SELECT_ALL to every item of the grid's list.
     */
    public static void setSelectAllOrDeselectAll(GridView gridView, ArrayList<AllItem> list) {
        // The map and index are rebuilt from scratch. With IS_SELECT_ALL true a list of 3 gives
        // keys 0, 1 and 2 in that order; with false both stay empty.
        mHmSelectedItems.clear();
        mAlIndex.clear();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setChecked(IS_SELECT_ALL);
            if (IS_SELECT_ALL) {
                mHmSelectedItems.put(i, list.get(i));
                mAlIndex.add(i);
            }
        }
        // Redraws every visible cell, so each checked mark follows its item.
        gridView.invalidateViews();
        showSelectionBars(false);
    }

    /**
     * Marks tab (define.Position file_mode .. scan_qr_code_mode) as the current one.
     */
    public static void setBackgroundColor(Context context, int tab) {
        // Array order follows define.Position from file_mode up. Button i is orange when i +
        // Position.file_mode equals tab, so file_mode + 2 marks the card button and the rest go
        // deep gray.
        ImageButton[] tabs = {mIbtnFileView, mIbtnAlbumView, mIbtnCardView, mIbtnPublicSquare, mIbtnScanQrCode};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setBackgroundColor(context.getResources().getColor(
                    i + Position.file_mode == tab ? R.color.orange : R.color.gray_deep));
        }
    }

    /**
     * Clears the selection and its bars when the tab changes.
     */
    public static void resetAllThings() {
        // Unchecks only the selected items, unlike onResetViews, which unchecks a whole list. It
        // also redraws both grids, uses the main bars and hides the keyboard from the album name
        // field.
        for (AllItem item : mHmSelectedItems.values()) {
            item.setChecked(false);
        }
        mHmSelectedItems.clear();
        mAlIndex.clear();
        SHOT_IDS = "";
        GLOBAL_SHOT_IDS = "";
        IS_SELECT_ALL = false;
        IS_ITEM_LONG_CLICK = false;
        mGvFileView.invalidateViews();
        mGvAlbumDetail.invalidateViews();
        showSelectionBars(false);
        Utils.hideSoftKeyboard(mContext, mEtAlbumNameInAlbumView);
    }

    /**
     * With only the card reachable, every tab but the card's is disabled.
     */
    public static void enableAllTabButton(Context context, boolean isEnabled) {
        mIbtnLeftInActionBar.setEnabled(isEnabled);
        mIbtnRightInActionBar.setEnabled(isEnabled);
        mIbtnFileView.setEnabled(isEnabled);
        mIbtnAlbumView.setEnabled(isEnabled);
        mIbtnPublicSquare.setEnabled(isEnabled);
        mIbtnScanQrCode.setEnabled(isEnabled);
        // The card button is enabled for either value of isEnabled.
        mIbtnCardView.setEnabled(true);
    }

    public static void hideAllDialog() {
        Dialog[] dialogs = {mDialogFileDetail, mDialogFileRemovedIntoTrash, mDialogAlbumDetail,
                mDialogMarketPlaceAndPublicSquare, mDialogInviteUserJoinAlbum, mDialogAddItemToAlbum,
                mDialogShareShotWithEmail, mDialogShare, mDialogLeaveAlbum};
        for (Dialog dialog : dialogs) {
            // The null check covers a call made before initialDialogs has built the dialogs.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Back: closes an open drawer, pops a sub-screen, leaves an album's detail; otherwise a second
     * press within 2 s exits.
     */
    public static boolean onClickBack(Context context) {
        // context must be a FragmentActivity; the back-stack check and finish both act on it.
        FragmentActivity fa = (FragmentActivity) context;
        if (NavigationDrawerFragment.mDrawerLayout != null
                && NavigationDrawerFragment.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            NavigationDrawerFragment.mDrawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        if (NotificationsNavigationDrawerFragment.mDrawerLayout != null
                && NotificationsNavigationDrawerFragment.mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            NotificationsNavigationDrawerFragment.mDrawerLayout.closeDrawer(GravityCompat.END);
            return true;
        }
        if (fa.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            fa.getSupportFragmentManager().popBackStack();
            return true;
        }
        // Back from an album's detail returns to the album list without keeping the detail's
        // state.
        if (IS_IN_ALBUM_DETAIL_MODE) {
            IS_SAVE_STATE_OF_ALBUM_DETAIL = false;
            PingInternetAsync.loadDataForAlbumViewMode(context);
            return true;
        }

        if (IS_PRESS_BACK_TWICE) {
            ((Activity) context).finish();
            // Finishes the activity and then ends the whole process.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        IS_PRESS_BACK_TWICE = true;
        Toast.makeText(context, context.getString(R.string.pressed_back_twice_to_exit), Toast.LENGTH_SHORT).show();
        // The Handler binds to the calling thread's looper; onKeyDown calls this on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IS_PRESS_BACK_TWICE = false;
            }
        }, 2000);
        return true;
    }

    /**
     * Records which link is up (false internet, true card); Wi-Fi off means offline mode.
     */
    public static void onPauseStatus(Context context) {
        if (Utils.isWifiTurnedOn(context)) {
            // The single & evaluates both flags. Only the two one-link cases change the stored
            // value; both links up or both down leave it as it was.
            if (PingInternetAsync.IS_CONNECTED_TO_INTERNET & !PingCardAsync.IS_CONNECTED_TO_CARD) {
                LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION = false;
            } else if (!PingInternetAsync.IS_CONNECTED_TO_INTERNET & PingCardAsync.IS_CONNECTED_TO_CARD) {
                LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION = true;
            }
        } else {
            IS_IN_OFFLINE_MODE = true;
        }
    }

    /**
     * A link came up: checks it. Until the saved log-in has been checked this is a start, not a
     * resume, so the check ends in the log-in or the introduction.
     */
    public static void onResumeStatus() {
        if (!HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN) {
            IS_RESUME_ACTIVITY_CLOUDSTRINGERS = false;
        }
        // execute runs on AsyncTask's serial executor, unlike the other tasks here, which use
        // THREAD_POOL_EXECUTOR.
        new PingInternetAsync(mContext).execute();
    }

    /**
     * Downloads the selected items one after another.
     */
    public static void downloadFiles(Context context) {
        // mAlIndex is rebuilt from the map's keys in HashMap iteration order. Only the first key's
        // original clip goes to downloadFirstFile, and an empty selection starts nothing.
        mAlIndex.clear();
        mAlIndex.addAll(mHmSelectedItems.keySet());
        if (!mAlIndex.isEmpty()) {
            DownloadFileAsync.downloadFirstFile(context, mHmSelectedItems.get(mAlIndex.get(0)).getOriginalClip());
        }
    }

    /**
     * The option bar shows while items are selected, the upload bar otherwise.
     */
    private static void showSelectionBars(boolean isCardGrid) {
        // For the card grid, the card fragment's options bar and count are updated; they are
        // skipped while that field is null. Otherwise the option bar and the gallery/camera bar
        // swap with GONE, while Select all goes INVISIBLE and keeps its space in the layout.
        boolean selected = !mHmSelectedItems.isEmpty();
        if (isCardGrid) {
            if (HomeRealCardFragment.mFlOptions != null) {
                HomeRealCardFragment.mFlOptions.setVisibility(selected ? View.VISIBLE : View.GONE);
                HomeRealCardFragment.mTvSelectedItems.setText(String.valueOf(mHmSelectedItems.size()));
            }
            return;
        }
        mLLOptionForSelectedItem.setVisibility(selected ? View.VISIBLE : View.GONE);
        mBtnSelectAll.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        mLlGalleryAndCamera.setVisibility(selected ? View.GONE : View.VISIBLE);
    }

    private void initialViews() {
        // The action bar's custom view holds the left, right and badge views, not the activity
        // layout.
        View ab = Constants.mAb.getCustomView();
        mIbtnLeftInActionBar = (ImageButton) ab.findViewById(R.id.ibtn_left_in_action_bar);
        mIbtnRightInActionBar = (ImageButton) ab.findViewById(R.id.ibtn_right_in_action_bar);
        mTvBadgeNumberInActionBar = (TextView) ab.findViewById(R.id.tv_badge_number_in_action_bar);

        mLlWrongConnection = (LinearLayout) findViewById(R.id.ll_wrong_connection);
        mLlCreateAlbumInAlbumView = (LinearLayout) findViewById(R.id.ll_create_album_in_album_view);
        mEtAlbumNameInAlbumView = (EditText) findViewById(R.id.et_album_name_in_album_view);
        mLlControlAlbumInAlbumDetail = (LinearLayout) findViewById(R.id.ll_control_album_in_album_detail);
        mTvAlbumNameInDialogAlbumDetail = (TextView) findViewById(R.id.tv_album_name_in_album_detail);
        mTvNumberOfShotInAlbumDetail = (TextView) findViewById(R.id.tv_number_of_shot_in_album_detail);
        mLlActiveAlbumInAlbumDetail = (LinearLayout) findViewById(R.id.ll_active_album_in_album_detail);
        mIbtnStarActiveAlbumInAlbumDetail = (ImageButton) findViewById(R.id.ibtn_star_active_album_in_album_detail);
        mTvActiveAlbumInAlbumDetail = (TextView) findViewById(R.id.tv_active_album_in_album_detail);

        mFlGridViewInFileViewMode = (FrameLayout) findViewById(R.id.fl_grid_view_in_file_view_mode);
        mFlGridViewInConnectedCardViewMode = (FrameLayout) findViewById(R.id.fl_grid_view_in_connected_card_view_mode);
        mFlPublicSquareMode = (FrameLayout) findViewById(R.id.fl_public_square_mode);
        mFlScanQrCodeMode = (FrameLayout) findViewById(R.id.fl_scan_qr_code_mode);
        mSrlFileView = (SwipeRefreshLayout) findViewById(R.id.srl_file_view);
        mSrlAlbumView = (SwipeRefreshLayout) findViewById(R.id.srl_album_view);
        mSrlAlbumDetail = (SwipeRefreshLayout) findViewById(R.id.srl_album_detail);
        mGvFileView = (GridView) findViewById(R.id.gv_file_view);
        mGvAlbumView = (GridView) findViewById(R.id.gv_album_view);
        mGvAlbumDetail = (GridView) findViewById(R.id.gv_album_detail);

        mLlGalleryAndCamera = (LinearLayout) findViewById(R.id.ll_gallery_and_camera);
        mLLOptionForSelectedItem = (LinearLayout) findViewById(R.id.ll_option_for_selected_item);
        mBtnSelectAll = (Button) findViewById(R.id.btn_select_all);

        mIbtnFileView = (ImageButton) findViewById(R.id.ibtn_file_view);
        mIbtnAlbumView = (ImageButton) findViewById(R.id.ibtn_album_view);
        mIbtnCardView = (ImageButton) findViewById(R.id.ibtn_card_view);
        mIbtnPublicSquare = (ImageButton) findViewById(R.id.ibtn_public_square);
        mIbtnScanQrCode = (ImageButton) findViewById(R.id.ibtn_scan_qr_code);

        mDlNavigation = (DrawerLayout) findViewById(R.id.drawer_layout_navigation);
        mDlNotifications = (DrawerLayout) findViewById(R.id.drawer_layout_notifications);

        // The grids fill the area below the album-detail bar only while that bar shows
        mFlParamsOfGvIsDismissAlbumDetail = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mFlParamsOfGvIsShowingAlbumDetail = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The top margin equals the album-detail bar's height, so a grid with these params starts
        // just below the bar.
        mFlParamsOfGvIsShowingAlbumDetail.topMargin = getResources().getDimensionPixelSize(R.dimen.height_of_bar_in_cloudstringers);
    }

    /**
     * Every dialog exists before any screen shows it.
     */
    private void initialDialogs() {
        mDialogFileDetail = createDialog(R.layout.dialog_file_detail);
        mEtTitleInDialogFileDetail = (EditText) mDialogFileDetail.findViewById(R.id.et_title_in_dialog_file_detail);
        mEtDescriptionInDialogFileDetail = (EditText) mDialogFileDetail.findViewById(R.id.et_description_in_dialog_file_detail);
        mEtLocationInDialogFileDetail = (EditText) mDialogFileDetail.findViewById(R.id.et_location_in_dialog_file_detail);
        mIvPreviewInDialogFileDetail = (ImageView) mDialogFileDetail.findViewById(R.id.iv_preview_in_dialog_file_detail);
        mIbtnNextFileDialogDetail = (ImageButton) mDialogFileDetail.findViewById(R.id.ibtn_next_file_dialog_detail);
        mIbtnPreviousFileDialogDetail = (ImageButton) mDialogFileDetail.findViewById(R.id.ibtn_previous_file_dialog_detail);
        mIbtnPlayVideoNormalScreenInDialogDetail = (ImageButton) mDialogFileDetail.findViewById(R.id.ibtn_play_video_normal_screen_in_dialog_detail);
        mVvInDialogFileDetail = (VideoView) mDialogFileDetail.findViewById(R.id.vv_play_video_in_dialog_file_detail);
        // Previous, next, play, save and full screen all go to onClick.
        View[] buttons = {mIbtnNextFileDialogDetail, mIbtnPreviousFileDialogDetail, mIbtnPlayVideoNormalScreenInDialogDetail,
                mDialogFileDetail.findViewById(R.id.btn_save_in_dialog_file_detail),
                mDialogFileDetail.findViewById(R.id.btn_full_screen_in_dialog_file_detail)};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        // The item shown is the selection only while the dialog shows
        mDialogFileDetail.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mHmSelectedItems.clear();
            }
        });
        // Touches on the preview go to a GestureDetector driven by FileDetailGestureListener. Its
        // result decides whether the touch is consumed.
        final GestureDetector gestureDetector = new GestureDetector(this, new FileDetailGestureListener(this));
        mIvPreviewInDialogFileDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        mDialogFileRemovedIntoTrash = createDialog(R.layout.dialog_file_removed_into_trash);

        mDialogAlbumDetail = createDialog(R.layout.dialog_album_detail);
        mEtTitleInDialogAlbumDetail = (EditText) mDialogAlbumDetail.findViewById(R.id.et_title_in_dialog_album_detail);
        mEtDescriptionInDialogAlbumDetail = (EditText) mDialogAlbumDetail.findViewById(R.id.et_description_in_dialog_album_detail);

        mDialogInviteUserJoinAlbum = createDialog(R.layout.dialog_invite_user_join_album);
        mBtnLeaveAlbumInDialogInviteUserJoinAlbum = (Button) mDialogInviteUserJoinAlbum.findViewById(R.id.btn_leave_album_in_dialog_invite_user_join_album);
        // Starts with an empty list. The Invite button replaces this adapter with one over the
        // open album's own joined users.
        albumJoinUserAdapter = new InviteUserToJoinUserAdapter(this, R.layout.simple_list_item_user_join_album,
                new ArrayList<AlbumJoinedUsers>());
        ((ListView) mDialogInviteUserJoinAlbum.findViewById(R.id.lv_user_in_dialog_invite_user_join_album)).setAdapter(albumJoinUserAdapter);

        mDialogAddItemToAlbum = createDialog(R.layout.dialog_add_item_to_album);
        // Shares AlbumViewAsync.mAlCompletedItems rather than a copy, so onAddItemsToAlbum only
        // needs notifyDataSetChanged.
        albumNameAdapter = new AlbumNameAdapter(this, R.layout.simple_list_item_album_name, AlbumViewAsync.mAlCompletedItems);
        ((ListView) mDialogAddItemToAlbum.findViewById(R.id.lv_album_name_in_dialog_add_item_to_album)).setAdapter(albumNameAdapter);
        mEtNewAlbumInDialogAddItemToAlbum = (EditText) mDialogAddItemToAlbum.findViewById(R.id.et_new_album_in_dialog_add_item_to_album);
        mDialogAddItemToAlbum.findViewById(R.id.btn_create_album_in_dialog_add_item_to_album).setOnClickListener(this);

        mDialogShareShotWithEmail = createDialog(R.layout.dialog_share_shot_with_email);
        // Shares mAlShareShotWithEmail, the list Send joins into SHARE_SHOT_WITH_EMAIL.
        shareShotWithEmailAdapter = new ShareShotWithEmailAdapter(this, R.layout.simple_list_item_share_shot_with_email,
                mAlShareShotWithEmail);
        ((ListView) mDialogShareShotWithEmail.findViewById(R.id.lv_email_in_dialog_share_shot_with_email)).setAdapter(shareShotWithEmailAdapter);
        mEtEmailInDialogShareShotWithEmail = (EditText) mDialogShareShotWithEmail.findViewById(R.id.et_email_in_dialog_share_shot_with_email);
        // Any editor action, such as the keyboard's Done, adds the typed address and consumes the
        // action, so the dialog stays open for more addresses.
        mEtEmailInDialogShareShotWithEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                addEmailToShareShot();
                return true;
            }
        });
        mDialogShareShotWithEmail.findViewById(R.id.btn_send_in_dialog_share_shot_with_email).setOnClickListener(this);

        mDialogMarketPlaceAndPublicSquare = createDialog(R.layout.dialog_market_place_and_public_square);
        mDialogShare = createDialog(R.layout.dialog_share);
        mDialogShare.findViewById(R.id.btn_email_in_dialog_share).setOnClickListener(this);
        mDialogShare.findViewById(R.id.btn_market_place_in_dialog_share).setOnClickListener(this);
        mDialogShare.findViewById(R.id.btn_public_square_in_dialog_share).setOnClickListener(this);
        mDialogMarketPlaceAndPublicSquare.findViewById(R.id.btn_share_in_dialog_market_place_and_public_square).setOnClickListener(this);
        mDialogLeaveAlbum = createDialog(R.layout.dialog_leave_album);
        // Runs last because its listeners attach to the dialogs built above.
        initialAlbumActions();
    }

    /**
     * The album screens' controls: the create-album bar, the album list's and album detail's
     * refreshes, the album-detail bar (star, options) and the album detail, invite and leave
     * dialogs. Each acts on the album at album's position.
     */
    private void initialAlbumActions() {
        findViewById(R.id.btn_create_album_in_album_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_CREATE_ALBUM_IN_ALBUM_VIEW = true;
                // The parameters become feature, user id, then the typed name.
                albumOptions(AlbumOptionsAsync.FEATURE_CREATE_ALBUM, mEtAlbumNameInAlbumView.getText().toString());
            }
        });
        mSrlAlbumView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists are emptied before AlbumViewAsync reloads them, so the reload starts
                // from empty lists. The spinner stops as soon as the task starts, not when loading
                // ends.
                AlbumViewAsync.mAlAlbumID.clear();
                AlbumViewAsync.mAlCompletedItems.clear();
                new AlbumViewAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getUserGlobalID(),
                        user.getUserEmail());
                mSrlAlbumView.setRefreshing(false);
            }
        });
        mSrlAlbumDetail.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // As opening the album does: page 0 again, after the old pages and the paging state
                AlbumDetailAsync.mAlCompletedItems.clear();
                AlbumDetailScrollListener.currentPage = 0;
                AlbumDetailScrollListener.previousTotal = 0;
                AlbumDetailScrollListener.loading = true;
                new AlbumDetailAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getUserGlobalID(), "0",
                        "" + AlbumViewAsync.mAlCompletedItems.get(album.getPosition()).getAlbumId());
                mSrlAlbumDetail.setRefreshing(false);
            }
        });
        mIbtnStarActiveAlbumInAlbumDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumItem item = AlbumViewAsync.mAlCompletedItems.get(album.getPosition());
                // Sends feature, user id, album id and title to toggle the album's active star.
                albumOptions(AlbumOptionsAsync.FEATURE_ACTIVE_DEACTIVE_ALBUM, "" + item.getAlbumId(), item.getTitle());
            }
        });
        findViewById(R.id.btn_option_album_in_album_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumItem item = AlbumViewAsync.mAlCompletedItems.get(album.getPosition());
                mEtTitleInDialogAlbumDetail.setText(item.getTitle());
                mEtDescriptionInDialogAlbumDetail.setText(item.getDescription());
                mDialogAlbumDetail.show();
            }
        });
        mDialogAlbumDetail.findViewById(R.id.btn_save_in_dialog_album_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumItem item = AlbumViewAsync.mAlCompletedItems.get(album.getPosition());
                // Sends feature, user id, album id, the edited title and description, and the
                // album's existing tags unchanged.
                albumOptions(AlbumOptionsAsync.FEATURE_EDIT_ALBUM, "" + item.getAlbumId(),
                        mEtTitleInDialogAlbumDetail.getText().toString(),
                        mEtDescriptionInDialogAlbumDetail.getText().toString(), item.getTagsAlbum());
            }
        });
        mDialogAlbumDetail.findViewById(R.id.btn_invite_in_dialog_album_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The invite and uninvite replies change the album's own list of joined users
                albumJoinUserAdapter = new InviteUserToJoinUserAdapter(mContext, R.layout.simple_list_item_user_join_album,
                        AlbumViewAsync.mAlCompletedItems.get(album.getPosition()).getAlJoinedUsers());
                ((ListView) mDialogInviteUserJoinAlbum.findViewById(R.id.lv_user_in_dialog_invite_user_join_album)).setAdapter(albumJoinUserAdapter);
                mDialogInviteUserJoinAlbum.show();
            }
        });
        mDialogAlbumDetail.findViewById(R.id.btn_delete_in_dialog_album_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogAlbumDetail.dismiss();
                // Closes the detail dialog first, then starts the delete for the album at album's
                // position.
                new DeleteAlbumAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, user.getUserGlobalID(),
                        "" + AlbumViewAsync.mAlCompletedItems.get(album.getPosition()).getAlbumId(), user.getUserGlobalID());
            }
        });
        mDialogInviteUserJoinAlbum.findViewById(R.id.btn_invite_in_dialog_invite_user_join_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlbumItem item = AlbumViewAsync.mAlCompletedItems.get(album.getPosition());
                // Sends feature, user id, album id, title and the email typed into the invite
                // dialog.
                albumOptions(AlbumOptionsAsync.FEATURE_INVITE_USER_TO_JOIN_ALBUM, "" + item.getAlbumId(), item.getTitle(),
                        ((EditText) mDialogInviteUserJoinAlbum.findViewById(R.id.et_email_in_dialog_invite_user_join_album)).getText().toString());
            }
        });
        mBtnLeaveAlbumInDialogInviteUserJoinAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogLeaveAlbum.show();
            }
        });
        View.OnClickListener leave = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both leave buttons share this listener, and the pressed id picks keeping or
                // dropping the local copy. Dropping it also closes every open dialog before the
                // request starts.
                IS_KEEP_LOCAL_ALBUM_COPY = v.getId() == R.id.btn_keep_local_copy_in_dialog_leave_album;
                IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY = !IS_KEEP_LOCAL_ALBUM_COPY;
                mDialogLeaveAlbum.dismiss();
                if (IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY) {
                    hideAllDialog();
                }
                albumOptions(AlbumOptionsAsync.FEATURE_LEAVE_ALBUM,
                        "" + AlbumViewAsync.mAlCompletedItems.get(album.getPosition()).getAlbumId(), user.getUserGlobalID());
            }
        };
        mDialogLeaveAlbum.findViewById(R.id.btn_keep_local_copy_in_dialog_leave_album).setOnClickListener(leave);
        mDialogLeaveAlbum.findViewById(R.id.btn_without_local_copy_in_dialog_leave_album).setOnClickListener(leave);
    }

    /**
     * Runs AlbumOptionsAsync's feature for the signed-in user with the feature's other arguments.
     */
    private void albumOptions(int feature, String... args) {
        // Builds feature, user id, then args. For example, FEATURE_EDIT_ALBUM with id, title,
        // description and tags becomes 6 strings.
        String[] params = new String[args.length + 2];
        params[0] = String.valueOf(feature);
        params[1] = user.getUserGlobalID();
        System.arraycopy(args, 0, params, 2, args.length);
        new AlbumOptionsAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * A long click starts selecting; while anything is selected a tap selects too.
     */
    private void selectItem(ArrayList<AllItem> list, View view, int position) {
        // onSelectItem toggles the item. Afterwards long-click mode holds only while something
        // stays selected, so deselecting the last item makes taps open the dialog again.
        onSelectItem(true, IS_SELECT_ALL, list, view, position);
        IS_ITEM_LONG_CLICK = !mHmSelectedItems.isEmpty();
    }

    private Dialog createDialog(int layout) {
        Dialog dialog = new Dialog(this);
        // requestWindowFeature must come before setContentView, which would otherwise make it
        // throw.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * A grid's tap opens the file detail dialog, or selects while a selection is open; a long press
     * selects.
     */
    private void listenForItems(GridView grid, final ArrayList<AllItem> items) {
        // The listeners capture this list object, so positions always index the list given here,
        // even after it is cleared and refilled.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (IS_ITEM_LONG_CLICK) {
                    selectItem(items, view, position);
                } else {
                    onLoadDialog(position, items.size(), items);
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(items, view, position);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    private void initialData() {
        // Action bar, tab, Select all and selection-bar buttons all go to onClick.
        View[] buttons = {mIbtnLeftInActionBar, mIbtnRightInActionBar, mIbtnFileView, mIbtnAlbumView, mIbtnCardView,
                mIbtnPublicSquare, mIbtnScanQrCode, mBtnSelectAll, findViewById(R.id.btn_delete_in_option_for_selected_item),
                findViewById(R.id.btn_download_in_option_for_selected_item),
                findViewById(R.id.btn_album_list_in_option_for_selected_item),
                findViewById(R.id.btn_share_in_option_for_selected_item)};
        for (View button : buttons) {
            button.setOnClickListener(this);
        }
        findViewById(R.id.btn_gallery).setOnClickListener(this);

        // Paging for the file and album detail grids starts from 0.
        mGvFileView.setOnScrollListener(new FileScrollListener(this, 0));
        mGvAlbumDetail.setOnScrollListener(new AlbumDetailScrollListener(this, 0));
        listenForItems(mGvFileView, FileViewAsync.mAlCompletedItems);
        mSrlFileView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The selection is reset while the list still holds the items to uncheck. Then the
                // items and shot ids are cleared, paging is reset and page "0" is fetched.
                onResetViews(false, mGvFileView, FileViewAsync.mAlCompletedItems);
                FileViewAsync.mAlCompletedItems.clear();
                FileViewAsync.mAlShotID.clear();
                FileScrollListener.reset();
                new FileViewAsync(Cloudstringers.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0");
                mSrlFileView.setRefreshing(false);
            }
        });
        // The album detail grid's refresh is wired in initialAlbumActions.
        listenForItems(mGvAlbumDetail, AlbumDetailAsync.mAlCompletedItems);

        // Both drawers sit in their own DrawerLayout, so each drawer's listener stays set
        NavigationDrawerFragment navigationDrawerFragment = new NavigationDrawerFragment();
        NotificationsNavigationDrawerFragment notificationsFragment = new NotificationsNavigationDrawerFragment();
        // commitNow attaches both fragments synchronously, so each setUp call right after runs on
        // an added fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.navigation_drawer, navigationDrawerFragment)
                .replace(R.id.notifications_navigation_drawer, notificationsFragment).commitNow();
        navigationDrawerFragment.setUp(R.id.navigation_drawer, mDlNavigation);
        notificationsFragment.setUp(R.id.notifications_navigation_drawer, mDlNotifications);
    }
}
