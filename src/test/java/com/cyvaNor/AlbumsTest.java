/*
 * Robolectric tests of the album screens. Each test logs in through `StartApp.startLoggedIn`,
 * creates albums, shots and memberships by posting to the local media server as the app would,
 * then drives the views held in `Cloudstringers`' static fields and checks both the grids and the
 * server's album list. Because those lists, flags and positions are static, `reset()` restores
 * them before every test. Waiting goes through `until()`, which calls `StartApp.idleBetweenTasks`
 * in 50 ms steps and fails after 20 s. Two tests hold the app's `AsyncTask`s with
 * `ShadowPausedAsyncTask.overrideExecutor`, run their work by hand in `answer()`, and check that
 * the grid changes only once the task's answer arrives.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import controller.AlbumDetailAsync;
import controller.AlbumViewAsync;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import listener.AlbumDetailScrollListener;

import mediaserver.MediaServer;

import model.AlbumItem;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The album jobs A1-A9 from the launcher (a saved session) against the media server stand-in: list and refresh,
 * create, detail and paging, star, edit, delete, invite, uninvite, leave with and without a local copy.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

    /**
     * With no `album_id` this endpoint creates an album and returns its id under `msg.album`. With
     * an `album_id` it updates that album, and a `user_email` invites that user, as the leave
     * tests use it.
     */
    private static final String ALBUMS = "https://www.photo-portal.example/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS";
    private static final String ANN = "ann@albums.example", BOB = "bob@albums.example";

    /**
     * Set by `startAnn()`: the main activity and Ann's global id, used by most tests and by
     * `albumOfShots`.
     */
    private Cloudstringers app;
    private String gid;

    @Before
    public void reset() {
        // Also called at the end of `answer()`, after a test has held the task executor.
        StartApp.takeTurns();
        AlbumViewAsync.mAlCompletedItems.clear();
        AlbumViewAsync.mAlAlbumID.clear();
        AlbumDetailAsync.mAlCompletedItems.clear();
        // Every test starts in file view with no album open and the remembered position 0, so
        // earlier tests' mode flags and position cannot pick what opens.
        Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
        Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
        Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
        Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = false;
        Cloudstringers.IS_KEEP_LOCAL_ALBUM_COPY = false;
        Cloudstringers.IS_WITHOUT_KEEP_LOCAL_ALBUM_COPY = false;
        Cloudstringers.album.setPosition(0);
    }

    @After
    public void stopServer() {
        MediaServer.stop();
    }

    @Test
    public void listCreateAndRefresh() throws Exception {
        startAnn();
        // `trip` is the id the server gave this first album. The duplicate-create check below
        // computes from it.
        int trip = album(gid, "Trip");
        showAlbums(1);
        assertEquals("Trip", text(cell(Cloudstringers.mGvAlbumView, 0), R.id.tv_album_name));
        // The count label joins the number and the plural string: a new album shows `0 items`.
        assertEquals("0 " + app.getString(R.string.items), text(cell(Cloudstringers.mGvAlbumView, 0), R.id.tv_number_of_files_in_album));

        Cloudstringers.mEtAlbumNameInAlbumView.setText("Holiday");
        app.findViewById(R.id.btn_create_album_in_album_view).performClick();
        until(() -> Cloudstringers.mGvAlbumView.getCount() == 2);
        // The created album is put at index 0, above `Trip`, with Ann as its first joined user.
        AlbumItem created = AlbumViewAsync.mAlCompletedItems.get(0);
        assertEquals("Holiday", created.getTitle());
        assertEquals("active", created.getAlbumStatus());
        assertEquals(gid, created.getAlJoinedUsers().get(0).getUserGlobalId());
        assertTrue(serverAlbums(gid).toString().contains("\"Holiday\""));

        // a create whose album a reload already listed inserts nothing and leaves the open album's position
        Cloudstringers.album.setPosition(1);
        AlbumViewAsync.mAlAlbumID.add(trip + 2);
        app.findViewById(R.id.btn_create_album_in_album_view).performClick();
        until(() -> serverAlbums(gid).length() == 3);
        idle(500);
        // The server now has three albums, but the grid still shows two, and the open position
        // still points at `Trip`.
        assertEquals(2, Cloudstringers.mGvAlbumView.getCount());
        assertEquals(trip, AlbumViewAsync.mAlCompletedItems.get(Cloudstringers.album.getPosition()).getAlbumId());

        // pull to refresh reloads the whole list from the server, once each
        album(gid, "Later");
        refreshListener(Cloudstringers.mSrlAlbumView).onRefresh();
        until(() -> Cloudstringers.mGvAlbumView.getCount() == 4);
        assertEquals("Later", AlbumViewAsync.mAlCompletedItems.get(0).getTitle());
    }

    @Test
    public void aLoadsOrACreatesAlbumsReachTheListWithItsAnswer() throws Exception {
        startAnn();
        album(gid, "Trip");
        showAlbums(1);
        album(gid, "Later");
        List<Runnable> held = new ArrayList<>();
        // Queues the refresh's task into `held` instead of running it, so its background step can
        // be run by hand.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        refreshListener(Cloudstringers.mSrlAlbumView).onRefresh();
        // Refresh empties the list before the task answers, so the grid must show 0 while the
        // answer is pending.
        answer(held, () -> Cloudstringers.mGvAlbumView.getAdapter().getCount() == 0);
        until(() -> Cloudstringers.mGvAlbumView.getCount() == 2);

        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Cloudstringers.mEtAlbumNameInAlbumView.setText("Holiday");
        app.findViewById(R.id.btn_create_album_in_album_view).performClick();
        // While the create's task is held, the grid must still show the two old albums, not a
        // placeholder for `Holiday`.
        answer(held, () -> Cloudstringers.mGvAlbumView.getAdapter().getCount() == 2);
        until(() -> Cloudstringers.mGvAlbumView.getCount() == 3);
        assertEquals("Holiday", AlbumViewAsync.mAlCompletedItems.get(0).getTitle());
    }

    @Test
    public void detailPagesStarEditAndBack() throws Exception {
        startAnn();
        int trip = albumOfShots("Trip", 25);
        showAlbums(1);

        cell(Cloudstringers.mGvAlbumView, 0).findViewById(R.id.iv_album_item).performClick();
        // The first page holds 20 shots, so at least 20 must be shown before the header checks.
        until(() -> Cloudstringers.mGvAlbumDetail.getCount() >= 20 && Cloudstringers.mGvAlbumDetail.isShown());
        assertEquals("Trip", Cloudstringers.mTvAlbumNameInDialogAlbumDetail.getText().toString());
        assertEquals("(25)", Cloudstringers.mTvNumberOfShotInAlbumDetail.getText().toString());
        // Newest first: of `shot0`…`shot24`, `shot24` is at index 0.
        assertEquals("shot24.JPG", AlbumDetailAsync.mAlCompletedItems.get(0).getTitleOfShot());
        // `masterAlbum` is private, so it is read by reflection to check that each item keeps a
        // link to its album.
        Field master = AlbumDetailAsync.mAlCompletedItems.get(0).getClass().getDeclaredField("masterAlbum");
        master.setAccessible(true);
        assertEquals("Trip", ((model.MasterAlbum) master.get(AlbumDetailAsync.mAlCompletedItems.get(0))).getTitle());

        // scrolling to the end loads page 1; the empty page 2 ends the paging
        until(() -> {
            // Selecting the last row each round fires the scroll listener. Page 0 gives 20 shots
            // and page 1 gives 5, making 25; the empty page 2 leaves `currentPage` at 2.
            Cloudstringers.mGvAlbumDetail.setSelection(Cloudstringers.mGvAlbumDetail.getCount() - 1);
            return Cloudstringers.mGvAlbumDetail.getCount() == 25 && AlbumDetailScrollListener.currentPage == 2;
        });
        // A second of idling shows that no further page load adds items after paging has ended.
        idle(1000);
        assertEquals(25, AlbumDetailAsync.mAlCompletedItems.size());

        // pull to refresh starts again at page 0, which now begins with a shot added since
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PR_ADD_ITEM", "user_global_id", gid,
                "album_id", "" + trip, "shot_ids", upload(gid, "new.JPG"));
        // Refresh restarts at page 0. Its 20 items are `new.JPG` followed by `shot24` down to
        // `shot6`, so index 19 is `shot6`.
        refreshListener(Cloudstringers.mSrlAlbumDetail).onRefresh();
        until(() -> !AlbumDetailAsync.mAlCompletedItems.isEmpty()
                && "new.JPG".equals(AlbumDetailAsync.mAlCompletedItems.get(0).getTitleOfShot()));
        assertEquals("shot6.JPG", AlbumDetailAsync.mAlCompletedItems.get(19).getTitleOfShot());

        Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail.performClick();
        // The star switches the album to inactive on the server and changes the label to the
        // deactive string.
        until(() -> app.getString(R.string.deactive).equals(Cloudstringers.mTvActiveAlbumInAlbumDetail.getText().toString()));
        assertEquals("inactive", serverAlbums(gid).getJSONObject(0).getString("album_status"));

        app.findViewById(R.id.btn_option_album_in_album_detail).performClick();
        assertTrue(Cloudstringers.mDialogAlbumDetail.isShowing());
        // The edit dialog opens with the current title filled in. Saving writes both title and
        // description to the server.
        assertEquals("Trip", Cloudstringers.mEtTitleInDialogAlbumDetail.getText().toString());
        Cloudstringers.mEtTitleInDialogAlbumDetail.setText("Sea trip");
        Cloudstringers.mEtDescriptionInDialogAlbumDetail.setText("Summer");
        Cloudstringers.mDialogAlbumDetail.findViewById(R.id.btn_save_in_dialog_album_detail).performClick();
        until(() -> "Sea trip".equals(Cloudstringers.mTvAlbumNameInDialogAlbumDetail.getText().toString()));
        JSONObject saved = serverAlbums(gid).getJSONObject(0);
        assertEquals("Sea trip", saved.getString("title"));
        assertEquals("Summer", saved.getString("description"));

        Cloudstringers.mDialogAlbumDetail.dismiss();
        // Back from the album detail returns to the album grid, whose cell already shows the new
        // title.
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> Cloudstringers.mGvAlbumView.isShown());
        assertFalse(Cloudstringers.mGvAlbumDetail.isShown());
        assertEquals("Sea trip", text(cell(Cloudstringers.mGvAlbumView, 0), R.id.tv_album_name));
    }

    @Test
    public void aLaterDetailPageReachesTheGridWithItsAnswer() throws Exception {
        startAnn();
        albumOfShots("Trip", 21);
        showAlbums(1);
        cell(Cloudstringers.mGvAlbumView, 0).findViewById(R.id.iv_album_item).performClick();
        // With 21 shots, page 0 shows exactly 20 and one shot remains for page 1.
        until(() -> Cloudstringers.mGvAlbumDetail.getCount() == 20 && Cloudstringers.mGvAlbumDetail.isShown());
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // Selects row 19 until the scroll listener has queued the page-1 task into `held`.
        until(() -> {
            Cloudstringers.mGvAlbumDetail.setSelection(19);
            return !held.isEmpty();
        });
        // While page 1's answer is pending, the grid still shows the 20 items of page 0.
        answer(held, () -> Cloudstringers.mGvAlbumDetail.getAdapter().getCount() == 20);
        // the empty page 2 ends the paging, so no load is left running into the next test
        until(() -> {
            Cloudstringers.mGvAlbumDetail.setSelection(Cloudstringers.mGvAlbumDetail.getCount() - 1);
            return Cloudstringers.mGvAlbumDetail.getCount() == 21 && AlbumDetailScrollListener.currentPage == 2;
        });
        idle(1000);
    }

    @Test
    public void inviteUninviteAndDelete() throws Exception {
        String bob = account(BOB);
        startAnn();
        album(gid, "Trip");
        showAlbums(1);
        openDetail(0);
        ListView users = openInvite();
        // Only the owner, Ann, is listed, and the leave button is hidden for the album's owner.
        assertEquals(1, users.getCount());
        assertEquals(View.INVISIBLE, Cloudstringers.mBtnLeaveAlbumInDialogInviteUserJoinAlbum.getVisibility());

        invite(BOB);
        until(() -> users.getCount() == 2);
        // An invited user is shown as still waiting until they join, and the server adds an
        // invitation notification for them.
        assertEquals(app.getString(R.string.still_waiting), text(row(users, 1), R.id.tv_status_in_simple_list_item_user_join_album));
        assertTrue(StartApp.post("https://www.service.example/ING_CLOUD_PR_GET_NOTIFICATIONS", "user_global_id", bob,
                "get_all_notifications", "true", "page_number", "0").contains("invited you to the album Trip"));

        // the server's refusal is shown and adds no row
        invite(BOB);
        // A second invite of Bob is refused by the server. Its message is shown and the list keeps
        // 2 rows.
        until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already in this album"));
        assertEquals(2, users.getCount());

        // uninvite Bob while the list re-binds the own row before the reply: Bob's row goes, not Ann's
        invite("carl@albums.example");
        until(() -> users.getCount() == 3);
        row(users, 1).findViewById(R.id.ibtn_uninvite_in_simple_list_item_user_join_album).performClick();
        // Re-binds row 0 (Ann's) between the click and the server's reply, so the removal must act
        // on the row that was clicked, not on the row bound last.
        Cloudstringers.albumJoinUserAdapter.getView(0, null, users);
        until(() -> users.getCount() == 2);
        assertEquals(gid, Cloudstringers.albumJoinUserAdapter.getItem(0).getUserGlobalId());
        // A user who has not joined is listed by e-mail in the user-id field, so the remaining
        // row's id is the e-mail itself.
        assertEquals("carl@albums.example", Cloudstringers.albumJoinUserAdapter.getItem(1).getUserGlobalId());
        String members = serverAlbums(gid).getJSONObject(0).getJSONArray("joined_users").toString();
        // Checked on the server too: `carl@` is still a member and `bob@` is gone.
        assertTrue(members.contains("carl@") && !members.contains("bob@"));

        Cloudstringers.mDialogAlbumDetail.findViewById(R.id.btn_delete_in_dialog_album_detail).performClick();
        // Deleting removes the album on the server and returns to an empty album grid with the
        // detail controls hidden.
        until(() -> serverAlbums(gid).length() == 0 && Cloudstringers.mGvAlbumView.isShown());
        assertEquals(0, Cloudstringers.mGvAlbumView.getCount());
        assertFalse(Cloudstringers.mLlControlAlbumInAlbumDetail.isShown());
    }

    @Test
    public void leaveWithAndWithoutACopy() throws Exception {
        String bob = account(BOB);
        startAnn();
        album(gid, "Mine");
        // Bob owns two albums. For each one, Bob invites Ann by posting an update with her e-mail,
        // and Ann then joins it, so Ann sees three albums.
        int kept = album(bob, "Kept"), shared = album(bob, "Shared");
        for (int id : new int[]{kept, shared}) {
            StartApp.post(ALBUMS, "user_global_id", bob, "album_id", "" + id, "title", "x", "user_email", ANN);
            StartApp.post("https://www.photo-portal.example/ING_CLOUD_PR_JOIN_ALBUM", "user_global_id", gid,
                    "album_id", "" + id, "user_email", ANN);
        }
        showAlbums(3);
        openDetail(0);

        // a member may not delete or star another's album: the refusals are shown, the album stays
        Cloudstringers.mDialogAlbumDetail.findViewById(R.id.btn_delete_in_dialog_album_detail).performClick();
        // The delete refusal shows the server's message, and the star refusal shows another. The
        // server still lists all three albums afterwards.
        until(() -> "action not allowed, you should have at least one active folder".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail.performClick();
        until(() -> "Only the owner can change this album".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(3, serverAlbums(gid).length());

        app.findViewById(R.id.btn_option_album_in_album_detail).performClick();
        openInvite();
        // For a member, the leave button is visible.
        assertEquals(View.VISIBLE, Cloudstringers.mBtnLeaveAlbumInDialogInviteUserJoinAlbum.getVisibility());
        Cloudstringers.mBtnLeaveAlbumInDialogInviteUserJoinAlbum.performClick();
        leaveDialog().findViewById(R.id.btn_keep_local_copy_in_dialog_leave_album).performClick();
        // Keeping a local copy replaces the entry at index 2 with a new album whose id is larger
        // than `shared`, with the same title.
        until(() -> AlbumViewAsync.mAlCompletedItems.get(2).getAlbumId() > shared);
        AlbumItem copy = AlbumViewAsync.mAlCompletedItems.get(2);
        assertEquals("Shared", copy.getTitle());
        JSONArray server = serverAlbums(gid);
        assertEquals(3, server.length());
        // The trailing comma keeps the id from matching a longer one: for `shared` = 4,
        // `"album_id":45,` does not match.
        assertFalse(server.toString().contains("\"album_id\":" + shared + ","));
        // the open album is now the copy: the star acts on it
        Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail.performClick();
        until(() -> serverAlbums(gid).getJSONObject(0).getString("album_status").equals("inactive"));
        assertEquals(copy.getAlbumId(), serverAlbums(gid).getJSONObject(0).getInt("album_id"));

        // Closes the dialogs so the back key returns to the album grid.
        Cloudstringers.hideAllDialog();
        app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        until(() -> Cloudstringers.mGvAlbumView.isShown() && Cloudstringers.mGvAlbumView.getChildCount() == 3);
        openDetail(0);
        assertEquals(kept, AlbumViewAsync.mAlCompletedItems.get(0).getAlbumId());
        openInvite();
        Cloudstringers.mBtnLeaveAlbumInDialogInviteUserJoinAlbum.performClick();
        // Leaving without a copy drops the album from Ann's list, closes the detail dialog, and
        // removes Ann from Bob's album on the server.
        leaveDialog().findViewById(R.id.btn_without_local_copy_in_dialog_leave_album).performClick();
        until(() -> Cloudstringers.mGvAlbumView.isShown() && AlbumViewAsync.mAlCompletedItems.size() == 2);
        assertFalse(Cloudstringers.mDialogAlbumDetail.isShowing());
        assertEquals(2, serverAlbums(gid).length());
        assertFalse(serverAlbums(bob).getJSONObject(1).getJSONArray("joined_users").toString().contains(gid));
    }

    @Test
    public void aMembersEditOfTheOwnersShotShowsTheRefusal() throws Exception {
        String bob = account(BOB);
        startAnn();
        int shared = album(bob, "Shared");
        // Bob's album holds one of Bob's shots. Ann only joins it, so she does not own the shot.
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PR_ADD_ITEM", "user_global_id", bob,
                "album_id", "" + shared, "shot_ids", upload(bob, "bob.JPG"));
        StartApp.post(ALBUMS, "user_global_id", bob, "album_id", "" + shared, "title", "x", "user_email", ANN);
        StartApp.post("https://www.photo-portal.example/ING_CLOUD_PR_JOIN_ALBUM", "user_global_id", gid,
                "album_id", "" + shared, "user_email", ANN);
        showAlbums(1);
        cell(Cloudstringers.mGvAlbumView, 0).findViewById(R.id.iv_album_item).performClick();
        until(() -> Cloudstringers.mGvAlbumDetail.getCount() == 1 && Cloudstringers.mGvAlbumDetail.isShown());

        GridView detail = Cloudstringers.mGvAlbumDetail;
        // A click on the only shot opens its file-detail dialog, where the title is edited.
        detail.performItemClick(detail.getAdapter().getView(0, null, detail), 0, 0);
        Cloudstringers.mEtTitleInDialogFileDetail.setText("Harbour");
        Cloudstringers.mDialogFileDetail.findViewById(R.id.btn_save_in_dialog_file_detail).performClick();
        // The server refuses the member's edit. Its message is shown and the shot keeps its title
        // locally.
        until(() -> "No shot of yours to edit".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("bob.JPG", AlbumDetailAsync.mAlCompletedItems.get(0).getTitleOfShot());
    }

    @Test
    public void withoutTheServerTheNoInternetDialogShows() throws Exception {
        startAnn();
        album(gid, "Trip");
        showAlbums(1);
        openDetail(0);
        // With the server stopped, both star and delete must end in the no-internet dialog rather
        // than a refusal toast.
        MediaServer.stop();

        Cloudstringers.mIbtnStarActiveAlbumInAlbumDetail.performClick();
        until(() -> noInternetShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Cloudstringers.mDialogAlbumDetail.findViewById(R.id.btn_delete_in_dialog_album_detail).performClick();
        until(() -> noInternetShowing());
    }

    @Test
    public void aDeleteWithoutTheServerIsNotCalledNotAllowed() throws Exception {
        startAnn();
        album(gid, "Trip");
        showAlbums(1);
        openDetail(0);
        MediaServer.stop();
        Cloudstringers.mDialogAlbumDetail.findViewById(R.id.btn_delete_in_dialog_album_detail).performClick();
        until(() -> noInternetShowing());
        // Only a server reply may produce the "not allowed" refusal. With no server, no such toast
        // may appear.
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not allowed"));
    }

    // ---- helpers

    private void startAnn() throws Exception {
        // Logs Ann in through the saved-session start and waits for both the file grid and the
        // album grid to have adapters.
        app = StartApp.startLoggedIn(ANN).get();
        gid = Cloudstringers.user.getUserGlobalID();
        assertNotNull(gid);
        until(() -> Cloudstringers.mGvFileView.getAdapter() != null && Cloudstringers.mGvAlbumView.getAdapter() != null);
    }

    /** The album tab, once its grid shows count albums. */
    private void showAlbums(int count) throws Exception {
        Cloudstringers.mIbtnAlbumView.performClick();
        // `getChildCount` counts the laid-out cells, which equals the album count for the few
        // albums used here.
        until(() -> Cloudstringers.mGvAlbumView.isShown() && Cloudstringers.mGvAlbumView.getChildCount() == count);
    }

    /** Opens the album at position from the list, then its album detail dialog. */
    private void openDetail(int position) throws Exception {
        // A click on the album's name opens its detail. The options button then opens the album
        // detail dialog the other helpers use.
        cell(Cloudstringers.mGvAlbumView, position).findViewById(R.id.tv_album_name).performClick();
        until(() -> Cloudstringers.mLlControlAlbumInAlbumDetail.isShown());
        app.findViewById(R.id.btn_option_album_in_album_detail).performClick();
        assertTrue(Cloudstringers.mDialogAlbumDetail.isShowing());
    }

    private ListView openInvite() throws Exception {
        Cloudstringers.mDialogAlbumDetail.findViewById(R.id.btn_invite_in_dialog_album_detail).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView users = dialog.findViewById(R.id.lv_user_in_dialog_invite_user_join_album);
        // Waits until every row is laid out, so `getChildAt(i)` is row i with no scroll offset.
        until(() -> users.getChildCount() == users.getCount());
        return users;
    }

    private void invite(String email) {
        // Uses the most recent dialog, so it must be called while the invite dialog is the latest
        // one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_email_in_dialog_invite_user_join_album)).setText(email);
        dialog.findViewById(R.id.btn_invite_in_dialog_invite_user_join_album).performClick();
    }

    /** Runs the held tasks' background work here and checks that nothing shows it yet; then the tasks run as before. */
    private static void answer(List<Runnable> held, Check before) throws Exception {
        // Runs each held task's work here, then empties the list so nothing runs twice, and checks
        // that nothing is shown yet.
        held.forEach(Runnable::run);
        held.clear();
        assertTrue("shown before its answer", before.holds());
        // Ends the holding, so later tasks run as the rest of the test expects.
        StartApp.takeTurns();
    }

    private Dialog leaveDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private boolean noInternetShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null-safe for the case of no dialog, or a latest dialog without the confirm title.
        TextView title = dialog == null ? null : dialog.findViewById(R.id.tv_title_in_dialog_confirm);
        return title != null && dialog.isShowing() && app.getString(R.string.no_internet_title).equals(title.getText().toString());
    }

    private static View cell(GridView grid, int position) {
        // `getChildAt` indexes only visible cells, so the first visible position is subtracted:
        // with the first visible at 3, position 5 is child 2.
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private static View row(ListView list, int position) throws Exception {
        // Waits until all rows are laid out, so the position equals the child index.
        until(() -> list.getChildCount() == list.getCount());
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(SwipeRefreshLayout srl) throws Exception {
        // The refresh listener is a private field of `SwipeRefreshLayout`, read by reflection so a
        // test can call `onRefresh()` without a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) f.get(srl);
    }

    /** Runs the main looper and the tasks' threads until the condition holds (20 s at most). */
    interface Check {
        /**
         * May throw, so conditions can query the server or parse JSON inside `until()`.
         */
        boolean holds() throws Exception;
    }

    private static void until(Check condition) throws Exception {
        // At most 400 rounds of 50 ms, returning as soon as the condition holds. After the last
        // round it checks once more and fails with "timed out".
        for (int waited = 0; waited < 20000; waited += 50) {
            StartApp.idleBetweenTasks(50);
            if (condition.holds()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.holds());
    }

    private static void idle(long millis) throws Exception {
        // Runs for a fixed time with no condition: `idle(500)` is 10 rounds of 50 ms.
        for (long waited = 0; waited < millis; waited += 50) {
            StartApp.idleBetweenTasks(50);
            Thread.sleep(50);
        }
    }

    // ---- the server stand-in, called as the app calls it

    private static String account(String email) throws Exception {
        MediaServer.start();
        // Registers with fixed names and the password `Secret12` for any e-mail, then logs in
        // directly and returns only the user's global id.
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", email, "password", "Secret12",
                "given_name", "Bob", "family_name", "Ray", "regview", "1", "regtype", "1");
        return new JSONObject(StartApp.post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", email, "password", "Secret12", "device_token", "", "device_OS", "Android"))
                .getJSONObject("user").getString("user_global_id");
    }

    private static int album(String owner, String title) throws Exception {
        // Creates an album owned by `owner` and returns the new album's id.
        return new JSONObject(StartApp.post(ALBUMS, "user_global_id", owner, "title", title))
                .getJSONObject("msg").getJSONObject("album").getInt("album_id");
    }

    private static JSONArray serverAlbums(String user) throws Exception {
        // Every album the user owns or has joined, in the server's order; tests index it and read
        // `album_status` and `joined_users`.
        return new JSONObject(StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_PR_GET_ALL_ALBUMS_NEW.php",
                "user_global_id", user, "user_email", "")).getJSONArray("albums");
    }

    /** An album of gid's holding n new shots, shot0.JPG to shot(n-1).JPG; returns its id. */
    private int albumOfShots(String title, int n) throws Exception {
        int id = album(gid, title);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Builds a comma-separated id list, with no comma before the first id: for n = 3 that
            // is `id0,id1,id2`. One `ADD_ITEM` call then adds them all.
            ids.append(i == 0 ? "" : ",").append(upload(gid, "shot" + i + ".JPG"));
        }
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PR_ADD_ITEM", "user_global_id", gid,
                "album_id", "" + id, "shot_ids", ids.toString());
        return id;
    }

    private static String upload(String owner, String title) throws Exception {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("user_global_id", new StringBody(owner));
        entity.addPart("XML_info", new StringBody(title + ",3,2026-01-01 10:00:00"));
        // Three bytes suffice as the file body; the server keys the shot by the name and the info
        // line.
        entity.addPart("upfile", new ByteArrayBody(new byte[]{1, 2, 3}, title));
        HttpPost post = new HttpPost("https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3");
        post.setEntity(entity);
        // Returns the `shot_ids` of the first file in the reply, the id later added to albums.
        return new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()))
                .getJSONArray("files").getJSONObject(0).getString("shot_ids");
    }
}
