/*
 * Runs the public square screens end to end under Robolectric against the media server. An owner
 * account is registered, and its shots are uploaded and shared over HTTP; then the viewer logs in
 * through the app and opens the square tab. The tests click through the feed, the preview activity
 * and its fragments. They check the results on screen and in what the server holds, read through
 * its feed endpoint or by reflection into mediaserver.Store. The app keeps the square's lists,
 * pages, flags and views in static fields, so openSquare resets them before each use and
 * stopServer puts the mode flags back. Activities the app asks for are built by hand from recorded
 * intents, and idle and waitFor alternate StartApp.idleBetweenTasks with 50 ms sleeps so
 * background answers can post back.
 */
package com.cyvaNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapter.feature_public_square.CommentsPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wefika.flowlayout.FlowLayout;

import controller.feature_public_square.PublicSquareAsync;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import listener.MyFavoritesPublicSquareScrollListener;
import listener.PublicSquareScrollListener;

import mediaserver.MediaServer;

import model.CommentsPublicSquare;

import org.apache.http.client.methods.HttpGet;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import ui.actionbar_activity.feature_public_square.PublicSquareFragmentActivity;
import ui.fragment.feature_public_square.DetailsPublicSquareFragment;
import ui.fragment.feature_public_square.GeneralDetailsAndCommentsPublicSquareFragment;
import ui.fragment.feature_public_square.PreviewPublicSquareFullScreenFragment;
import ui.fragment.feature_public_square.PublicSquareFragment;
import ui.fragment.feature_public_square.ShareByEmailPublicSquareFragment;

/**
 * The public square (tab 4) from the app's start: feed and paging, likes and favourites, my favourites, preview
 * with video and full screen, comments, details and abuse reports, share links and share by e-mail. A second
 * account shares its shots the way the app does (upload, then share to the public square).
 */
@RunWith(RobolectricTestRunner.class)
public class PublicSquareTest {

    /**
     * The owner shares the shots over HTTP; the viewer is the account the app logs in with, which
     * likes, favourites and comments.
     */
    private static final String OWNER = "bo@mail.example", VIEWER = "ann@mail.example";

    /**
     * Set by seed from the owner's login answer; upload and share post under this id, so seed must
     * run before them.
     */
    private String ownerGid;
    /**
     * The main activity's controller, replaced by each openSquare; toMain and startSquareActivity
     * move it through its lifecycle.
     */
    private ActivityController<Cloudstringers> main;
    /**
     * The public square activity's controller, replaced each time startSquareActivity builds one,
     * so later steps act on the latest activity.
     */
    private ActivityController<PublicSquareFragmentActivity> square;

    /** Stops the server; the next test class in this JVM starts the app on the file view, as a fresh process does. */
    @Before
    public void takeTurns() {
        StartApp.takeTurns();
    }

    @After
    public void stopServer() {
        MediaServer.stop();
        // The app keeps its current mode in these static flags; putting them back to the file view
        // leaves the next test the start a new process has.
        Cloudstringers.IS_IN_PUBLIC_SQUARE_MODE = false;
        Cloudstringers.IS_IN_FILE_VIEW_MODE = true;
    }

    // ---- P1

    @Test
    public void feedPagesOnScrollAndRefreshes() throws Exception {
        // Twelve shots with a first page of ten rows: page 0 holds shots 12 down to 3, newest
        // first.
        int[] ids = seed(12, false);
        ListView feed = openSquare(10);
        View row = feed.getChildAt(0);
        assertEquals("shot 12", text(row, R.id.tv_title_in_simple_list_item_public_square));
        assertEquals("Bo Ray", text(row, R.id.tv_owner_name_in_simple_list_item_public_square));
        // Only shot 1 gets the owner's comment, so shot 12's counter reads 0+.
        assertEquals("0+", text(row, R.id.tv_comments_item_in_simple_list_item_public_square));

        // scrolled near the end: page 1 brings the last two; a page with nothing new ends the paging
        feed.setSelection(9);
        // Selecting row 9 of 10 brings the end into view, and the scroll listener asks for page 1;
        // its two oldest shots make 12 in all.
        waitFor(() -> feed.getAdapter().getCount() == 12);
        feed.setSelection(11);
        // Selecting the last row asks for page 2, which holds nothing new; the idle gives that
        // answer time to come back, and the count must stay 12.
        idle(1500);
        assertEquals(12, feed.getAdapter().getCount());
        // Newest first, so the last entry, index 11, is shot 1, the first one shared.
        assertEquals(ids[0], PublicSquareAsync.mAlPublicSquareItems.get(11).getShotId());

        // pull to refresh: page 0 again, with the shot shared since
        int newest = share(upload("new.jpg", jpeg()), "shot 13", "");
        // The list goes back to the top before the refresh, where a pull starts.
        feed.setSelection(0);
        idle(200);
        // what the SwipeRefreshLayout calls when pulled: its listener, the feed fragment
        ((SwipeRefreshLayout.OnRefreshListener) fragmentIn(main.get(), R.id.fl_public_square_mode)).onRefresh();
        // A refresh reloads page 0 alone, so the shared list drops from 12 to 10 items with the
        // new shot 13 first.
        waitFor(() -> PublicSquareAsync.mAlPublicSquareItems.size() == 10
                && PublicSquareAsync.mAlPublicSquareItems.get(0).getShotId() == newest);
        idle(300);
        assertEquals("shot 13", text(PublicSquareFragment.mLvPublicSquareInPublicSquareFragment.getChildAt(0),
                R.id.tv_title_in_simple_list_item_public_square));

        // my favourites page the same way: eleven favourites, page 1 on scroll; pulled, it loads page 0 again
        for (int i = 0; i < 11; i++) {
            // ids[0] to ids[10] are shots 1 to 11, favourited over HTTP, so the app learns of them
            // only when it loads my favourites.
            favourite(ids[i], "set_favorite");
        }
        PublicSquareFragment.mIbtnMyFavoritesInPublicSquareFragment.performClick();
        // At least ten, because the first page of favourites holds ten of the eleven.
        waitFor(() -> PublicSquareAsync.mAlMyFavoritesPublicSquare.size() >= 10);
        GridView grid = main.get().findViewById(R.id.gv_my_favorites_public_square_fragment);
        grid.setSelection(9);
        // Selecting cell 9 brings page 1 with the eleventh favourite.
        waitFor(() -> grid.getAdapter().getCount() == 11);
        // Shot 11 is unfavourited on the server, so the refreshed page 0 must hold the other ten,
        // starting with ids[9], shot 10.
        favourite(ids[10], "unset_favorite");
        grid.setSelection(0);
        idle(200);
        ((SwipeRefreshLayout.OnRefreshListener) fragmentIn(main.get(), R.id.fl_content_in_fragment_public_square)).onRefresh();
        waitFor(() -> grid.getAdapter().getCount() == 10 && PublicSquareAsync.mAlMyFavoritesPublicSquare.get(0).getShotId() == ids[9]);
    }

