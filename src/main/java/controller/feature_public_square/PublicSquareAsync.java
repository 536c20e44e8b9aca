/*
 * Loads one page of shots for either the public square or the user's favorites. It posts a form
 * request on a worker thread, parses the JSON reply into PublicSquareItem objects (each with
 * optional Exif, counters and comments), and then, on the main thread, appends them to a static
 * list and binds or refreshes the adapter that shows that list. strings[0] picks the feature (1 or
 * 2), strings[1] is the user global id and strings[2] is the page number. Static shot-id lists are
 * shared by every task and keep a shot from being added twice across pages. After a successful
 * load, the single shot held in PublicSquareAdapter.publicSquare is merged back into both lists.
 */
package controller.feature_public_square;

import adapter.feature_public_square.MyFavoritesPublicSquareAdapter;
import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.R;

import define.MediaType;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import listener.PublicSquareScrollListener;

import model.CommentsPublicSquare;
import model.Exif;
import model.PublicSquareInfo;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.feature_public_square.MyFavoritesPublicSquareFragment;
import ui.fragment.feature_public_square.PublicSquareFragment;

/**
 * Takes String inputs, reports no progress, and returns true only when the reply parsed and its
 * status was "Success". Each instance keeps its parse state in fields, so a new instance is needed
 * for every request.
 */
public class PublicSquareAsync extends AsyncTask<String, Void, Boolean> {
    /**
     * Compared with Integer.valueOf(strings[0]) in getData and with choose_feature in
     * onPostExecute, so callers must pass "1" or "2" as the first argument.
     */
    public static final int feature_public_square = 1;
    public static final int feature_my_favorites_public_square = 2;

    /**
     * Ids of shots already queued for the public square list. getData checks it before keeping a
     * shot and adds the id right away, on the worker thread. Nothing in this class clears it, so a
     * shot seen on an earlier page or task is skipped.
     */
    public static ArrayList<Long> mAlShotID = new ArrayList<>();

    /**
     * Ids of shots in the favorites list. getData fills it the same way, and the merge step in
     * onPostExecute also adds and removes ids so that it keeps matching
     * mAlMyFavoritesPublicSquare.
     */
    public static ArrayList<Long> mAlShotIdForMyFavorites = new ArrayList<>();

    /**
     * The list the public square adapter is built on. Because the adapter holds this same
     * instance, a later page only needs notifyDataSetChanged after items are appended.
     */
    public static ArrayList<PublicSquareItem> mAlPublicSquareItems = new ArrayList<>();
    public static ArrayList<PublicSquareItem> mAlMyFavoritesPublicSquare = new ArrayList<>();

    /**
     * Created when page 0 loads. Later pages and the merge step call notifyDataSetChanged on this
     * instance.
     */
    public static PublicSquareAdapter publicSquareAdapter;
    public static MyFavoritesPublicSquareAdapter myFavoritesPublicSquareAdapter;

    /**
     * Used for toasts and for building adapters, so onPostExecute needs it to still be valid.
     */
    private Context mContext;

    /**
     * The shots this task parsed, off the main thread. onPostExecute adds them to the shared list
     * its feature shows, on the main thread.
     */
    private ArrayList<PublicSquareItem> mAlParsedItems = new ArrayList<>();

    /**
     * Scratch values overwritten for every shot. choose_feature is the exception: getData sets it
     * once, and onPostExecute reads it to pick the target list.
     */
    private int choose_feature = 0, content_type = 0, number_of_comments = 0, number_of_favorites = 0, number_of_likes = 0, number_of_views = 0, number_of_my_favorites = 0, image_height = 0, image_width = 0, comment_id = 0;
    private long global_shot_id = 0,
            shot_id = 0,
            total_size = 0;

    private Boolean IS_FAN = false,
            IS_FAVORITE = false,
            PANORAMA = null;

    private String AFFLIATION = null,
            BITRATE = null,
            CAMERA_MODEL = null,
            CAPTURE_DATE = null,
            DESCRIPTION = null,
            DURATION = null,
            EXT = null,
            ELAPSED_TIME = null,
            FRAMERATE = null,
            JOURNALIST_ID = null,
            LOCATION = null,
            ORIGINAL_CLIP = null,
            OWNER_NAME = null,
            OWNER_AVATAR = null,
            PREVIEW = null,
            PREVIEW_MEDIUM = null,
            RESOLUTION = null,
            SPLASH = null,
            TAGS = null,
            TITLE = null,
            UPLOAD_TIME = null,
            EXPOSURE_TIME = null,
            ISO_SPEED_RATINGS = null,
            ORIENTATION = null,
            AVATAR = null,
            COMMENTS = null,
            UPLOAD_TIME_IN_COMMENTS = null,
            USER_NAME = null;

