/*
 * Hosts the public square screens for one selected item. A caller stores the item list and a
 * feature code in static fields through newInstance. onCreate then fills a header with the owner's
 * avatar and name and adds the preview, comments or share-by-email fragment for that code. The
 * list, the selected item held in PublicSquareAdapter.publicSquare, and the lists and adapters in
 * PublicSquareAsync are all static and shared with other screens. The on-screen back button pops
 * the fragment back stack, or, when the stack is empty, copies the edited item back into the
 * public square and favorites lists before finishing; onDestroy runs the same copy.
 */
package ui.actionbar_activity.feature_public_square;

import adapter.feature_public_square.CommentsPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.R;

import controller.feature_public_square.DownloadCircleImageAvatarInPublicSquareAsync;
import controller.feature_public_square.PublicSquareAsync;

import de.hdodenhof.circleimageview.CircleImageView;

import define.MediaType;
import define.Mode;

import intent_filter.IntentFilterDetectWifiChange;

import java.util.ArrayList;

import model.PublicSquareItem;

import receiver.ChangeModeBroadcastReceiver;

import ui.BaseActivity;
import ui.fragment.feature_public_square.DetailsPublicSquareFragment;
import ui.fragment.feature_public_square.GeneralDetailsAndCommentsPublicSquareFragment;
import ui.fragment.feature_public_square.PreviewPublicSquareFragment;
import ui.fragment.feature_public_square.PreviewPublicSquareFullScreenFragment;
import ui.fragment.feature_public_square.PublicSquareFragment;
import ui.fragment.feature_public_square.ShareByEmailPublicSquareFragment;

