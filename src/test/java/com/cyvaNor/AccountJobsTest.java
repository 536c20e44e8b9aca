/*
 * Robolectric tests that drive the app's start and account flows end to end against a local media
 * server, which `MediaServer.start()` brings up inside `account()` (or directly) and
 * `stopServer()` stops after every test. Most tests start the launcher activity `Cloudstringers`
 * through `StartApp`, capture the `Intent` it fires, and build the next activity from it by hand,
 * so control passes launcher → `Introduction` → fragments → a new `Cloudstringers`. The `intro`
 * field carries the introduction from `introduction()` to `mainScreen()`, so `mainScreen()` only
 * works after a helper that called `introduction()`. Many app flags, lists and views are static
 * and survive from test to test, which is why `reset()` clears them first. Asynchronous work is
 * awaited with `until()`, which advances the main looper's clock and sleeps so that background
 * threads also make progress.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import controller.FileViewAsync;

import listener.FileScrollListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mediaserver.MediaServer;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import receiver.ChangeModeBroadcastReceiver;

import signin.SignInActivity;

import ui.actionbar_activity.Introduction;
import ui.fragment.GetStartFragment;
import ui.fragment.LogInFragment;
import ui.fragment.NavigationDrawerFragment;
import ui.fragment.RegisterFragment;
import ui.fragment_page.IntroductionPageFourFragment;
import ui.fragment_page.IntroductionPageThirdFragment;

/**
 * Start and account jobs (S1-S9) from the launcher, against the media server stand-in: the introduction's pages,
 * log-in by e-mail, register, social log-in, auto log-in, log-out, back and connectivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Log-in endpoint called directly, outside the app. `account()` uses it with a password to
     * read a new user's id and token; the social test uses it with the saved access token to look
     * up the user the app created.
     */
    private static final String LOG_IN = "https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php";

    /**
     * Controller of the introduction built by `introduction()`. `mainScreen()` reads it to wait
     * for the hand-over and then destroys it, so a test must open the introduction before it calls
     * `mainScreen()`.
     */
    private ActivityController<Introduction> intro;

    @Before
    public void reset() {
        // These static lists and flags outlive each test in the same runner. Without clearing
        // them, a previous test's loaded items or its login, offline or album-detail mode would
        // change what the next launch shows and how it counts files.
        FileViewAsync.mAlCompletedItems.clear();
        FileViewAsync.mAlShotID.clear();
        IntroductionPageFourFragment.IS_LOGIN_BY_FACEBOOK_ACCOUNT = false;
        IntroductionPageFourFragment.IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT = false;
        LogInFragment.IS_IN_LOGIN_FRAGMENT = false;
        RegisterFragment.IS_IN_REGISTER_FRAGMENT = false;
        GetStartFragment.IS_IN_GET_START_FRAGMENT = false;
        Cloudstringers.IS_IN_OFFLINE_MODE = false;
        Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
        ChangeModeBroadcastReceiver.IS_WIFI_TURNED_ON = false;
        FileScrollListener.reset();
    }

    @After
    public void stopServer() {
        // Called after every test, including those that never start the server, so each test that
        // needs it starts from an empty account store.
        MediaServer.stop();
    }

    // ---- S2 introduction pages

    @Test
    public void introductionPagesAndTheLogInJump() throws Exception {
        Introduction activity = introduction();
        ViewPager pager = activity.findViewById(R.id.vp_introduction);
        View bar = activity.findViewById(R.id.ll_register_and_log_in_vp_introduction);

        // Index 2 is the third page. On it, the register/log-in bar under the pager must still be
        // visible.
        pager.setCurrentItem(2);
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        Fragment third = fragment(activity, IntroductionPageThirdFragment.class);
        // Each page's fragment has its own layout: page four's e-mail button must be absent from
        // page three's view.
        assertNull("page three shows page four's log-in buttons",
                third.getView().findViewById(R.id.btn_log_in_by_email_in_introduction_page_four));

        // Starting from the first page shows that Log in jumps straight to index 3 (page four),
        // skipping the pages in between, and hides the bar.
        pager.setCurrentItem(0);
        idle();
        activity.findViewById(R.id.btn_log_in_in_introduction).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, bar.getVisibility());
        assertNotNull(fragment(activity, IntroductionPageFourFragment.class).getView()
                .findViewById(R.id.btn_log_in_by_facebook_in_introduction_page_four));
    }

    // ---- S3 log in by e-mail

    @Test
    public void logInByEmailOpensTheFileView() throws Exception {
        // Registers the account and logs it in once on the server; the returned user object
        // supplies the id and token checked below.
        JSONObject user = account("ann@mail.example");
        // One uploaded shot, so the file view must end with exactly one item, titled `beach.png`.
        upload(user.getString("user_global_id"), "beach.png");
        Introduction activity = logInPage();

        type(activity, R.id.et_email_address_in_log_in, "ann@mail.example");
        type(activity, R.id.et_password_in_log_in, "Secret12");
        activity.findViewById(R.id.btn_log_in_in_log_in).performClick();

        mainScreen(1);
        assertEquals("beach.png", FileViewAsync.mAlCompletedItems.get(0).getTitleOfShot());
        assertEquals(user.getString("user_global_id"), Cloudstringers.user.getUserGlobalID());
        assertEquals("ann@mail.example", Cloudstringers.user.getUserEmail());
        // The token the app saved equals the one the server gave the earlier direct log-in, so
        // both log-ins of one account receive the same token.
        assertEquals(user.getString("access_token"), prefs().getString("access_token", ""));
        // The app also records the running build's version code, read back with a default of 0.
        assertEquals(BuildConfig.VERSION_CODE, prefs().getInt("appVersion", 0));
    }

    @Test
    public void logInRefusals() throws Exception {
        account("ann@mail.example");
        Introduction activity = logInPage();
        EditText email = activity.findViewById(R.id.et_email_address_in_log_in);
        EditText password = activity.findViewById(R.id.et_password_in_log_in);
        View button = activity.findViewById(R.id.btn_log_in_in_log_in);

        // The Done key with both fields empty disables the button and shows the fill-in toast,
        // without reaching the server.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertFalse(button.isEnabled());
        assertToast(R.string.toast_fill_in_the_blank);

        // `ann@mail` has no dot after the `@` and is refused as an invalid e-mail before any
        // request is sent.
        email.setText("ann@mail");
        password.setText("Secret12");
        button.performClick();
        assertToast(R.string.toast_email_is_invalid);

        email.setText("ann@mail.example");
        // A four-character password is refused with the password-rule toast.
        password.setText("Secr");
        button.performClick();
        assertToast(R.string.toast_your_password_is_case_sensitive);

        // A well-formed but wrong password does reach the server. The toast then shows the
        // server's own message text rather than a string resource.
        password.setText("Secret13");
        button.performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        // A refused log-in starts no activity within 500 ms and leaves no token in preferences.
        assertNull(next(activity, 500));
        assertEquals("", prefs().getString("access_token", ""));
    }

    // ---- S4 register

    @Test
    public void registerLogsInToTheFileView() throws Exception {
        // A valid register form with the terms ticked moves on to the get-start page, where the
        // names and gender are entered.
        Introduction activity = register("bea@mail.example", "Secret12", "Secret12", true);
        type(activity, R.id.et_first_name, "Bea");
        type(activity, R.id.et_last_name, "Moss");
        activity.findViewById(R.id.rbtn_female).performClick();
        activity.findViewById(R.id.btn_get_start).performClick();

        // A new account has no files, so the main screen must load an empty grid (count 0, not the
        // -1 of "not loaded").
        mainScreen(0);
        assertEquals("bea@mail.example", Cloudstringers.user.getUserEmail());
        // Reads the profile straight from the server, to prove the names typed on the get-start
        // page were saved there and not only shown locally.
        JSONObject profile = new JSONObject(StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_PROFILE_REQUEST.php",
                "user_global_id", Cloudstringers.user.getUserGlobalID())).getJSONObject("user");
        assertEquals("Bea", profile.getString("first_name"));
        assertEquals("Moss", profile.getString("last_name"));
    }

    @Test
    public void registerRefusalsAndBack() throws Exception {
        // Creates `bea@` in advance, so the last step of this test meets a duplicate e-mail.
        account("bea@mail.example");
        Introduction activity = register("", "Secret12", "Secret12", true);
        assertToast(R.string.toast_fill_in_the_blank);
        // Each `fill` breaks exactly one rule, and `fill` resets the toast first, so every toast
        // checked here comes from that attempt alone.
        fill(activity, "cy@mail.example", "Secret12", "Secret12", false);
        assertToast(R.string.toast_please_agree_with_our_terms);
        fill(activity, "cy@mail", "Secret12", "Secret12", true);
        assertToast(R.string.toast_email_is_invalid);
        // `Sec 12` is six characters with a space and is refused with the password-rule toast.
        fill(activity, "cy@mail.example", "Sec 12", "Sec 12", true);
        assertToast(R.string.toast_your_password_is_case_sensitive);
        fill(activity, "cy@mail.example", "Secret12", "Secret13", true);
        assertToast(R.string.toast_your_password_must_be_an_identical_match);

        // S8: back pops get start, then register
        fill(activity, "bea@mail.example", "Secret12", "Secret12", true);
        // A form that passes the local checks moves to the get-start page even though `bea@`
        // already exists; the duplicate is only found when the account is created on the server.
        assertTrue(shown(activity) instanceof GetStartFragment);
        // Back from get start pops one level, to the register form, not to the introduction.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(shown(activity) instanceof RegisterFragment);

        fill(activity, "bea@mail.example", "Secret12", "Secret12", true);
        type(activity, R.id.et_first_name, "Bea");
        activity.findViewById(R.id.btn_get_start).performClick();
        // A first name without a last name is refused locally.
        assertToast(R.string.toast_please_input_your_first_name_and_last_name);
        type(activity, R.id.et_last_name, "Moss");
        activity.findViewById(R.id.rbtn_male).performClick();
        activity.findViewById(R.id.btn_get_start).performClick();
        until(() -> ShadowToast.getLatestToast() != null);
        // The server refuses the existing e-mail, and its message text is shown as the toast.
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());

        // Two backs pop get start and then the register form. The container is left empty and the
        // activity keeps running, so back here does not leave the app.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(shown(activity));
        assertFalse(activity.isFinishing());
    }

    /** Back from the register form to the introduction lets go of the form's fields. */
    @Test
    public void backFromRegisterLetsGoOfItsFields() throws Exception {
        // The blank e-mail keeps the register form on screen, so the single back below leaves the
        // form itself.
        Introduction activity = register("", "Secret12", "Secret12", true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(shown(activity));
        // The form's `EditText`s are static, so they must be cleared to null when the form is
        // popped, or they would keep the old views.
        assertNull(RegisterFragment.mEtEmailAddress);
        assertNull(RegisterFragment.mEtPassword);
    }

    // ---- S5 social log-in

    @Test
    public void facebookSignInOpensTheFileView() throws Exception {
        Introduction activity = introduction();
        activity.findViewById(R.id.btn_log_in_in_introduction).performClick();
        idle();
        // The social sign-in button starts the sign-in activity for a result. `signIn()` answers
        // that request with the given name and e-mail.
        activity.findViewById(R.id.btn_log_in_by_facebook_in_introduction_page_four).performClick();

        signIn(activity, "dan@social.example", "Dan", "Roe");
        mainScreen(0);
        assertEquals("dan@social.example", Cloudstringers.user.getUserEmail());
        // Logs in with the token the app saved and no password, to read the server's id for this
        // e-mail and compare it with the app's user.
        JSONObject user = new JSONObject(StartApp.post(LOG_IN, "user_name", "dan@social.example",
                "access_token", prefs().getString("access_token", ""), "device_token", "", "device_OS", "Android"))
                .getJSONObject("user");
        assertEquals(user.getString("user_global_id"), Cloudstringers.user.getUserGlobalID());
        JSONObject profile = new JSONObject(StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_PROFILE_REQUEST.php",
                "user_global_id", Cloudstringers.user.getUserGlobalID())).getJSONObject("user");
        assertEquals("Dan", profile.getString("first_name"));
        assertEquals("Roe", profile.getString("last_name"));
    }

    @Test
    public void socialSignInCancelledOrRefusedThenAnEmailLogIn() throws Exception {
        Introduction activity = introduction();
        activity.findViewById(R.id.btn_log_in_in_introduction).performClick();
        idle();
        View googlePlus = activity.findViewById(R.id.btn_log_in_by_google_plus_in_introduction_page_four);

        googlePlus.performClick();
        // The cancelled sign-in: take the pending for-result request, drop the matching plain
        // entry the shadow also recorded (so a later `next()` does not pick it up), and hand back
        // `RESULT_CANCELED`.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        // A cancelled result must clear the social-login flag, or the later e-mail log-in would be
        // treated as social.
        assertFalse(IntroductionPageFourFragment.IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT);

        googlePlus.performClick();
        // An empty e-mail and empty names make the sign-in fail, so no main screen may open within
        // 3 s and the introduction stays up.
        signIn(activity, "", "", "");
        assertNull(next(activity, 3000));
        assertFalse(activity.isFinishing());

        // an e-mail log-in after the refused sign-in is not a social one
        account("ann@mail.example");
        activity.findViewById(R.id.btn_log_in_by_email_in_introduction_page_four).performClick();
        idle();
        type(activity, R.id.et_email_address_in_log_in, "ann@mail.example");
        type(activity, R.id.et_password_in_log_in, "Secret12");
        activity.findViewById(R.id.btn_log_in_in_log_in).performClick();
        mainScreen(0);
    }

    // ---- S6 auto log-in

    @Test
    public void savedTokenLogsInAtTheNextStart() throws Exception {
        // One shot on the account: the saved-token start must show exactly one file without any
        // log-in form.
        upload(account("eve@mail.example").getString("user_global_id"), "hill.png");
        ActivityController<Cloudstringers> launcher = StartApp.startLoggedIn("eve@mail.example");
        until(() -> count() == 1);
        assertEquals(1, count());
        // Once the file view has loaded, the launcher starts no further activity, so it stayed on
        // the main screen.
        assertNull(next(launcher.get(), 500));
    }

    @Test
    public void aSavedTokenTheServerRefusesShowsItsError() throws Exception {
        MediaServer.start();
        // A saved e-mail with a token the server does not know. The launcher tries it at start,
        // shows the server's refusal as a toast, and stays put.
        prefs().edit().putString("user_email", "joe@mail.example").putString("access_token", "stale").commit();
        Cloudstringers activity = StartApp.start().get();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity, 500));
    }

    // ---- S7 log out

    @Test
    public void logOutFromTheDrawer() throws Exception {
        ActivityController<Cloudstringers> launcher = StartApp.startLoggedIn("fay@mail.example");
        // Opens the drawer without animation (`false`), so its rows are laid out at once for the
        // click below.
        NavigationDrawerFragment.mDrawerLayout.openDrawer(GravityCompat.START, false);
        ExpandableListView list = launcher.get().findViewById(R.id.elv_drawer_layout);
        int logOut = list.getCount() - 1; // the last row, below the settings' entries
        // `performItemClick` returns true only when a click listener handled the row.
        assertTrue(list.performItemClick(list.getChildAt(logOut), logOut, list.getItemIdAtPosition(logOut)));

        Intent next = next(launcher.get(), 5000);
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        // Log-out clears the saved token, which is why the fresh start below hands over to the
        // introduction again.
        assertEquals("", prefs().getString("access_token", ""));

        // The old launcher is destroyed before the new start, so `next()` reads the new activity's
        // started intents and not the old one's.
        launcher.pause().stop().destroy();
        next = next(StartApp.start().get(), 20000);
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
    }

    // ---- S8 back

    @Test
    public void backClosesTheDrawerThenTwiceWithinTwoSecondsExits() throws Exception {
        Cloudstringers activity = StartApp.startLoggedIn("gus@mail.example").get();
        // Lets the first second of the start's posted work run before the drawer is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NavigationDrawerFragment.mDrawerLayout.openDrawer(GravityCompat.START, false);

        // The first back only closes the open drawer and shows no toast.
        back(activity);
        assertFalse(NavigationDrawerFragment.mDrawerLayout.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        // The second back shows the press-twice toast. Waiting 2.1 s then lets that two-second
        // window lapse, so the third back only starts a new window; only the fourth, within the
        // window, finishes the activity and kills the process.
        back(activity);
        assertToast(R.string.pressed_back_twice_to_exit);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        back(activity);
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // ---- S9 connectivity

    @Test
    public void wifiLostShowsTheOfflineBarAndBackOnlineReloads() throws Exception {
        String gid = account("hal@mail.example").getString("user_global_id");
        upload(gid, "one.png");
        StartApp.startLoggedIn("hal@mail.example");
        until(() -> count() == 1);

        // The current adapter is kept so the wait below can see the grid being given a new one
        // after the connection drops.
        Object adapter = Cloudstringers.mGvFileView.getAdapter();
        network(false);
        assertEquals(View.VISIBLE, Cloudstringers.mLlWrongConnection.getVisibility());
        // Losing Wi-Fi shows two confirm dialogs, the no-internet one and then the
        // no-connection-to-card one, in that order.
        assertEquals(List.of(str(R.string.no_internet_title), str(R.string.no_connection_to_card_title)), dialogTitles());
        until(() -> Cloudstringers.mGvFileView.getAdapter() != adapter);

        // A second shot added while offline, so the reload after reconnecting must show 2 files.
        upload(gid, "two.png");
        // Three seconds pass before the connection returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reconnecting reloads the file list from the server and hides the offline bar.
        network(true);
        until(() -> count() == 2);
        assertEquals(2, count());
        assertEquals(View.GONE, Cloudstringers.mLlWrongConnection.getVisibility());
    }

    @Test
    public void wifiLostInTheIntroductionThenALogInStillOpensTheMainScreen() throws Exception {
        account("ida@mail.example");
        Introduction activity = logInPage();
        // Losing Wi-Fi while the log-in form is shown raises the same two dialogs there.
        network(false);
        assertEquals(List.of(str(R.string.no_internet_title), str(R.string.no_connection_to_card_title)), dialogTitles());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        network(true);

        // After reconnecting, the dialogs must not block the form: the log-in still reaches the
        // main screen.
        type(activity, R.id.et_email_address_in_log_in, "ida@mail.example");
        type(activity, R.id.et_password_in_log_in, "Secret12");
        activity.findViewById(R.id.btn_log_in_in_log_in).performClick();
        mainScreen(0);
    }

    // ---- helpers

    /** The launcher without a saved token, handing over to the introduction, which is created and resumed. */
    private Introduction introduction() throws Exception {
        // Without a saved token, the launcher must hand over to `Introduction` within 20 s. Its
        // intent is then used to build the introduction, and the launcher is destroyed first.
        ActivityController<Cloudstringers> launcher = StartApp.start();
        Intent next = next(launcher.get(), 20000);
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
        launcher.pause().stop().destroy();
        intro = Robolectric.buildActivity(Introduction.class, next).setup();
        // Drops any toast raised during start, so a test's first toast check sees only its own
        // actions.
        ShadowToast.reset();
        return intro.get();
    }

    /** The introduction's Log in, then page four's e-mail button: the log-in form. */
    private Introduction logInPage() throws Exception {
        Introduction activity = introduction();
        activity.findViewById(R.id.btn_log_in_in_introduction).performClick();
        idle();
        // Page four's e-mail button replaces the introduction's container content with the log-in
        // form; `idle()` lets that fragment transaction run before the check.
        activity.findViewById(R.id.btn_log_in_by_email_in_introduction_page_four).performClick();
        idle();
        assertTrue(shown(activity) instanceof LogInFragment);
        return activity;
    }

    /** The introduction's Register, the form filled and sent. */
    private Introduction register(String email, String password, String confirm, boolean terms) throws Exception {
        Introduction activity = introduction();
        activity.findViewById(R.id.btn_register_in_introduction).performClick();
        idle();
        // Fills and sends the form once. The form stays shown when a check fails, so callers can
        // `fill` it again.
        fill(activity, email, password, confirm, terms);
        return activity;
    }

    private void fill(Introduction activity, String email, String password, String confirm, boolean terms) {
        // Clears the last toast, so a refusal toast checked after this call can only come from
        // this attempt.
        ShadowToast.reset();
        type(activity, R.id.et_email_address, email);
        type(activity, R.id.et_password, password);
        type(activity, R.id.et_confirm_password, confirm);
        android.widget.CheckBox box = activity.findViewById(R.id.cb_i_agree_to_the_cloudstringers_terms_privacy);
        // `performClick` toggles the box, so it is clicked only when its state differs from
        // `terms`; clicking unconditionally would untick a box left ticked by an earlier `fill`.
        if (box.isChecked() != terms) {
            box.performClick();
        }
        activity.findViewById(R.id.btn_register).performClick();
        // Lets the click's fragment transaction or posted work run before the caller checks the
        // result.
        idle();
    }

    /**
     * The sign-in request the page sent, answered by the sign-in stand-in the manifest resolves it to, the result
     * handed back to the introduction.
     */
    private void signIn(Introduction activity, String email, String first, String last) {
        // The page starts sign-in with `startActivityForResult`. The request is taken from the
        // for-result list, and its duplicate in the plain started list is discarded.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Request code 0 is the code under which the introduction expects the sign-in result back.
        assertEquals(0, request.requestCode);
        Intent intent = request.intent;
        // The package manager must resolve this intent to `SignInActivity`, which the next line
        // builds from a copy of the same intent.
        assertEquals(SignInActivity.class.getName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, new Intent(intent)).setup().get();
        signIn.email.setText(email);
        signIn.firstName.setText(first);
        signIn.lastName.setText(last);
        // Submitting must finish the sign-in activity. Its result code and data are then delivered
        // to the introduction as if the system returned them.
        signIn.signIn.performClick();
        assertTrue(signIn.isFinishing());
        Intent data = shadowOf(signIn).getResultIntent();
        shadowOf(activity).receiveResult(intent, shadowOf(signIn).getResultCode(), data);
    }

    /** The introduction hands over to a new main activity, which shows the file view with count files. */
    private void mainScreen(int count) throws Exception {
        // The introduction must start `Cloudstringers` within 20 s and finish itself. It is
        // destroyed before the new main activity is built.
        Intent main = next(intro.get(), 20000);
        assertNotNull("the introduction opened no screen", main);
        assertEquals(Cloudstringers.class.getName(), main.getComponent().getClassName());
        assertTrue(intro.get().isFinishing());
        intro.pause().stop().destroy();
        Cloudstringers activity = Robolectric.buildActivity(Cloudstringers.class, main).setup().get();
        // The grid and its adapter are static on `Cloudstringers`, so the wait lasts until this
        // instance's grid has an adapter holding `count` items.
        until(() -> Cloudstringers.mGvFileView.getAdapter() != null && count() == count);
        // The static grid must be the new activity's own view, not a leftover from an earlier
        // activity.
        assertEquals(activity.findViewById(R.id.gv_file_view), Cloudstringers.mGvFileView);
        assertNotNull("the file view loaded nothing", Cloudstringers.mGvFileView.getAdapter());
        assertEquals(count, count());
        assertEquals(View.VISIBLE, Cloudstringers.mGvFileView.getVisibility());
    }

    /** The next activity started (taken off the list), or null when none is started within ms. */
    private static Intent next(Activity activity, long ms) throws InterruptedException {
        // `StartApp.nextActivity` waits up to `ms` and is null when nothing started. Otherwise the
        // started intent is popped from the shadow's list, so each call consumes one intent.
        return StartApp.nextActivity(activity, ms) == null ? null : shadowOf(activity).getNextStartedActivity();
    }

    private static int count() {
        GridView grid = Cloudstringers.mGvFileView;
        // Returns -1 while the grid or its adapter is missing, so "not loaded yet" is never
        // mistaken for an empty list with count 0.
        return grid == null || grid.getAdapter() == null ? -1 : grid.getAdapter().getCount();
    }

    /** Wi-Fi connected or lost as ConnectivityManager reports it, and its state broadcast. */
    private static void network(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        // Connected means an active Wi-Fi `NetworkInfo` in state CONNECTED. Lost means no active
        // network at all (null).
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Forgets earlier dialogs, so `dialogTitles()` reports only what this connectivity change
        // shows.
        ShadowDialog.reset();
        // The app's receiver reacts to this Wi-Fi state broadcast; `idle()` delivers it and runs
        // what it posts.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        idle();
    }

    private static List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        // Keeps only dialogs that are still showing and use the confirm layout's title, in the
        // order they were shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tv_title_in_dialog_confirm);
            if (dialog.isShowing() && title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /** Registers email (password Secret12) on the media server stand-in and returns its log-in's user. */
    private static JSONObject account(String email) throws Exception {
        MediaServer.start();
        // Registers with fixed names and the password `Secret12` whatever the e-mail. The direct
        // log-in then returns the user object holding `user_global_id` and `access_token`.
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", email, "password", "Secret12",
                "given_name", "Ann", "family_name", "Lee", "regview", "1", "regtype", "1");
        return new JSONObject(StartApp.post(LOG_IN, "user_name", email, "password", "Secret12", "device_token", "",
                "device_OS", "Android")).getJSONObject("user");
    }

    /** Uploads a small picture to the account, as the app's upload does. */
    private static void upload(String gid, String name) throws Exception {
        // Builds the same multipart upload the app sends: the owner's id, the info line starting
        // with the file name, and the picture bytes under that name.
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("user_global_id", new StringBody(gid));
        entity.addPart("XML_info", new StringBody(name + ",1,,"));
        // The bytes come from a drawable in the source tree, so the path is relative to the test's
        // working directory.
        entity.addPart("upfile", new ByteArrayBody(Files.readAllBytes(new File("src/main/res/drawable/bg_page_third.png").toPath()), name));
        HttpPost post = new HttpPost("https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3");
        post.setEntity(entity);
        // The server must answer with status `Success`, or the test stops here before any screen
        // is checked.
        assertEquals("Success", new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()))
                .getString("status"));
    }

    private static SharedPreferences prefs() {
        // The app's preferences file, where the access token, user e-mail and app version are
        // saved.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.cyvaNor", Context.MODE_PRIVATE);
    }

    private static Fragment shown(Introduction activity) {
        // The fragment currently in the introduction's container; null once back has popped every
        // page.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_introduction);
    }

    private static Fragment fragment(Introduction activity, Class<?> type) {
        // Returns the first attached fragment of that type and throws when none is attached, so a
        // missing page fails with its own name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void back(Activity activity) {
        // Resets the toast, so a back press that shows no toast leaves `getTextOfLatestToast()`
        // null.
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // 400 ms of looper time lets the drawer's close run before it is settled below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // the drawer settles in computeScroll, as a drawn frame would run it
        NavigationDrawerFragment.mDrawerLayout.computeScroll();
        idle();
    }

    private static void assertToast(int text) {
        // Compares the text of the latest toast with the string resource, then resets it so the
        // next check cannot pass on this same toast.
        assertEquals(str(text), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle() {
        // Runs only tasks already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock and the tasks' threads) until condition holds, 20 s at most. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 400 rounds of 50 ms. Each round advances the looper's clock and then really
        // sleeps, so background threads can reply. It does not fail on timeout; the caller's next
        // assertion does.
        for (int waited = 0; !condition.getAsBoolean() && waited < 20000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
