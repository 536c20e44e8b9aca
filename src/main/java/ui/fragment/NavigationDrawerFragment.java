/*
 * Runs the side navigation drawer: it shows the user's avatar, first and last name and storage
 * use, an expandable list with a Settings group of four rows and a childless Log out group, and a
 * log-out button. The host activity must implement NavigationDrawerCallbacks, which onAttach
 * enforces. It must also call setUp with its DrawerLayout before the drawer opens or the
 * configuration changes. onCreate publishes the instance through the static
 * onCallBackDrawerListener so profile data can be pushed into onRefreshData, and each drawer
 * opening starts ProfileRequestAsync. Logging out goes through the static onClickLogOut, which
 * resets shared static state across many classes and then replaces the activity with Introduction.
 */
package ui.fragment;

import adapter.ExpandableListAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.AlbumDetailAsync;
import controller.AlbumViewAsync;
import controller.DownloadImageAsync;
import controller.FileViewAsync;
import controller.ProfileRequestAsync;
import controller.UploadStatusAsync;
import controller.feature_notifications.GetNotificationsOptionAsync;
import controller.feature_public_square.PublicSquareAsync;

import de.hdodenhof.circleimageview.CircleImageView;

import define.MediaType;
import define.NavigationDrawer;
import define.SharedPreference;

import iterface.OnCallBackDrawerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import listener.AlbumDetailScrollListener;
import listener.FileScrollListener;
import listener.MyFavoritesPublicSquareScrollListener;
import listener.NotificationsScrollListener;
import listener.PublicSquareScrollListener;

import model.ExpandableGroupItem;
import model.ExpandableItem;

import ui.actionbar_activity.Introduction;
import ui.fragment.feature_notifications.NotificationsNavigationDrawerFragment;
import ui.fragment.feature_public_square.DetailsPublicSquareFragment;
import ui.fragment.feature_public_square.ShareByEmailPublicSquareFragment;
import ui.fragment_page.IntroductionPageFourFragment;

import utils.Utils;

