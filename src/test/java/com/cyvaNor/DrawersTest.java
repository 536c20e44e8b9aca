/*
 * Drives the app's two drawers through Robolectric against MediaServer, each test starting a
 * logged-in launcher and, where invitations are needed, a second account made by seedOwner. The
 * notification fetch and its scroll listener keep their lists, timestamp and page counters in
 * static fields, so resetDrawers clears them before each test and stopServer stops the server
 * after it. Server calls go through post, which also gives pending tasks a turn, and waitFor polls
 * a condition while idling tasks, so a missing result fails as a timeout naming what was awaited.
 * Rows are read through the adapter, but clicks search only the list's laid-out children.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.feature_notifications.NotificationsAdapter;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import controller.feature_notifications.GetNotificationsOptionAsync;

import define.DefaultValue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import listener.NotificationsScrollListener;

import mediaserver.MediaServer;

import model.NotificationItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import receiver.ChangeModeBroadcastReceiver;

import service.GcmIntentService;

import ui.actionbar_activity.Introduction;
import ui.fragment.NavigationDrawerFragment;
import ui.fragment.feature_notifications.NotificationsNavigationDrawerFragment;

/**
 * D1-D4: the navigation drawer's profile, the notifications drawer, answering an album invitation from it, and a
 * push message from its receipt to the drawer it opens. Invitations come from a second account through the
 * album endpoints, posted as AlbumOptionsAsync posts them.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawersTest {

    /**
     * ME is the account that logs in and receives invitations; OWNER is the second account that
     * seedOwner registers and that creates and shares the albums.
     */
    private static final String ME = "ann@mail.example", OWNER = "bob@mail.example";
    /**
     * One endpoint serves three uses: creating an album (title only), inviting a member (album id
     * plus user_email) and removing a member (action manage_delete).
     */
    private static final String ALBUMS = "https://www.photo-portal.example/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS";

    /**
     * Set by seedOwner and read by invite, so seedOwner must run before the first invite in a
     * test.
     */
    private String ownerGid;

    @Before
    public void resetDrawers() {
        // This is the same call that the executor-holding tests make to let tasks run as before.
        StartApp.takeTurns();
        // These lists, the saved read timestamp, the first-open flag and the pager counters are
        // all static, so without this a test would begin with the previous test's rows and page
        // numbers.
        GetNotificationsOptionAsync.mAlNotifications.clear();
        GetNotificationsOptionAsync.mAlNotificationsId.clear();
        GetNotificationsOptionAsync.notifications.setLatestReadTimestamp("");
        NotificationsNavigationDrawerFragment.IS_THE_FIRST_OPEN_NOTIFICATIONS = true;
        NotificationsScrollListener.currentPage = 0;
        NotificationsScrollListener.previousTotal = 0;
        NotificationsScrollListener.loading = true;
    }

    @After
    public void stopServer() {
        MediaServer.stop();
    }

    @Test
    public void navigationDrawerShowsTheProfileAndTheSettings() throws Exception {
        Activity activity = StartApp.startLoggedIn(ME).get();
        // The profile is filled in after the drawer opens, so the test waits for the used-space
        // text before checking the name fields.
        NavigationDrawerFragment.mDrawerLayout.openDrawer(GravityCompat.START, false);
        TextView used = activity.findViewById(R.id.tv_used_space);
        waitFor("the profile", () -> used.getText().length() > 0);

        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_first_name)).getText().toString());
        assertEquals("Lee", ((TextView) activity.findViewById(R.id.tv_last_name)).getText().toString());
        // A new account has used none of its quota, hence 0 MB of 1 GB and a progress of 0; the
        // two trailing spaces belong to the shown text.
        assertEquals("0 MB of 1 GB  ", used.getText().toString());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.pb_used_space)).getProgress());
        waitFor("the avatar", () -> ((ImageView) activity.findViewById(R.id.circle_iv_avatar)).getDrawable() != null);
        ExpandableListView settings = activity.findViewById(R.id.elv_drawer_layout);
        assertEquals("settings, its four entries and log out", 6, settings.getCount());

        // the account is gone from the server: the next open shows the server's error text
        NavigationDrawerFragment.mDrawerLayout.closeDrawer(GravityCompat.START, false);
        // Stopping and starting the server again drops the account that startLoggedIn registered,
        // which is what makes the next profile request fail.
        MediaServer.stop();
        MediaServer.start();
        // Clears the recorded toasts so that only a toast raised by this reopen can end the wait.
        ShadowToast.reset();
        // The drawer was closed first, so this open counts as a new one and asks for the profile
        // again.
        NavigationDrawerFragment.mDrawerLayout.openDrawer(GravityCompat.START, false);
        waitFor("the error toast", () -> "Unknown user".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void notificationsDrawerPagesFetchesNewerItemsAndRefreshes() throws Exception {
        StartApp.startLoggedIn(ME);
        seedOwner();
        // Twelve invitations span two pages: ten rows on page 0 and the remaining two on page 1.
        for (int i = 1; i <= 12; i++) invite("Trip " + i);
        ListView list = NotificationsNavigationDrawerFragment.mLvNotifications;

        open();
        waitFor("page 0", () -> list.getCount() == 10);
        // Rows are newest first: Trip 12, created last, is row 0 and Trip 1 is row 11.
        assertTrue(row(0).contains("Bob Owner has invited you to join Trip 12"));
        scrollToEndUntil("page 1", list, 12);
        assertTrue(row(11).contains("Trip 1"));

        // a later open asks only for what is newer and puts it on top
        NotificationsNavigationDrawerFragment.mDrawerLayout.closeDrawer(GravityCompat.END, false);
        Thread.sleep(5);
        invite("Trip 13");
        open();
        // The 12 rows already shown plus the newer Trip 13 give 13.
        waitFor("the newer item", () -> list.getCount() == 13);
        assertTrue(row(0).contains("Trip 13"));

        // pull to refresh: the list is read again from the server, where one invitation has been declined since
        post(ALBUMS, "user_global_id", Cloudstringers.user.getUserGlobalID(), "album_id", "13", "action",
                "manage_delete", "userIds", ME, "inviter_global_id", ownerGid);
        ((NotificationsNavigationDrawerFragment) fragments().findFragmentById(R.id.notifications_navigation_drawer))
                .onRefresh();
        // The refreshed list is paged again from the start, so it is scrolled to its end until all
        // 12 remaining rows are present.
        scrollToEndUntil("the refreshed list", list, 12);
        assertTrue(row(0).contains("Trip 12"));
    }

    /** A fetched page reaches the list the drawer shows only on the main thread, after its fetch. */
    @Test
    public void aFetchedPageJoinsTheShownListOnTheMainThread() throws Exception {
        StartApp.startLoggedIn(ME);
        seedOwner();
        for (int i = 1; i <= 12; i++) invite("Trip " + i);
        ListView list = NotificationsNavigationDrawerFragment.mLvNotifications;
        List<Runnable> held = new ArrayList<>();
        // From here, work submitted to AsyncTask is collected in held instead of run, so the test
        // decides when each fetch goes on.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Runs every held task, including any that a run adds, and returns false so it never ends
        // a wait by itself; placed after || it runs only while the condition fails, placed before
        // it runs on every poll.
        BooleanSupplier runHeld = () -> {
            while (!held.isEmpty()) held.remove(0).run();
            return false;
        };

        open();
        waitFor("page 0", () -> list.getCount() == 10 || runHeld.getAsBoolean());
        // Selecting row 9, the last of page 0, is what makes the scroll listener ask for page 1.
        list.setSelection(9);
        // Running the held work here completes the page 1 fetch, whose ids bring the id list to 10
        // + 2 = 12.
        waitFor("page 1 fetched", () -> runHeld.getAsBoolean() || GetNotificationsOptionAsync.mAlNotificationsId.size() == 12);
        // The ids are recorded, but the items the adapter shows are still the first ten.
        assertEquals(10, GetNotificationsOptionAsync.mAlNotifications.size());
        // With tasks running as before, the fetched page can reach the shown list, which then
        // grows to 12.
        StartApp.takeTurns();
        scrollToEndUntil("page 1 shown", list, 12);
    }

    @Test
    public void acceptingAndDecliningAnInvitationFromItsNotification() throws Exception {
        StartApp.startLoggedIn(ME);
        seedOwner();
        invite("Beach");
        invite("Hills");
        open();
        ListView list = NotificationsNavigationDrawerFragment.mLvNotifications;
        waitFor("the invitations", () -> list.getCount() == 2);

        // Accepting reloads the list from the server, where the answered invitation no longer
        // exists, so 2 rows become 1.
        click("Hills", R.id.btn_accept_in_notifications);
        waitFor("the reloaded list", () -> list.getCount() == 1);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        // Declining the other invitation leaves nothing to list.
        click("Beach", R.id.btn_decline_in_notifications);
        waitFor("the reloaded list", () -> list.getCount() == 0);

        // The invited account's own album list shows the outcome of both answers.
        String albums = post("https://www.upload-service.example/apps/ING_CLOUD_PR_GET_ALL_ALBUMS_NEW.php",
                "user_global_id", Cloudstringers.user.getUserGlobalID());
        // Matching the quoted title checks for a JSON string value equal to the title, not a title
        // that merely contains it.
        assertTrue(albums, albums.contains("\"Hills\""));
        assertFalse(albums, albums.contains("\"Beach\""));
    }

    /** A notification of a type with no case of its own, bound into a view that showed an invitation. */
    @Test
    public void aTypeWithNoCaseBoundIntoAnInvitationsViewKeepsNoneOfIt() throws Exception {
        StartApp.startLoggedIn(ME);
        seedOwner();
        invite("Beach");
        open();
        waitFor("the invitation", () -> NotificationsNavigationDrawerFragment.mLvNotifications.getCount() == 1);
        // A copy, so adding the extra item leaves the list held by the drawer's adapter unchanged.
        ArrayList<NotificationItem> items = new ArrayList<>(GetNotificationsOptionAsync.mAlNotifications);
        items.add(new NotificationItem(17, 99, "", "", "1 minute", "0", null));
        NotificationsAdapter adapter = new NotificationsAdapter(Cloudstringers.mContext,
                R.layout.simple_list_item_notifications, items);
        // Position 0 is bound with no view to reuse, which builds an invitation row; that row is
        // then passed as convertView for position 1, so anything the second binding fails to reset
        // would still show.
        View view = adapter.getView(1, adapter.getView(0, null, null), null);
        // The invitation's button area must be hidden and its text emptied rather than kept from
        // row 0.
        assertEquals(View.GONE, view.findViewById(R.id.ll_item_in_notitfications).getVisibility());
        assertEquals("", view.<TextView>findViewById(R.id.tv_content_item_in_notifications).getText().toString());
    }

    /** After an answer the list reloads from page 0 and pages on again (the notifications pager is reset). */
    @Test
    public void afterAnAnswerTheReloadedListPagesAndARefusalShowsTheServersText() throws Exception {
        StartApp.startLoggedIn(ME);
        seedOwner();
        for (int i = 1; i <= 12; i++) invite("Trip " + i);
        open();
        ListView list = NotificationsNavigationDrawerFragment.mLvNotifications;
        // Both pages are loaded first, so the pager has moved past page 0 before the answer is
        // given.
        scrollToEndUntil("both pages", list, 12);
        // Back to the top, because click searches only the laid-out rows and Trip 12 is row 0.
        list.setSelection(0);
        StartApp.idleBetweenTasks(100);

        click("Trip 12", R.id.btn_accept_in_notifications);
        // 12 − 1 = 11 rows, which are reachable only if scrolling pages again from page 0 after
        // the reload.
        scrollToEndUntil("the reloaded pages", list, 11);

        // the owner withdrew the invitation: the server refuses and its text is shown
        post(ALBUMS, "user_global_id", ownerGid, "album_id", "11", "action", "manage_delete", "userIds", ME);
        list.setSelection(0);
        StartApp.idleBetweenTasks(100);
        // Clears earlier toasts so the wait can be ended only by the refusal text.
        ShadowToast.reset();
        click("Trip 11", R.id.btn_accept_in_notifications);
        waitFor("the refusal", () -> "No invitation for you to this album".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushMessageNotifiesAndItsTapOpensTheNotificationsDrawer() throws Exception {
        // the introduction registers with GCM
        Cloudstringers.user.setRegistrationID("");
        ActivityController<Cloudstringers> launcher = StartApp.start();
        Intent intro = StartApp.nextActivity(launcher.get(), 20000);
        assertEquals(Introduction.class.getName(), intro.getComponent().getClassName());
        ActivityController<Introduction> introduction = Robolectric.buildActivity(Introduction.class, intro).setup();
        waitFor("the registration", () -> "YOUR_GCM_SENDER_ID:com.cyvaNor".equals(Cloudstringers.user.getRegistrationID()));
        // The introduction is torn down before the logged-in launcher is started for the push.
        introduction.pause().stop().destroy();

        ActivityController<Cloudstringers> main = StartApp.startLoggedIn(ME);
        seedOwner();
        invite("Beach");
        Application app = RuntimeEnvironment.getApplication();
        // The alert text and the badge of 1 in this payload are what the shown notification's text
        // and the +1 badge are later checked against.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("CS Notification",
                "{\"id\":7,\"aps\":{\"alert\":\"Bob Owner invited you\",\"badge\":1,\"sound\":\"default\"}}"));
        // Lets the receiver run; the next assertions expect it to have started GcmIntentService
        // while holding a wake lock.
        StartApp.idleBetweenTasks(0);
        Intent work = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver started no service", work);
        assertEquals(GcmIntentService.class.getName(), work.getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        // handleIntent runs the service's work on the test thread, so every check after it sees
        // the finished result, including the released wake lock.
        Robolectric.buildIntentService(GcmIntentService.class, work).create().handleIntent();
        assertFalse("the wake lock is still held", lock.isHeld());
        assertEquals(View.VISIBLE, Cloudstringers.mTvBadgeNumberInActionBar.getVisibility());
        assertEquals("+1", Cloudstringers.mTvBadgeNumberInActionBar.getText().toString());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID);
        assertEquals("Bob Owner invited you", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the process has died since: the tap starts it afresh, its drawer open and listed once the saved log-in is checked
        main.pause().stop().destroy();
        // Each of these statics would otherwise carry the destroyed activity's state into the new
        // one: the auto log-in check, the wifi name flag and the user's global id.
        Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN = false;
        ChangeModeBroadcastReceiver.IS_GOT_WIFI_NAME = false;
        Cloudstringers.user.setUserGlobalID(DefaultValue.DEFAULT_GLOBAL_ID);
        // The intent saved in the notification's pending intent is the one a tap would start.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        Robolectric.buildActivity(Cloudstringers.class, tap).setup();
        waitFor("the open drawer", () -> NotificationsNavigationDrawerFragment.mDrawerLayout.isDrawerOpen(GravityCompat.END));
        waitFor("the invitation", () -> NotificationsNavigationDrawerFragment.mLvNotifications.getCount() == 1);
        // Opening the drawer from the tap hides the badge that the push had set.
        assertEquals(View.GONE, Cloudstringers.mTvBadgeNumberInActionBar.getVisibility());
    }

    private void seedOwner() throws Exception {
        // Registers the owner account, then logs it in and keeps its global id from the user
        // object of the login reply.
        post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", OWNER, "password", "Secret12",
                "given_name", "Bob", "family_name", "Owner", "regview", "1", "regtype", "1");
        ownerGid = new JSONObject(post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", OWNER, "password", "Secret12", "device_token", "", "device_OS", "Android"))
                .getJSONObject("user").getString("user_global_id");
    }

    /** The owner creates an album (AlbumOptionsAsync 2) and invites this account to it (5). */
    private void invite(String title) throws Exception {
        // The create reply nests the new id under msg.album.album_id; posting again with that id
        // and ME's email is the invitation.
        String id = new JSONObject(post(ALBUMS, "user_global_id", ownerGid, "title", title))
                .getJSONObject("msg").getJSONObject("album").getString("album_id");
        post(ALBUMS, "user_global_id", ownerGid, "album_id", id, "title", title, "user_email", ME);
    }

    private static String post(String url, String... fields) throws Exception {
        // The reply body is returned only after pending tasks have had one turn.
        String body = StartApp.post(url, fields);
        StartApp.idleBetweenTasks(0);
        return body;
    }

    private static void open() {
        NotificationsNavigationDrawerFragment.mDrawerLayout.openDrawer(GravityCompat.END, false);
    }

    private static androidx.fragment.app.FragmentManager fragments() {
        // Requires mContext to hold a FragmentActivity at the time of the call, or the cast fails.
        return ((androidx.fragment.app.FragmentActivity) Cloudstringers.mContext).getSupportFragmentManager();
    }

    private static String row(int i) {
        // Builds a fresh row from the adapter rather than reading the list's children, so rows
        // scrolled out of view can still be read.
        return GetNotificationsOptionAsync.notificationsAdapter.getView(i, null, null)
                .<TextView>findViewById(R.id.tv_content_item_in_notifications).getText().toString();
    }

    /** Taps a button of the shown row whose text names album. */
    private static void click(String album, int button) {
        ListView list = NotificationsNavigationDrawerFragment.mLvNotifications;
        // Only the rows currently laid out as children are searched, so the target must be
        // scrolled into view first; endsWith means "Trip 1" does not match a row ending in "join
        // Trip 11".
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            String text = child.<TextView>findViewById(R.id.tv_content_item_in_notifications).getText().toString();
            if (text.endsWith("join " + album)) {
                child.findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no row shown for " + album);
    }

    /** Scrolls the list to its end, as the user does, until it holds count rows. */
    private static void scrollToEndUntil(String what, ListView list, int count) throws InterruptedException {
        waitFor(what, () -> {
            // Each poll selects the last row, as a scroll to the end would, which lets the pager
            // ask for the next page; an empty list is left as it is.
            if (list.getCount() > 0) list.setSelection(list.getCount() - 1);
            return list.getCount() == count;
        });
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // At most 400 passes; only the 50 ms added per pass count toward 20000, so the time spent
        // idling and checking makes the real wait longer than 20 seconds.
        for (int waited = 0; waited < 20000; waited += 50) {
            StartApp.idleBetweenTasks(50);
            if (done.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }
}
