/*
 * Runs the introduction screen: a four-page ViewPager with a circle indicator, log-in and register
 * buttons, back-press handling and push-messaging registration. onCreate builds the pager, finds
 * the views, attaches the click listeners and starts GCM registration when no usable registration
 * ID is stored. Public static flags record whether this screen was created, resumed or entered,
 * and whether the last connection was internet or card; they are read and cleared by the static
 * status helpers, by onResume and by other classes. Leaving the fourth page shows the button bar,
 * and landing on it hides the bar.
 */
package ui.actionbar_activity;

import adapter.viewpager.CircleFragmentAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;
import com.viewpagerindicator.CirclePageIndicator;

import controller.LogInAsync;
import controller.RegisterGCMClientAsync;
import controller.ping.PingCardAsync;
import controller.ping.PingInternetAsync;

import define.Constants;
import define.Mode;
import define.Position;
import define.SharedPreference;

import intent_filter.IntentFilterDetectWifiChange;

import receiver.ChangeModeBroadcastReceiver;

import ui.BaseActivity;
import ui.fragment.GetStartFragment;
import ui.fragment.LogInFragment;
import ui.fragment.RegisterFragment;
import ui.fragment_page.IntroductionPageFourFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import utils.Utils;

public class Introduction extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Set true in onCreate and false in onDestroy, so it holds only while an instance of this
     * screen is alive.
     */
    static public boolean IS_IN_ACTIVITY_INTRODUCTION = false;
    /**
     * Cleared by onResume (when no social log-in is pending) and by onResumeStatus; while set,
     * onResumeStatus skips its internet ping outside introduction mode.
     */
    static public boolean IS_CREATE_ACTIVITY_INTRODUCTION = false;
    /**
     * Set true on every onPause and read by onResumeStatus, where it suppresses the ping just like
     * the create flag.
     */
    static public boolean IS_RESUME_ACTIVITY_INTRODUCTION = false;

    /**
     * Set by onPauseStatus when Wi-Fi is off; nothing in this class resets it.
     */
    static public boolean IS_IN_OFFLINE_MODE = false;

    /**
     * Static so onPageSelected and other classes can reach the button bar; it is assigned in
     * initialViews and stays null until onCreate runs.
     */
    static public LinearLayout mLl;

    private Button mBtnLogIn;
    private Button mBtnRegister;

    private ViewPager mViewPager;
    /**
     * Arms the double-press exit: onClickBack sets it, and a Handler clears it 2000 ms later, so
     * only a second press inside that window exits.
     */
    private static boolean IS_PRESS_BACK_TWICE = false;
    private CirclePageIndicator mCpi;
    private CircleFragmentAdapter circleFragmentAdapter;

    /**
     * Class store BroadcastReceiver which used to detect change mode
     */
    private ChangeModeBroadcastReceiver changeModeBroadcastReceiver = null;

    /**
     * True after onPauseStatus saw internet without card, false after it saw card without
     * internet; any other combination leaves it unchanged.
     */
    static public boolean LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION;

    private GoogleCloudMessaging mGcm;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is sent to the fragment inside the pager, but only for RESULT_OK or
        // RESULT_CANCELED; any other result code for request 0 is dropped and never reaches super.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                // The cast assumes the fragment found under the pager id is an
                // IntroductionPageFourFragment; a different page there would throw
                // ClassCastException.
                IntroductionPageFourFragment fragment = (IntroductionPageFourFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.vp_introduction);

                fragment.onActivityResult(requestCode, resultCode, data);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                IntroductionPageFourFragment fragment = (IntroductionPageFourFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.vp_introduction);

                fragment.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_log_in_in_introduction) {
            if (mViewPager != null) {
                // Steps through the pages in order, and the last call leaves the pager on the
                // fourth page, where onPageSelected hides the button bar.
                mViewPager.setCurrentItem(Position.CIRCLE_TAB_FIRST);
                mViewPager.setCurrentItem(Position.CIRCLE_TAB_SECOND);
                mViewPager.setCurrentItem(Position.CIRCLE_TAB_THIRD);
                mViewPager.setCurrentItem(Position.CIRCLE_TAB_FOUR);
            }
        } else if (id == R.id.btn_register_in_introduction) {
            // The transaction goes on the back stack, so onClickBack can pop it;
            // commitAllowingStateLoss avoids the exception a plain commit throws after state is
            // saved.
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.fl_introduction, new RegisterFragment()).commitAllowingStateLoss();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation and the hidden action bar are set before the pager is built; the action bar
        // is also kept in Constants for shared use.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.vp_introduction);
        Constants.mAb = this.getSupportActionBar();
        Constants.mAb.hide();

        // A shared Utils instance and the default font are set up here.
        Constants.utils = new Utils();

        /**
         * Create CalligraphyConfig
         */
        CalligraphyConfig.initDefault("fonts/ProximaNovaCond-Semibold.otf",
                R.attr.fontPath);

        circleFragmentAdapter = new CircleFragmentAdapter(getSupportFragmentManager(),
                Introduction.class);

        mViewPager = (ViewPager) findViewById(R.id.vp_introduction);
        mViewPager.setPageMargin(0);
        mViewPager.setAdapter(circleFragmentAdapter);
        mCpi = (CirclePageIndicator) findViewById(R.id.circle_page_indicator_introduction);
        mCpi.setViewPager(mViewPager);
        // The listener goes on the indicator, not the pager, because setViewPager makes the
        // indicator the pager's page listener, and it passes page changes on to this activity.
        mCpi.setOnPageChangeListener(this);

        // initialViews must run before initialData, which sets listeners on the buttons it finds;
        // it also assigns mLl, which onPageSelected needs.
        this.initialViews();
        this.initialData();
        this.setUpGCM(this);

        IS_IN_ACTIVITY_INTRODUCTION = true;
        // Marks this screen as current and the main screen as not current.
        Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        IS_IN_ACTIVITY_INTRODUCTION = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is fully handled by onClickBack, which always returns false.
            return Introduction.onClickBack(this);
        }
        // For any other key, the result is whatever the double-press flag holds at that moment.
        return IS_PRESS_BACK_TWICE;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The receiver onResume registered
        try {
            // The receiver is created only in onResume; the null check covers a pause before any
            // resume, and the catch covers unregisterReceiver's IllegalArgumentException if it was
            // never registered.
            if (changeModeBroadcastReceiver != null) {
                super.unregisterReceiver(changeModeBroadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set on pause so that, on the next onResumeStatus, the ping is skipped outside
        // introduction mode.
        IS_RESUME_ACTIVITY_INTRODUCTION = true;
        Cloudstringers.IS_IN_ACTIVITY_CLOUDSTRINGERS = false;
        Cloudstringers.IS_RESUME_ACTIVITY_CLOUDSTRINGERS = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Pages one to three show the register/log-in bar and page four hides it; other positions
        // leave it unchanged.
        switch (position) {
            case Position.CIRCLE_TAB_FIRST:
                mLl.setVisibility(View.VISIBLE);
                break;
            case Position.CIRCLE_TAB_SECOND:
                mLl.setVisibility(View.VISIBLE);
                break;

            case Position.CIRCLE_TAB_THIRD:
                mLl.setVisibility(View.VISIBLE);
                break;

            case Position.CIRCLE_TAB_FOUR:
                mLl.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i("", Introduction.class.getSimpleName() + " onResume");
        // A new receiver is made on each resume in introduction mode and listens for Wi-Fi changes
        // until onPause unregisters it.
        changeModeBroadcastReceiver = new ChangeModeBroadcastReceiver(Mode.introduction);
        super.registerReceiver(changeModeBroadcastReceiver, new IntentFilterDetectWifiChange());
        // While a Google+ or Facebook log-in is in progress, the create and log-in-failed flags
        // are kept as they are.
        if (!IntroductionPageFourFragment.IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT && !IntroductionPageFourFragment.IS_LOGIN_BY_FACEBOOK_ACCOUNT) {
            // The non-short-circuit "|" reads both flags; either one being set clears the create
            // flag, and a failed log-in flag is also reset, so that state lasts only until one
            // resume.
            if (IS_CREATE_ACTIVITY_INTRODUCTION | LogInAsync.IS_LOG_IN_FAILED) {
                IS_CREATE_ACTIVITY_INTRODUCTION = false;
                if (LogInAsync.IS_LOG_IN_FAILED) {
                    LogInAsync.IS_LOG_IN_FAILED = false;
                }
            }
        }

    }

    /**
     * Initial data in this {@link Activity}
     */
    private void initialData() {
        mBtnLogIn.setOnClickListener(this);
        mBtnRegister.setOnClickListener(this);
    }

    /**
     * Initial views in this {@link Activity}
     */
    private void initialViews() {
        mBtnLogIn = (Button) findViewById(R.id.btn_log_in_in_introduction);
        mBtnRegister = (Button) findViewById(R.id.btn_register_in_introduction);
        mLl = (LinearLayout) findViewById(R.id.ll_register_and_log_in_vp_introduction);
    }

    /**
     * @param context This object is used to start this function. Mainly is {@link Activity}
     * @return AppVersion
     */
    private static int getAppVersion(Context context) {
        try {
            // versionCode is read from the installed package's info; it is compared with the
            // stored version in getRegistrationId.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @param context {@link Context}
     * @return {@link String} RegistrationId. Empty string if doesn't exist
     */
    private String getRegistrationId(Context context) {
        // Returns null for a null context, while the other no-ID paths return an empty string.
        if (context == null) {
            return null;
        }
        String registrationId = "";
        // With no shared preferences the ID stays empty and the method returns early, so mSp is
        // not touched again below when it is null.
        if (SharedPreference.mSp != null) {
            registrationId = SharedPreference.mSp.getString("registration_id", "");
        }
        if (registrationId.isEmpty()) {
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = SharedPreference.mSp.getInt("appVersion",
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * @param context {@link Context} take input
     * @return always false. Pops the back stack when in {@link RegisterFragment}, {@link LogInFragment}
     * or {@link GetStartFragment}, otherwise the app exits on the second back press
     */
    public static boolean onClickBack(Context context) {
        // Back inside a register, log-in or get-started fragment first tries to undo a fragment
        // step; the exit logic below runs only when the back stack is empty or no such fragment is
        // shown.
        if (RegisterFragment.IS_IN_REGISTER_FRAGMENT || GetStartFragment.IS_IN_GET_START_FRAGMENT
                || LogInFragment.IS_IN_LOGIN_FRAGMENT) {

            FragmentActivity fa = (FragmentActivity) context;

            if (fa.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The fragment flags are cleared before popping so the next back press is not
                // treated as inside a fragment; the get-started flag is left unchanged.
                LogInFragment.IS_IN_LOGIN_FRAGMENT = false;
                RegisterFragment.IS_IN_REGISTER_FRAGMENT = false;

                fa.getSupportFragmentManager().popBackStack();

                FragmentManager fm = fa.getSupportFragmentManager();
                // After the pop, any fragment still in the container is also removed, which leaves
                // the pager visible below it.
                Fragment fragment = fm.findFragmentById(R.id.fl_introduction);
                if (fragment != null) {
                    fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
                }

                return false;
            }
        }

        // A second press while the flag is still armed finishes the activity and ends the process.
        if (IS_PRESS_BACK_TWICE) {
            ((Activity) context).finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        IS_PRESS_BACK_TWICE = true;
        Toast.makeText(context, context.getString(R.string.pressed_back_twice_to_exit), Toast.LENGTH_SHORT).show();
        // The Handler uses the calling thread's Looper, so this must run on a thread that has one,
        // such as the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                IS_PRESS_BACK_TWICE = false;
            }
        }, 2000);
        return false;
    }

    public static void onPauseStatus(Context context) {
        if (Utils.isWifiTurnedOn(context)) {
            // Both ping flags are read with non-short-circuit "&"; for example internet true and
            // card false gives true, and internet false with card true gives false.
            if (PingInternetAsync.IS_CONNECTED_TO_INTERNET & !PingCardAsync.IS_CONNECTED_TO_CARD) {
                LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION = true;
            } else {
                if (!PingInternetAsync.IS_CONNECTED_TO_INTERNET & PingCardAsync.IS_CONNECTED_TO_CARD) {
                    LAST_CONNECTION_IS_INTERNET_OR_CARD_CONNECTION = false;
                }
            }
        } else {
            IS_IN_OFFLINE_MODE = true;
        }
    }

    /**
     * In Mode.introduction the ping always runs. In other modes it runs only when neither the create
     * flag nor the resume flag is set; otherwise only the create flag is cleared.
     */
    public static void onResumeStatus(Context context) {
        Log.i("", Introduction.class.getSimpleName() + " onResumeStatus");

        int mode = ChangeModeBroadcastReceiver.mode;

        // The mode comes from the last ChangeModeBroadcastReceiver that set the static mode.
        if (mode != Mode.introduction) {
            // For example, in a card mode right after onPause has set the resume flag, no ping
            // runs, and only the create flag is cleared.
            if (!IS_CREATE_ACTIVITY_INTRODUCTION & !IS_RESUME_ACTIVITY_INTRODUCTION) {
                PingInternetAsync pia = new PingInternetAsync(context);
                pia.execute();
            } else {
                IS_CREATE_ACTIVITY_INTRODUCTION = false;
            }
        } else {
            PingInternetAsync pia = new PingInternetAsync(context);
            pia.execute();
        }
    }

    private void setUpGCM(Context context) {
        // Registration starts only when getRegistrationId finds no valid stored ID; a current ID
        // skips the network call.
        mGcm = GoogleCloudMessaging.getInstance(context);

        String registrationId = this.getRegistrationId(context);

        if (registrationId.equals("")) {
            RegisterGCMClientAsync registerGCMClientAsync = new RegisterGCMClientAsync(context, mGcm,
                    "YOUR_GCM_SENDER_ID", registrationId);
            // THREAD_POOL_EXECUTOR runs the task in parallel, not queued behind other AsyncTasks
            // on the default serial executor.
            registerGCMClientAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
