/*
 * Exercises the main activity's file grid end to end: each test registers an account, uploads
 * shots and starts the logged-in app through start, then drives the grid, the file detail dialog,
 * the full-screen screen and the selection bar. The app keeps its item lists, selection, id
 * strings and mode flags in static fields, so resetState clears them and puts the app in file view
 * mode before every test, and stopServer stops the server afterwards. waitFor polls a condition
 * while idling tasks, settle gives a fixed run of such turns, and tests that hold AsyncTask work
 * with overrideExecutor decide when a fetch's answer arrives. Outcomes are checked both in the
 * views and in the server's own replies.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import controller.AlbumDetailAsync;
import controller.AlbumViewAsync;
import controller.FileViewAsync;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import listener.FileScrollListener;

import mediaserver.MediaServer;

import model.AllItem;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ui.actionbar_activity.FullScreenFileDetail;

/**
 * The file view (F1-F9) from the launcher with a saved session, against the media server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FileViewTest {

    /**
     * Shot listing endpoint that serverShots uses to read what the server itself holds.
     */
    private static final String SHOTS = "https://www.upload-service.example/apps/ING_CLOUD_PR_GET_SHOTS_BY_ALBUM_ID.php";
    /**
     * Global id of the account that start registers; upload, serverShots and newAlbum all post it,
     * so start sets it before its first upload.
     */
    private String gid;
    /**
     * The launcher activity returned by startLoggedIn, used to find the selection bar's buttons
     * and to read strings.
     */
    private Cloudstringers app;

    @Before
    public void resetState() {
        StartApp.takeTurns();
        FileViewAsync.mAlCompletedItems.clear();
        FileViewAsync.mAlShotID.clear();
        FileScrollListener.reset();
        AlbumViewAsync.mAlCompletedItems.clear();
        AlbumViewAsync.mAlAlbumID.clear();
        AlbumDetailAsync.mAlCompletedItems.clear();
        Cloudstringers.mHmSelectedItems.clear();
        Cloudstringers.mAlIndex.clear();
        Cloudstringers.mAlShareShotWithEmail.clear();
        Cloudstringers.SHOT_IDS = "";
        Cloudstringers.GLOBAL_SHOT_IDS = "";
        Cloudstringers.IS_SELECT_ALL = false;
        Cloudstringers.IS_ITEM_LONG_CLICK = false;
        Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
        Cloudstringers.IS_IN_ALBUM_VIEW_MODE = false;
        Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = false;
        Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL = false;
    }

    @After
    public void stopServer() {
        MediaServer.stop();
    }

    /** Registers an account, uploads n shots (the n-th is the newest) and starts the app with its session. */
    private void start(int n, String... names) throws Exception {
        // Started first, as the registration, the login and the uploads all post to the server.
        MediaServer.start();
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", "ann@files.example",
                "password", "Secret12", "given_name", "Ann", "family_name", "Lee", "regview", "1", "regtype", "1");
        gid = new JSONObject(StartApp.post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", "ann@files.example", "password", "Secret12", "device_token", "", "device_OS", "Android"))
                .getJSONObject("user").getString("user_global_id");
        for (int i = 1; i <= n; i++) {
            // Given names go to the first uploads in order and the rest get IMG_i.JPG, so start(3,
            // "CLIP.MP4") uploads CLIP.MP4, IMG_2.JPG and IMG_3.JPG, and with the newest first the
            // grid shows IMG_3.JPG, IMG_2.JPG, CLIP.MP4.
            upload(i <= names.length ? names[i - 1] : "IMG_" + i + ".JPG");
        }
        app = StartApp.startLoggedIn("ann@files.example").get();
        // The first page holds at most 20 items, so with 21 shots the wait is for 20.
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == Math.min(n, 20));
    }

    /** Uploads a shot as UploadItemAsync does: a multipart POST with the file and its XML_info. */
    private void upload(String name) throws Exception {
        // The uploaded bytes are "shot " plus the name, which the download test reads back from
        // the files it saves.
        byte[] data = ("shot " + name).getBytes(StandardCharsets.UTF_8);
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("user_email", new StringBody("ann@files.example"));
        entity.addPart("user_global_id", new StringBody(gid));
        // XML_info is the name, the byte length and a fixed timestamp, separated by commas.
        entity.addPart("XML_info", new StringBody(name + "," + data.length + ",2026-12-01 10:00:00"));
        entity.addPart("upfile", new ByteArrayBody(data, name));
        HttpPost post = new HttpPost("https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3");
        post.setEntity(entity);
        // The reply is read to the end but not checked.
        EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
    }

    /** The server's live shots of the user (or of one album), newest first. */
    private JSONArray serverShots(String... albumId) throws Exception {
        // An album id, if given, limits the listing to that album; only the first one is used.
        String reply = albumId.length == 0 ? StartApp.post(SHOTS, "user_global_id", gid, "page_number", "-1")
                : StartApp.post(SHOTS, "user_global_id", gid, "page_number", "-1", "album_id", albumId[0]);
        return new JSONObject(reply).getJSONArray("shots");
    }

    private String newAlbum(String title) throws Exception {
        // Creates an album and returns its id from msg.album.album_id in the reply.
        return new JSONObject(StartApp.post("https://www.photo-portal.example/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS",
                "user_global_id", gid, "title", title)).getJSONObject("msg").getJSONObject("album").getString("album_id");
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 400 passes, each counting 50 toward 20000; the failure message names nothing.
        for (int waited = 0; waited < 20000; waited += 50) {
            StartApp.idleBetweenTasks(50);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Lets the tasks started so far finish. */
    private static void settle() throws InterruptedException {
        // A fixed 20 turns with no condition, for checks where the expected outcome is that
        // nothing more changes.
        for (int i = 0; i < 20; i++) {
            StartApp.idleBetweenTasks(50);
            Thread.sleep(50);
        }
    }

    private static GridView grid() {
        return Cloudstringers.mGvFileView;
    }

    private static View cell(GridView gv, int pos) {
        // Builds a new cell with no view to reuse, so it reflects the item's current state rather
        // than a cell already on screen.
        return gv.getAdapter().getView(pos, null, gv);
    }

    private static void longClick(GridView gv, int pos) {
        // Calls the grid's long-click listener directly with a freshly built cell, as a long press
        // on that position would.
        gv.getOnItemLongClickListener().onItemLongClick(gv, cell(gv, pos), pos, 0);
    }

    private static boolean isChecked(View cell) throws Exception {
        // Reads the cell's private checked field by reflection; getDeclaredField throws if the
        // cell's own class does not declare it.
        Field checked = cell.getClass().getDeclaredField("checked");
        checked.setAccessible(true);
        return checked.getBoolean(cell);
    }

    /** A quick horizontal fling across v: right to left shows the next item. */
    private static void swipe(View v, boolean toNext) {
        // Going to the next item runs from x 400 to 50, with the middle move at 225; all three
        // events are at y 100 and 20 ms pass from down to up.
        float from = toNext ? 400 : 50, to = toNext ? 50 : 400;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 100, 0));
    }

    private static String title(int pos) {
        // Reads the file view's item list, which holds the newest shot first.
        return FileViewAsync.mAlCompletedItems.get(pos).getTitleOfShot();
    }

    private static TextView latestDialogTitle() {
        // Null when the latest dialog has no confirm title view.
        return (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_in_dialog_confirm);
    }

    @Test
    public void gridPagesOnScrollAndRefreshes() throws Exception {
        start(21);
        // The 21st and newest upload is at position 0.
        assertEquals("IMG_21.JPG", title(0));

        // Selecting 19, the last cell of page 0, asks for page 1, which holds the one remaining
        // shot.
        grid().setSelection(19);
        waitFor(() -> grid().getAdapter().getCount() == 21);
        // Reaching the end again asks for a further page, which is empty; settle gives that answer
        // time to arrive, and the count must stay 21.
        grid().setSelection(20);
        settle();
        assertEquals("an empty page adds nothing", 21, grid().getAdapter().getCount());

        upload("NEW.JPG");
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a pull would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(Cloudstringers.mSrlFileView)).onRefresh();
        // A refresh reloads from page 0: 22 shots give a first page of 20, with the new upload on
        // top.
        waitFor(() -> grid().getAdapter().getCount() == 20 && "NEW.JPG".equals(title(0)));
    }

    @Test
    public void aLaterPageReachesTheGridWithItsAnswer() throws Exception {
        start(21);
        List<Runnable> held = new ArrayList<>();
        // From here, AsyncTask work is collected in held instead of run.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The selection is repeated on each poll until the page 1 fetch has been handed to the
        // executor.
        waitFor(() -> {
            grid().setSelection(19);
            return !held.isEmpty();
        });
        // Running the held work alone leaves the grid at 20; the page is added only after
        // takeTurns lets tasks run as before.
        held.forEach(Runnable::run);
        assertEquals("the page waits for its answer", 20, grid().getAdapter().getCount());
        StartApp.takeTurns();
        waitFor(() -> grid().getAdapter().getCount() == 21);
        // the empty last page answers before the test ends
        grid().setSelection(20);
        settle();
    }

    @Test
    public void selectsSelectsAllAndDeselects() throws Exception {
        start(3);
        // A long click starts selecting with position 1 and shows the selection bar.
        longClick(grid(), 1);
        assertEquals(View.VISIBLE, Cloudstringers.mLLOptionForSelectedItem.getVisibility());
        assertTrue(FileViewAsync.mAlCompletedItems.get(1).isChecked());
        grid().performItemClick(cell(grid(), 2), 2, 0);
        assertEquals("a tap while selecting selects", 2, Cloudstringers.mHmSelectedItems.size());

        // Select all with 3 shots selects all 3; a cell built afterwards shows checked, which
        // holds only if the check is read from the item.
        Cloudstringers.mBtnSelectAll.performClick();
        assertEquals(3, Cloudstringers.mHmSelectedItems.size());
        assertTrue("a new cell shows its item's check", isChecked(cell(grid(), 0)));

        // A second press clears the selection; with nothing selected, the selection bar hides and
        // the gallery and camera bar shows again.
        Cloudstringers.mBtnSelectAll.performClick();
        assertTrue(Cloudstringers.mHmSelectedItems.isEmpty());
        assertFalse(isChecked(cell(grid(), 0)));
        assertEquals(View.GONE, Cloudstringers.mLLOptionForSelectedItem.getVisibility());
        assertEquals(View.VISIBLE, Cloudstringers.mLlGalleryAndCamera.getVisibility());
    }

    @Test
    public void detailDialogBrowsesPlaysEditsAndGoesFullScreen() throws Exception {
        start(3, "CLIP.MP4");
        // The shot at position 1, IMG_2.JPG, is put into a new album, so its detail later lists
        // one album.
        String album = newAlbum("Trip");
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PR_ADD_ITEM", "user_global_id", gid,
                "album_id", album, "shot_ids", String.valueOf(FileViewAsync.mAlCompletedItems.get(1).getShotID()));

        // With nothing selected, a tap opens the detail dialog on that shot.
        grid().performItemClick(cell(grid(), 1), 1, 0);
        assertTrue(Cloudstringers.mDialogFileDetail.isShowing());
        assertEquals("IMG_2.JPG", Cloudstringers.mEtTitleInDialogFileDetail.getText().toString());
        // The shot's album list arrives after the dialog opens, hence the wait.
        waitFor(() -> FileViewAsync.mAlCompletedItems.get(1).getAlAlbums().size() == 1);

        // Swiping on from IMG_2.JPG reaches CLIP.MP4, the oldest and last item, so the next button
        // hides.
        swipe(Cloudstringers.mDialogFileDetail.findViewById(R.id.iv_preview_in_dialog_file_detail), true);
        assertEquals("CLIP.MP4", Cloudstringers.mEtTitleInDialogFileDetail.getText().toString());
        assertEquals(View.GONE, Cloudstringers.mIbtnNextFileDialogDetail.getVisibility());
        Cloudstringers.mIbtnPlayVideoNormalScreenInDialogDetail.performClick();
        assertEquals(View.VISIBLE, Cloudstringers.mDialogFileDetail.findViewById(R.id.vv_play_video_in_dialog_file_detail).getVisibility());
        Cloudstringers.mIbtnPreviousFileDialogDetail.performClick();
        assertEquals("IMG_2.JPG", Cloudstringers.mEtTitleInDialogFileDetail.getText().toString());

        // Saving posts the edited title, description and location; the grid item takes the new
        // title once the save is answered, and the server's listing at index 1 holds all three
        // values.
        Cloudstringers.mEtTitleInDialogFileDetail.setText("Harbour");
        Cloudstringers.mEtDescriptionInDialogFileDetail.setText("at dawn");
        Cloudstringers.mEtLocationInDialogFileDetail.setText("Oslo");
        Cloudstringers.mDialogFileDetail.findViewById(R.id.btn_save_in_dialog_file_detail).performClick();
        waitFor(() -> "Harbour".equals(title(1)));
        JSONObject edited = serverShots().getJSONObject(1);
        assertEquals("Harbour", edited.getString("title"));
        assertEquals("at dawn", edited.getString("description"));
        assertEquals("Oslo", edited.getString("location"));

        Cloudstringers.mDialogFileDetail.findViewById(R.id.btn_full_screen_in_dialog_file_detail).performClick();
        // Robolectric only records a started activity, so FullScreenFileDetail is built by hand
        // from the recorded intent.
        Intent next = StartApp.nextActivity(app, 5000);
        assertEquals(FullScreenFileDetail.class.getName(), next.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(FullScreenFileDetail.class, next).setup().get();
        // Next from IMG_2.JPG shows CLIP.MP4, whose video can then be played.
        full.findViewById(R.id.ibtn_next_file_full_screen_mode).performClick();
        full.findViewById(R.id.ibtn_play_video_normal_in_full_screen_mode).performClick();
        assertEquals(View.VISIBLE, full.findViewById(R.id.vv_play_video_in_full_screen_mode).getVisibility());
        // a swipe past the last file leaves nothing shown selected: delete has no ids to send
        swipe(full.findViewById(R.id.fl_full_screen_mode), true);
        full.findViewById(R.id.ibtn_delete_in_full_screen).performClick();
        settle();
        assertEquals(3, serverShots().length());
        // Switching back finishes the full-screen activity and returns to the dialog on the file
        // it last showed, CLIP.MP4.
        full.findViewById(R.id.ibtn_switch_normal_screen_mode_in_full_screen).performClick();
        assertTrue(full.isFinishing());
        assertTrue(Cloudstringers.mDialogFileDetail.isShowing());
        assertEquals("CLIP.MP4", Cloudstringers.mEtTitleInDialogFileDetail.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDetailAnswerWithoutAPreviewYetAsksAgain() throws Exception {
        start(1);
        // the server's first answer for the shot has a JSON null preview, the next ones the preview
        Field routes = MediaServer.class.getDeclaredField("ROUTES");
        routes.setAccessible(true);
        java.util.Map<String, Object> map = (java.util.Map<String, Object>) routes.get(null);
        String path = "/apps/ING_CLOUD_PR_GET_SHOT_BY_SHOT_ID.php";
        Object real = map.get(path);
        Class<?> handler = Class.forName("mediaserver.MediaServer$Handler", true, MediaServer.class.getClassLoader());
        // The handler type's first declared method is taken as the one that serves a request.
        java.lang.reflect.Method handle = handler.getDeclaredMethods()[0];
        handle.setAccessible(true);
        java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
        // The proxy calls the real handler with the same arguments and, on the first call only,
        // sets the first shot's preview_medium to null in the reply, so every later call passes
        // through unchanged.
        map.put(path, java.lang.reflect.Proxy.newProxyInstance(handler.getClassLoader(), new Class<?>[]{handler}, (p, m, args) -> {
            java.util.Map<String, Object> reply = (java.util.Map<String, Object>) handle.invoke(real, args);
            if (asked.getAndIncrement() == 0) ((java.util.Map<String, Object>) ((List<?>) reply.get("shots")).get(0)).put("preview_medium", null);
            return reply;
        }));

        grid().performItemClick(cell(grid(), 0), 0, 0);
        // Two or more requests show the app asked again after the answer with no preview.
        waitFor(() -> asked.get() >= 2);
        settle();
        assertEquals(serverShots().getJSONObject(0).getString("preview_medium"), FileViewAsync.mAlCompletedItems.get(0).getPreviewMedium());
    }

    @Test
    public void editInAnAlbumsDetailLeavesOtherFilesAlone() throws Exception {
        start(2);
        String album = newAlbum("Trip");
        // Only the older shot, at position 1, goes into the album, so the album's detail holds one
        // shot and position 0 in the grid is a file the edit must leave untouched.
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PR_ADD_ITEM", "user_global_id", gid,
                "album_id", album, "shot_ids", String.valueOf(FileViewAsync.mAlCompletedItems.get(1).getShotID()));
        // The album view, then a tap on the only album's cover, opens that album's detail grid.
        app.findViewById(R.id.ibtn_album_view).performClick();
        waitFor(() -> AlbumViewAsync.mAlCompletedItems.size() == 1 && Cloudstringers.mGvAlbumView.getAdapter() != null);
        View cover = cell(Cloudstringers.mGvAlbumView, 0);
        cover.findViewById(R.id.iv_album_item).performClick();
        waitFor(() -> AlbumDetailAsync.mAlCompletedItems.size() == 1);

        // The detail dialog here edits the album detail grid's only shot.
        Cloudstringers.mGvAlbumDetail.performItemClick(cell(Cloudstringers.mGvAlbumDetail, 0), 0, 0);
        Cloudstringers.mEtTitleInDialogFileDetail.setText("Harbour");
        Cloudstringers.mDialogFileDetail.findViewById(R.id.btn_save_in_dialog_file_detail).performClick();
        waitFor(() -> "Harbour".equals(AlbumDetailAsync.mAlCompletedItems.get(0).getTitleOfShot()));
        // IMG_2.JPG, the newer shot, keeps its title at position 0, while the edited shot at
        // position 1 shows the new title in the file view as well.
        assertEquals("IMG_2.JPG", title(0));
        assertEquals("Harbour", title(1));
    }

    @Test
    public void deletesTheSelectionToTheTrash() throws Exception {
        start(3);
        // Positions 0 and 2, IMG_3.JPG and IMG_1.JPG, are deleted, leaving IMG_2.JPG alone in the
        // grid and on the server.
        longClick(grid(), 0);
        longClick(grid(), 2);
        app.findViewById(R.id.btn_delete_in_option_for_selected_item).performClick();
        waitFor(() -> grid().getAdapter().getCount() == 1 && "IMG_2.JPG".equals(title(0)));
        assertEquals(1, serverShots().length());
        assertEquals("the bars follow the emptied selection", View.GONE, Cloudstringers.mLLOptionForSelectedItem.getVisibility());
        assertTrue(Cloudstringers.mAlIndex.isEmpty());

        // a shot already gone from the server: the delete is refused and nothing stays selected
        StartApp.post("https://www.media-upload.example/ING_CLOUD_PR_DELETE_RESTORE_ITEM", "user_global_id", gid,
                "shot_ids", String.valueOf(FileViewAsync.mAlCompletedItems.get(0).getShotID()), "action", "delete");
        // The remaining shot, already deleted on the server by the post above, is selected and
        // deleted again from the app.
        longClick(grid(), 0);
        app.findViewById(R.id.btn_delete_in_option_for_selected_item).performClick();
        // The refusal shows in a dialog; afterwards no shot ids, no selection and no selection bar
        // remain.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && latestDialogTitle() != null);
        assertEquals("", Cloudstringers.SHOT_IDS);
        assertTrue(Cloudstringers.mHmSelectedItems.isEmpty());
        assertEquals(View.GONE, Cloudstringers.mLLOptionForSelectedItem.getVisibility());
    }

    /** Runs the detail answers held back so far, then lets the tasks run as before. */
    private static void answer(List<Runnable> held) throws InterruptedException {
        // Normal running is restored before the held work runs, so any task that work starts runs
        // at once instead of joining held.
        StartApp.takeTurns();
        held.forEach(Runnable::run);
        // Emptied so the same list can collect the next round.
        held.clear();
        settle();
    }

    @Test
    public void aLateDetailAnswerLeavesTheSelectionAndTheDialogAlone() throws Exception {
        start(3);
        List<Runnable> held = new ArrayList<>();
        // Next before the answer: the dialog keeps the next file's own data
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The detail for position 0 is asked for and Next pressed before the answer arrives; the
        // late answer must not replace IMG_2.JPG in the dialog, and the selection map keeps only
        // key 1, the file shown.
        grid().performItemClick(cell(grid(), 0), 0, 0);
        Cloudstringers.mIbtnNextFileDialogDetail.performClick();
        answer(held);
        assertEquals("IMG_2.JPG", Cloudstringers.mEtTitleInDialogFileDetail.getText().toString());
        assertEquals("[1]", Cloudstringers.mHmSelectedItems.keySet().toString());
        Cloudstringers.mDialogFileDetail.dismiss();

        // opened and closed before the answer: a delete of another file deletes only that one
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        // The dialog is opened and dismissed while the answer is still held, and settle runs
        // before that answer is let through.
        grid().performItemClick(cell(grid(), 0), 0, 0);
        Cloudstringers.mDialogFileDetail.dismiss();
        settle();
        answer(held);
        // Only position 1 is selected, so the delete must remove exactly one shot, leaving 3 − 1 =
        // 2 on the server; a third would go if the late answer had put position 0 back into the
        // selection.
        longClick(grid(), 1);
        app.findViewById(R.id.btn_delete_in_option_for_selected_item).performClick();
        waitFor(() -> grid().getAdapter().getCount() > 0 && grid().getAdapter().getCount() < 3);
        assertEquals(2, serverShots().length());
    }

    @Test
    public void downloadsTheSelectionIntoPhotoVault() throws Exception {
        start(3);
        // Downloads are expected in PhotoVault under the external storage directory.
        File vault = new File(Environment.getExternalStorageDirectory(), "PhotoVault");
        longClick(grid(), 0);
        longClick(grid(), 1);
        app.findViewById(R.id.btn_download_in_option_for_selected_item).performClick();
        // Waits both for the two files and for the selection to be cleared after the download.
        waitFor(() -> vault.list() != null && vault.list().length == 2 && Cloudstringers.mHmSelectedItems.isEmpty());
        // listFiles gives no fixed order, so the contents are sorted before comparing; positions 0
        // and 1 are IMG_3.JPG and IMG_2.JPG, whose uploaded bytes read "shot IMG_3.JPG" and "shot
        // IMG_2.JPG".
        String[] got = {new String(Files.readAllBytes(vault.listFiles()[0].toPath())),
                new String(Files.readAllBytes(vault.listFiles()[1].toPath()))};
        Arrays.sort(got);
        assertEquals("[shot IMG_2.JPG, shot IMG_3.JPG]", Arrays.toString(got));
        assertTrue(vault.listFiles()[0].getName().endsWith(".JPG"));

        // an original the server no longer has: the failure names the internet, not the card
        StartApp.post("https://www.media-upload.example/ING_CLOUD_PR_DELETE_RESTORE_ITEM", "user_global_id", gid,
                "shot_ids", String.valueOf(FileViewAsync.mAlCompletedItems.get(2).getShotID()), "action", "delete");
        // Position 2, IMG_1.JPG, has just been deleted on the server, so its download fails and no
        // third file appears.
        longClick(grid(), 2);
        app.findViewById(R.id.btn_download_in_option_for_selected_item).performClick();
        waitFor(() -> latestDialogTitle() != null
                && app.getString(R.string.no_internet_title).equals(latestDialogTitle().getText().toString()));
        assertEquals(2, vault.list().length);
    }

    @Test
    public void sharesAShotByEmail() throws Exception {
        start(2);
        longClick(grid(), 1);
        app.findViewById(R.id.btn_share_in_option_for_selected_item).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_email_in_dialog_share).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        EditText field = (EditText) email.findViewById(R.id.et_email_in_dialog_share_shot_with_email);
        field.setText("bob@files.example");
        // Done on the keyboard adds the typed address to the list, which then holds one entry.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(1, ((ListView) email.findViewById(R.id.lv_email_in_dialog_share_shot_with_email)).getAdapter().getCount());
        // A second address is left in the field when Send is pressed; a successful send empties
        // the address list and closes the dialog.
        field.setText("cy@files.example");
        email.findViewById(R.id.btn_send_in_dialog_share_shot_with_email).performClick();
        waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Cloudstringers.mAlShareShotWithEmail.isEmpty());
        assertFalse(email.isShowing());

        // the server unreachable: the addresses stay for another try; opening a file warns
        MediaServer.stop();
        app.findViewById(R.id.btn_share_in_option_for_selected_item).performClick();
        share.findViewById(R.id.btn_email_in_dialog_share).performClick();
        field.setText("bob@files.example");
        email.findViewById(R.id.btn_send_in_dialog_share_shot_with_email).performClick();
        settle();
        // With the server down the failed send keeps the list, which holds the one address typed
        // since.
        assertEquals("[bob@files.example]", Cloudstringers.mAlShareShotWithEmail.toString());
        longClick(grid(), 1);
        // With the server still stopped, the tap on position 0 ends in the no-internet dialog.
        grid().performItemClick(cell(grid(), 0), 0, 0);
        waitFor(() -> latestDialogTitle() != null
                && app.getString(R.string.no_internet_title).equals(latestDialogTitle().getText().toString()));
    }

    @Test
    public void aShareByEmailWithoutTheServerSaysSo() throws Exception {
        start(1);
        longClick(grid(), 0);
        app.findViewById(R.id.btn_share_in_option_for_selected_item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_email_in_dialog_share).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.et_email_in_dialog_share_shot_with_email)).setText("bob@files.example");
        // The server stops after the address is typed, so only the send finds it unreachable.
        MediaServer.stop();
        email.findViewById(R.id.btn_send_in_dialog_share_shot_with_email).performClick();
        waitFor(() -> latestDialogTitle() != null
                && app.getString(R.string.no_internet_title).equals(latestDialogTitle().getText().toString()));
    }

    @Test
    public void addsTheSelectionToAnAlbumOrANewOne() throws Exception {
        start(3);
        String trip = newAlbum("Trip");
        // The album view is visited once so its list holds Trip, then the file grid is shown again
        // with all 3 shots.
        app.findViewById(R.id.ibtn_album_view).performClick();
        waitFor(() -> AlbumViewAsync.mAlCompletedItems.size() == 1);
        app.findViewById(R.id.ibtn_file_view).performClick();
        waitFor(() -> grid().getAdapter() != null && grid().getAdapter().getCount() == 3);

        longClick(grid(), 0);
        longClick(grid(), 1);
        app.findViewById(R.id.btn_album_list_in_option_for_selected_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView albums = (ListView) dialog.findViewById(R.id.lv_album_name_in_dialog_add_item_to_album);
        View row = albums.getAdapter().getView(0, null, albums);
        TextView name = (TextView) row.findViewById(R.id.tv_album_name_in_simple_list_item_album_name);
        // A row shows the album's title and shot count: Trip with none yet.
        assertEquals("Trip (0)", name.getText().toString());
        // Tapping the name adds both selected shots; the album item's count and the server's
        // listing of that album both reach 2.
        name.performClick();
        waitFor(() -> AlbumViewAsync.mAlCompletedItems.get(0).getNumberOfShots() == 2);
        assertEquals(2, serverShots(trip).length());

        // Adding the same two shots again is answered with a toast saying they are already there.
        name.performClick();
        waitFor(() -> "shot already added to this album".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) dialog.findViewById(R.id.et_new_album_in_dialog_add_item_to_album)).setText("Fjords");
        // Create with the name Fjords makes a new album holding the selection; it comes first in
        // the album list, so index 0 is Fjords with 2 shots.
        dialog.findViewById(R.id.btn_create_album_in_dialog_add_item_to_album).performClick();
        waitFor(() -> AlbumViewAsync.mAlCompletedItems.size() == 2
                && AlbumViewAsync.mAlCompletedItems.get(0).getNumberOfShots() == 2);
        assertEquals("Fjords", AlbumViewAsync.mAlCompletedItems.get(0).getTitle());
        String fjords = String.valueOf(AlbumViewAsync.mAlCompletedItems.get(0).getAlbumId());
        assertEquals(2, serverShots(fjords).length());

        // With the server stopped, the add ends in the no-internet dialog and the shot id string
        // is left empty.
        MediaServer.stop();
        name.performClick();
        waitFor(() -> latestDialogTitle() != null
                && app.getString(R.string.no_internet_title).equals(latestDialogTitle().getText().toString()));
        assertEquals("", Cloudstringers.SHOT_IDS);
    }
}