    /** The viewer (un)favourites a shot through the server, as another device of the account would. */
    private static void favourite(int shotId, String action) throws Exception {
        // action is set_favorite or unset_favorite; the id is the logged-in viewer's, read from
        // Cloudstringers.user.
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PS_SAVE_UPDATE_SHOTS", "user_global_id",
                Cloudstringers.user.getUserGlobalID(), "shot_id", String.valueOf(shotId), "action", action);
    }

    /** A further page is parsed off the main thread; the list the feed shows grows once the task posts back. */
    @Test
    public void furtherPageJoinsTheFeedOnTheMainThread() throws Exception {
        seed(12, false);
        ListView feed = openSquare(10);
        List<Runnable> held = new ArrayList<>();
        // Robolectric's AsyncTask executor is replaced by one that only collects the tasks, so
        // their background work waits until it is run below.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        feed.setSelection(9);
        idle(300);
        // Selecting row 9 must have queued at least one page request.
        assertFalse(held.isEmpty());
        for (Runnable work : held) {
            // Each held task runs on a real thread and is joined, so its background part ends off
            // the main thread, and what it posts to the main thread is still pending.
            Thread background = new Thread(work);
            background.start();
            background.join();
        }
        // Still 10: neither the shared list nor the adapter has grown, because the items join only
        // when the result reaches the main thread.
        assertEquals(10, PublicSquareAsync.mAlPublicSquareItems.size());
        assertEquals(10, feed.getAdapter().getCount());
        StartApp.takeTurns();
        // Once the main thread has run the posted results, the two further shots join, giving 12.
        waitFor(() -> feed.getAdapter().getCount() == 12);
        // the empty last page answers before the test ends
        feed.setSelection(11);
        idle(1500);
    }

    // ---- P2, P3

    @Test
    public void likeAndFavouriteFromFeedPreviewAndDetailsThenMyFavourites() throws Exception {
        // seed(2) gives ids[0] for shot 1, shown at row 1, and ids[1] for shot 2, shown at row 0,
        // since the feed is newest first.
        int[] ids = seed(2, false);
        openSquare(2);
        // feed row 1 (the older shot): like and favourite
        row(1).findViewById(R.id.ibtn_likes_item_in_simple_list_item_public_square).performClick();
        // The adapter's static flag must drop before the favourite click, or that click would
        // overlap the like request.
        waitFor(() -> !PublicSquareAdapter.IS_LIKE_OR_UNLIKE);
        row(1).findViewById(R.id.ibtn_favorites_item_in_simple_list_item_public_square).performClick();
        waitFor(() -> !PublicSquareAdapter.IS_SET_FAVORITE_OR_UNSET_FAVORITE);
        assertEquals("1", text(row(1), R.id.tv_likes_item_in_simple_list_item_public_square));
        assertEquals("1", text(row(1), R.id.tv_favorites_item_in_simple_list_item_public_square));
        // The header's my-favourites counter follows the favourite too.
        assertEquals("1", PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.getText().toString());
        // held reads the shot back from the server's feed as the viewer sees it, so is_fan and
        // is_favorite show that both requests reached the server.
        JSONObject held = held(ids[0]);
        assertTrue(held.getBoolean("is_fan"));
        assertTrue(held.getBoolean("is_favorite"));
        // the server refuses an unlike of a shot taken off the square: its error shows, the buttons work again
        setStored(ids[0], "shared", false);
        // With shared set to false in the server store, this unlike is refused with the server's
        // Shot not found message, and the like button must be enabled again afterwards.
        row(1).findViewById(R.id.ibtn_likes_item_in_simple_list_item_public_square).performClick();
        waitFor(() -> "Shot not found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row(1).findViewById(R.id.ibtn_likes_item_in_simple_list_item_public_square).isEnabled());
        // Shared again, so the later steps on shot 1 succeed.
        setStored(ids[0], "shared", true);

        // row 0 (shot 2): favourite it in the preview, like it and unfavourite it in the details header
        Activity preview = openFromFeed(0, R.id.iv_item_in_simple_list_item_public_square);
        // click asserts that the view has a click listener, then idles 100 ms.
        click(preview, R.id.ibtn_favorites_in_preview_public_square_fragment);
        // The favourite's answer is awaited through the button becoming enabled again.
        waitFor(() -> preview.findViewById(R.id.ibtn_favorites_in_preview_public_square_fragment).isEnabled());
        assertEquals("1", text(preview, R.id.tv_favorites_in_preview_public_square_fragment));
        // Details brings up the general details and comments fragment, whose header has its own
        // like and favourite buttons.
        click(preview, R.id.tv_details_in_preview_public_square_fragment);
        idle(300);
        click(preview, R.id.ibtn_likes_in_general_details_and_comments_public_square_fragment);
        waitFor(() -> preview.findViewById(R.id.ibtn_likes_in_general_details_and_comments_public_square_fragment).isEnabled());
        assertEquals("1", text(preview, R.id.tv_likes_in_general_details_and_comments_public_square_fragment));
        assertTrue(held(ids[1]).getBoolean("is_fan"));
        assertTrue(held(ids[1]).getBoolean("is_favorite"));
        // unfavourite from the details header
        click(preview, R.id.ibtn_favorites_in_general_details_and_comments_public_square_fragment);
        waitFor(() -> preview.findViewById(R.id.ibtn_favorites_in_general_details_and_comments_public_square_fragment).isEnabled());
        // The unfavourite undoes the preview's favourite, leaving shot 1 as the viewer's only
        // favourite.
        assertFalse(held(ids[1]).getBoolean("is_favorite"));
        assertEquals("0", text(preview, R.id.tv_favorites_in_general_details_and_comments_public_square_fragment));
        // back clicks the header's back button until the activity finishes, then destroys it and
        // resumes main.
        back(preview);

        // the feed shows the edits made in the preview; my favourites holds shot 1 only
        idle(300);
        // Row 0, shot 2, shows the like given inside the preview activity.
        assertEquals("1", text(row(0), R.id.tv_likes_item_in_simple_list_item_public_square));
        PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.performClick();
        // The favourites adapter exists only after the load, so it is checked for null before its
        // count is read.
        waitFor(() -> PublicSquareAsync.myFavoritesPublicSquareAdapter != null
                && PublicSquareAsync.myFavoritesPublicSquareAdapter.getCount() == 1);
        idle(300);
        GridView grid = main.get().findViewById(R.id.gv_my_favorites_public_square_fragment);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(ids[0], PublicSquareAsync.mAlMyFavoritesPublicSquare.get(0).getShotId());

        // a favourite's preview shares its own shot, not the feed's row at the same index
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The grid click recorded an intent for the square activity; its preview must show shot 1,
        // the favourite, while feed row 0 is shot 2.
        Activity fav = startSquareActivity();
        assertEquals("shot 1", text(fav, R.id.tv_title_in_preview_public_square_fragment));
        click(fav, R.id.tv_share_in_preview_public_square_fragment);
        idle(100);
        // The share dialog's buttons are static fields of PublicSquareFragment; the resulting
        // ACTION_VIEW intent is recorded on the main activity, not on the preview.
        PublicSquareFragment.mIbtnFacebookInDialogShareInPublicSquare.performClick();
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // ps_shot_id must be ids[0], the favourite's own shot.
        assertEquals("https://sg.media-service.example/public_square_main?ps_shot_id=" + ids[0], view.getDataString());
    }

    /** A like the server refuses in the preview: its error shows and the preview's like button works again. */
    @Test
    public void refusedLikeInPreviewEnablesItsButtonAgain() throws Exception {
        int[] ids = seed(1, false);
        openSquare(1);
        Activity preview = openFromFeed(0, R.id.iv_item_in_simple_list_item_public_square);
        // Shot 1 is taken off the square after the preview has opened, so the like below is
        // refused.
        setStored(ids[0], "shared", false);
        click(preview, R.id.ibtn_likes_in_preview_public_square_fragment);
        waitFor(() -> "Shot not found".equals(ShadowToast.getTextOfLatestToast()));
        // Both the like button and the count beside it must be usable again after the refusal.
        assertTrue(preview.findViewById(R.id.ibtn_likes_in_preview_public_square_fragment).isEnabled());
        assertTrue(preview.findViewById(R.id.tv_likes_in_preview_public_square_fragment).isEnabled());
    }

    // ---- P4

    @Test
    public void previewPlaysVideoAndSwitchesToFullScreen() throws Exception {
        // seed(1, true) returns ids[0] for photo shot 1 and ids[1] for the clip, which is shared
        // last and so fills feed row 0.
        int[] ids = seed(1, true);
        openSquare(2);
        Activity preview = openFromFeed(0, R.id.ibtn_play_video_normal_in_simple_list_item_public_square);
        assertEquals("Bo Ray", text(preview, R.id.tv_owner_name_in_public_square_fragment_activity));
        assertEquals("clip", text(preview, R.id.tv_title_in_preview_public_square_fragment));
        ImageView poster = preview.findViewById(R.id.iv_preview_video_normal_in_preview_public_square_fragment);
        // The poster is loaded later, so its drawable is awaited.
        waitFor(() -> poster.getDrawable() != null);
        assertEquals(View.VISIBLE, poster.getVisibility());

        // Play shows the VideoView, whose URI points at the clip's original.mp4 under its shot id.
        click(preview, R.id.ibtn_play_video_normal_in_preview_public_square_fragment);
        VideoView video = preview.findViewById(R.id.vv_video_normal_in_preview_public_square_fragment);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("https://www.media-service.example/files/" + ids[1] + "/original.mp4",
                shadowOf(video).getVideoURIString());

        click(preview, R.id.ibtn_switch_from_normal_to_full_screen_in_preview_public_square_fragment);
        idle(300);
        // Full screen replaces the fragment in the activity's container.
        assertTrue(fragmentIn(preview, R.id.fl_public_square_fragment_activity) instanceof PreviewPublicSquareFullScreenFragment);
        // the controls show on a touch, for 3 s
        View controls = preview.findViewById(R.id.ll_views_in_preview_public_square_full_screen_fragment);
        assertEquals(View.GONE, controls.getVisibility());
        // A single ACTION_DOWN at (10, 10) shows the controls; idling 3200 ms, which is 64 rounds
        // of 50 ms and just past the 3 s, finds them hidden again.
        preview.findViewById(R.id.fl_preview_public_square_full_screen_fragment)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, controls.getVisibility());
        idle(3200);
        assertEquals(View.GONE, controls.getVisibility());
        click(preview, R.id.ibtn_play_video_full_screen_in_preview_public_square_full_screen_fragment);
        assertEquals("https://www.media-service.example/files/" + ids[1] + "/original.mp4",
                shadowOf((VideoView) preview.findViewById(R.id.vv_video_full_screen_in_preview_public_square_full_screen_fragment))
                        .getVideoURIString());
        // Switching back removes the full-screen fragment, and the normal preview's full-screen
        // button must be enabled again.
        click(preview, R.id.ibtn_switch_from_full_screen_to_normal_in_preview_public_square_full_screen_fragment);
        idle(300);
        assertFalse(fragmentIn(preview, R.id.fl_public_square_fragment_activity) instanceof PreviewPublicSquareFullScreenFragment);
        assertTrue(preview.findViewById(R.id.ibtn_switch_from_normal_to_full_screen_in_preview_public_square_fragment).isEnabled());
    }

    // ---- P5

    @Test
    public void commentsReadPostEditDelete() throws Exception {
        int[] ids = seed(1, false);
        openSquare(1);
        // Row 0's comments button opens the activity on the comments fragment for shot 1.
        Activity comments = openFromFeed(0, R.id.ibtn_comments_item_in_simple_list_item_public_square);
        ListView list = comments.findViewById(R.id.lv_comments_in_comments_public_square_fragment);
        // Only the owner's comment from seed.
        assertEquals(1, list.getAdapter().getCount());
        View owners = row(list, 0);
        assertEquals("Looks good", text(owners, R.id.tv_comments_in_simple_list_item_comments_public_square));
        // Delete and edit are hidden on a comment by another user.
        assertEquals(View.GONE, owners.findViewById(R.id.ll_delete_and_edit_in_simple_list_item_comments_public_square).getVisibility());

        EditText box = comments.findViewById(R.id.et_add_a_comment_in_comments_public_square_fragment);
        // A blank comment is refused in the app with can_not_be_empty, so the server still holds
        // one comment.
        box.setText("   ");
        click(comments, R.id.tv_send_in_comments_public_square_fragment);
        idle(500);
        assertEquals(comments.getString(R.string.can_not_be_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(1, held(ids[0]).getJSONArray("comments").length());

        // Two comments are sent back to back; the list then holds three, newest first, so Later is
        // row 0 and Mine is row 1.
        for (String text : new String[]{"Mine", "Later"}) {
            box.setText(text);
            click(comments, R.id.tv_send_in_comments_public_square_fragment);
        }
        waitFor(() -> list.getAdapter().getCount() == 3);
        idle(300);
        assertEquals("Later", text(row(list, 0), R.id.tv_comments_in_simple_list_item_comments_public_square));
        assertEquals("3+", text(comments, R.id.tv_number_of_comments_in_comments_public_square_fragment));
        // The viewer's own comment shows delete and edit.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_delete_and_edit_in_simple_list_item_comments_public_square).getVisibility());
        // The server keeps the comments newest first as well.
        assertEquals("Later", held(ids[0]).getJSONArray("comments").getJSONObject(0).getString("comments"));

        // edit the second: the box takes that comment's own text
        row(list, 1).findViewById(R.id.tv_edit_in_simple_list_item_comments_public_square).performClick();
        // Edit fills the box with that comment's text; the next send updates it instead of adding
        // a fourth.
        assertEquals("Mine", box.getText().toString());
        box.setText("Mine, edited");
        click(comments, R.id.tv_send_in_comments_public_square_fragment);
        waitFor(() -> "Mine, edited".equals(((CommentsPublicSquare) list.getAdapter().getItem(1)).getComments()));
        assertEquals("Mine, edited", text(row(list, 1), R.id.tv_comments_in_simple_list_item_comments_public_square));
        assertEquals("Mine, edited", held(ids[0]).getJSONArray("comments").getJSONObject(1).getString("comments"));

        // Deleting row 0, Later, leaves two comments with Mine, edited first, both on screen and
        // on the server.
        row(list, 0).findViewById(R.id.tv_delete_in_simple_list_item_comments_public_square).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        idle(300);
        assertEquals("2+", text(comments, R.id.tv_number_of_comments_in_comments_public_square_fragment));
        assertEquals("Mine, edited", text(row(list, 0), R.id.tv_comments_in_simple_list_item_comments_public_square));
        JSONArray left = held(ids[0]).getJSONArray("comments");
        assertEquals(2, left.length());
        assertEquals("Mine, edited", left.getJSONObject(0).getString("comments"));

        // the hardware back key leaves for the feed, whose row counts the comments now held
        comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both DOWN and UP are sent, as a key press delivers them.
        comments.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(comments.isFinishing());
        // toMain destroys the finished square activity and resumes main, as the system would.
        toMain();
        idle(300);
        assertEquals("2+", text(row(0), R.id.tv_comments_item_in_simple_list_item_public_square));
    }

    /** Edit puts the comment's own text in the box, also after another shot's comments were shown. */
    @Test
    public void editTakesItsOwnTextAfterAnotherShotsComments() throws Exception {
        // Two shots; the viewer's comment is posted on shot 2, the newest, which the feed shows at
        // row 0.
        int[] ids = seed(2, false);
        // the viewer has commented on shot 2 from another device
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", VIEWER, "password", "Secret12",
                "given_name", "Ann", "family_name", "Lee", "regview", "1", "regtype", "1");
        // Logging in over HTTP yields the viewer's user_global_id, under which the comment is
        // posted as if from another device.
        String viewer = new JSONObject(StartApp.post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", VIEWER, "password", "Secret12", "device_token", "", "device_OS", "Android"))
                .getJSONObject("user").getString("user_global_id");
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PS_SAVE_UPDATE_SHOTS", "user_global_id", viewer,
                "shot_id", String.valueOf(ids[1]), "action", "create_comment", "comments", "Mine");
        openSquare(2);
        // shot 1's comments first (the owner's), then shot 2's
        Activity first = openFromFeed(1, R.id.ibtn_comments_item_in_simple_list_item_public_square);
        // Shot 1's comments are shown first, so another shot's list has been on screen before shot
        // 2's opens.
        assertEquals("Looks good", text(row(first.findViewById(R.id.lv_comments_in_comments_public_square_fragment), 0),
                R.id.tv_comments_in_simple_list_item_comments_public_square));
        back(first);
        Activity comments = openFromFeed(0, R.id.ibtn_comments_item_in_simple_list_item_public_square);
        row(comments.findViewById(R.id.lv_comments_in_comments_public_square_fragment), 0)
                .findViewById(R.id.tv_edit_in_simple_list_item_comments_public_square).performClick();
        // The box must read Mine, the viewer's comment on shot 2, not the owner's comment from
        // shot 1.
        assertEquals("Mine", text(comments, R.id.et_add_a_comment_in_comments_public_square_fragment));
    }

    // ---- P6

    @Test
    public void detailsAndReportAbuse() throws Exception {
        int[] ids = seed(2, false);
        openSquare(2);
        // Row 1 is shot 1, ids[0].
        Activity preview = openFromFeed(1, R.id.iv_item_in_simple_list_item_public_square);
        click(preview, R.id.tv_details_in_preview_public_square_fragment);
        idle(300);
        // seed gave each shot the description about plus its title, the location Oslo and the tags
        // sea,boat, which make two tag views.
        assertEquals("about shot 1", text(preview, R.id.tv_content_of_description_in_details_public_square_fragment));
        assertEquals("Oslo", text(preview, R.id.tv_content_of_location_in_details_public_square_fragment));
        assertEquals(2, ((FlowLayout) preview.findViewById(R.id.flowlayout_tags_content_in_details_public_square)).getChildCount());
        // The width is the 64 pixels of the JPEG that seed uploads, shown after the image_width
        // label.
        assertEquals(preview.getString(R.string.image_width) + " - 64",
                text(preview, R.id.tv_content_of_image_width_in_exif_in_details_public_square_fragment));

        click(preview, R.id.tv_report_abuse_in_details_public_square_fragment);
        // The dialog is held in a static field of DetailsPublicSquareFragment, which becomes null
        // once a report succeeds.
        android.app.Dialog dialog = DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment;
        dialog.findViewById(R.id.rbtn_spam_or_misleading_in_dialog_abuse_in_details_public_square_fragment).performClick();
        dialog.findViewById(R.id.btn_submit_in_dialog_abuse_in_details_public_square_fragment).performClick();
        waitFor(() -> DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment == null);
        assertEquals(preview.getString(R.string.report_abuse) + ": Success", ShadowToast.getTextOfLatestToast());
        // The store keeps one entry per report: the reporter's id and the reason code the spam
        // choice sends.
        assertEquals(List.of(Cloudstringers.user.getUserGlobalID() + ":6"), stored(ids[0], "reports"));

        // a shot taken off the square: the server's error shows and the dialog stays
        setStored(ids[0], "shared", false);
        click(preview, R.id.tv_report_abuse_in_details_public_square_fragment);
        android.app.Dialog again = DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment;
        again.findViewById(R.id.rbtn_violent_or_repulsive_in_dialog_abuse_in_details_public_square_fragment).performClick();
        again.findViewById(R.id.btn_submit_in_dialog_abuse_in_details_public_square_fragment).performClick();
        waitFor(() -> "Shot not found".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the dialog stays open and no second report is stored.
        assertTrue(again.isShowing());
        assertEquals(1, PublicSquareTest.<List<?>>stored(ids[0], "reports").size());
    }

    /**
     * The report dialog closed with back, then the device rotated: a new tap shows a dialog on the new activity.
     * Later the process is killed in the background: restored in a new process, the activity closes.
     */
    @Test
    public void reportDialogAfterRotationAndActivityInANewProcess() throws Exception {
        seed(1, false);
        openSquare(1);
        Activity preview = openFromFeed(0, R.id.iv_item_in_simple_list_item_public_square);
        click(preview, R.id.tv_details_in_preview_public_square_fragment);
        idle(300);
        click(preview, R.id.tv_report_abuse_in_details_public_square_fragment);
        // The first dialog is closed with back before the activity is recreated, as a rotation
        // does.
        DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment.onBackPressed();
        // recreate destroys the activity and builds a new one, so square.get() now returns a
        // different instance.
        square.recreate();
        idle(500);
        Activity rotated = square.get();
        click(rotated, R.id.tv_report_abuse_in_details_public_square_fragment);
        android.app.Dialog dialog = DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment;
        assertTrue(dialog.isShowing());
        // The dialog's context wraps the new activity, so the static dialog field was filled by
        // the tap on the rotated activity.
        assertEquals(rotated, ((android.content.ContextWrapper) dialog.getContext()).getBaseContext());

        Bundle saved = new Bundle();
        // Pausing, stopping and saving state fills the Bundle the system would keep for a killed
        // process.
        square.pause().stop().saveInstanceState(saved);
        // what a new process holds: no shared list, no static arguments
        PublicSquareFragmentActivity.mAlPublicSquare = new ArrayList<>();
        // The fragments' static lists and contexts are nulled, and the activity's list emptied, so
        // the restore below sees only the saved Bundle.
        GeneralDetailsAndCommentsPublicSquareFragment.mAlPublicSquare = null;
        GeneralDetailsAndCommentsPublicSquareFragment.mContext = null;
        DetailsPublicSquareFragment.mAlPublicSquare = null;
        DetailsPublicSquareFragment.mContext = null;
        // the system starts a restored activity only if it did not finish in onCreate
        assertTrue(Robolectric.buildActivity(PublicSquareFragmentActivity.class).create(saved).get().isFinishing());
    }

    // ---- P7

    @Test
    public void shareLinkAndShareByEmail() throws Exception {
        int[] ids = seed(2, false);
        openSquare(2);
        // Row 1's share dialog, for shot 1; the Twitter button opens the public link through
        // ACTION_VIEW.
        row(1).findViewById(R.id.tv_share_in_simple_list_item_public_square).performClick();
        PublicSquareFragment.mIbtnTwitterInDialogShareInPublicSquare.performClick();
        Intent view = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://sg.media-service.example/public_square_main?ps_shot_id=" + ids[0], view.getDataString());
        // The link is fetched to show that its page names the shot's title.
        String page = EntityUtils.toString(new DefaultHttpClient().execute(
                new HttpGet(view.getDataString())).getEntity());
        assertTrue(page, page.contains("shot 1"));

        // e-mail from the feed opens the screen alone: an empty list is refused, Cancel leaves
        row(1).findViewById(R.id.tv_share_in_simple_list_item_public_square).performClick();
        // E-mail from the feed starts the square activity with the share-by-e-mail fragment alone.
        PublicSquareFragment.mIbtnEmailInDialogShareInPublicSquare.performClick();
        Activity alone = startSquareActivity();
        assertTrue(fragmentIn(alone, R.id.fl_public_square_fragment_activity) instanceof ShareByEmailPublicSquareFragment);
        // Send with no address added shows the invalid-address toast.
        click(alone, R.id.tv_send_in_share_by_mail_in_public_square_fragment);
        assertEquals(alone.getString(R.string.toast_email_is_invalid), ShadowToast.getTextOfLatestToast());
        click(alone, R.id.tv_cancel_in_share_by_mail_in_public_square_fragment);
        assertTrue(alone.isFinishing());
        toMain();

        // e-mail from the preview: addresses checked, then sent with the message
        Activity preview = openFromFeed(1, R.id.iv_item_in_simple_list_item_public_square);
        click(preview, R.id.tv_share_in_preview_public_square_fragment);
        PublicSquareFragment.mIbtnEmailInDialogShareInPublicSquare.performClick();
        idle(300);
        assertTrue(fragmentIn(preview, R.id.fl_public_square_fragment_activity) instanceof ShareByEmailPublicSquareFragment);
        EditText to = preview.findViewById(R.id.et_enter_mail_address_in_share_by_mail_in_public_square_fragment);
        // The malformed address is refused with the invalid toast, and the repeated cy address is
        // not added twice, leaving two addresses.
        for (String address : new String[]{"not an address", "cy@mail.example", "di@mail.example", "cy@mail.example"}) {
            to.setText(address);
            click(preview, R.id.tv_add_in_share_by_mail_in_public_square_fragment);
        }
        assertEquals(preview.getString(R.string.toast_email_is_invalid), ShadowToast.getTextOfLatestToast());
        ListView addresses = preview.findViewById(R.id.lv_in_share_by_mail_in_public_square_fragment);
        assertEquals(2, addresses.getAdapter().getCount());
        ((EditText) preview.findViewById(R.id.et_write_a_message_in_share_by_mail_in_public_square_fragment)).setText("See this");

        // the first send fails (the shot left the square): the error shows and Send works again
        setStored(ids[0], "shared", false);
        // With the shot off the square the send fails; Send becoming enabled again marks the
        // answer.
        click(preview, R.id.tv_send_in_share_by_mail_in_public_square_fragment);
        View send = preview.findViewById(R.id.tv_send_in_share_by_mail_in_public_square_fragment);
        waitFor(send::isEnabled);
        assertEquals("Shot not found", ShadowToast.getTextOfLatestToast());
        setStored(ids[0], "shared", true);
        click(preview, R.id.tv_send_in_share_by_mail_in_public_square_fragment);
        // A successful send empties the address list.
        waitFor(() -> send.isEnabled() && addresses.getAdapter().getCount() == 0);
        assertEquals(preview.getString(R.string.success), ShadowToast.getTextOfLatestToast());
        // The server stored the addresses in this order: di first, then cy.
        assertEquals(List.of("di@mail.example", "cy@mail.example"), stored(ids[0], "links"));
        assertEquals("See this", stored(ids[0], "memo"));
        // The static share string is emptied after the send.
        assertEquals("", ShareByEmailPublicSquareFragment.SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE);
    }

    // ---- helpers

    /**
     * Registers the owner and shares count photos (titled "shot 1".., each with a description, a location, two tags
     * and, on the first, a comment by the owner), plus a video "clip" when video; returns the shot ids.
     */
    private int[] seed(int count, boolean video) throws Exception {
        // Every test here calls seed, so every test gets the server started here and stopped by
        // stopServer.
        MediaServer.start();
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_USER_REGISTER", "email", OWNER, "password", "Secret12",
                "given_name", "Bo", "family_name", "Ray", "regview", "1", "regtype", "1");
        ownerGid = new JSONObject(StartApp.post("https://www.login-service.example/apps/ING_CLOUD_USER_LOGIN_NEW.php",
                "user_name", OWNER, "password", "Secret12", "device_token", "", "device_OS", "Android"))
                .getJSONObject("user").getString("user_global_id");
        // One extra slot when video: seed(1, true) returns two ids, the clip last.
        int[] ids = new int[count + (video ? 1 : 0)];
        for (int i = 0; i < count; i++) {
            // Shared in order, shot 1 first, so the last one shared is the newest in the feed.
            ids[i] = share(upload("p" + i + ".jpg", jpeg()), "shot " + (i + 1), "sea,boat");
        }
        if (video) {
            ids[count] = share(upload("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}), "clip", "");
        }
        // Only ids[0], shot 1, gets the owner's comment.
        StartApp.post("https://www.upload-service.example/ING_CLOUD_PS_SAVE_UPDATE_SHOTS", "user_global_id", ownerGid,
                "shot_id", String.valueOf(ids[0]), "action", "create_comment", "comments", "Looks good");
        return ids;
    }

    /** Uploads a file as the owner the way UploadItemAsync does; returns its shot id. */
    private int upload(String name, byte[] data) throws Exception {
        MultipartEntity entity = new MultipartEntity();
        entity.addPart("user_global_id", new StringBody(ownerGid));
        // XML_info lists the name, the byte length and a capture time, comma separated with a
        // trailing comma.
        entity.addPart("XML_info", new StringBody(name + "," + data.length + ",2026:12:01 10:00:00,"));
        entity.addPart("upfile", new ByteArrayBody(data, name));
        HttpPost post = new HttpPost("https://www.upload-host.example/ING_CLOUD_UPLOAD_SHOT_NEW_v3");
        post.setEntity(entity);
        JSONObject json = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
        // The answer's files[0].shot_ids carries the new id as a string.
        return Integer.parseInt(json.getJSONArray("files").getJSONObject(0).getString("shot_ids"));
    }

    /** Shares an own shot to the square (ShareItemOnMarketPlaceOrPublicSquareAsync, feature 3). */
    private int share(int shotId, String title, String tags) throws Exception {
        // The description is about plus the title, and the location is Oslo for each shot; the id
        // passed in is returned unchanged.
        StartApp.post("https://www.media-cloud.example/ING_CLOUD_PS_SHARE_SHOT", "user_global_id", ownerGid,
                "description", "about " + title, "location", "Oslo", "shot_id", String.valueOf(shotId), "tags", tags,
                "title", title);
        return shotId;
    }

    /**
     * A new TYPE_INT_RGB image is all black; the details test reads its width of 64 back.
     */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    /** Starts the app as the viewer with the square's shared state as a fresh process has it, opens tab 4. */
    private ListView openSquare(int rows) throws Exception {
        // These statics outlive an activity in the same JVM; clearing them gives each test the
        // square's state as a new process has it.
        PublicSquareAsync.mAlPublicSquareItems.clear();
        PublicSquareAsync.mAlShotID.clear();
        PublicSquareAsync.mAlMyFavoritesPublicSquare.clear();
        PublicSquareAsync.mAlShotIdForMyFavorites.clear();
        PublicSquareAsync.myFavoritesPublicSquareAdapter = null;
        // Both scroll listeners restart at page 0 with loading set to true.
        PublicSquareScrollListener.currentPage = PublicSquareScrollListener.previousTotal = 0;
        PublicSquareScrollListener.loading = true;
        MyFavoritesPublicSquareScrollListener.currentPage = MyFavoritesPublicSquareScrollListener.previousTotal = 0;
        MyFavoritesPublicSquareScrollListener.loading = true;
        PublicSquareAdapter.publicSquare.setShotId(0);
        PublicSquareAdapter.publicSquare.setPublicSquareItem(null);
        PublicSquareAdapter.IS_LIKE_OR_UNLIKE = PublicSquareAdapter.IS_SET_FAVORITE_OR_UNSET_FAVORITE = false;
        CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
        PublicSquareFragmentActivity.IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY = false;
        ShareByEmailPublicSquareFragment.mAlShareShotByEmailPublicSquare.clear();
        ShareByEmailPublicSquareFragment.SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE = "";

        // The controller of the main activity, logged in as the viewer.
        main = StartApp.startLoggedIn(VIEWER);
        // the log-in has loaded the file view
        waitFor(() -> Cloudstringers.HAS_ALREADY_CHECKED_AUTO_LOGIN_AGAIN);
        idle(500);
        Cloudstringers.mIbtnPublicSquare.performClick();
        // Waits until the feed holds the expected number of items and has laid out at least one
        // row, so row() finds views.
        waitFor(() -> PublicSquareFragment.mLvPublicSquareInPublicSquareFragment != null
                && PublicSquareFragment.mLvPublicSquareInPublicSquareFragment.getAdapter().getCount() == rows
                && PublicSquareFragment.mLvPublicSquareInPublicSquareFragment.getChildCount() > 0);
        idle(300);
        // Intents from start-up are dropped, so the next getNextStartedActivity returns the one a
        // test's click asks for.
        shadowOf(main.get()).clearNextStartedActivities();
        return PublicSquareFragment.mLvPublicSquareInPublicSquareFragment;
    }

    /** Feed row pos, scrolled to the top of the list. */
    private static View row(int pos) throws Exception {
        return row(PublicSquareFragment.mLvPublicSquareInPublicSquareFragment, pos);
    }

    private static View row(ListView list, int pos) throws Exception {
        // setSelection scrolls pos toward the top; getChildAt wants an index among visible
        // children, so the first visible position is subtracted. Near the end, with 12 rows and
        // row 8 first visible, pos 11 reads child 3.
        list.setSelection(pos);
        idle(200);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Clicks a view of feed row pos and starts the public square activity it asks for, as the system would. */
    private Activity openFromFeed(int pos, int viewId) throws Exception {
        row(pos).findViewById(viewId).performClick();
        return startSquareActivity();
    }

    private Activity startSquareActivity() throws Exception {
        // Fails when the click started nothing.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull(next);
        // main is paused and stopped as it would be behind the new activity; toMain resumes it
        // later.
        main.pause().stop();
        // The new controller replaces square, so back, toMain and the rotation test act on the
        // latest activity.
        square = Robolectric.buildActivity(PublicSquareFragmentActivity.class, next).setup();
        idle(500);
        return square.get();
    }

    /** The header's back button: pops a sub-screen, or leaves the activity for the main screen. */
    private void back(Activity activity) throws Exception {
        // Each click pops one sub-screen, with a 200 ms idle between clicks, until the activity
        // finishes.
        while (!activity.isFinishing()) {
            click(activity, R.id.ibtn_back_in_public_square_fragment_activity);
            idle(200);
        }
        toMain();
    }

    /** The public square activity has finished: the system destroys it and brings the main screen back. */
    private void toMain() {
        // square must have been built by startSquareActivity first.
        square.pause().stop().destroy();
        main.start().resume();
    }

    private static Fragment fragmentIn(Activity activity, int container) {
        return ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().findFragmentById(container);
    }

    private static void click(Activity activity, int id) throws Exception {
        // performClick returns false when the view has no click listener, so the assertion fails
        // for a button that is not wired up.
        assertTrue(activity.findViewById(id).performClick());
        idle(100);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        // A null row, for example a child index out of range, gives null instead of throwing, so
        // the assertEquals reports it.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The shot as the server's feed gives it to the viewer now. */
    private static JSONObject held(int shotId) throws Exception {
        // Reads the whole feed as the viewer, with page_number -1, and searches it by shot_id;
        // returns null when the shot is not in it.
        JSONArray shots = new JSONObject(StartApp.post("https://www.photo-share.example/apps/ING_CLOUD_PS_GET_ALL_SHOTS.php",
                "user_global_id", Cloudstringers.user.getUserGlobalID(), "page_number", "-1")).getJSONArray("shots");
        for (int i = 0; i < shots.length(); i++) {
            if (shots.getJSONObject(i).getInt("shot_id") == shotId) {
                return shots.getJSONObject(i);
            }
        }
        return null;
    }

    /** A field of the shot in the media server stand-in's store (reports and e-mail shares have no read endpoint). */
    @SuppressWarnings("unchecked")
    private static <T> T stored(int shotId, String field) throws Exception {
        // Reaches into the server's static shots map by reflection and reads the named private
        // field, cast unchecked to the caller's type. An id that is not in the map leaves shot
        // null, and getClass throws.
        Field shots = Class.forName("mediaserver.Store").getDeclaredField("shots");
        shots.setAccessible(true);
        Object shot = ((Map<Integer, ?>) shots.get(null)).get(shotId);
        Field f = shot.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(shot);
    }

    private static void setStored(int shotId, String field, Object value) throws Exception {
        // Writes the field in place, so the server's next answers reflect the change.
        Field shots = Class.forName("mediaserver.Store").getDeclaredField("shots");
        shots.setAccessible(true);
        Object shot = ((Map<Integer, ?>) shots.get(null)).get(shotId);
        Field f = shot.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(shot, value);
    }

    private static void idle(long millis) throws InterruptedException {
        // Works in 50 ms rounds, rounding up: idle(100) runs two rounds, idle(120) three.
        for (long waited = 0; waited < millis; waited += 50) {
            StartApp.idleBetweenTasks(50);
            Thread.sleep(50);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round; after 60000 ms counted in 50 ms rounds the
        // assertion fails with timed out. Once it holds, a further 100 ms idle lets the main
        // thread act on it.
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            assertTrue("timed out", waited < 60000);
            StartApp.idleBetweenTasks(50);
            Thread.sleep(50);
        }
        idle(100);
    }
}
