/*
 * Sends one public-square action for a shot to the server as a URL-encoded POST, then mirrors the
 * reply onto the app's shared state. The first string argument picks the action and decides both
 * which form fields go out and which JSON objects are read back; doInBackground stores that code
 * in choose_feature so onPostExecute can pick the matching screen update. The item changed is the
 * one at PublicSquareAdapter.publicSquare.getPosition(), and comment edits and deletes also use
 * getPositionOfComment(), so both must be set before execute. The background step writes counts
 * into the model and comment lists. The UI step then redraws counters, icons and enabled states on
 * the preview, full-screen and details screens through their static view fields, checking many of
 * them for null first.
 */
package controller.feature_public_square;

import adapter.feature_public_square.CommentsPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.cyvaNor.R;

import define.API;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.CommentsPublicSquare;
import model.PublicSquareItem;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.feature_public_square.CommentsPublicSquareFragment;
import ui.fragment.feature_public_square.GeneralDetailsAndCommentsPublicSquareFragment;
import ui.fragment.feature_public_square.PreviewPublicSquareFragment;
import ui.fragment.feature_public_square.PreviewPublicSquareFullScreenFragment;

/**
 * Takes String arguments, reports no progress and yields a Boolean that is true only when the
 * reply parsed and its status was "Success". One instance keeps the parsed reply in fields that
 * pass from the background thread to the UI thread, so each instance serves a single execute call.
 */
public class SaveUpdateOptionsPublicSquareAsync extends AsyncTask<String, Void, Boolean> {

    /**
     * Action codes, passed as decimal text such as "7" in the first execute argument; getData
     * parses it with Integer.valueOf, and both switches compare against these values. Codes 1 to 3
     * touch comments, 5 and 6 favorites, 7 and 8 likes and 9 views. Code 4 has no branch in either
     * switch, so like any unlisted code it sends only the user and shot fields with no action, and
     * on success no view changes beyond the final selection resync.
     */
    public static final int feature_create_new_comment_public_square = 1;
    public static final int feature_delete_comment_public_square = 2;
    public static final int feature_edit_comment_public_square = 3;
    public static final int feature_reply_comment_public_square = 4;
    public static final int feature_set_favorite_public_square = 5;
    public static final int feature_unset_favorite_public_square = 6;
    public static final int feature_like_public_square = 7;
    public static final int feature_dislike_public_square = 8;
    public static final int feature_view_public_square = 9;

    /**
     * Used only to show the failure toast.
     */
    private Context mContext;
    /**
     * The list whose entry at the selected position receives new counts and favorite state. The
     * constructor keeps the reference, so writes made here are seen by anything else holding the
     * same list, and the selection resync at the end of onPostExecute reads from it.
     */
    private ArrayList<PublicSquareItem> mAlPublicSquare;

    /**
     * The action code parsed in doInBackground. It stays 0, which matches no case, until then;
     * onPostExecute reads it to choose both the failure re-enable branch and the success screen
     * update.
     */
    private int choose_feature = 0;

    /**
     * Fields of the "comment" object in the reply for create and edit. getData fills them and uses
     * them only there, to build a new comment or to patch an edited one. USER_GLOBAL_ID starts as
     * "0" and is replaced by the reply's value.
     */
    private String AVATAR = null;
    private int comment_id = 0;
    private String COMMENTS = null;
    private String UPLOAD_TIME_IN_COMMENTS = null;
    private String USER_GLOBAL_ID = "0";
    private String USER_NAME = null;

    //public_square
    private int number_of_comments = 0;
    /**
     * Counts copied from the reply's public_square_info object. onPostExecute shows comments with
     * a "+" suffix, so 12 becomes "12+", and shows likes and favorites bare, so 5 becomes "5".
     * number_of_views is stored into the model but is not shown by this class.
     */
    private int number_of_favorites = 0;
    private int number_of_likes = 0;
    private int number_of_views = 0;

