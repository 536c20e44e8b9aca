/*
 * Robolectric tests that drive the app's gallery upload, public-square share and market-place sale
 * flows against the in-process MediaServer, then check both the app's static item lists and the
 * server's own record through shots(). Each test starts from reset static state and ends with the
 * server stopped. openOwnFile seeds an account with one photo, logs in and opens that photo's
 * detail dialog, and sell reaches the sale dialog through openDialogFromShareSheet. Background
 * work is awaited with waitFor or idle, which advance the main looper in 50 ms steps while giving
 * the task threads real time.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import controller.FileViewAsync;
import controller.UploadItemAsync;

import define.Upload;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import listener.AlbumDetailScrollListener;
import listener.FileScrollListener;

import mediaserver.MediaServer;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ui.actionbar_activity.FullScreenFileDetail;
import ui.activity.gallery.CustomGallery;
import ui.fragment.gallery.AlbumInsideFragment;

/**
 * F12 upload from the gallery, F10 share an own file to the public square, F11 sell it on the market place.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryUploadAndShareTest {

    /**
     * Global id of the account seeded by openOwnFile, which shots() prefers over the logged-in
     * user's id; it stays null in tests that never call openOwnFile.
     */
    private String gid;

    @Before
    public void resetLists() {
        // Static lists, flags and pagers keep their values from one test to the next, so every
        // test starts by clearing them.
        resetStatics();
    }

    /** The lists and pagers another test class may have left (the statics outlive a test). */
    static void resetStatics() {
        // File view is the only mode left on; the chained assignment below clears every other mode
        // flag.
        Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
        Cloudstringers.IS_IN_ALBUM_VIEW_MODE = Cloudstringers.IS_IN_ALBUM_DETAIL_MODE = Cloudstringers.IS_SAVE_STATE_OF_ALBUM_DETAIL
                = Cloudstringers.IS_IN_CARD_VIEW_MODE = Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = Cloudstringers.IS_IN_SCAN_QR_CODE_MODE = false;
        // Puts the album-detail pager back at page 0 with no previous total and loading set.
        AlbumDetailScrollListener.currentPage = 0;
        AlbumDetailScrollListener.previousTotal = 0;
        AlbumDetailScrollListener.loading = true;
        // Tests treat a non-null fileViewAdapter as the sign that the file view has loaded, so an
        // adapter left from an earlier test would let that wait pass too early.
        FileViewAsync.mAlCompletedItems.clear();
        FileViewAsync.mAlShotID.clear();
        FileViewAsync.fileViewAdapter = null;
        FileScrollListener.reset();
        UploadItemAsync.reset();
        Upload.completed = 0;
    }

    @After
    public void stopServer() {
        // Each test's server is stopped here; accountWithAPhoto starts it again for tests that
        // need a seeded account.
        MediaServer.stop();
    }

    @Test
    public void picksOfAFolderUploadAndTheirPlaceholdersBecomeTheShots() throws Exception {
        // Trip holds a.jpg and b.mp4 directly and c.jpg in its sub-folder Day2.
        File trip = new File(Environment.getExternalStorageDirectory(), "DCIM/Trip");
        new File(trip, "Day2").mkdirs();
        write(new File(trip, "a.jpg"), jpeg());
        write(new File(trip, "b.mp4"), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        write(new File(trip, "Day2/c.jpg"), jpeg());
        Cloudstringers main = StartApp.startLoggedIn("gallery@mail.example").get();
        // The file view must finish its first listing before the gallery button is used.
        waitFor(() -> FileViewAsync.fileViewAdapter != null);

        main.findViewById(R.id.btn_gallery).performClick();
        // Robolectric only records a started activity, so the gallery is built by hand from the
        // captured intent.
        Intent next = StartApp.nextActivity(main, 5000);
        assertEquals(CustomGallery.class.getName(), next.getComponent().getClassName());
        CustomGallery gallery = Robolectric.buildActivity(CustomGallery.class, next).setup().get();
        ListView folders = gallery.findViewById(R.id.lv_folder_in_custom_gallery);
        int row = 0;
        while (!"Trip".equals(folders.getAdapter().getItem(row))) row++;
        // The row index is found by the folder name, because the folder list's order is not fixed
        // by this test.
        folders.performItemClick(null, row, 0);
        idle(500);

        // the folder's own files and its sub-folder's
        GridView grid = gallery.findViewById(R.id.gv_in_fragment_album_inside);
        // The 3 items are a.jpg, b.mp4 and the sub-folder's c.jpg.
        assertEquals(3, grid.getAdapter().getCount());
        // Picks b.mp4 first, then a.jpg, finding each grid position by name in mAlFiles.
        for (String name : new String[]{"b.mp4", "a.jpg"}) {
            int pos = 0;
            while (!AlbumInsideFragment.mAlFiles.get(pos).getFileName().equals(name)) pos++;
            grid.performItemClick(grid.getChildAt(pos), pos, 0);
        }
        // Once something is picked, the upload label turns orange_light.
        assertEquals(gallery.getResources().getColor(R.color.orange_light), CustomGallery.mTvUpload.getCurrentTextColor());
        CustomGallery.mTvUpload.performClick();

        // Pressing upload closes the gallery and adds both placeholders right away, before any
        // reply arrives.
        assertTrue(gallery.isFinishing());
        assertEquals(2, FileViewAsync.mAlCompletedItems.size());
        // Item 1 is the video; its splash is still unset while its upload runs.
        assertNull("uploading", FileViewAsync.mAlCompletedItems.get(1).getSplash());
        // the photo's reply holds its splash; the video's comes from the follow-up
        waitFor(() -> FileViewAsync.mAlCompletedItems.get(0).getSplash() != null
                && FileViewAsync.mAlCompletedItems.get(1).getSplash() != null);
        // The grid shows only the two uploads; c.jpg was never picked.
        assertEquals(2, Cloudstringers.mGvFileView.getAdapter().getCount());
        JSONArray shots = shots();
        assertEquals(2, shots.length());
        // The app's list and the server's list, both newest first, must agree index by index on
        // splash and shot_id.
        for (int i = 0; i < 2; i++) {
            JSONObject shot = shots.getJSONObject(i);
            assertEquals(shot.getString("splash"), FileViewAsync.mAlCompletedItems.get(i).getSplash());
            assertEquals(shot.getInt("shot_id"), FileViewAsync.mAlCompletedItems.get(i).getShotID());
        }
        // The server stores the video's full byte count, which is 12 for these header bytes.
        assertEquals(new File(trip, "b.mp4").length(), shots.getJSONObject(1).getLong("total_size"));
    }

    @Test
    public void anUploadRefusedAfterAnEmptyPickTakesItsPlaceholderAway() throws Exception {
        File pick = new File(Environment.getExternalStorageDirectory(), "DCIM/refused.jpg");
        pick.getParentFile().mkdirs();
        write(pick, jpeg());
        // empty.jpg has zero bytes, so the device itself refuses it.
        write(new File(pick.getParentFile(), "empty.jpg"), new byte[0]);
        StartApp.startLoggedIn("refused@upload.example");
        waitFor(() -> FileViewAsync.fileViewAdapter != null);
        // an empty pick first: the phone refuses it
        UploadItemAsync empty = new UploadItemAsync(Cloudstringers.mContext, new model.SelectedFile("empty.jpg",
                new File(pick.getParentFile(), "empty.jpg").getAbsolutePath(), "0", "0"));
        empty.execute(Cloudstringers.user.getUserEmail(), Cloudstringers.user.getUserGlobalID());
        waitFor(() -> empty.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // The refusal is shown as a toast, and nothing is sent.
        assertEquals(Cloudstringers.mContext.getString(R.string.toast_chose_wrong_file), ShadowToast.getTextOfLatestToast());
        model.SelectedFile file = new model.SelectedFile(pick.getName(), pick.getAbsolutePath(),
                String.valueOf(pick.lastModified()), String.valueOf(pick.length()));
        // The pick is added to Upload's static lists before the task runs, with its size inserted
        // at index 0.
        Upload.mAlSelectedFile.add(file);
        Upload.mAlDuplicatedFileTotalSize.add(0, file.getTotalSizeInBytes());
        // sent for an account the server doesn't know: it refuses the file with its Error status
        UploadItemAsync upload = new UploadItemAsync(Cloudstringers.mContext, file);
        // A global id of "0" matches no account, so the server refuses the file.
        upload.execute(Cloudstringers.user.getUserEmail(), "0");
        // The placeholder is inserted synchronously inside execute, so it is at index 0 before any
        // waiting.
        assertEquals("refused.jpg", FileViewAsync.mAlCompletedItems.get(0).getTitleOfShot());
        waitFor(() -> upload.getStatus() == android.os.AsyncTask.Status.FINISHED);
        // Once the refusal is handled, no item titled refused.jpg remains in the list.
        for (model.AllItem item : FileViewAsync.mAlCompletedItems) assertTrue(!"refused.jpg".equals(item.getTitleOfShot()));
    }

    @Test
    public void anOwnFileGoesToThePublicSquareWithTheDialogsFields() throws Exception {
        Cloudstringers main = openOwnFile("square@mail.example");
        Dialog dialog = openDialogFromShareSheet(main, R.id.btn_public_square_in_dialog_share);
        // The title field starts out as the file's name.
        assertEquals("sea.jpg", text(dialog, R.id.et_title_in_dialog_market_place_and_public_square));
        ((EditText) dialog.findViewById(R.id.et_title_in_dialog_market_place_and_public_square)).setText("Sunset");
        ((EditText) dialog.findViewById(R.id.et_tags_in_dialog_market_place_and_public_square)).setText("sea,sky");
        dialog.findViewById(R.id.btn_share_in_dialog_market_place_and_public_square).performClick();

        // The local item's flag is set only after the share call has completed.
        waitFor(() -> FileViewAsync.mAlCompletedItems.get(0).isShareToPublicSquare());
        // The file detail dialog's title field also takes the new title.
        assertEquals("Sunset", Cloudstringers.mEtTitleInDialogFileDetail.getText().toString());
        JSONObject shot = shots().getJSONObject(0);
        assertTrue(shot.getJSONObject("public_square_info").getBoolean("is_shared_to_public_square"));
        assertEquals("Sunset", shot.getString("title"));
        assertEquals("sea,sky", shot.getString("tags"));
    }

    @Test
    public void anOwnFileIsPutOnSaleThenItsSaleIsEdited() throws Exception {
        Cloudstringers main = openOwnFile("seller@mail.example");
        sell(main, "45");
        // A finished sale sets the item's market info to "success".
        waitFor(() -> "success".equals(FileViewAsync.mAlCompletedItems.get(0).getMarketInfo()));
        assertEquals("45", shots().getJSONObject(0).getJSONObject("market_info").getString("price"));

        // on sale now: the same dialog edits it (the server refuses a second create)
        ShadowToast.reset();
        sell(main, "50");
        waitFor(() -> main.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50", shots().getJSONObject(0).getJSONObject("market_info").getString("price"));
    }

    @Test
    public void aSaleKeepsTheTokenOutOfTheLog() throws Exception {
        Cloudstringers main = openOwnFile("quiet@mail.example");
        // Clears the log so that only the sale's own lines are checked.
        ShadowLog.reset();
        sell(main, "45");
        waitFor(() -> "success".equals(FileViewAsync.mAlCompletedItems.get(0).getMarketInfo()));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into text, so contains does not throw.
            assertFalse(item.msg, String.valueOf(item.msg).contains(Cloudstringers.user.getToken()));
        }
    }

    @Test
    public void aSaleTheServerRefusesShowsItsErrorAndLeavesTheFileAsItWas() throws Exception {
        Cloudstringers main = openOwnFile("refused@mail.example");
        // A non-numeric price, which the server rejects.
        sell(main, "free");

        // The toast shows the server's own error text.
        waitFor(() -> "Invalid price".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the item's market info stays empty and the server's selling value
        // stays 0.
        assertEquals("", FileViewAsync.mAlCompletedItems.get(0).getMarketInfo());
        assertEquals(0, shots().getJSONObject(0).getInt("selling"));
    }

    // ---- helpers

    /** An account with one photo on the server; the app started with it and that file's detail open. */
    private Cloudstringers openOwnFile(String email) throws Exception {
        // gid is kept so that shots() queries this account.
        gid = accountWithAPhoto(email).getString("user_global_id");
        Cloudstringers main = StartApp.startLoggedIn(email).get();
        // The list must hold exactly the seeded photo before it is clicked.
        waitFor(() -> FileViewAsync.mAlCompletedItems.size() == 1);
        // Clicking the first grid item opens the file detail dialog.
        Cloudstringers.mGvFileView.performItemClick(null, 0, 0);
        assertTrue(Cloudstringers.mDialogFileDetail.isShowing());
        return main;
    }

    /** Registers email on the media server stand-in and uploads a photo sea.jpg there; returns the log-in's user with the photo's shot_id. */
    static JSONObject accountWithAPhoto(String email) throws Exception {
        // The server must be running before the register, log-in and upload calls below.
        MediaServer.start();
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", email, "password", "Secret12",
                "given_name", "Ann", "family_name", "Lee", "regview", "1", "regtype", "1");
        // Only the log-in reply's user object is kept; it supplies the global id for the upload.
        JSONObject user = new JSONObject(StartApp.post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", email, "password", "Secret12", "device_token", "", "device_OS", "Android")).getJSONObject("user");
        HttpPost post = new HttpPost("https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3");
        // A multipart upload of one JPEG named sea.jpg, with the account's email and global id as
        // text fields.
        post.setEntity(MultipartEntityBuilder.create().addTextBody("user_email", email)
                .addTextBody("user_global_id", user.getString("user_global_id")).addTextBody("XML_info", "sea.jpg,0,1,===========")
                .addBinaryBody("upfile", jpeg(), ContentType.DEFAULT_BINARY, "sea.jpg").build());
        JSONObject reply = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
        // put returns the same user object, now carrying the first file's shot_ids as shot_id.
        return user.put("shot_id", reply.getJSONArray("files").getJSONObject(0).getString("shot_ids"));
    }

    /** The file detail's full screen (its share button opens the share sheet), then a button of the sheet. */
    private Dialog openDialogFromShareSheet(Cloudstringers main, int button) throws Exception {
        Cloudstringers.mDialogFileDetail.findViewById(R.id.btn_full_screen_in_dialog_file_detail).performClick();
        Intent next = StartApp.nextActivity(main, 5000);
        // getNextStartedActivity takes the oldest recorded start off main's queue.
        shadowOf(main).getNextStartedActivity();
        FullScreenFileDetail fullScreen = Robolectric.buildActivity(FullScreenFileDetail.class, next).setup().get();
        fullScreen.findViewById(R.id.ibtn_share_in_full_screen).performClick();
        // The latest dialog is now the share sheet, and after the button click below it becomes
        // the dialog that button opens.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet.findViewById(button));
        sheet.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Types the price into the market-place dialog and presses share without waiting; each caller
     * waits for its own outcome.
     */
    private void sell(Cloudstringers main, String price) throws Exception {
        Dialog dialog = openDialogFromShareSheet(main, R.id.btn_market_place_in_dialog_share);
        ((EditText) dialog.findViewById(R.id.et_price_in_dialog_market_place_and_public_square)).setText(price);
        dialog.findViewById(R.id.btn_share_in_dialog_market_place_and_public_square).performClick();
    }

    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /** The account's shots as the server holds them, newest first. */
    private JSONArray shots() throws Exception {
        // Falls back to the logged-in user when no account was seeded by openOwnFile.
        String id = gid != null ? gid : Cloudstringers.user.getUserGlobalID();
        return new JSONObject(StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_PR_GET_SHOTS_BY_ALBUM_ID.php",
                "user_global_id", id, "page_number", "0")).getJSONArray("shots");
    }

    /**
     * An 8x8 single-colour bitmap compressed to JPEG at quality 90, giving a small but valid
     * image.
     */
    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * FileOutputStream does not create missing folders, so callers call mkdirs before writing.
     */
    private static void write(File file, byte[] data) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * Runs for about ms in 50 ms steps, so 500 gives 10 steps, each advancing the looper and then
     * sleeping.
     */
    static void idle(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper and the tasks' threads until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for at most 20000 ms, which is 400 rounds.
        for (int waited = 0; waited < 20000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(50);
        }
        // A final check turns a timeout into a failed "timed out" assertion instead of a silent
        // return.
        assertTrue("timed out", condition.call());
    }
}
