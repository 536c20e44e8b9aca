/*
 * Robolectric tests that launch the app on Wi-Fi with the internet marked unreachable, then drive
 * the card home screen: its file grid built from the card's listing, selecting and downloading
 * into PhotoVault, the full-screen preview and the config path to the settings screen. The screens
 * and async tasks publish results through static fields, so startWithoutInternet resets that state
 * before each launch, and the tests wait on those fields with until. The last test serves its own
 * listing from a local HttpServer and points Constants.IP at it, restoring the address in a
 * finally block so later tests still reach the card.
 */
package com.cyvaNor;

import static com.cyvaNor.CardTabTest.CARD;
import static com.cyvaNor.CardTabTest.IP;
import static com.cyvaNor.CardTabTest.row;
import static com.cyvaNor.CardTabTest.run;
import static com.cyvaNor.CardTabTest.text;
import static com.cyvaNor.CardTabTest.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import controller.feature_card.GetCardInformationAsync;
import controller.feature_card.GetPreviewDownloadThumbnailAsync;
import controller.feature_card.GetPreviewFromURLAsync;
import controller.ping.PingInternetAsync;

import define.Constants;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import ui.actionbar_activity.FullScreenCardFilePreview;
import ui.fragment.feature_card.HomeRealCardFragment;

/**
 * The card's files without internet (issue 14), against the card stand-in (10.77.0.2); the upload tabs are in
 * CardTabTest, with the card in server upload mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFilesTest {

    /**
     * Relative path to the card's media files, read to compare their bytes with the downloaded
     * copies, so it depends on the directory the tests run from.
     */
    static final String MEDIA = "stubs/card/media/";

    @After
    public void stopServer() {
        // startWithoutInternet also stops the server before launching, so a server left running is
        // stopped both after a test and before the next launch.
        MediaServer.stop();
    }

    @Test
    public void cardHomeWithoutInternetSelectDownloadAndPreview() throws Exception {
        Activity activity = startWithoutInternet().get();
        // A count of 3 means the listing has been read and the grid built; the asserts below read
        // mAlCompletedItems and would fail if run before this.
        until(() -> HomeRealCardFragment.mGv != null && HomeRealCardFragment.mGv.isShown()
                && HomeRealCardFragment.mGv.getAdapter() != null && HomeRealCardFragment.mGv.getAdapter().getCount() == 3);
        assertEquals(CARD, text(HomeRealCardFragment.mTvMacAddress));
        assertEquals(CARD, Cloudstringers.card.getCardID());
        assertFalse(Cloudstringers.mIbtnFileView.isEnabled());
        // the card lists its files in reverse; each thumbnail read from the card
        String[] names = {"MOV_0003.MP4", "IMG_0002.PNG", "IMG_0001.JPG"};
        // Index i of mAlCompletedItems matches names[i], so index 0 is MOV_0003.MP4; a width of 16
        // shows each thumbnail was decoded into a bitmap.
        for (int i = 0; i < 3; i++) {
            model.AllItem item = GetPreviewDownloadThumbnailAsync.mAlCompletedItems.get(i);
            assertEquals("http://" + IP + "/cgi-bin/download?fn=/DCIM/" + names[i], item.getDownloadURL());
            assertEquals("http://" + IP + "/cgi-bin/preview?fn=/DCIM/" + names[i], item.getPreviewURL());
            assertEquals(16, item.getBitmapThumbnail().getWidth());
        }

        // select two: the count and the option bar follow
        assertEquals(View.GONE, HomeRealCardFragment.mFlOptions.getVisibility());
        // Grid positions follow the same order as names, so row 2 is IMG_0001.JPG and row 0 is
        // MOV_0003.MP4.
        row(HomeRealCardFragment.mGv, 2).performClick();
        assertEquals(View.VISIBLE, HomeRealCardFragment.mFlOptions.getVisibility());
        assertEquals("1", text(HomeRealCardFragment.mTvSelectedItems));
        row(HomeRealCardFragment.mGv, 0).performClick();
        // Row 1, the PNG, is clicked twice: the first click selects it and the second clears it,
        // so the count ends at 2 (JPG and MP4).
        row(HomeRealCardFragment.mGv, 1).performClick();
        row(HomeRealCardFragment.mGv, 1).performClick();
        assertEquals("2", text(HomeRealCardFragment.mTvSelectedItems));

        // download both into PhotoVault, then the selection is cleared
        File vault = new File(Environment.getExternalStorageDirectory(), "PhotoVault");
        // Files already in the vault are recorded so that only new files are counted; listFiles
        // gives null when the folder does not exist, which the filter below allows for.
        File[] before = vault.listFiles();
        activity.findViewById(R.id.btn_download_selected_in_fragment_home_real_card).performClick();
        until(() -> HomeRealCardFragment.mFlOptions.getVisibility() == View.GONE);
        File[] saved = vault.listFiles((dir, name) -> before == null || !Arrays.asList(before).contains(new File(dir, name)));
        // Sorting by path gives a fixed order, and the asserts expect the JPG before the MP4.
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        assertTrue(saved[0].getName().endsWith(".JPG"));
        // Each saved file must match the card's source file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(MEDIA + "IMG_0001.JPG").toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(saved[1].getName().endsWith(".MP4"));
        assertArrayEquals(Files.readAllBytes(new File(MEDIA + "MOV_0003.MP4").toPath()), Files.readAllBytes(saved[1].toPath()));
        // The download also empties the shared selection map, as well as hiding the option bar.
        assertTrue(Cloudstringers.mHmSelectedItems.isEmpty());

        // full screen: a photo is shown as an image, a video in the video view
        FullScreenCardFilePreview photo = preview(activity, 2);
        until(() -> !GetPreviewFromURLAsync.mAlPreviewUrls.isEmpty() && photo.findViewById(
                R.id.iv_show_image_in_full_screen_card_file_preview).getVisibility() == View.VISIBLE
                && FullScreenCardFilePreview.mIvShowImage.getDrawable() != null);
        assertEquals("http://" + IP + "/DCIM/IMG_0001.JPG", GetPreviewFromURLAsync.mAlPreviewUrls.get(0));
        FullScreenCardFilePreview video = preview(activity, 0);
        // Position 0 is the video: the video view gets the file's URL and the image view stays
        // hidden.
        until(() -> FullScreenCardFilePreview.mVvPlayVideo.getVisibility() == View.VISIBLE);
        assertEquals("http://" + IP + "/DCIM/MOV_0003.MP4", shadowOf(FullScreenCardFilePreview.mVvPlayVideo).getVideoURIString());
        assertEquals(View.GONE, FullScreenCardFilePreview.mIvShowImage.getVisibility());
        video.finish();
        photo.finish();

        // the card's settings from its home: ping, then its status
        ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress = null;
        // mTvMacAdress was cleared just above, so this wait only passes once the settings screen
        // sets it again to the card's ID.
        activity.findViewById(R.id.btn_config_in_fragment_home_real_card).performClick();
        until(() -> ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress != null
                && CARD.equals(text(ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress)));
        assertEquals(View.VISIBLE, ui.fragment.feature_card.ChangeModeFragment.mLLSettingAndReview.getVisibility());
    }

    @Test
    public void cardScreensLeftBeforeTheirPingIsReadStayQuiet() throws Exception {
        Activity activity = startWithoutInternet().get();
        until(() -> HomeRealCardFragment.mGv != null && HomeRealCardFragment.mGv.isShown());
        // Cleared for the same reason as in the first test: the wait below only passes when the
        // settings screen fills it in again.
        ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress = null;
        activity.findViewById(R.id.btn_config_in_fragment_home_real_card).performClick();
        until(() -> ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress != null
                && CARD.equals(text(ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress)));

        // the settings' SSID button, then Back before its ping is read: no page opens
        activity.findViewById(R.id.ibtn_setting_and_review_in_fragment_change_mode).performClick();
        activity.findViewById(R.id.ibtn_back_in_fragment_change_mode).performClick();
        run(2500);
        // Pressing Back before the SSID button's ping is read must start no activity, even after
        // run(2500).
        assertNull(shadowOf(activity).getNextStartedActivity());

        // the card home's config while the card does not answer, then another screen before the ping is read
        until(() -> HomeRealCardFragment.mGv.isShown());
        String ip = Constants.IP;
        // Port 1 on loopback, where no card is expected to answer; the finally block restores the
        // address for the tests that follow.
        Constants.IP = "127.0.0.1:1";
        try {
            // The grid fragment is replaced with an empty Fragment, committed at once, before the
            // ping result arrives; the test passes if nothing fails during run(3500).
            activity.findViewById(R.id.btn_config_in_fragment_home_real_card).performClick();
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_grid_view_in_connected_card_view_mode, new Fragment()).commitNow();
            run(3500);
        } finally {
            Constants.IP = ip;
        }
    }

    @Test
    public void aHiddenFileOnTheCardLeavesTheOtherFilesTheirLinks() throws Exception {
        // a card that lists a dot-file, as one holding such a file does
        String page = "<html><body>";
        // The dot-file is listed first, and both entries share one link shape: a preview link
        // around a thumbNail image, then a download link named after the file.
        for (String name : new String[]{"._IMG_0001.JPG", "IMG_0001.JPG"}) {
            String fn = "/DCIM/" + name;
            page += "<a href=\"/cgi-bin/preview?fn=" + fn + "\"><img src=\"/cgi-bin/thumbNail?fn=" + fn + "\"></a> "
                    + "<a href=\"/cgi-bin/download?fn=" + fn + "\">" + name + "</a><br>";
        }
        // Encoded once so that body.length is the exact byte count sent as the response length.
        byte[] body = (page + "</body></html>").getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back below to build Constants.IP.
        HttpServer card = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        card.createContext("/cgi-bin/photo", x -> {
            x.getResponseHeaders().set("Content-Type", "text/html");
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        card.start();
        String ip = Constants.IP;
        Constants.IP = "127.0.0.1:" + card.getAddress().getPort();
        try {
            // doInBackground is called directly through reflection, so the work runs on the test
            // thread and its result can be checked without a task executor.
            Method work = GetPreviewDownloadThumbnailAsync.class.getDeclaredMethod("doInBackground", Void[].class);
            work.setAccessible(true);
            // The Void array is cast to Object so that invoke takes it as the one argument and
            // does not spread it as varargs.
            assertEquals(true, work.invoke(new GetPreviewDownloadThumbnailAsync(RuntimeEnvironment.getApplication()),
                    (Object) new Void[0]));
            // Only one item remains: the dot-file is dropped, and the remaining file keeps its own
            // download and preview links.
            assertEquals(1, GetPreviewDownloadThumbnailAsync.mAlCompletedItems.size());
            model.AllItem item = GetPreviewDownloadThumbnailAsync.mAlCompletedItems.get(0);
            assertEquals("http://" + Constants.IP + "/cgi-bin/download?fn=/DCIM/IMG_0001.JPG", item.getDownloadURL());
            assertEquals("http://" + Constants.IP + "/cgi-bin/preview?fn=/DCIM/IMG_0001.JPG", item.getPreviewURL());
        } finally {
            Constants.IP = ip;
            // stop(0) shuts the server down without waiting for open exchanges.
            card.stop(0);
        }
    }

    /** The full-screen preview of the card home's item at position, as its starter opens it. */
    private static FullScreenCardFilePreview preview(Activity activity, int position) throws Exception {
        // A long click opens the preview; Robolectric records the started intent, and it is built
        // into a live activity with that intent.
        row(HomeRealCardFragment.mGv, position).performLongClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenCardFilePreview.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FullScreenCardFilePreview.class, next).setup().get();
    }

    /** The launcher with Wi-Fi up, the card reachable and the media server down: no internet. */
    private static org.robolectric.android.controller.ActivityController<Cloudstringers> startWithoutInternet() {
        // Resets the shared state before launch: server down, other shared fields reset, the
        // internet flag false and the cached card information cleared so the card is read again.
        MediaServer.stop();
        CardTabTest.reset();
        PingInternetAsync.IS_CONNECTED_TO_INTERNET = false;
        GetCardInformationAsync.mAlCardInformation.clear();
        // Launches the app on the Wi-Fi network named WIFISD.
        return StartApp.launchOnWifi("WIFISD");
    }
}