    /**
     * JSON key of the server's message; its value, read into ERROR, is the text of the failure
     * toast.
     */
    private final static String TAG_ERROR = "error";
    /**
     * Assigned only once the reply has parsed as JSON and holds an "error" key, because getString
     * throws before the assignment otherwise.
     */
    private String ERROR = null;
    private final static String TAG_STATUS = "status";
    /**
     * Set from the reply's "status" key. getData returns true only when it equals "Success"
     * exactly, case included, so any other text counts as failure even when the rest of the reply
     * was parsed and applied.
     */
    private String STATUS = null;

    //<editor-fold desc="TAG_COMMENT">
    private final static String TAG_COMMENT = "comment";
    /**
     * Keys inside the "comment" object, which getData reads only for create and edit. A missing
     * key makes getString or getInt throw JSONException, and the action reports failure.
     */
    private final static String TAG_AVATAR = "avatar";
    private final static String TAG_COMMENT_ID = "comment_id";
    private final static String TAG_COMMENTS = "comments";
    private final static String TAG_UPLOAD_TIME = "upload_time";
    private final static String TAG_USER_GLOBAL_ID = "user_global_id";
    private final static String TAG_USER_NAME = "username";
    //</editor-fold>

    //<editor-fold desc="TAG_PUBLIC_SQUARE_INFO">
    private final static String TAG_PUBLIC_SQUARE_INFO = "public_square_info";
    /**
     * Keys inside "public_square_info". Set and unset favorite read only the favorites count. The
     * other actions that read this object read comments, likes and views but not favorites.
     */
    private final static String TAG_NUMBER_OF_COMMENTS = "number_of_comments";
    private final static String TAG_NUMBER_OF_FAVORITES = "number_of_favorites";
    private final static String TAG_NUMBER_OF_LIKES = "number_of_likes";
    private final static String TAG_NUMBER_OF_VIEWS = "number_of_views";
    //</editor-fold>

    public SaveUpdateOptionsPublicSquareAsync(Context context, ArrayList<PublicSquareItem> mAlPublicSquare) {
        // Only stores the two references; the request arguments arrive later through execute.
        mContext = context;
        this.mAlPublicSquare = mAlPublicSquare;
    }

    /**
     * Runs on the UI thread before the request starts and redraws the main list through the
     * adapter held statically by PublicSquareAsync. That adapter must already exist, or this call
     * throws NullPointerException.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
    }

    /**
     * Runs off the UI thread. AsyncTask hands the returned Boolean, along with the fields getData
     * set, to onPostExecute on the UI thread.
     */
    @Override
    protected Boolean doInBackground(String... params) {
        return getData(params);
    }