public class PublicSquareFragmentActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mIbtnBackInPublicSquareFragmentActivity;
    /**
     * Item list shared with the hosted fragments. newInstance fills it before the activity starts
     * and onCreate reads it, so it must be set first.
     */
    public static ArrayList<PublicSquareItem> mAlPublicSquare = new ArrayList<PublicSquareItem>();
    private final int BACK_HARDWARE = 0, BACK_SOFTWARE = 1;
    /**
     * Header views are static and are rebound by initialViews on each onCreate;
     * setContentForPublicSquareFragmentActivity writes the owner's avatar and name into them.
     */
    private static CircleImageView circleIvOwnerAvatarInPublicSquareFragmentActivity;
    private static TextView mTvOwnerNameInPublicSquareFragmentActivity;
    /**
     * Both point at the latest instance, set in onCreate; mContext is the context the feature
     * fragments are built with.
     */
    public static Activity mActivity;
    public static Context mContext;
    /**
     * Preview fragment, either created in setFeatureForPublicSquareFragmentActivity or looked up
     * by its tag after recreation.
     */
    private Fragment mFmPreviewPublicSquare;
    /**
     * True from onCreate until onDestroy runs or the back button empties the back stack.
     */
    public static boolean IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY = false;
    /**
     * Null until the first onResume; a new receiver is created on every resume.
     */
    private BroadcastReceiver changeModeBroadcastReceiver = null;
    public static boolean IS_BACK_FROM_PUBLIC_SQUARE_PAGE = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back_in_public_square_fragment_activity:
                // Static state is reset before the back stack is popped or the activity finishes.
                onClickBack();
                setBackInPublicSquare();
                break;
        }
    }

    /**
     * Instance method that only sets static fields and starts the activity through the given
     * context. The new activity reads choose_feature and mAlPublicSquare in onCreate, so nothing
     * travels in the intent.
     */
    public void newInstance(Context mContext, int choose_feature, ArrayList<PublicSquareItem> mAlPublicSquare) {
        PublicSquareAdapter.choose_feature = choose_feature;
        PublicSquareFragmentActivity.mAlPublicSquare = mAlPublicSquare;
        Intent intent = new Intent(mContext, PublicSquareFragmentActivity.class);
        mContext.startActivity(intent);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setContentView(R.layout.fragment_activity_public_square);
        mActivity = PublicSquareFragmentActivity.this;
        mContext = PublicSquareFragmentActivity.this;
        IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY = true;

        // Views must be bound before initialData sets the click listener and before the header is
        // filled from the list.
        initialViews();
        initialData();
        setContentForPublicSquareFragmentActivity(mContext, mAlPublicSquare);

        // On recreation the fragment manager restores its fragments itself, so only the tag lookup
        // and the check below run here. Adding them again would stack a duplicate.
        if (savedInstanceState != null) {
            //gọi đến tag của fragment khi fragmnet đc gọi
            mFmPreviewPublicSquare = getSupportFragmentManager().findFragmentByTag("PreviewPublicSquare");
            // A new process (the old one was killed in the background) has lost the shared list and
            // the static arguments the restored fragments read, so the activity closes before their
            // views are built.
            if (mAlPublicSquare.isEmpty()) {
                finish();
            }
        } else {
            // On a first start, the fragment for the stored feature code is added.
            setFeatureForPublicSquareFragmentActivity(PublicSquareAdapter.choose_feature);
        }

    }
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so that other code reading this flag sees the activity is gone.
        IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY = false;
        // A shot id of 0 or a null edited item skips the write-back. Otherwise the edited item
        // replaces its entry in the public square list, and the favorites list is brought in line
        // with the item's favorite flag.
        if (PublicSquareAdapter.publicSquare.getShotId() != 0
                && PublicSquareAdapter.publicSquare.getPublicSquareItem() != null) {
            //update the item in the public square list
            for (int i = 0; i < PublicSquareAsync.mAlPublicSquareItems.size(); i++) {
                // The item is replaced in place at index i so it keeps its position; every entry
                // with the same shot id is replaced.
                if (PublicSquareAsync.mAlPublicSquareItems.get(i).getShotId() == PublicSquareAdapter.publicSquare.getShotId()) {
                    PublicSquareAsync.mAlPublicSquareItems.remove(i);
                    PublicSquareAsync.mAlPublicSquareItems.add(i, PublicSquareAdapter.publicSquare.getPublicSquareItem());
                }
            }
            // The main adapter is refreshed after the loop even when no entry matched.
            PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
            //update the item in the favorites list
            if (PublicSquareAsync.mAlMyFavoritesPublicSquare != null && PublicSquareAsync.mAlShotIdForMyFavorites != null
                    && PublicSquareAsync.myFavoritesPublicSquareAdapter != null) {
                if (PublicSquareAsync.mAlShotIdForMyFavorites.contains(PublicSquareAdapter.publicSquare.getShotId())) {
                    for (int i = 0; i < PublicSquareAsync.mAlMyFavoritesPublicSquare.size(); i++) {
                        if (PublicSquareAsync.mAlMyFavoritesPublicSquare.get(i).getShotId() == PublicSquareAdapter.publicSquare.getShotId()) {
                            PublicSquareAsync.mAlMyFavoritesPublicSquare.remove(i);
                            // Long.valueOf makes remove(Object) the chosen overload, so the id is
                            // removed by value and is not taken as an index.
                            PublicSquareAsync.mAlShotIdForMyFavorites.remove(Long.valueOf
                                    (PublicSquareAdapter.publicSquare.getShotId()));
                            // The item is re-inserted at the same index only while it is still a
                            // favorite, and its id goes back at the end of the id list. An
                            // unfavorited item stays removed from both lists.
                            if (PublicSquareAdapter.publicSquare.getPublicSquareItem().getIsFavorite()) {
                                PublicSquareAsync.mAlMyFavoritesPublicSquare.add(i, PublicSquareAdapter.publicSquare
                                        .getPublicSquareItem());
                                PublicSquareAsync.mAlShotIdForMyFavorites.add(PublicSquareAdapter.publicSquare.getShotId());
                            }
                        }
                    }

                } else {
                    // The item is not yet in favorites, so it is added and then taken out again
                    // unless it is a favorite. For shot 42 marked favorite, it ends up appended to
                    // both lists; unmarked, both lists end as they were.
                    PublicSquareAsync.mAlMyFavoritesPublicSquare.add(PublicSquareAdapter.publicSquare.getPublicSquareItem());
                    PublicSquareAsync.mAlShotIdForMyFavorites.add(PublicSquareAdapter.publicSquare.getShotId());
                    if (!PublicSquareAdapter.publicSquare.getPublicSquareItem().getIsFavorite()) {
                        PublicSquareAsync.mAlMyFavoritesPublicSquare.remove(PublicSquareAdapter.publicSquare
                                .getPublicSquareItem());
                        PublicSquareAsync.mAlShotIdForMyFavorites.remove(Long.valueOf(PublicSquareAdapter.publicSquare.getShotId()));
                    }
                }
                PublicSquareAsync.myFavoritesPublicSquareAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key runs only the static reset; setBackInPublicSquare is not called here. super
        // still applies the default back handling, so if the activity closes, the lists are synced
        // in onDestroy.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onClickBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the receiver is active only while the
        // activity is in the foreground.
        unregisterReceiver(changeModeBroadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh receiver for the public square mode, since the previous one was unregistered in
        // onPause.
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.public_square);
        registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
    }

    private void initialData() {
        mIbtnBackInPublicSquareFragmentActivity.setOnClickListener(this);
    }

    private void initialViews() {
        circleIvOwnerAvatarInPublicSquareFragmentActivity = (CircleImageView)
                findViewById(R.id.circle_iv_owner_avatar_in_public_square_fragment_activity);
        mIbtnBackInPublicSquareFragmentActivity = (ImageButton)
                findViewById(R.id.ibtn_back_in_public_square_fragment_activity);
        mTvOwnerNameInPublicSquareFragmentActivity = (TextView)
                findViewById(R.id.tv_owner_name_in_public_square_fragment_activity);
    }
    private void onClickBack(){
        IS_BACK_FROM_PUBLIC_SQUARE_PAGE = true;
        // destroy dialog trong DetailsPublicSquareFragment
        DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment = null;
        // destroy dialog trong ShareByEmailPublicSquareFragment
        ShareByEmailPublicSquareFragment.mDialogRemoveEmailInShareByEmailInPublicSquareFragment = null;
        // reset comment edit state in CommentsPublicSquareAdapter
        CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
    }
    private void setContentForPublicSquareFragmentActivity(Context mContext, ArrayList<PublicSquareItem> mAlPublicSquare) {
        // With an empty list, the header is left untouched. The owner comes from the item at
        // publicSquare's position, which must be a valid index into this list.
        if (!mAlPublicSquare.isEmpty()) {
            // An empty avatar value shows the default drawable instead of starting a download.
            if (!mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getOwnerAvatar().equals("")) {
                // executeOnExecutor exists only from Honeycomb. The thread pool lets the avatar
                // download run alongside other AsyncTasks instead of waiting in the serial queue
                // that execute() uses on those versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new DownloadCircleImageAvatarInPublicSquareAsync(mContext,
                            circleIvOwnerAvatarInPublicSquareFragmentActivity, MediaType.PHOTO).executeOnExecutor(AsyncTask.
                            THREAD_POOL_EXECUTOR, mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getOwnerAvatar());
                } else
                    new DownloadCircleImageAvatarInPublicSquareAsync(mContext,
                            circleIvOwnerAvatarInPublicSquareFragmentActivity, MediaType.PHOTO)
                            .execute(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getOwnerAvatar());
            } else {
                circleIvOwnerAvatarInPublicSquareFragmentActivity.setImageResource(R.drawable.iv_default_avatar);
            }
            // The owner name is set whether or not the avatar is downloaded.
            mTvOwnerNameInPublicSquareFragmentActivity.setText(
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getOwnerName());
        }
    }
    private void setFeatureForPublicSquareFragmentActivity(int choose_feature) {
        // Only comments, preview and share by email add a fragment. Any other value leaves the
        // content area empty.
        switch (choose_feature) {
            case PublicSquareAdapter.feature_preview_public_square:
                // The tag lets onCreate find this fragment again after the activity is recreated.
                mFmPreviewPublicSquare = PreviewPublicSquareFragment.newInstance(mContext, mAlPublicSquare);
                // None of these transactions is added to the back stack, so a back press never
                // pops the first fragment. commitAllowingStateLoss does not throw if state was
                // already saved, but the change may then be lost on restore.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content_in_public_square_fragment_activity, mFmPreviewPublicSquare, "PreviewPublicSquare")
                        .commitAllowingStateLoss();
                break;
            case PublicSquareAdapter.feature_share_by_email_public_square:
                // The share dialog shown by PublicSquareFragment is dismissed first. This fragment
                // goes into the outer container, fl_public_square_fragment_activity, not into the
                // content area.
                PublicSquareFragment.mDialogShareInPublicSquare.dismiss();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_public_square_fragment_activity,
                                ShareByEmailPublicSquareFragment.newInstance(mContext, mAlPublicSquare))
                        .commitAllowingStateLoss();
                break;
            case PublicSquareAdapter.feature_comments_public_square:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_content_in_public_square_fragment_activity,
                                GeneralDetailsAndCommentsPublicSquareFragment.newInstance
                                        (mContext, PublicSquareAdapter.feature_comments_public_square, mAlPublicSquare))
                        .commitAllowingStateLoss();
                break;
        }
    }
    private void setBackInPublicSquare() {
        // Only fragments pushed onto the back stack elsewhere count here; the ones added at start
        // are not on it.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // The outer container is checked for the full-screen preview; classes are matched by
            // simple name, not by instance type.
            Fragment mFmPublicSquareFullScreen = getSupportFragmentManager().findFragmentById(R.id.fl_public_square_fragment_activity);
            if (mFmPublicSquareFullScreen != null
                    && mFmPublicSquareFullScreen.getClass().getSimpleName()
                    .equals(PreviewPublicSquareFullScreenFragment.class.getSimpleName())) {
                getSupportFragmentManager().popBackStack();
                // Restores the preview value that setFeatureForPublicSquareFragmentActivity
                // handles as feature_preview_public_square.
                PublicSquareAdapter.choose_feature = PublicSquareAdapter.feature_preview_public_square;
            }
            // popBackStack is asynchronous, so this lookup still sees the content container as it
            // was. If both checks match, one press queues two pops.
            Fragment mFmCommentPublicSquare = getSupportFragmentManager().findFragmentById(R.id.fl_content_in_public_square_fragment_activity);
            if (mFmCommentPublicSquare != null
                    && mFmCommentPublicSquare.getClass().getSimpleName()
                    .equals(GeneralDetailsAndCommentsPublicSquareFragment.class.getSimpleName()))
                getSupportFragmentManager().popBackStack();
        } else {
            // The back stack is empty, so this press closes the activity. The cached images in
            // publicSquare are dropped first.
            IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY = false;
            PublicSquareAdapter.publicSquare.setImageInPreviewPublicSquare(null);
            PublicSquareAdapter.publicSquare.setCircleImageAvatarInPublicSquare(null);
            // Same write-back as in onDestroy, which runs it again after finish().
            if (PublicSquareAdapter.publicSquare.getShotId() != 0
                    && PublicSquareAdapter.publicSquare.getPublicSquareItem() != null) {
                //update the item in the public square list
                for (int i = 0; i < PublicSquareAsync.mAlPublicSquareItems.size(); i++) {
                    // The entry is replaced at the same index, keeping the list order for the
                    // refreshed adapter.
                    if (PublicSquareAsync.mAlPublicSquareItems.get(i).getShotId() == PublicSquareAdapter.publicSquare.getShotId()) {
                        PublicSquareAsync.mAlPublicSquareItems.remove(i);
                        PublicSquareAsync.mAlPublicSquareItems.add(i, PublicSquareAdapter.publicSquare.getPublicSquareItem());
                    }
                }
                PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                //update the item in the favorites list
                if (PublicSquareAsync.mAlMyFavoritesPublicSquare != null
                        && PublicSquareAsync.mAlShotIdForMyFavorites != null
                        && PublicSquareAsync.myFavoritesPublicSquareAdapter != null) {
                    // A favorite still flagged is removed and re-inserted at its old index; an
                    // unflagged one stays out.
                    if (PublicSquareAsync.mAlShotIdForMyFavorites.contains(PublicSquareAdapter.publicSquare.getShotId())) {
                        for (int i = 0; i < PublicSquareAsync.mAlMyFavoritesPublicSquare.size(); i++) {
                            if (PublicSquareAsync.mAlMyFavoritesPublicSquare.get(i).getShotId() == PublicSquareAdapter.publicSquare.getShotId()) {
                                PublicSquareAsync.mAlMyFavoritesPublicSquare.remove(i);
                                PublicSquareAsync.mAlShotIdForMyFavorites.remove(Long.valueOf
                                        (PublicSquareAdapter.publicSquare.getShotId()));
                                if (PublicSquareAdapter.publicSquare.getPublicSquareItem().getIsFavorite()) {
                                    PublicSquareAsync.mAlMyFavoritesPublicSquare.add(i, PublicSquareAdapter.publicSquare
                                            .getPublicSquareItem());
                                    PublicSquareAsync.mAlShotIdForMyFavorites.add(PublicSquareAdapter.publicSquare.getShotId());
                                }
                            }
                        }

                    } else {
                        // Net effect: the item is appended only if it is flagged favorite;
                        // otherwise both lists end unchanged.
                        PublicSquareAsync.mAlMyFavoritesPublicSquare.add(PublicSquareAdapter.publicSquare.getPublicSquareItem());
                        PublicSquareAsync.mAlShotIdForMyFavorites.add(PublicSquareAdapter.publicSquare.getShotId());
                        if (!PublicSquareAdapter.publicSquare.getPublicSquareItem().getIsFavorite()) {
                            PublicSquareAsync.mAlMyFavoritesPublicSquare.remove(PublicSquareAdapter.publicSquare
                                    .getPublicSquareItem());
                            PublicSquareAsync.mAlShotIdForMyFavorites.remove(Long.valueOf(PublicSquareAdapter.publicSquare.getShotId()));
                        }
                    }
                    PublicSquareAsync.myFavoritesPublicSquareAdapter.notifyDataSetChanged();
                }
            }

            // finish() leads to onDestroy, which clears the flag again and repeats the sync above.
            finish();
        }
    }
}