public class NavigationDrawerFragment extends Fragment implements OnCallBackDrawerListener, View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores mCurrentSelectedPosition and onCreate
     * reads it back.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    private CircleImageView circleIv;

    private NavigationDrawerCallbacks mNdCallbacks;

    private ActionBarDrawerToggle mAbdt;

    /**
     * Static and set by setUp; selectItem closes the drawer only once this is non-null, so a call
     * from onCreate before setUp skips closing.
     */
    public static DrawerLayout mDrawerLayout;
    private ExpandableListView mElv;

    /**
     * Last position passed to selectItem; it starts at 0, so a fresh fragment reports item 0 to
     * the host.
     */
    private int mCurrentSelectedPosition = 0;

    /**
     * Raised by onClickLogOut; nothing in this class lowers it again.
     */
    public static boolean IS_LOG_OUT;

    /**
     * The fragment's own view, found in the host activity by the id given to setUp; closeDrawer
     * uses it to pick which drawer to close.
     */
    public static View mViewContainer;

    private Button mBtnLogOut;

    /**
     * Static handle to the most recently created instance, set in onCreate; other code reaches
     * onRefreshData through it.
     */
    public static OnCallBackDrawerListener onCallBackDrawerListener;

    private TextView mTvFirstName;
    private TextView mTvLastName;

    private TextView mTvTotalSpace;
    private TextView mTvUsedSpace;

    private ProgressBar mPbUsedSpace;

    /**
     * Variables for controlling Expandable List View
     */
    private ExpandableListAdapter mElaAdapter;

    /**
     * Maps each group header to its child rows; prepareListData builds it and onCreateView hands
     * it to the adapter along with mAlGroupItem.
     */
    private HashMap<ExpandableGroupItem, List<ExpandableItem>> mHmLItem;

    /**
     * Group headers in display order: Settings at index 0, Log out at index 1.
     */
    private ArrayList<ExpandableGroupItem> mAlGroupItem;

    /**
     * The empty public constructor lets the framework recreate the fragment by itself.
     */
    public NavigationDrawerFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // The cast fails when the host activity does not implement NavigationDrawerCallbacks;
            // the rethrow replaces the default message with one naming the required interface.
            mNdCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onClick(View v) {
        // Only the log-out button is registered with this listener, in initialData.
        switch (v.getId()) {
            case R.id.btn_log_out:
                onClickLogOut(getActivity());
                break;
        }
    }

    /**
     * Static so it can be called with just a Context, which must be an Activity because the method
     * finishes it at the end. The steps run in order: clear image caches and shared lists, wipe
     * preferences, rewind the paging listeners, reset mode flags, hide views, drop dialog
     * references, reset login flags, then leave for Introduction.
     */
    public static void onClickLogOut(final Context context) {
        IS_LOG_OUT = true;
        Cloudstringers.IS_SELECT_ALL = false;
        Cloudstringers.IS_ALWAYS_GET_TOKEN_TO_AVOID_LOG_IN_AGAIN = false;
        /**
         * Clear cache
         */
        Cloudstringers.imageLoader.clearDiskCache();
        Cloudstringers.imageLoader.clearMemoryCache();

        /**
         * Clear data in ArrayList because these arrays keep value from the
         * before
         */
        AlbumViewAsync.mAlAlbumID.clear();
        // These lists are static, so if they were not cleared the next account would see ids and
        // items loaded for the previous one.
        AlbumViewAsync.mAlCompletedItems.clear();
        FileViewAsync.mAlShotID.clear();
        FileViewAsync.mAlCompletedItems.clear();
        AlbumDetailAsync.mAlCompletedItems.clear();
        UploadStatusAsync.mAlItemsForComplete.clear();
        UploadStatusAsync.mAlGlobalShotIdForComplete.clear();
        UploadStatusAsync.mAlItemsForConvert.clear();
        UploadStatusAsync.mAlItemsForUploading.clear();
        PublicSquareAsync.mAlPublicSquareItems.clear();
        PublicSquareAsync.mAlShotID.clear();
        PublicSquareAsync.mAlMyFavoritesPublicSquare.clear();
        PublicSquareAsync.mAlShotIdForMyFavorites.clear();
        GetNotificationsOptionAsync.mAlNotificationsId.clear();
        GetNotificationsOptionAsync.mAlNotifications.clear();
        NotificationsNavigationDrawerFragment.IS_THE_FIRST_OPEN_NOTIFICATIONS = true;

        // Preferences are wiped only when a non-empty access_token is stored; commit writes
        // synchronously, before the activity is finished below.
        if (!"".equals(SharedPreference.mSp.getString("access_token", ""))) {
            SharedPreference.mSpEditor.clear();
            SharedPreference.mSpEditor.commit();
        }

        /**
         * Reset a scroll listener to init value
         */
        FileScrollListener.reset();
        // Each paging listener goes back to page 0, threshold 0, previous total 0 and loading
        // true, the same start state as a first load.
        AlbumDetailScrollListener.currentPage = 0;
        AlbumDetailScrollListener.visibleThreshold = 0;
        AlbumDetailScrollListener.previousTotal = 0;
        AlbumDetailScrollListener.loading = true;
        MyFavoritesPublicSquareScrollListener.currentPage = 0;
        MyFavoritesPublicSquareScrollListener.visibleThreshold = 0;
        MyFavoritesPublicSquareScrollListener.previousTotal = 0;
        MyFavoritesPublicSquareScrollListener.loading = true;
        PublicSquareScrollListener.currentPage = 0;
        PublicSquareScrollListener.visibleThreshold = 0;
        PublicSquareScrollListener.previousTotal = 0;
        PublicSquareScrollListener.loading = true;
        NotificationsScrollListener.currentPage = 0;
        NotificationsScrollListener.visibleThreshold = 0;
        NotificationsScrollListener.previousTotal = 0;
        NotificationsScrollListener.loading = true;

        /**
         * Set state of the Activity Cloudstringers
         */
        Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
        // File view is the only mode left on, so the next start of Cloudstringers begins in file
        // view.
        Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
        Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
        Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = false;
        Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
        Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = false;

        /**
         * Dismiss all view incase it opened status
         */
        Cloudstringers.mGvAlbumView.setVisibility(View.GONE);
        Cloudstringers.mGvFileView.setVisibility(View.GONE);
        Cloudstringers.mGvAlbumDetail.setVisibility(View.GONE);
        Cloudstringers.mSrlFileView.setVisibility(View.GONE);
        Cloudstringers.mSrlAlbumView.setVisibility(View.GONE);
        Cloudstringers.mSrlAlbumDetail.setVisibility(View.GONE);
        Cloudstringers.mLlControlAlbumInAlbumDetail.setVisibility(View.GONE);
        Cloudstringers.mFlGridViewInFileViewMode.setLayoutParams(Cloudstringers.mFlParamsOfGvIsDismissAlbumDetail);
        Cloudstringers.mFlGridViewInFileViewMode.setVisibility(View.GONE);
        Cloudstringers.mFlGridViewInConnectedCardViewMode.setVisibility(View.GONE);
        Cloudstringers.mLlCreateAlbumInAlbumView.setVisibility(View.GONE);

        /**
         * Dismiss all dialog incase it opened status
         */
        Cloudstringers.mDialogAlbumDetail = null;
        Cloudstringers.mDialogFileRemovedIntoTrash = null;
        Cloudstringers.mDialogFileDetail = null;
        Cloudstringers.mDialogMarketPlaceAndPublicSquare = null;
        DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment = null;
        ShareByEmailPublicSquareFragment.mDialogRemoveEmailInShareByEmailInPublicSquareFragment = null;

        /**
         * Set Boolean to default incase if an user login before
         */
        Introduction.IS_CREATE_ACTIVITY_INTRODUCTION = false;
        Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS = false;
        IntroductionPageFourFragment.IS_LOGIN_BY_FACEBOOK_ACCOUNT = false;
        IntroductionPageFourFragment.IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT = false;

        /**
         * Finish Activity Cloudstringers and start Activity Introduction
         */
        Activity activity = (Activity) context;
        // The current activity is finished and Introduction is started in its place, so pressing
        // back does not return to the logged-out screen.
        activity.finish();
        activity.startActivity(new Intent(context, Introduction.class));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards the change so the toggle can refresh its indicator; mAbdt exists only after
        // setUp has run.
        mAbdt.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each new instance overwrites the static listener, so pushed profile data goes to the
        // latest drawer.
        onCallBackDrawerListener = this;

        // Restores the last selection after recreation; the position then goes to selectItem, and
        // because onAttach ran before onCreate the host is told right away.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }

        // Select either the default item (0) or the last selected item.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: the views must be bound before initialData sets listeners on them, and
        // the group and child lists must exist before the adapter is built.
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        initialVariables(v);
        initialData();
        prepareListData();
        mElaAdapter = new ExpandableListAdapter(getActivity(), mAlGroupItem, mHmLItem);
        mElv.setAdapter(mElaAdapter);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem stops calling into a detached activity.
        mNdCallbacks = null;
    }

    /**
     * Fills the header from pushed profile data. Sizes are handled as megabytes: values below 1000
     * print as MB, and larger ones are divided by 1000 and printed as GB, so 2500 becomes
     * Utils.getFloatFormat(2.5) followed by the gb string.
     */
    @Override
    public void onRefreshData(float spaceOfAllFiles, String urlAvatar, String fisrtName, String lastName, float spaceOfUsedFile) {
        new DownloadImageAsync(getActivity(), circleIv, MediaType.PHOTO).execute(urlAvatar);
        mTvFirstName.setText(fisrtName);
        mTvLastName.setText(lastName);
        if (Float.valueOf(spaceOfAllFiles) < 1000) {
            mTvTotalSpace.setText(Utils.getFloatFormat(spaceOfAllFiles) + " " + getString(R.string.mb_) + " ");
        } else {
            mTvTotalSpace.setText(Utils.getFloatFormat(spaceOfAllFiles / 1000) + " " + getString(R.string.gb_) + " ");
        }

        if (Float.valueOf(spaceOfUsedFile) < 1000) {
            // The used-space line embeds the total text set just above, so the total must be
            // written first; for example, 250 of 2500 reads as the 250 MB figure, the "of" string,
            // then the 2.5 GB total.
            mTvUsedSpace.setText(Utils.getFloatFormat(spaceOfUsedFile) + " " + getString(R.string.mb_) + " " + getString(R.string.of_) + " " + mTvTotalSpace.getText().toString() + " ");
        } else {
            mTvUsedSpace.setText(Utils.getFloatFormat(spaceOfUsedFile / 1000) + " " + getString(R.string.gb_) + " " + getString(R.string.of_) + " " + mTvTotalSpace.getText().toString() + " ");
        }

        if (mPbUsedSpace != null) {
            // The percentage is truncated to an int: 250 used of 1000 total gives 250 * 100 / 1000
            // = 25.
            mPbUsedSpace.setProgress((int) (spaceOfUsedFile * 100 / spaceOfAllFiles));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the selection so onCreate can restore it after recreation.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Must run after the fragment is attached and once the activity's layout contains
        // fragmentId, since getActivity and findViewById are used directly.
        mViewContainer = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // The toggle ties the drawer to the action bar indicator; its overrides disable the file
        // grid while the drawer is open and enable it again on close, so the grid does not react
        // while covered.
        mAbdt = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                Cloudstringers.mGvFileView.setEnabled(true);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Cloudstringers.mGvFileView.setEnabled(false);
                // Both log calls only write to the log; the profile request below runs on every
                // opening, whatever the avatar value is.
                Log.i("", "Cloudstringers.fileItem.getAvatar()" + Cloudstringers.fileItem.getAvatar());
                if (Cloudstringers.fileItem.getAvatar() == null) {
                    Log.i("", "ProfileRequestAsync(getActivity())");
                }
                // Concatenating with "" turns the user global id into the String argument that
                // execute takes.
                new ProfileRequestAsync(getActivity()).execute("" + Cloudstringers.user.getUserGlobalID());
            }
        };

        // syncState is posted to the drawer's message queue so it runs after the current pass,
        // once the drawer's open or closed state has settled, and the indicator then matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mAbdt.syncState();
            }
        });

        // Registers the toggle so it receives open, close and slide events.
        mDrawerLayout.setDrawerListener(mAbdt);
    }

    private void selectItem(int position) {
        // Records the position for onSaveInstanceState; the drawer is closed only after setUp has
        // run, and the host is notified only while attached.
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mViewContainer);
        }

        if (mNdCallbacks != null) {
            mNdCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    private void initialData() {
        // Both the log-out button and the Log out group lead to onClickLogOut.
        mBtnLogOut.setOnClickListener(this);
        mElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                switch (groupPosition) {
                    // Only the group at position NavigationDrawer.LOG_OUT acts; a click on any
                    // other group does nothing.
                    case NavigationDrawer.LOG_OUT:
                        onClickLogOut(getActivity());
                        break;
                }
                // Returning true marks every group click as handled, so groups never expand or
                // collapse on tap, Settings with its four children included.
                return true;
            }
        });
    }

    private void initialVariables(View v) {
        // Binds the widgets from the inflated drawer layout; initialData and onRefreshData assume
        // these fields are set.
        circleIv = (CircleImageView) v.findViewById(R.id.circle_iv_avatar);
        mBtnLogOut = (Button) v.findViewById(R.id.btn_log_out);
        mElv = (ExpandableListView) v.findViewById(R.id.elv_drawer_layout);
        mPbUsedSpace = (ProgressBar) v.findViewById(R.id.pb_used_space);
        mTvFirstName = (TextView) v.findViewById(R.id.tv_first_name);
        mTvLastName = (TextView) v.findViewById(R.id.tv_last_name);
        mTvTotalSpace = (TextView) v.findViewById(R.id.tv_total_space);
        mTvUsedSpace = (TextView) v.findViewById(R.id.tv_used_space);
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // The lists are built afresh on each onCreateView, so a recreated view gets new lists.
        mAlGroupItem = new ArrayList<ExpandableGroupItem>();
        mHmLItem = new HashMap<ExpandableGroupItem, List<ExpandableItem>>();

        mAlGroupItem.add(new ExpandableGroupItem(getResources().getString(R.string.settings_), R.drawable.ibtn_arrow_down));
        mAlGroupItem.add(new ExpandableGroupItem(getResources().getString(R.string.log_out), R.drawable.ibtn_arrow_down));

        List<ExpandableItem> mAlSetting = new ArrayList<ExpandableItem>();
        mAlSetting.add(new ExpandableItem(getResources().getString(R.string.edit_profile)));
        mAlSetting.add(new ExpandableItem(getResources().getString(R.string.change_password)));
        mAlSetting.add(new ExpandableItem(getResources().getString(R.string.feed_back)));
        mAlSetting.add(new ExpandableItem(getResources().getString(R.string.terms)));
        // The Log out group gets an empty child list so the map has an entry for every group.
        List<ExpandableItem> mAlLogOut = new ArrayList<ExpandableItem>();

        // Children are keyed by the same group objects placed in mAlGroupItem: index 0 maps to the
        // Settings rows and index 1 to the empty Log out list.
        mHmLItem.put(mAlGroupItem.get(0), mAlSetting);
        mHmLItem.put(mAlGroupItem.get(1), mAlLogOut);
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * selectItem calls this with the chosen position.
         */
        void onNavigationDrawerItemSelected(int position);
    }

}