    /**
     * Runs on the UI thread with getData's result. The comparison with false unboxes it; that is
     * fine here because getData returns a primitive boolean, so the value is never null. On
     * success it applies the change for each action, and both paths end by resyncing the shared
     * selection.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The failure path clears both in-progress flags, redraws the list and enables again the
        // like or favorite controls the caller disabled. It then toasts the server's "error" text,
        // which is null if the request failed before that key was read.
        if (result == false) {
            //notification error
            PublicSquareAdapter.IS_LIKE_OR_UNLIKE = false;
            PublicSquareAdapter.IS_SET_FAVORITE_OR_UNSET_FAVORITE = false;

            PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
            // Only like, dislike and favorite failures restore controls. Comment and view failures
            // just redraw and show the toast.
            if (choose_feature == feature_like_public_square || choose_feature == feature_dislike_public_square) {
                // Any of these may be null when its screen has not been built, and enable skips
                // those.
                enable(PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment,
                        PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment,
                        PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment,
                        PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment,
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment,
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment);
            } else if (choose_feature == feature_set_favorite_public_square || choose_feature == feature_unset_favorite_public_square) {
                enable(PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment,
                        PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment,
                        PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment,
                        PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment,
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment,
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment);
            }

            Toast.makeText(mContext, ERROR, Toast.LENGTH_LONG).show();
        } else {
            // Each case mirrors a request built in getData. View, code 4 and any unknown code fall
            // to default and leave the views as they are.
            switch (choose_feature) {
                case feature_create_new_comment_public_square:
                    // The comment content list is cleared, and then the comment adapter is told to
                    // redraw, if the comments screen is still open.
                    CommentsPublicSquareAdapter.mAlContentOfComment.clear();
                    if (CommentsPublicSquareFragment.commentsPublicSquareAdapter != null) {
                        CommentsPublicSquareFragment.commentsPublicSquareAdapter.notifyDataSetChanged();
                        // This counter is written only when the comments adapter exists, so it is
                        // expected to be non-null whenever that adapter is.
                        CommentsPublicSquareFragment.mTvNumberOfCommentsInCommentsPublicSquareFragment.setText(String.valueOf(number_of_comments) + "+");
                    }

                    // With number_of_comments 12 from the reply, every comment counter on the
                    // screens reads "12+".
                    GeneralDetailsAndCommentsPublicSquareFragment.mTvCommentsInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(number_of_comments) + "+");

                    // The preview screens may not exist at this point, so their comment counters
                    // are checked for null. The details header's counter is used unchecked.
                    if (PreviewPublicSquareFragment.mTvCommentsInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mTvCommentsInPreviewPublicSquareFragment.setText(String.valueOf(number_of_comments) + "+");
                    }
                    if (PreviewPublicSquareFullScreenFragment.mTvCommentsInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mTvCommentsInPreviewPublicSquareFullScreenFragment.setText(String.valueOf(number_of_comments) + "+");
                    }

                    // The main list is redrawn after the counters, once the model counts have been
                    // written in getData.
                    PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                    break;
                // Delete updates the counters the same way as create. It also clears the comment
                // adapter's edit flag. The comment itself was already removed from the list in
                // getData.
                case feature_delete_comment_public_square:
                    CommentsPublicSquareAdapter.IS_EDIT_COMMENT_PUBLIC_SQUARE = false;
                    CommentsPublicSquareAdapter.mAlContentOfComment.clear();
                    if (CommentsPublicSquareFragment.commentsPublicSquareAdapter != null) {
                        CommentsPublicSquareFragment.commentsPublicSquareAdapter.notifyDataSetChanged();
                        CommentsPublicSquareFragment.mTvNumberOfCommentsInCommentsPublicSquareFragment.setText(String.valueOf(number_of_comments) + "+");
                    }

                    GeneralDetailsAndCommentsPublicSquareFragment.mTvCommentsInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(number_of_comments) + "+");
                    if (PreviewPublicSquareFragment.mTvCommentsInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mTvCommentsInPreviewPublicSquareFragment.setText(String.valueOf(number_of_comments) + "+");
                    }
                    if (PreviewPublicSquareFullScreenFragment.mTvCommentsInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mTvCommentsInPreviewPublicSquareFullScreenFragment.setText(String.valueOf(number_of_comments) + "+");
                    }

                    PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                    break;
                // Only the comments screen redraws, because an edit changes no count. The new text
                // and time were already patched into the stored comment in getData.
                case feature_edit_comment_public_square:
                    CommentsPublicSquareAdapter.mAlContentOfComment.clear();
                    if (CommentsPublicSquareFragment.commentsPublicSquareAdapter != null) {
                        CommentsPublicSquareFragment.commentsPublicSquareAdapter.notifyDataSetChanged();
                    }
                    break;
                // Each screen gets the active icon, the active background and the new favorite
                // count only when all three of its views exist. The conditions use &, which
                // evaluates every null test; the operands only read fields, so the result matches
                // that of &&.
                case feature_set_favorite_public_square:
                    if (PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mLlFavoritesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_favorite_active);
                        PreviewPublicSquareFragment.mLlFavoritesInPreviewPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
                        PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment.setText(String.valueOf(number_of_favorites));
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mLlFavoritesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_active);
                        PreviewPublicSquareFullScreenFragment.mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
                        PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(String.valueOf(number_of_favorites));
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setImageResource(R.drawable.ibtn_favorite_active);
                        GeneralDetailsAndCommentsPublicSquareFragment.mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(number_of_favorites));
                    }
                    // The favorite in-progress flag is cleared here on success and in the failure
                    // branch on failure, so it is released whichever way the request ends.
                    PublicSquareAdapter.IS_SET_FAVORITE_OR_UNSET_FAVORITE = false;
                    PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                    // Re-enabling checks only the button and the count text, not the layout. A
                    // screen whose layout is null but whose button and text exist is still enabled
                    // here, even though its icon was not changed above.
                    if (PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment.setEnabled(true);
                        PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment.setEnabled(true);
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                        PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                    }
                    break;
                // Works like the set case but uses the normal icon and the preview background, and
                // it still needs all three views on a screen. The count shown is the reply's new
                // total, for example "3" when the reply says 3.
                case feature_unset_favorite_public_square:
                    if (PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mLlFavoritesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_favorite_normal);
                        PreviewPublicSquareFragment.mLlFavoritesInPreviewPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
                        PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment.setText(String.valueOf(number_of_favorites));
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mLlFavoritesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_favorite_normal);
                        PreviewPublicSquareFullScreenFragment.mLlFavoritesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
                        PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment.setText(String.valueOf(number_of_favorites));
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setImageResource(R.drawable.ibtn_favorite_normal);
                        GeneralDetailsAndCommentsPublicSquareFragment.mLlFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(number_of_favorites));
                    }
                    // As in the set case, the flag is cleared and the main list redrawn whichever
                    // subset of screens exists.
                    PublicSquareAdapter.IS_SET_FAVORITE_OR_UNSET_FAVORITE = false;
                    PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                    if (PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnFavoritesInPreviewPublicSquareFragment.setEnabled(true);
                        PreviewPublicSquareFragment.mTvFavoritesInPreviewPublicSquareFragment.setEnabled(true);
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                        PreviewPublicSquareFullScreenFragment.mTvFavoritesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvFavoritesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                    }
                    break;
                // Like sets the active icon and background on each screen whose three like views
                // exist, and it writes number_of_likes bare, so a reply with 5 likes shows "5".
                case feature_like_public_square:
                    if (PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mLlLikesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_like_active);
                        PreviewPublicSquareFragment.mLlLikesInPreviewPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
                        PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment.setText(String.valueOf(number_of_likes));
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mLlLikesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_active);
                        PreviewPublicSquareFullScreenFragment.mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
                        PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment.setText(String.valueOf(number_of_likes));
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setImageResource(R.drawable.ibtn_like_active);
                        GeneralDetailsAndCommentsPublicSquareFragment.mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_default_page_active_in_public_square_fragment);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(number_of_likes));
                    }
                    // The like in-progress flag is cleared here on success and in the failure
                    // branch otherwise, so one of the two paths releases it on each run.
                    PublicSquareAdapter.IS_LIKE_OR_UNLIKE = false;
                    PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                    if (PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment.setEnabled(true);
                        PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment.setEnabled(true);
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                        PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                    }
                    break;
                // Dislike uses the normal icon and the preview background, the same pair that
                // unset favorite uses, and shows the reply's like count.
                case feature_dislike_public_square:
                    if (PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mLlLikesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment.setImageResource(R.drawable.ibtn_like_normal);
                        PreviewPublicSquareFragment.mLlLikesInPreviewPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
                        PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment.setText(String.valueOf(number_of_likes));
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mLlLikesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment.setImageResource(R.drawable.ibtn_like_normal);
                        PreviewPublicSquareFullScreenFragment.mLlLikesInPreviewPublicSquareFullScreenFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
                        PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment.setText(String.valueOf(number_of_likes));
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setImageResource(R.drawable.ibtn_like_normal);
                        GeneralDetailsAndCommentsPublicSquareFragment.mLlLikesInGeneralDetailsAndCommentsPublicSquareFragment.setBackgroundResource(R.drawable.custom_ll_preview_page_in_public_square_fragment);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setText(String.valueOf(number_of_likes));
                    }
                    PublicSquareAdapter.IS_LIKE_OR_UNLIKE = false;
                    PublicSquareAsync.publicSquareAdapter.notifyDataSetChanged();
                    if (PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment != null
                            & PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment != null) {
                        PreviewPublicSquareFragment.mIbtnLikesInPreviewPublicSquareFragment.setEnabled(true);
                        PreviewPublicSquareFragment.mTvLikesInPreviewPublicSquareFragment.setEnabled(true);
                    }
                    if (PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment != null
                            & PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment != null) {
                        PreviewPublicSquareFullScreenFragment.mIbtnLikesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                        PreviewPublicSquareFullScreenFragment.mTvLikesInPreviewPublicSquareFullScreenFragment.setEnabled(true);
                    }
                    if (GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment != null
                            & GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment != null) {
                        GeneralDetailsAndCommentsPublicSquareFragment.mIbtnLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                        GeneralDetailsAndCommentsPublicSquareFragment.mTvLikesInGeneralDetailsAndCommentsPublicSquareFragment.setEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }

        // Runs after both outcomes. The shared selection object re-reads the item at its own
        // position from mAlPublicSquare, copies its shot id and stores the item itself, so later
        // readers of publicSquare see the entry this task may have changed. A position outside the
        // list throws IndexOutOfBoundsException on the UI thread.
        PublicSquareAdapter.publicSquare.setShotId(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId());
        PublicSquareAdapter.publicSquare.setPublicSquareItem(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()));
    }


    /**
     * Enables each of the views that exists; a screen not opened yet leaves its views null.
     */
    private static void enable(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(true);
            }
        }
    }

    /**
     * Builds the form, posts it, parses the JSON reply, writes the result into the model and
     * returns true only for status "Success". param[0] is the action code, param[1] the user
     * global id and param[2] the shot id. Comment actions also need param[3], which is the text
     * for create or the comment id for delete and edit, and edit needs the new text in param[4].
     * Too few arguments throw ArrayIndexOutOfBoundsException before the try, so no catch here
     * handles it.
     */
    private boolean getData(final String[] param) {
        String request_url = null;
        // The flag chooses between two request addresses; as written, both branches assign the
        // same string, so the POST goes to one address either way.
        if (API.IS_DEV_SITE_OR_PRODUCT_SITE == false) {
            request_url = "https://www.upload-service.example/ING_CLOUD_PS_SAVE_UPDATE_SHOTS";
        } else {
            request_url = "https://www.upload-service.example/ING_CLOUD_PS_SAVE_UPDATE_SHOTS";
        }
        final HttpPost httpPost = new HttpPost(request_url);

        final List<NameValuePair> postParameters = new ArrayList<>();
        // The user and shot fields are added first for every action, so even an unlisted code
        // sends these two.
        postParameters.add(new BasicNameValuePair(TAG_USER_GLOBAL_ID, param[1]));
        postParameters.add(new BasicNameValuePair("shot_id", param[2]));

        // Integer.valueOf runs before the try, so a non-numeric first argument throws
        // NumberFormatException out of doInBackground instead of returning false.
        choose_feature = Integer.valueOf(param[0]);
        // Each case adds the server action name and any field that action needs. For example, code
        // "3" with param[3] "42" and param[4] "hi" sends action=update_comment, comment_id=42 and
        // comments=hi alongside the user and shot fields.
        switch (choose_feature) {
            case feature_create_new_comment_public_square:
                postParameters.add(new BasicNameValuePair("action", "create_comment"));
                postParameters.add(new BasicNameValuePair("comments", param[3]));
                break;
            case feature_delete_comment_public_square:
                postParameters.add(new BasicNameValuePair("action", "delete_comment"));
                postParameters.add(new BasicNameValuePair("comment_id", param[3]));
                break;
            case feature_edit_comment_public_square:
                postParameters.add(new BasicNameValuePair("action", "update_comment"));
                postParameters.add(new BasicNameValuePair("comment_id", param[3]));
                postParameters.add(new BasicNameValuePair("comments", param[4]));
                break;
            case feature_set_favorite_public_square:
                postParameters.add(new BasicNameValuePair("action", "set_favorite"));
                break;
            case feature_unset_favorite_public_square:
                postParameters.add(new BasicNameValuePair("action", "unset_favorite"));
                break;
            case feature_like_public_square:
                postParameters.add(new BasicNameValuePair("action", "like"));
                break;
            case feature_dislike_public_square:
                postParameters.add(new BasicNameValuePair("action", "dislike"));
                break;
            case feature_view_public_square:
                postParameters.add(new BasicNameValuePair("action", "view"));
                break;
            default:
                break;
        }

        try {
            // The form is encoded as UTF-8, so comment text outside ASCII is encoded as UTF-8
            // bytes. This constructor can throw UnsupportedEncodingException, an IOException
            // caught below.
            httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));

            // The connect and read timeouts are both 30000 milliseconds. A stalled server
            // therefore ends the attempt after about 30 seconds in either phase, and the task
            // returns false through the catch blocks.
            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            // The whole body is read into a string, logged at info level with the class name and
            // then parsed. A body that is not a JSON object throws JSONException.
            String response = EntityUtils.toString(httpEntity);
            Log.i("", SaveUpdateOptionsPublicSquareAsync.class.getSimpleName() + " - " + response);

            final JSONObject jsonObject = new JSONObject(response);

            // error and status are read before any action data, and getString throws if either is
            // missing, so a reply without them fails before the model is touched.
            ERROR = jsonObject.getString(TAG_ERROR);
            STATUS = jsonObject.getString(TAG_STATUS);

            JSONObject json = null;
            // The model is updated here, on the background thread, before the status is checked. A
            // reply that carries the expected objects but has a status other than "Success" still
            // changes the lists, while the task reports failure.
            switch (choose_feature) {
                case feature_create_new_comment_public_square:
                    //json comment
                    json = jsonObject.getJSONObject(TAG_COMMENT);
                    AVATAR = json.getString(TAG_AVATAR);
                    comment_id = json.getInt(TAG_COMMENT_ID);
                    COMMENTS = json.getString(TAG_COMMENTS);
                    UPLOAD_TIME_IN_COMMENTS = json.getString(TAG_UPLOAD_TIME);
                    USER_GLOBAL_ID = json.getString(TAG_USER_GLOBAL_ID);
                    USER_NAME = json.getString(TAG_USER_NAME);
                    CommentsPublicSquare commentsPublicSquare = new CommentsPublicSquare(AVATAR, comment_id, COMMENTS, UPLOAD_TIME_IN_COMMENTS, USER_GLOBAL_ID, USER_NAME);
                    //json public_square_info
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_comments = json.getInt(TAG_NUMBER_OF_COMMENTS);
                    number_of_likes = json.getInt(TAG_NUMBER_OF_LIKES);
                    number_of_views = json.getInt(TAG_NUMBER_OF_VIEWS);
                    // newest comment goes first
                    CommentsPublicSquareFragment.mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getmAlCommentsPublicSquare().add(0, commentsPublicSquare);

                    // The comment goes into the list reached through
                    // CommentsPublicSquareFragment.mAlPublicSquare, while the counts go into this
                    // task's own list. Both are indexed by the same selected position.
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfComments(number_of_comments);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfLikes(number_of_likes);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfViews(number_of_views);
                    break;
                // Only the counts are read. The comment removed is the one at
                // getPositionOfComment() in the selected item, so that index must still point at
                // the deleted comment when the reply arrives.
                case feature_delete_comment_public_square:
                    //json public_square_info
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_comments = json.getInt(TAG_NUMBER_OF_COMMENTS);
                    number_of_likes = json.getInt(TAG_NUMBER_OF_LIKES);
                    number_of_views = json.getInt(TAG_NUMBER_OF_VIEWS);
                    CommentsPublicSquareFragment.mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getmAlCommentsPublicSquare().remove(PublicSquareAdapter.publicSquare.getPositionOfComment());
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfComments(number_of_comments);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfLikes(number_of_likes);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfViews(number_of_views);
                    break;
                // All six comment fields are read, so a missing one fails the edit. Only the text
                // and upload time are written into the stored comment, and its id, author and
                // avatar stay as they were.
                case feature_edit_comment_public_square:
                    json = jsonObject.getJSONObject(TAG_COMMENT);
                    AVATAR = json.getString(TAG_AVATAR);
                    comment_id = json.getInt(TAG_COMMENT_ID);
                    COMMENTS = json.getString(TAG_COMMENTS);
                    UPLOAD_TIME_IN_COMMENTS = json.getString(TAG_UPLOAD_TIME);
                    USER_GLOBAL_ID = json.getString(TAG_USER_GLOBAL_ID);
                    USER_NAME = json.getString(TAG_USER_NAME);
                    CommentsPublicSquareFragment.mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getmAlCommentsPublicSquare().get(PublicSquareAdapter.publicSquare.getPositionOfComment()).setComments(COMMENTS);
                    CommentsPublicSquareFragment.mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getmAlCommentsPublicSquare().get(PublicSquareAdapter.publicSquare.getPositionOfComment()).setUploadTime(UPLOAD_TIME_IN_COMMENTS);
                    break;
                // Only the favorite count is read and stored, and the item is marked as a
                // favorite. The comment, like and view counts keep their earlier values.
                case feature_set_favorite_public_square:
                    //json public_square_info
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_favorites = json.getInt(TAG_NUMBER_OF_FAVORITES);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfFavorite(number_of_favorites);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(true);
                    break;
                // Same as set, except that the favorite mark is cleared.
                case feature_unset_favorite_public_square:
                    //json public_square_info
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_favorites = json.getInt(TAG_NUMBER_OF_FAVORITES);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfFavorite(number_of_favorites);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).setIsFavorite(false);
                    break;
                // The reply's comment, like and view counts all overwrite the model, so the model
                // takes the server's current values for all three, not just for likes.
                case feature_like_public_square:
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_comments = json.getInt(TAG_NUMBER_OF_COMMENTS);
                    number_of_likes = json.getInt(TAG_NUMBER_OF_LIKES);
                    number_of_views = json.getInt(TAG_NUMBER_OF_VIEWS);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfComments(number_of_comments);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfLikes(number_of_likes);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfViews(number_of_views);
                    break;
                // Identical to like apart from the action sent; the like count shown is whatever
                // the server returns.
                case feature_dislike_public_square:
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_comments = json.getInt(TAG_NUMBER_OF_COMMENTS);
                    number_of_likes = json.getInt(TAG_NUMBER_OF_LIKES);
                    number_of_views = json.getInt(TAG_NUMBER_OF_VIEWS);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfComments(number_of_comments);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfLikes(number_of_likes);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfViews(number_of_views);
                    break;
                // View also copies the three counts into the model, but onPostExecute has no
                // branch for it, so no view is updated directly.
                case feature_view_public_square:
                    json = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                    number_of_comments = json.getInt(TAG_NUMBER_OF_COMMENTS);
                    number_of_likes = json.getInt(TAG_NUMBER_OF_LIKES);
                    number_of_views = json.getInt(TAG_NUMBER_OF_VIEWS);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfComments(number_of_comments);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfLikes(number_of_likes);
                    mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition())
                            .getPublicSquareInfo().setNumberOfViews(number_of_views);
                    break;
                default:
                    break;
            }

            // STATUS is non-null here, because getString above either returned a string or threw.
            if (STATUS.equals("Success") == true) {
                return true;
            }

        } catch (ClientProtocolException exception) {
            exception.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException exception) {
            exception.printStackTrace();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // Reached after any caught failure or when the status is not "Success".
        return false;
    }
}
