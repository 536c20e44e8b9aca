package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.mobeta.android.dslv.DragSortListView;

import controller.CheckHBAsync;
import controller.PriorityListAsync;
import controller.UploadStatusAsync;
import controller.feature_card.StoredCardListFromServerAfterScanAsync;
import controller.feature_card.utils.ScanIpAddressViaRouter;
import controller.ping.PingCardAsync;

import mediaserver.MediaServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ui.actionbar_activity.Introduction;
import ui.actionbar_activity.feature_card.CardWifiSettingPage;
import ui.actionbar_activity.feature_card.ChangeSSIDAndPasswordPage;
import ui.fragment.feature_card.CardFragment;
import ui.fragment.feature_card.ChangeModeFragment;
import ui.fragment.feature_card.RealCardListAfterScanFragment;
import ui.fragment.feature_card.StoredCardListFromServerFragment;
import ui.fragment_tab.CompletedFragment;
import ui.fragment_tab.ConvertFragment;
import ui.fragment_tab.PriorityListFragment;
import ui.fragment_tab.UploadingFragment;

/**
 * The card tab (issue 13) against the card stand-in (build/test.sh: 10.77.0.2 in setting & review mode, 10.77.0.3
 * in server upload mode) and the media server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CardTabTest.RecordingWebView.class)
public class CardTabTest {

    static final String CARD = "02CA4D000001";
    static final String LIST = "https://www.upload-service.example/apps/ING_CLOUD_DOWNLOAD_LIST_REQUEST_NEW.php";

    /** Records the WebViews' loads, as the card page's WebView can't run its JavaScript here. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static WebView last;
        static final List<String> urls = new ArrayList<>();
        @RealObject
        WebView real;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            last = real;
            urls.add(url);
            super.loadUrl(url);
        }
    }

    static final String IP = "10.77.0.2";

    ActivityController<Cloudstringers> controller;
    Activity activity;

    @After
    public void tearDown() throws Exception {
        MediaServer.stop();
        // one card serves the whole run: put its mode and Wi-Fi back
        if (answers("10.77.0.3")) {
            get("http://10.77.0.3/cgi-bin/htmlcgi?page=changemode");
            for (int i = 0; i < 40 && !answers(IP); i++) Thread.sleep(100);
        }
        post("http://" + IP + "/cgi-bin/input", "wifi_ssid=WIFISD&wifi_key=12345678&displayraw=");
    }

    @Test
    public void cardTabScanAddConnectServerUploadQueueDeleteAndWifiSettingPage() throws Exception {
        String uid = login("cards@example.com");
        openCardTab();
        until(() -> "0 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));

        // C2 and C3: the router scan finds the card; adding it stores it on the account
        addScannedCard();
        assertTrue(StartApp.post(LIST, "user_global_id", uid, "status", "card_id").contains(CARD));
        click(RealCardListAfterScanFragment.mLvScanFlucard, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_in_dialog_confirm).performClick();
        assertEquals(activity.getString(R.string.card_is_already_added), ShadowToast.getTextOfLatestToast());

        // C1: back on the card list, which the server now fills; refresh reloads it
        activity.findViewById(R.id.ibtn_back_in_fragment_real_card_list_after_scan).performClick();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        // in setting & review mode the card is off the internet: the server has not heard from it, no config button
        StoredCardListFromServerFragment.mTvNumberOfCard.setText("");
        activity.findViewById(R.id.ll_refresh_in_card_list).performClick();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        assertEquals("Card ID " + CARD, text(row(StoredCardListFromServerFragment.mLvCardList, 0).findViewById(R.id.tv_card_name)));
        assertEquals(View.INVISIBLE, row(StoredCardListFromServerFragment.mLvCardList, 0)
                .findViewById(R.id.btn_config_in_simple_list_item_card_list).getVisibility());

        // C5: connect, the card's status in setting & review mode
        connect();
        assertEquals(View.VISIBLE, ChangeModeFragment.mLLSettingAndReview.getVisibility());
        assertEquals(View.GONE, ChangeModeFragment.mLLServerUpload.getVisibility());
        assertEquals(View.GONE, ChangeModeFragment.mBtnDeleteThisCard.getVisibility());
        assertEquals(14, ChangeModeFragment.mLvCardSetting.getAdapter().getCount());
        assertEquals(IP, ChangeModeFragment.mLvCardSetting.getAdapter().getItem(2));
        assertEquals("WIFISD", ChangeModeFragment.mLvCardSetting.getAdapter().getItem(5));

        // C6: to server upload mode; the card moves and the user is logged out
        ChangeModeFragment.switchSettingAndReview.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_in_dialog_confirm).performClick();
        Intent next = StartApp.nextActivity(activity, 20000);
        assertEquals(Introduction.class.getName(), next.getComponent().getClassName());
        assertTrue(answers("10.77.0.3"));

        // in server upload mode the card posted its queue to the server: heard, its config button and mode row show
        login("cards@example.com");
        openCardTab();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        View stored = row(StoredCardListFromServerFragment.mLvCardList, 0);
        assertEquals(View.VISIBLE, stored.findViewById(R.id.btn_config_in_simple_list_item_card_list).getVisibility());
        assertEquals(View.VISIBLE, stored.findViewById(R.id.ll_mode_in_simple_item_card_list).getVisibility());
        uploadTabsFollowTheCard(uid);

        // C5 in server upload mode: the scan gives the card's new address
        openCardTab();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        connect();
        assertEquals(View.VISIBLE, ChangeModeFragment.mLLServerUpload.getVisibility());
        assertEquals(View.VISIBLE, ChangeModeFragment.mBtnDeleteThisCard.getVisibility());
        assertEquals("10.77.0.3", ChangeModeFragment.mLvCardSetting.getAdapter().getItem(2));

        // C8: the card isn't at its fixed address, so its Wi-Fi setting page opens
        activity.findViewById(R.id.ibtn_server_upload_in_fragment_change_mode).performClick();
        run(4000);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_configure_wifi_setting_in_server_upload_content),
                text(confirm.findViewById(R.id.tv_content_in_dialog_confirm)));
        confirm.findViewById(R.id.btn_ok_in_dialog_confirm).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardWifiSettingPage.class.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(CardWifiSettingPage.class, next).setup().get();
        assertEquals(3, ((ListView) page.findViewById(R.id.lv_wifi_list_in_activity_server_upload_setting_page))
                .getAdapter().getCount());
        page.findViewById(R.id.tv_cancel_in_activity_server_upload_setting_page).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_in_dialog_confirm).performClick();
        assertTrue(page.isFinishing());

        // C4: delete the card from the account, then back to the list
        ChangeModeFragment.mBtnDeleteThisCard.performClick();
        until(() -> "0 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard))
                && StoredCardListFromServerFragment.mLvCardList.isShown());
        assertFalse(StartApp.post(LIST, "user_global_id", uid, "status", "card_id").contains(CARD));

        // C6 back: add it again, connect, to setting & review mode
        addScannedCard();
        activity.findViewById(R.id.ibtn_back_in_fragment_real_card_list_after_scan).performClick();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        connect();
        ChangeModeFragment.switchServerUpload.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_in_dialog_confirm).performClick();
        // the back stack clears 5 s (main looper time) after the card's answer; answers() waits up to 1 s when it fails
        until(() -> ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .getBackStackEntryCount() == 0 && answers(IP));
        assertTrue(answers(IP));
        assertFalse(answers("10.77.0.3"));
    }

    /**
     * C10-C12 from the stored card's row while the card stand-in is in server upload mode: it sends the first
     * unpaused file of the server's queue every 10 s unless the queue is stopped.
     */
    private void uploadTabsFollowTheCard(String uid) throws Exception {
        row(StoredCardListFromServerFragment.mLvCardList, 0).findViewById(R.id.ll_in_simple_item_card_list).performClick();
        // C10: Uploading lists the queue as the server holds it
        until(() -> UploadingFragment.mLvUploading != null && UploadingFragment.mLvUploading.isShown()
                && UploadingFragment.mLvUploading.getAdapter() != null
                && UploadingFragment.mLvUploading.getAdapter().getCount() == queued(uid).size());
        assertEquals(queued(uid).get(0), text(row(UploadingFragment.mLvUploading, 0).findViewById(R.id.tv_title_item_in_uploading)));
        // a Convert reply that comes in while Uploading shows leaves the uploading list as it is
        UploadStatusAsync convert = new UploadStatusAsync(activity);
        convert.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, "1", uid, "0", CARD);
        while (convert.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(UploadStatusAsync.mAlItemsForUploading.isEmpty());

        // C11: change priority stops the queue: the card sends nothing more
        activity.findViewById(R.id.ll_priority_list).performClick();
        until(() -> PriorityListFragment.dragSortLvPriorityList != null && PriorityListFragment.dragSortLvPriorityList.isShown()
                && PriorityListFragment.dragSortLvPriorityList.getAdapter() != null
                && PriorityListFragment.dragSortLvPriorityList.getAdapter().getCount() > 0);
        DragSortListView list = PriorityListFragment.dragSortLvPriorityList;
        assertEquals(activity.getString(R.string.card_is_connected), text(PriorityListFragment.mTvCardState));
        assertEquals(View.VISIBLE, PriorityListFragment.mBtnChangePriority.getVisibility());
        PriorityListFragment.mBtnChangePriority.performClick();
        until(() -> PriorityListFragment.mBtnSubmit.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, PriorityListFragment.mBtnChangePriority.getVisibility());
        run(1000);
        List<String> left = queued(uid);
        assertTrue("the card sent two files before the stop: " + left, left.size() >= 2);
        assertEquals("DCIM/MOV_0003.MP4", left.get(left.size() - 1));
        activity.findViewById(R.id.ibtn_refresh_in_priority_list).performClick();
        until(() -> list.getAdapter().getCount() == left.size() && "IMG_0002.PNG".equals(file(list, left.size() - 2)));
        assertEquals("DCIM", text(row(list, 0).findViewById(R.id.tv_folder_in_simple_item_priority_list)));
        run(11000);
        assertEquals(left, queued(uid));

        // drag the video to the top, put the PNG on top, pause it (to the end): the card sends the video next
        int last = left.size() - 1;
        Field drop = DragSortListView.class.getDeclaredField("mDropListener");
        drop.setAccessible(true);
        ((DragSortListView.DropListener) drop.get(list)).drop(last, 0);
        assertEquals("MOV_0003.MP4", file(list, 0));
        row(list, last).findViewById(R.id.ibtn_priority_in_simple_item_priority_list).performClick();
        assertEquals("IMG_0002.PNG", file(list, 0));
        row(list, 0).findViewById(R.id.ibtn_pause_item_in_simple_item_priority_list).performClick();
        assertEquals(activity.getString(R.string.requeued), ShadowToast.getTextOfLatestToast());
        assertEquals("IMG_0002.PNG", file(list, last));
        assertEquals(View.VISIBLE, row(list, last).findViewById(R.id.ibtn_resume_in_simple_item_priority_list).getVisibility());
        PriorityListFragment.mBtnSubmit.performClick();
        until(() -> PriorityListFragment.mBtnChangePriority.getVisibility() == View.VISIBLE);
        until(() -> !queued(uid).contains("DCIM/MOV_0003.MP4"));
        assertTrue(queued(uid).contains("DCIM/IMG_0002.PNG"));

        // the video converts: listed by the Convert tab's next poll, gone at the one after
        activity.findViewById(R.id.ll_convert).performClick();
        until(() -> ConvertFragment.mLvConvert != null && ConvertFragment.mLvConvert.isShown()
                && ConvertFragment.mLvConvert.getAdapter() != null && ConvertFragment.mLvConvert.getAdapter().getCount() == 1);
        // its preview is the one the server sent: none while it converts
        assertEquals("", UploadStatusAsync.mAlItemsForConvert.get(0).getPreviewMedium());
        assertEquals("MOV_0003.MP4", text(row(ConvertFragment.mLvConvert, 0).findViewById(R.id.tv_title_item_in_uploading)));
        until(() -> ConvertFragment.mLvConvert.getAdapter().getCount() == 0);
        until(() -> queued(uid).equals(List.of("DCIM/IMG_0002.PNG")));

        // resume the PNG and submit: the card sends it; the request timeout when no state comes within 30 s
        activity.findViewById(R.id.ll_priority_list).performClick();
        until(() -> PriorityListFragment.dragSortLvPriorityList.isShown() && PriorityListAsync.priorityListAdapter.getCount() == 1
                && "IMG_0002.PNG".equals(file(PriorityListFragment.dragSortLvPriorityList, 0)));
        PriorityListFragment.mBtnChangePriority.performClick();
        until(() -> PriorityListFragment.mBtnSubmit.getVisibility() == View.VISIBLE);
        row(PriorityListFragment.dragSortLvPriorityList, 0).findViewById(R.id.ibtn_resume_in_simple_item_priority_list).performClick();
        PriorityListFragment.mBtnSubmit.performClick();
        until(() -> PriorityListFragment.mBtnChangePriority.getVisibility() == View.VISIBLE);
        until(() -> queued(uid).isEmpty());
        PriorityListFragment.mBtnChangePriority.performClick();
        until(() -> PriorityListFragment.mBtnSubmit.getVisibility() == View.VISIBLE);
        PriorityListFragment.mBtnSubmit.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        until(() -> activity.getString(R.string.toast_request_time_out).equals(ShadowToast.getTextOfLatestToast()));

        // C12: the three shots the card sent, newest first; the last one, since removed into the trash, shows the trash
        // dialog
        JSONObject sent = new JSONObject(StartApp.post(define.API.UPLOAD_STATUS_V2, "user_global_id", uid, "card_id", CARD,
                "state", "2", "page_number", "0")).getJSONArray("cards").getJSONObject(0).getJSONArray("shots").getJSONObject(0);
        assertEquals("IMG_0002.PNG", sent.getString("title"));
        StartApp.post("https://www.media-upload.example/ING_CLOUD_PR_DELETE_RESTORE_ITEM", "user_global_id", uid,
                "action", "delete", "shot_ids", sent.getString("shot_id"));
        activity.findViewById(R.id.ll_completed).performClick();
        until(() -> CompletedFragment.mLvCompleted != null && CompletedFragment.mLvCompleted.isShown()
                && CompletedFragment.mLvCompleted.getAdapter() != null && CompletedFragment.mLvCompleted.getAdapter().getCount() == 3);
        ListView completed = CompletedFragment.mLvCompleted;
        assertEquals("IMG_0002.PNG", text(row(completed, 0).findViewById(R.id.tv_title_item_in_completed)));
        completed.performItemClick(row(completed, 2), 2, 0);
        assertTrue(Cloudstringers.mDialogFileDetail.isShowing());
        assertEquals(text(row(completed, 2).findViewById(R.id.tv_title_item_in_completed)),
                text(Cloudstringers.mEtTitleInDialogFileDetail));
        Cloudstringers.mDialogFileDetail.dismiss();
        completed.performItemClick(row(completed, 0), 0, 0);
        assertTrue(Cloudstringers.mDialogFileRemovedIntoTrash.isShowing());
        assertFalse(Cloudstringers.mDialogFileDetail.isShowing());
        Cloudstringers.mDialogFileRemovedIntoTrash.dismiss();
    }

    /** The titles of the card's queue on the server, in its order. */
    private static List<String> queued(String uid) {
        List<String> titles = new ArrayList<>();
        try {
            JSONArray files = new JSONObject(StartApp.post(LIST, "user_global_id", uid))
                    .getJSONArray("cards").getJSONObject(0).getJSONArray("file_list");
            for (int i = 0; i < files.length(); i++) titles.add(files.getJSONObject(i).getString("title"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return titles;
    }

    static String file(ListView list, int position) {
        View row = row(list, position);
        return row == null ? null : text(row.findViewById(R.id.tv_file_in_simple_item_priority_list));
    }

    @Test
    public void hotspotScanCountsItsOwnListAndSearchAgainRedrawsIt() throws Exception {
        login("hotspot@example.com");
        // the phone is a hotspot: no Wi-Fi client link, the ARP table lists the card once traffic went to it
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        answers(IP);
        ScanIpAddressViaRouter.mAlIps.clear();
        openCardTab();
        until(() -> "0 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        activity.findViewById(R.id.ll_add_new_card).performClick();
        run(300);
        ListView list = RealCardListAfterScanFragment.mLvScanFlucard;
        until(() -> "Found 1 card".equals(text(RealCardListAfterScanFragment.mTvNumberOfFoundCards))
                && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Card ID " + CARD, text(row(list, 0).findViewById(R.id.tv_card_name)));

        RealCardListAfterScanFragment.mTvNumberOfFoundCards.setText("");
        activity.findViewById(R.id.ll_search_again_in_fragment_real_card_list_after_scan).performClick();
        assertFalse(list.isEnabled());
        until(() -> "Found 1 card".equals(text(RealCardListAfterScanFragment.mTvNumberOfFoundCards)));
        assertTrue(list.isEnabled());
        assertEquals(1, StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.getCount());
        assertEquals("card0", StoredCardListFromServerAfterScanAsync.scanFlucardAdapter.getItem(0).getDevice());
    }

    @Test
    public void aStoredCardTheScanDoesNotFindCanNotBeConnected() throws Exception {
        String uid = login("elsewhere@example.com");
        StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_UPDATE_CARD_INFO.php", "user_global_id", uid,
                "card_id", "0A0B0C0D0E0F");
        openCardTab();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        row(StoredCardListFromServerFragment.mLvCardList, 0).findViewById(R.id.btn_config_in_simple_list_item_card_list)
                .performClick();
        run(3000);
        assertEquals(activity.getString(R.string.card_can_not_detected), ShadowToast.getTextOfLatestToast());
        assertTrue(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fl_grid_view_in_connected_card_view_mode) instanceof StoredCardListFromServerFragment);
    }

    @Test
    public void storedListRefreshShowsItsCardsAtOnceAndAConfigTapNeedsItsOwnCardInTheScan() throws Exception {
        String uid = login("two@example.com");
        String update = "https://www.upload-service.example/apps/ING_CLOUD_UPDATE_CARD_INFO.php";
        String other = "0A0B0C0D0E0F";
        StartApp.post(update, "user_global_id", uid, "card_id", CARD);
        openCardTab();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        ListView cards = StoredCardListFromServerFragment.mLvCardList;

        // a second card added elsewhere, then refresh: the tap returns at once (the scan runs in the background), and
        // the list keeps its row until the answer is shown
        StartApp.post(update, "user_global_id", uid, "card_id", CARD + "," + other);
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        long tapped = System.nanoTime();
        activity.findViewById(R.id.ll_refresh_in_card_list).performClick();
        assertTrue(System.nanoTime() - tapped < 500_000_000L);
        held.forEach(Runnable::run);
        ShadowPausedAsyncTask.overrideExecutor(null);
        assertEquals(1, cards.getAdapter().getCount());
        until(() -> "2 cards".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));

        // the scan saw the first card at an address where it no longer answers: not detected
        ScanIpAddressViaRouter.mAlIps.clear();
        ScanIpAddressViaRouter.mAlIps.add(new model.ScannedClients("127.0.0.1:1", CARD, null, true));
        row(cards, 0).findViewById(R.id.btn_config_in_simple_list_item_card_list).performClick();
        run(3000);
        assertEquals(activity.getString(R.string.card_can_not_detected), ShadowToast.getTextOfLatestToast());
        // the second card, which the scan did not find, isn't opened though a card answers at the fixed address
        row(cards, 1).findViewById(R.id.btn_config_in_simple_list_item_card_list).performClick();
        run(3000);
        assertTrue(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fl_grid_view_in_connected_card_view_mode) instanceof StoredCardListFromServerFragment);

        // the heartbeat for the second card once it has left the account: the server lists one card
        Cloudstringers.card.setPosition(1);
        Cloudstringers.card.setCardID(other);
        StartApp.post(update, "user_global_id", uid, "card_id", CARD);
        new CheckHBAsync(activity).execute(uid);
        until(() -> activity.getString(R.string.toast_failed_to_connected_server).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cardScreensComeBackFromTheBackStackWithTheirContent() throws Exception {
        String uid = login("back@example.com");
        StartApp.post("https://www.upload-service.example/apps/ING_CLOUD_UPDATE_CARD_INFO.php", "user_global_id", uid,
                "card_id", CARD);
        openCardTab();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));

        // the scan screen, left for another screen and back: its list is drawn again
        activity.findViewById(R.id.ll_add_new_card).performClick();
        until(() -> "Found 1 card".equals(text(RealCardListAfterScanFragment.mTvNumberOfFoundCards))
                && RealCardListAfterScanFragment.mLvScanFlucard.getAdapter() != null);
        awayAndBack();
        until(() -> RealCardListAfterScanFragment.mLvScanFlucard.isShown()
                && RealCardListAfterScanFragment.mLvScanFlucard.getAdapter() != null
                && RealCardListAfterScanFragment.mLvScanFlucard.getAdapter().getCount() == 1);
        assertEquals("Card ID " + CARD, text(row(RealCardListAfterScanFragment.mLvScanFlucard, 0).findViewById(R.id.tv_card_name)));
        activity.findViewById(R.id.ibtn_back_in_fragment_real_card_list_after_scan).performClick();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));

        // the card screen likewise: it counts as shown again, and its pages are in its new pager
        row(StoredCardListFromServerFragment.mLvCardList, 0).findViewById(R.id.ll_in_simple_item_card_list).performClick();
        until(() -> CardFragment.mVp != null && CardFragment.mVp.isShown() && CardFragment.mVp.getChildCount() > 0);
        awayAndBack();
        until(() -> CardFragment.IS_IN_CARD_FRAGMENT && CardFragment.mVp.isShown() && CardFragment.mVp.getChildCount() > 0);
    }

    /** Another screen in the card area over the current one, then Back. */
    private void awayAndBack() {
        androidx.fragment.app.FragmentManager fm = ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager();
        fm.beginTransaction().addToBackStack(null)
                .replace(R.id.fl_grid_view_in_connected_card_view_mode, new androidx.fragment.app.Fragment()).commit();
        run(300);
        fm.popBackStack();
        run(300);
    }

    @Test
    public void ssidAndKeyPageReadsTheCardAndFillsItsForm() throws Exception {
        login("wifi@example.com");
        openCardTab();
        addScannedCard();
        activity.findViewById(R.id.ibtn_back_in_fragment_real_card_list_after_scan).performClick();
        until(() -> "1 card".equals(text(StoredCardListFromServerFragment.mTvNumberOfCard)));
        connect();

        // C7: the page opens in setting & review mode (11) and shows the card's SSID, key and raw display flag
        activity.findViewById(R.id.ibtn_setting_and_review_in_fragment_change_mode).performClick();
        Intent next = StartApp.nextActivity(activity, 5000);
        assertEquals(11, next.getIntExtra("mode", 0));
        Activity page = Robolectric.buildActivity(ChangeSSIDAndPasswordPage.class, next).setup().get();
        until(() -> "WIFISD".equals(text(ChangeSSIDAndPasswordPage.mEtSSID)));
        assertEquals("12345678", text(ChangeSSIDAndPasswordPage.mEtSecurityKey));
        assertFalse(ChangeSSIDAndPasswordPage.mCbDisplayRawPicture.isChecked());

        // a weak key is refused when the card's form has loaded
        ChangeSSIDAndPasswordPage.mEtSecurityKey.setText("short");
        String form = save(page);
        assertEquals(activity.getString(R.string.toast_your_password_is_case_sensitive), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(RecordingWebView.urls.toString().contains("submit()"));

        // Save fills the card's form (the ids it sets are the form's) and submits it
        ChangeSSIDAndPasswordPage.mEtSSID.setText("CARDNET");
        ChangeSSIDAndPasswordPage.mEtSecurityKey.setText("Secret123");
        ChangeSSIDAndPasswordPage.mCbDisplayRawPicture.setChecked(true);
        save(page);
        assertTrue(page.isFinishing());
        List<String> js = RecordingWebView.urls.subList(1, RecordingWebView.urls.size());
        assertEquals("javascript:var x = document.getElementById('wifi_ssid').value = \"CARDNET\";", js.get(0));
        assertEquals("javascript:var top_bar = document.getElementById('wifi_key').value = \"Secret123\";", js.get(1));
        assertEquals("javascript:var z = document.getElementById('displayraw').value='checked'", js.get(2));
        assertEquals("javascript:document.getElementById('sendForm').submit()", js.get(3));
        Document card = Jsoup.parse(form);
        for (String id : new String[]{"wifi_ssid", "wifi_key", "displayraw", "sendForm"}) {
            assertNotNull(id, card.getElementById(id));
        }
        // the browser's submit of that form; back on the card screen its status is read again
        post("http://" + IP + card.getElementById("sendForm").attr("action"),
                "wifi_ssid=CARDNET&wifi_key=Secret123&displayraw=checked");
        controller.pause().resume();
        until(() -> "CARDNET".equals(ChangeModeFragment.mLvCardSetting.getAdapter().getItem(5)));
    }

    /** Taps Save and lets the form page finish loading; returns the page the WebView was pointed at. */
    private String save(Activity page) throws Exception {
        RecordingWebView.urls.clear();
        page.findViewById(R.id.tv_save_in_fragment_change_ssid_and_security_key).performClick();
        String url = RecordingWebView.urls.get(0);
        assertEquals("http://" + IP + "/cgi-bin/input", url);
        shadowOf(RecordingWebView.last).getWebViewClient().onPageFinished(RecordingWebView.last, url);
        return get(url);
    }

    private String login(String email) throws Exception {
        reset();
        controller = StartApp.startLoggedIn(email);
        activity = controller.get();
        run(500);
        return Cloudstringers.user.getUserGlobalID();
    }

    /** The card screens of an earlier test's activity are gone. */
    static void reset() {
        Cloudstringers.IS_IN_CARD_VIEW_MODE = false;
        Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
        PingCardAsync.IS_CONNECTED_TO_CARD = false;
        Cloudstringers.mHmSelectedItems.clear();
        Cloudstringers.mAlIndex.clear();
        ScanIpAddressViaRouter.mAlIps.clear();
        RecordingWebView.urls.clear();
        RealCardListAfterScanFragment.IS_IN_REAL_CARD_LIST_AFTER_SCAN_FRAGMENT = false;
        StoredCardListFromServerFragment.mTvNumberOfCard = null;
        RealCardListAfterScanFragment.mTvNumberOfFoundCards = null;
    }

    private void openCardTab() throws Exception {
        activity.findViewById(R.id.ibtn_card_view).performClick();
        until(() -> StoredCardListFromServerFragment.mTvNumberOfCard != null
                && StoredCardListFromServerFragment.mTvNumberOfCard.isShown()
                && text(StoredCardListFromServerFragment.mTvNumberOfCard).endsWith("card"));
    }

    /** Opens the scan screen, taps the card it found and confirms. */
    private void addScannedCard() throws Exception {
        activity.findViewById(R.id.ll_add_new_card).performClick();
        until(() -> ("Found 1 card").equals(text(RealCardListAfterScanFragment.mTvNumberOfFoundCards))
                && RealCardListAfterScanFragment.mLvScanFlucard.getAdapter() != null);
        click(RealCardListAfterScanFragment.mLvScanFlucard, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(CARD, text(confirm.findViewById(R.id.tv_title_in_dialog_confirm)));
        confirm.findViewById(R.id.btn_ok_in_dialog_confirm).performClick();
        until(() -> CARD.equals(Cloudstringers.card.getMacAddressList()));
        run(300);
    }

    /** The row's config button: ping, then the card's status screen. */
    private void connect() throws Exception {
        ChangeModeFragment.mTvMacAdress = null;
        row(StoredCardListFromServerFragment.mLvCardList, 0).findViewById(R.id.btn_config_in_simple_list_item_card_list)
                .performClick();
        until(() -> ChangeModeFragment.mTvMacAdress != null
                && CARD.equals(text(ChangeModeFragment.mTvMacAdress)) && ChangeModeFragment.mLvCardSetting.getAdapter() != null);
    }

    static String text(View v) {
        return v == null ? null : ((TextView) v).getText().toString();
    }

    static View row(android.widget.AbsListView list, int position) {
        run(100);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
    }

    /** Runs the main looper and the tasks' threads until condition holds (20 s at most); returns a description. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            assertTrue("waited 20 s in vain; scanned " + scanned(ScanIpAddressViaRouter.mAlIps) + " "
                    + scanned(StoredCardListFromServerAfterScanAsync.mAlScannedClients) + " found "
                    + text(RealCardListAfterScanFragment.mTvNumberOfFoundCards) + " cards " + text(StoredCardListFromServerFragment.mTvNumberOfCard) + " toast "
                    + ShadowToast.getTextOfLatestToast() + " fragments " + ((androidx.fragment.app.FragmentActivity)
                    Cloudstringers.mContext).getSupportFragmentManager().getFragments(), waited < 20000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static String scanned(List<model.ScannedClients> list) {
        StringBuilder b = new StringBuilder("[");
        for (model.ScannedClients c : list == null ? new ArrayList<model.ScannedClients>() : list) {
            b.append(c.getIpAddress()).append(' ').append(c.getHardwareAddress()).append(';');
        }
        return b.append(']').toString();
    }

    static void run(long ms) {
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Whether the card's web server answers at address. */
    static boolean answers(String address) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(address, 80), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A form POST, as a browser submits it. */
    static String post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    static String get(String url) throws IOException {
        URLConnection c = new URL(url).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}