    private static final String
            TAG_AFFLIATION = "affliation",
            TAG_AVATAR = "avatar",
            TAG_BITRATE = "bitrate",
            TAG_CAMERA_MODEL = "camera_model",
            TAG_CAPTURE_DATE = "capture_date",
            TAG_CONTENT_TYPE = "content_type",
            TAG_COMMENT_ID = "comment_id",
            TAG_COMMENTS = "comments",
            TAG_DESCRIPTION = "description",
            TAG_DURATION = "duration",
            TAG_ERROR = "error",
            TAG_EXT = "ext",
            TAG_EXIF = "exif",
            TAG_ELAPSED_TIME = "elapsed_time",
            TAG_EXPOSURE_TIME = "exposure_time",
            TAG_FRAMERATE = "framerate",
            TAG_GLOBAL_SHOT_ID = "global_shot_id",
            TAG_IMAGE_HEIGHT = "image_height",
            TAG_IMAGE_WIDTH = "image_width",
            TAG_IS_FAN = "is_fan",
            TAG_IS_FAVORITE = "is_favorite",
            TAG_ISO_SPEED_RATINGS = "ISOSpeedRatings",
            TAG_JOURNALIST_ID = "journalist_id",
            TAG_LOCATION = "location",
            TAG_NUMBER_OF_COMMENTS = "number_of_comments",
            TAG_NUMBER_OF_FAVORITES = "number_of_favorites",
            TAG_NUMBER_OF_LIKES = "number_of_likes",
            TAG_NUMBER_OF_VIEWS = "number_of_views",
            TAG_NUMBER_OF_MY_FAVORITES = "number_of_my_favorites",
            TAG_ORIENTATION = "orientation",
            TAG_ORIGINAL_CLIP = "original_clip",
            TAG_OWNER_AVATAR = "owner_avatar",
            TAG_OWNER_NAME = "owner_name",
            TAG_PANORAMA = "panorama",
            TAG_PREVIEW = "preview",
            TAG_PREVIEW_MEDIUM = "preview_medium",
            TAG_PUBLIC_SQUARE_INFO = "public_square_info",
            TAG_RESOLUTION = "resolution",
            TAG_SHOTS = "shots",
            TAG_SHOT_ID = "shot_id",
            TAG_SPLASH = "splash",
            TAG_STATUS = "status",
            TAG_TAGS = "tags",
            TAG_TITLE = "title",
            TAG_TOTAL_SIZE = "total_size",
            TAG_UPLOAD_TIME = "upload_time",
            TAG_USER_GLOBAL_ID = "user_global_id",
            TAG_USER_NAME = "username";

    /**
     * Overwritten with each parsed comment's author id. The request's own user id comes from
     * strings[1], not from this field.
     */
    private String USER_GLOBAL_ID = "0";

    /**
     * Set from the top-level reply. ERROR becomes the toast text when the task fails; it stays
     * null if the failure happens before the reply is parsed.
     */
    private String
            STATUS = null,
            ERROR = null;

