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
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.mobeta.android.dslv.DragSortListView;

import controller.PriorityListAsync;
import controller.UploadStatusAsync;
import controller.feature_card.GetCardInformationAsync;
import controller.feature_card.GetPreviewDownloadThumbnailAsync;
import controller.feature_card.GetPreviewFromURLAsync;
import controller.ping.PingInternetAsync;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import mediaserver.MediaServer;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import ui.actionbar_activity.FullScreenCardFilePreview;
import ui.fragment.feature_card.HomeRealCardFragment;
import ui.fragment_tab.CompletedFragment;
import ui.fragment_tab.ConvertFragment;
import ui.fragment_tab.PriorityListFragment;
import ui.fragment_tab.UploadingFragment;

/**
 * The card's files without internet and its upload tabs (issue 14), against the card stand-in (10.77.0.2) and
 * the media server stand-in.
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

    @Test
    public void uploadTabsPollPriorityListIsEditedAndSubmittedAndCompletedOpens() throws Exception {
        CardTabTest.reset();
        Activity activity = StartApp.startLoggedIn("tabs@example.com").get();
        String uid = Cloudstringers.user.getUserGlobalID();
        run(2000);
        StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_UPDATE_CARD_INFO.php", "user_global_id", uid,
                "card_id", CARD);
        // the card posts its queue, as the app's submit does
        queue(uid, "DCIM/IMG_0001.JPG,632,0,DCIM/IMG_0002.PNG,82,0");
        activity.findViewById(R.id.ibtn_card_view).performClick();
        until(() -> "1 card".equals(text(ui.fragment.feature_card.StoredCardListFromServerFragment.mTvNumberOfCard)));
        row(ui.fragment.feature_card.StoredCardListFromServerFragment.mLvCardList, 0)
                .findViewById(R.id.ll_in_simple_item_card_list).performClick();

        // C10: Uploading polls every 10 s while shown
        until(() -> UploadingFragment.mLvUploading != null && UploadingFragment.mLvUploading.isShown()
                && UploadingFragment.mLvUploading.getAdapter() != null && UploadingFragment.mLvUploading.getAdapter().getCount() == 2);
        assertEquals("DCIM/IMG_0001.JPG", text(row(UploadingFragment.mLvUploading, 0).findViewById(R.id.tv_title_item_in_uploading)));
        queue(uid, "DCIM/IMG_0001.JPG,632,0,DCIM/IMG_0002.PNG,82,0,DCIM/MOV_0003.MP4,36,0");
        until(() -> UploadingFragment.mLvUploading.getAdapter().getCount() == 3);
        activity.findViewById(R.id.ll_convert).performClick();
        until(() -> ConvertFragment.mLvConvert != null && ConvertFragment.mLvConvert.isShown());
        queue(uid, "DCIM/IMG_0001.JPG,632,0");
        run(11000);
        assertEquals(3, UploadStatusAsync.mAlItemsForUploading.size());
        // a video the card sends converts: listed by the next poll, gone from the list at the one after
        upload(uid, "MOV_0003.MP4");
        until(() -> ConvertFragment.mLvConvert.getAdapter() != null && ConvertFragment.mLvConvert.getAdapter().getCount() == 1);
        assertEquals("MOV_0003.MP4", text(row(ConvertFragment.mLvConvert, 0).findViewById(R.id.tv_title_item_in_uploading)));
        until(() -> ConvertFragment.mLvConvert.getAdapter().getCount() == 0);

        // C11: the priority list; change priority stops the queue (heartbeat until stopped)
        activity.findViewById(R.id.ll_priority_list).performClick();
        // two files of one size are both listed
        queue(uid, "DCIM/IMG_0001.JPG,632,0,DCIM/IMG_0002.PNG,632,0,DCIM/MOV_0003.MP4,36,0");
        activity.findViewById(R.id.ibtn_refresh_in_priority_list).performClick();
        DragSortListView list = PriorityListFragment.dragSortLvPriorityList;
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(activity.getString(R.string.card_is_connected), text(PriorityListFragment.mTvCardState));
        assertEquals("IMG_0001.JPG", text(row(list, 0).findViewById(R.id.tv_file_in_simple_item_priority_list)));
        assertEquals("DCIM", text(row(list, 0).findViewById(R.id.tv_folder_in_simple_item_priority_list)));
        assertEquals(View.VISIBLE, PriorityListFragment.mBtnChangePriority.getVisibility());
        PriorityListFragment.mBtnChangePriority.performClick();
        until(() -> PriorityListFragment.mBtnSubmit.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, PriorityListFragment.mBtnChangePriority.getVisibility());

        // drag the last to the top, pause the first (to the end), then resume it; to top the second
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).drop(2, 0);
        assertEquals("MOV_0003.MP4", file(list, 0));
        row(list, 0).findViewById(R.id.ibtn_pause_item_in_simple_item_priority_list).performClick();
        assertEquals(activity.getString(R.string.requeued), ShadowToast.getTextOfLatestToast());
        assertEquals("MOV_0003.MP4", file(list, 2));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.ibtn_resume_in_simple_item_priority_list).getVisibility());
        row(list, 1).findViewById(R.id.ibtn_priority_in_simple_item_priority_list).performClick();
        assertEquals("IMG_0002.PNG", file(list, 0));
        // submit: the server holds the new order and pause (heartbeat until init), then the list reloads
        PriorityListFragment.mBtnSubmit.performClick();
        until(() -> PriorityListFragment.mBtnChangePriority.getVisibility() == View.VISIBLE);
        JSONArray files = new JSONObject(StartApp.post(CardTabTest.LIST, "user_global_id", uid))
                .getJSONArray("cards").getJSONObject(0).getJSONArray("file_list");
        assertEquals("DCIM/IMG_0002.PNG", files.getJSONObject(0).getString("title"));
        assertEquals("DCIM/MOV_0003.MP4", files.getJSONObject(2).getString("title"));
        assertEquals(1, files.getJSONObject(2).getInt("pause"));
        until(() -> PriorityListAsync.priorityListAdapter.getCount() == 3 && "IMG_0002.PNG".equals(file(list, 0)));

        // the request timeout: no state reached within 30 s
        PriorityListFragment.mBtnChangePriority.performClick();
        until(() -> PriorityListFragment.mBtnSubmit.getVisibility() == View.VISIBLE);
        PriorityListFragment.mBtnSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        until(() -> activity.getString(R.string.toast_request_time_out).equals(ShadowToast.getTextOfLatestToast()));

        // C12: the shots the card sent (the video above too), one of them since removed into the trash
        upload(uid, "IMG_0001.JPG");
        String trashed = upload(uid, "IMG_0002.PNG");
        StartApp.post("https://www.media-upload.example/ING_CLOUD_PR_DELETE_RESTORE_ITEM", "user_global_id", uid,
                "action", "delete", "shot_ids", trashed);
        activity.findViewById(R.id.ll_completed).performClick();
        until(() -> CompletedFragment.mLvCompleted != null && CompletedFragment.mLvCompleted.isShown()
                && CompletedFragment.mLvCompleted.getAdapter() != null && CompletedFragment.mLvCompleted.getAdapter().getCount() == 3);
        ListView completed = CompletedFragment.mLvCompleted;
        assertEquals("IMG_0002.PNG", text(row(completed, 0).findViewById(R.id.tv_title_item_in_completed)));
        completed.performItemClick(row(completed, 1), 1, 0);
        assertTrue(Cloudstringers.mDialogFileDetail.isShowing());
        assertEquals("IMG_0001.JPG", text(Cloudstringers.mEtTitleInDialogFileDetail));
        Cloudstringers.mDialogFileDetail.dismiss();
        completed.performItemClick(row(completed, 0), 0, 0);
        assertTrue(Cloudstringers.mDialogFileRemovedIntoTrash.isShowing());
        assertFalse(Cloudstringers.mDialogFileDetail.isShowing());
    }

    private static String file(ListView list, int position) {
        View row = row(list, position);
        return row == null ? null : text(row.findViewById(R.id.tv_file_in_simple_item_priority_list));
    }

    /** Posts the card's upload queue: title, size, pause for each file. */
    private static void queue(String uid, String fileList) throws IOException {
        assertEquals("Ok", StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_UPLOAD_LIST_REQUEST_NEW.php",
                "user_global_id", uid, "card_id", CARD, "status", "submit", "file_list", fileList));
    }

    /** Uploads one of the card's files as the card does (with its card_id); returns the shot id. */
    private static String upload(String uid, String name) throws Exception {
        byte[] data = Files.readAllBytes(new File(MEDIA + name).toPath());
        MultipartEntity form = new MultipartEntity();
        form.addPart("user_email", new StringBody("tabs@example.com"));
        form.addPart("user_global_id", new StringBody(uid));
        form.addPart("card_id", new StringBody(CARD));
        form.addPart("XML_info", new StringBody(name + "," + data.length + ",2015-01-01,==========="));
        form.addPart("upfile", new ByteArrayBody(data, name));
        HttpPost post = new HttpPost("https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3");
        post.setEntity(form);
        JSONObject answer = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
        return answer.getJSONArray("files").getJSONObject(0).getString("shot_ids");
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
