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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import controller.feature_card.GetCardInformationAsync;
import controller.feature_card.GetPreviewDownloadThumbnailAsync;
import controller.feature_card.GetPreviewFromURLAsync;
import controller.ping.PingInternetAsync;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import mediaserver.MediaServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import ui.actionbar_activity.FullScreenCardFilePreview;
import ui.fragment.feature_card.HomeRealCardFragment;

/**
 * The card's files without internet (issue 14), against the card stand-in (10.77.0.2); the upload tabs are in
 * CardTabTest, with the card in server upload mode.
 */
@RunWith(RobolectricTestRunner.class)
public class CardFilesTest {

    static final String MEDIA = "stubs/card/media/";

    @After
    public void stopServer() {
        MediaServer.stop();
    }

    @Test
    public void cardHomeWithoutInternetSelectDownloadAndPreview() throws Exception {
        Activity activity = startWithoutInternet().get();
        until(() -> HomeRealCardFragment.mGv != null && HomeRealCardFragment.mGv.isShown()
                && HomeRealCardFragment.mGv.getAdapter() != null && HomeRealCardFragment.mGv.getAdapter().getCount() == 3);
        assertEquals(CARD, text(HomeRealCardFragment.mTvMacAddress));
        assertEquals(CARD, Cloudstringers.card.getCardID());
        assertFalse(Cloudstringers.mIbtnFileView.isEnabled());
        // the card lists its files in reverse; each thumbnail read from the card
        String[] names = {"MOV_0003.MP4", "IMG_0002.PNG", "IMG_0001.JPG"};
        for (int i = 0; i < 3; i++) {
            model.AllItem item = GetPreviewDownloadThumbnailAsync.mAlCompletedItems.get(i);
            assertEquals("http://" + IP + "/cgi-bin/download?fn=/DCIM/" + names[i], item.getDownloadURL());
            assertEquals("http://" + IP + "/cgi-bin/preview?fn=/DCIM/" + names[i], item.getPreviewURL());
            assertEquals(16, item.getBitmapThumbnail().getWidth());
        }

        // select two: the count and the option bar follow
        assertEquals(View.GONE, HomeRealCardFragment.mFlOptions.getVisibility());
        row(HomeRealCardFragment.mGv, 2).performClick();
        assertEquals(View.VISIBLE, HomeRealCardFragment.mFlOptions.getVisibility());
        assertEquals("1", text(HomeRealCardFragment.mTvSelectedItems));
        row(HomeRealCardFragment.mGv, 0).performClick();
        row(HomeRealCardFragment.mGv, 1).performClick();
        row(HomeRealCardFragment.mGv, 1).performClick();
        assertEquals("2", text(HomeRealCardFragment.mTvSelectedItems));

        // download both into PhotoVault, then the selection is cleared
        File vault = new File(Environment.getExternalStorageDirectory(), "PhotoVault");
        File[] before = vault.listFiles();
        activity.findViewById(R.id.btn_download_selected_in_fragment_home_real_card).performClick();
        until(() -> HomeRealCardFragment.mFlOptions.getVisibility() == View.GONE);
        File[] saved = vault.listFiles((dir, name) -> before == null || !Arrays.asList(before).contains(new File(dir, name)));
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        assertTrue(saved[0].getName().endsWith(".JPG"));
        assertArrayEquals(Files.readAllBytes(new File(MEDIA + "IMG_0001.JPG").toPath()), Files.readAllBytes(saved[0].toPath()));
        assertTrue(saved[1].getName().endsWith(".MP4"));
        assertArrayEquals(Files.readAllBytes(new File(MEDIA + "MOV_0003.MP4").toPath()), Files.readAllBytes(saved[1].toPath()));
        assertTrue(Cloudstringers.mHmSelectedItems.isEmpty());

        // full screen: a photo is shown as an image, a video in the video view
        FullScreenCardFilePreview photo = preview(activity, 2);
        until(() -> !GetPreviewFromURLAsync.mAlPreviewUrls.isEmpty() && photo.findViewById(
                R.id.iv_show_image_in_full_screen_card_file_preview).getVisibility() == View.VISIBLE
                && FullScreenCardFilePreview.mIvShowImage.getDrawable() != null);
        assertEquals("http://" + IP + "/DCIM/IMG_0001.JPG", GetPreviewFromURLAsync.mAlPreviewUrls.get(0));
        FullScreenCardFilePreview video = preview(activity, 0);
        until(() -> FullScreenCardFilePreview.mVvPlayVideo.getVisibility() == View.VISIBLE);
        assertEquals("http://" + IP + "/DCIM/MOV_0003.MP4", shadowOf(FullScreenCardFilePreview.mVvPlayVideo).getVideoURIString());
        assertEquals(View.GONE, FullScreenCardFilePreview.mIvShowImage.getVisibility());
        video.finish();
        photo.finish();

        // the card's settings from its home: ping, then its status
        ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress = null;
        activity.findViewById(R.id.btn_config_in_fragment_home_real_card).performClick();
        until(() -> ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress != null
                && CARD.equals(text(ui.fragment.feature_card.ChangeModeFragment.mTvMacAdress)));
        assertEquals(View.VISIBLE, ui.fragment.feature_card.ChangeModeFragment.mLLSettingAndReview.getVisibility());
    }

    /** The full-screen preview of the card home's item at position, as its starter opens it. */
    private static FullScreenCardFilePreview preview(Activity activity, int position) throws Exception {
        row(HomeRealCardFragment.mGv, position).performLongClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenCardFilePreview.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FullScreenCardFilePreview.class, next).setup().get();
    }

    /** The launcher with Wi-Fi up, the card reachable and the media server down: no internet. */
    private static org.robolectric.android.controller.ActivityController<Cloudstringers> startWithoutInternet() {
        MediaServer.stop();
        CardTabTest.reset();
        PingInternetAsync.IS_CONNECTED_TO_INTERNET = false;
        GetCardInformationAsync.mAlCardInformation.clear();
        return StartApp.launchOnWifi("WIFISD");
    }
}