    public PublicSquareAsync(Context context) {
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // Runs on the worker thread, so none of the parsing touches views.
        return getData(strings);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The parsed shots join the list the adapter shows before it is told or set below.
        (choose_feature == feature_my_favorites_public_square ? mAlMyFavoritesPublicSquare : mAlPublicSquareItems).addAll(mAlParsedItems);
        // False means a network or JSON exception, or a status other than "Success". The items
        // parsed before that point have still been appended just above.
        if (!aBoolean) {
            Toast.makeText(mContext, ERROR, Toast.LENGTH_LONG).show();
        } else {
            switch (choose_feature) {
                case feature_public_square:
                    // Page 0 builds a new adapter and attaches it to the list view. Any later page
                    // reuses the adapter. For example, page 0 binds a fresh adapter, and page 1
                    // only refreshes after its items were appended to the same list.
                    if (PublicSquareScrollListener.currentPage > 0) {
                        publicSquareAdapter.notifyDataSetChanged();
                    } else {
                        publicSquareAdapter = new PublicSquareAdapter(mContext, R.layout.simple_list_item_public_square, mAlPublicSquareItems);
                        PublicSquareFragment.mLvPublicSquareInPublicSquareFragment.setAdapter(publicSquareAdapter);
                    }
                    // Shows the favorites count that getData stored in publicSquare from the
                    // reply's number_of_my_favorites.
                    PublicSquareFragment.mTvMyFavoritesInPublicSquareFragment.setText(String.valueOf(PublicSquareAdapter.publicSquare.getNumberOfMyFavorites()));
                    break;
                case feature_my_favorites_public_square:
                    // The favorites adapter is rebuilt on every load. It is only attached when the
                    // fragment's grid exists.
                    myFavoritesPublicSquareAdapter = new MyFavoritesPublicSquareAdapter(mContext, mAlMyFavoritesPublicSquare);
                    if (MyFavoritesPublicSquareFragment.mGvMyFavoritesPublicSquareFragment != null) {
                        MyFavoritesPublicSquareFragment.mGvMyFavoritesPublicSquareFragment.setAdapter(myFavoritesPublicSquareAdapter);
                    }
                    break;
            }
            // Runs only when publicSquare holds a shot (non-zero id and an item). That item
            // replaces the entry with the same id in place, so list order is kept. For example, if
            // shot 42 sits at index 3, index 3 now holds publicSquare's item.
            if (PublicSquareAdapter.publicSquare.getShotId() != 0 && PublicSquareAdapter.publicSquare.getPublicSquareItem() != null) {
                for (int i = 0; i < mAlPublicSquareItems.size(); i++) {
                    if (mAlPublicSquareItems.get(i).getShotId() == PublicSquareAdapter.publicSquare.getShotId()) {
                        mAlPublicSquareItems.remove(i);
                        mAlPublicSquareItems.add(i, PublicSquareAdapter.publicSquare.getPublicSquareItem());
                    }
                }
                publicSquareAdapter.notifyDataSetChanged();

                // Syncs the favorites list with the held shot. This happens only once the
                // favorites adapter has been created.
                if (mAlMyFavoritesPublicSquare != null && mAlShotIdForMyFavorites != null && myFavoritesPublicSquareAdapter != null) {
                    // For a shot not yet listed, it is added and then removed again if it is not a
                    // favorite. The net effect is that it is added only when getIsFavorite() is
                    // true.
                    if (!mAlShotIdForMyFavorites.contains(PublicSquareAdapter.publicSquare.getShotId())) {
                        mAlMyFavoritesPublicSquare.add(PublicSquareAdapter.publicSquare.getPublicSquareItem());
                        mAlShotIdForMyFavorites.add(PublicSquareAdapter.publicSquare.getShotId());

                        if (!PublicSquareAdapter.publicSquare.getPublicSquareItem().getIsFavorite()) {
                            mAlMyFavoritesPublicSquare.remove(PublicSquareAdapter.publicSquare.getPublicSquareItem());
                            mAlShotIdForMyFavorites.remove(Long.valueOf(PublicSquareAdapter.publicSquare.getShotId()));
                        }
                    } else {
                        // For a shot already listed, its entry and id are removed. Both are put
                        // back at the same index only if the shot is still a favorite, so
                        // un-favoriting drops it from the grid.
                        for (int i = 0; i < mAlMyFavoritesPublicSquare.size(); i++) {
                            if (mAlMyFavoritesPublicSquare.get(i).getShotId() == PublicSquareAdapter.publicSquare.getShotId()) {
                                mAlMyFavoritesPublicSquare.remove(i);
                                mAlShotIdForMyFavorites.remove(Long.valueOf(PublicSquareAdapter.publicSquare.getShotId()));

                                if (PublicSquareAdapter.publicSquare.getPublicSquareItem().getIsFavorite()) {
                                    mAlMyFavoritesPublicSquare.add(i, PublicSquareAdapter.publicSquare.getPublicSquareItem());
                                    mAlShotIdForMyFavorites.add(PublicSquareAdapter.publicSquare.getShotId());
                                }
                            }
                        }
                    }
                    myFavoritesPublicSquareAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Builds the POST, sends it and parses the reply. It sets choose_feature before any network
     * call, so onPostExecute knows the target list even when the request fails. strings must hold
     * at least three elements. For example, {"2", id, "0"} sends user_global_id, page_number=0 and
     * status=favorite.
     */
    private boolean getData(String... strings) {
        String url = "https://www.photo-share.example/apps/ING_CLOUD_PS_GET_ALL_SHOTS.php";
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair(TAG_USER_GLOBAL_ID, strings[1]));
        nameValuePairs.add(new BasicNameValuePair("page_number", strings[2]));

        choose_feature = Integer.valueOf(strings[0]);
        if (choose_feature == feature_my_favorites_public_square) {
            // Only the favorites feature adds status=favorite. Without it, the request asks for
            // the general public square page.
            nameValuePairs.add(new BasicNameValuePair(TAG_STATUS, "favorite"));
        }

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpParams httpParams = new BasicHttpParams();
            // Both the connect and the read timeout are 30 seconds. Hitting either ends in one of
            // the catch blocks, and the task returns false.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String json = EntityUtils.toString(httpEntity);
            // Logs the whole reply body with an empty tag.
            Log.i("", PublicSquareAsync.class.getSimpleName() + " - " + json);
            JSONObject jsonObject = new JSONObject(json);

            // getString and getInt throw JSONException when a key is missing. So error, status,
            // number_of_my_favorites and shots must all be present, or no shot is parsed and the
            // result is false.
            ERROR = jsonObject.getString(TAG_ERROR);
            STATUS = jsonObject.getString(TAG_STATUS);

            number_of_my_favorites = jsonObject.getInt(TAG_NUMBER_OF_MY_FAVORITES);
            // The count is written into the shared publicSquare object from the worker thread, and
            // onPostExecute later reads it.
            PublicSquareAdapter.publicSquare.setNumberOfMyFavorites(number_of_my_favorites);

            JSONArray jsonArrayShots = jsonObject.getJSONArray(TAG_SHOTS);
            for (int i = 0; i < jsonArrayShots.length(); i++) {
                // jsonObject is reused for the current shot because the top-level object is no
                // longer needed. Every shot field is required: a missing key throws and stops the
                // loop at that shot.
                jsonObject = jsonArrayShots.getJSONObject(i);
                AFFLIATION = jsonObject.getString(TAG_AFFLIATION);
                BITRATE = jsonObject.getString(TAG_BITRATE);
                CAMERA_MODEL = jsonObject.getString(TAG_CAMERA_MODEL);
                CAPTURE_DATE = jsonObject.getString(TAG_CAPTURE_DATE);
                content_type = jsonObject.getInt(TAG_CONTENT_TYPE);
                DESCRIPTION = jsonObject.getString(TAG_DESCRIPTION);
                DURATION = jsonObject.getString(TAG_DURATION);
                EXT = jsonObject.getString(TAG_EXT);
                ELAPSED_TIME = jsonObject.getString(TAG_ELAPSED_TIME);
                FRAMERATE = jsonObject.getString(TAG_FRAMERATE);
                global_shot_id = jsonObject.getLong(TAG_GLOBAL_SHOT_ID);
                IS_FAN = jsonObject.getBoolean(TAG_IS_FAN);
                IS_FAVORITE = jsonObject.getBoolean(TAG_IS_FAVORITE);
                JOURNALIST_ID = jsonObject.getString(TAG_JOURNALIST_ID);
                LOCATION = jsonObject.getString(TAG_LOCATION);
                ORIGINAL_CLIP = jsonObject.getString(TAG_ORIGINAL_CLIP);
                OWNER_NAME = jsonObject.getString(TAG_OWNER_NAME);
                OWNER_AVATAR = jsonObject.getString(TAG_OWNER_AVATAR);
                PREVIEW = jsonObject.getString(TAG_PREVIEW);
                PREVIEW_MEDIUM = jsonObject.getString(TAG_PREVIEW_MEDIUM);
                RESOLUTION = jsonObject.getString(TAG_RESOLUTION);
                shot_id = jsonObject.getLong(TAG_SHOT_ID);
                SPLASH = jsonObject.getString(TAG_SPLASH);
                TAGS = jsonObject.getString(TAG_TAGS);
                TITLE = jsonObject.getString(TAG_TITLE);
                total_size = jsonObject.getLong(TAG_TOTAL_SIZE);
                UPLOAD_TIME = jsonObject.getString(TAG_UPLOAD_TIME);

                // Only content type 1 carries exif data
                Exif exif = null;
                // Shots of any other type pass a null Exif. The EXPOSURE_TIME and related scratch
                // fields may still hold an earlier photo's values, but they are not used for this
                // shot.
                if (content_type == MediaType.PHOTO) {
                    JSONObject objectExif = jsonObject.getJSONObject(TAG_EXIF);
                    EXPOSURE_TIME = objectExif.getString(TAG_EXPOSURE_TIME);
                    image_height = objectExif.getInt(TAG_IMAGE_HEIGHT);
                    image_width = objectExif.getInt(TAG_IMAGE_WIDTH);
                    ISO_SPEED_RATINGS = objectExif.getString(TAG_ISO_SPEED_RATINGS);
                    ORIENTATION = objectExif.getString(TAG_ORIENTATION);
                    PANORAMA = objectExif.getBoolean(TAG_PANORAMA);
                    exif = new Exif(EXPOSURE_TIME, image_height, image_width, ISO_SPEED_RATINGS, ORIENTATION, PANORAMA);
                }

                // public_square_info must be present on every shot, whatever its type.
                JSONObject objectPublicSquareInfo = jsonObject.getJSONObject(TAG_PUBLIC_SQUARE_INFO);
                number_of_comments = objectPublicSquareInfo.getInt(TAG_NUMBER_OF_COMMENTS);
                number_of_favorites = objectPublicSquareInfo.getInt(TAG_NUMBER_OF_FAVORITES);
                number_of_likes = objectPublicSquareInfo.getInt(TAG_NUMBER_OF_LIKES);
                number_of_views = objectPublicSquareInfo.getInt(TAG_NUMBER_OF_VIEWS);
                PublicSquareInfo publicSquareInfo = new PublicSquareInfo(number_of_comments, number_of_favorites, number_of_likes, number_of_views);

                JSONArray jsonArrayComments = jsonObject.getJSONArray(TAG_COMMENTS);
                ArrayList<CommentsPublicSquare> arrayListComments = new ArrayList<>();
                // An empty comments array skips the loop, leaving the shot with an empty comment
                // list rather than null.
                if (!jsonArrayComments.toString().equals("[]")) {
                    for (int j = 0; j < jsonArrayComments.length(); j++) {
                        JSONObject jsonObjectComment = jsonArrayComments.getJSONObject(j);
                        AVATAR = jsonObjectComment.getString(TAG_AVATAR);
                        comment_id = jsonObjectComment.getInt(TAG_COMMENT_ID);
                        COMMENTS = jsonObjectComment.getString(TAG_COMMENTS);
                        UPLOAD_TIME_IN_COMMENTS = jsonObjectComment.getString(TAG_UPLOAD_TIME);
                        USER_GLOBAL_ID = jsonObjectComment.getString(TAG_USER_GLOBAL_ID);
                        USER_NAME = jsonObjectComment.getString(TAG_USER_NAME);

                        // Each comment gets its own author id, read into USER_GLOBAL_ID just
                        // above.
                        CommentsPublicSquare comments = new CommentsPublicSquare(AVATAR, comment_id, COMMENTS, UPLOAD_TIME_IN_COMMENTS, USER_GLOBAL_ID, USER_NAME);
                        arrayListComments.add(comments);
                    }
                }
                PublicSquareItem publicSquareItem = new PublicSquareItem(AFFLIATION, BITRATE, CAMERA_MODEL, CAPTURE_DATE, content_type, DESCRIPTION, DURATION,
                        EXT, ELAPSED_TIME, FRAMERATE, global_shot_id, IS_FAN, IS_FAVORITE, JOURNALIST_ID, LOCATION, ORIGINAL_CLIP, OWNER_NAME, OWNER_AVATAR,
                        PREVIEW, PREVIEW_MEDIUM, RESOLUTION, shot_id, SPLASH, TAGS, TITLE, total_size, UPLOAD_TIME, exif,
                        publicSquareInfo, arrayListComments);

                // Items are kept for onPostExecute as each shot is parsed. Those parsed before a
                // JSONException still join the shared lists even though the call then returns false.
                switch (choose_feature) {
                    case feature_public_square:
                        // The id is registered immediately so that a repeat within the same reply
                        // is skipped too. The item itself reaches the shared list only in
                        // onPostExecute.
                        if (!mAlShotID.contains(publicSquareItem.getShotId())) {
                            mAlParsedItems.add(publicSquareItem);
                            mAlShotID.add(publicSquareItem.getShotId());
                        }
                        break;
                    case feature_my_favorites_public_square:
                        if (!mAlShotIdForMyFavorites.contains(publicSquareItem.getShotId())) {
                            mAlParsedItems.add(publicSquareItem);
                            mAlShotIdForMyFavorites.add(publicSquareItem.getShotId());
                        }
                        break;
                }
            }
            // Only the exact string "Success" counts. Shots parsed from a response with any other
            // status still join the lists.
            if (STATUS.equals("Success")) {
                return true;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also reached when the reply parsed fully but its status was not "Success".
        return false;
    }
}
