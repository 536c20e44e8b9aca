/*
 * Fetches one shot's details from the server for the item at pos in a shared list and writes them
 * back into that item on the UI thread. doInBackground posts the user global id and shot id as a
 * form and parses the JSON reply into this task's fields. onPostExecute then either reports the
 * failure or hands those fields to setNewData. setNewData copies them into the item and refreshes
 * the open file-detail dialog when it still shows that item. While the server returns no medium
 * preview, setNewData starts a new task for the same item, so the lookup repeats until a preview
 * arrives.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import model.Albums;
import model.AllItem;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.Utils;

public class GetShotIdByShotIdAfterSelectedItemAsync extends AsyncTask<String, Void, Boolean> {

    /**
     * Request inputs, taken from params in getData before the request is built; they are read
     * again when the form body is assembled.
     */
    private String USER_GLOBAL_ID;
    private String SHOT_ID;

    /**
     * Index of the item in mAlFileOrAlbumDetail that setNewData updates; the list is shared with
     * the caller, so changes made here appear in the caller's list.
     */
    private int pos;

    private int album_id_of_album;

    private String TITLE_OF_ALBUM;

    private ArrayList<AllItem> mAlFileOrAlbumDetail;
    private ArrayList<Albums> mAlAlbums;
    private Context mContext;

    /**
     * Set only by a JSONException in getData; onPostExecute uses it to tell a malformed reply
     * apart from a network failure.
     */
    private boolean IS_WRONG_JSON_PARSER = false;

    private final String KEY_SHOT_ID = "shot_id";

    /**
     * Values of the parsed shot; shot_id stays 0 until addItemIntoArray parses one, and setNewData
     * treats 0 as nothing to apply.
     */
    private int content_type = 0;
    private String ERROR = null;
    private long global_shot_id = 0;
    private String ORIGINAL_CLIP = null;
    private String PREVIEW_MEDIUM = null;
    private int shot_id = 0;
    private String SPLASH = null;
    private String STATUS = null;

    private String TAG_ALBUM_ID = "album_id";
    private String TAG_ALBUMS = "albums";
    private String TAG_CONTENT_TYPE = "content_type";
    private final String TAG_ERROR = "error";
    private String TAG_GLOBAL_SHOT_ID = "global_shot_id";
    private String TAG_LAST_MOD_DATE = "lastmoddate";
    private String TAG_ORIGINAL_CLIP = "original_clip";
    private String TAG_PREVIEW_MEDIUM = "preview_medium";
    private String TAG_SHOT_ID = "shot_id";
    private String TAG_SHOTS = "shots";
    private String TAG_SPLASH = "splash";
    private final String TAG_STATUS = "status";
    private String TAG_TITLE = "title";
    private String TAG_TOTAL_SIZE_IN_BYTES = "total_size_in_bytes";

    public GetShotIdByShotIdAfterSelectedItemAsync(Context mContext, 
                                                   ArrayList<AllItem> mAl, int pos) {
        this.mContext = mContext;
        this.mAlFileOrAlbumDetail = mAl;
        this.pos = pos;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return getData(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Failure has three outcomes: a server error text gives a toast; no error text and no JSON
        // failure, as after a network exception, gives the no-internet dialog; a JSON failure with
        // no error text shows nothing.
        if (!result) {
            // A toast without text throws
            if (ERROR != null) Toast.makeText(mContext,ERROR,Toast.LENGTH_SHORT).show();
            if (ERROR == null & IS_WRONG_JSON_PARSER == false) {
                try {
                    Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else setNewData();
    }

    /**
     * Each entry overwrites the same fields, so when the reply holds several shots, setNewData
     * applies the last one; the albums list is rebuilt for every shot for the same reason.
     */
    private void addItemIntoArray(JSONArray shots) throws JSONException {
        for (int i = 0; i < shots.length(); i++) {
            JSONObject jsonObject = shots.getJSONObject(i);
            content_type = jsonObject.getInt(TAG_CONTENT_TYPE);
            global_shot_id = jsonObject.getLong(TAG_GLOBAL_SHOT_ID);
            ORIGINAL_CLIP = jsonObject.getString(TAG_ORIGINAL_CLIP);
            // A JSON null means no preview yet
            PREVIEW_MEDIUM = jsonObject.get(TAG_PREVIEW_MEDIUM) == JSONObject.NULL ? null : jsonObject.getString(TAG_PREVIEW_MEDIUM);
            shot_id = Integer.valueOf(jsonObject.getString(TAG_SHOT_ID));
            SPLASH = jsonObject.getString(TAG_SPLASH);
            JSONArray jsonArrayAlbums = jsonObject.getJSONArray(TAG_ALBUMS);
            mAlAlbums = new ArrayList<Albums>();
            for (int j = 0; j < jsonArrayAlbums.length(); j++) {
                JSONObject jsonObject_al = jsonArrayAlbums.getJSONObject(j);
                album_id_of_album = jsonObject_al.getInt(TAG_ALBUM_ID);
                TITLE_OF_ALBUM = jsonObject_al.getString(TAG_TITLE);
                Albums albums = new Albums(album_id_of_album, TITLE_OF_ALBUM);
                mAlAlbums.add(albums);
            }
        }
    }

    /**
     * params[0] is the user global id and params[1] is the shot id. The timeout, socket and protocol
     * exceptions are all IOException subclasses, so they must be caught before IOException. Only a
     * JSON failure sets IS_WRONG_JSON_PARSER.
     */
    private boolean getData(String... params) {
        final String FULL_URL = "https://www.media-upload.example/apps/ING_CLOUD_PR_GET_SHOT_BY_SHOT_ID.php";
        try {
            USER_GLOBAL_ID = params[0];
            SHOT_ID = params[1];
            // Each caught exception returns false; only a request that completes without throwing
            // reaches the return true below.
            getRefreshDataAfterSelectedItem(FULL_URL);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return false;
        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            return false;
        } catch (SocketException e) {
            e.printStackTrace();
            return false;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (JSONException e) {
            IS_WRONG_JSON_PARSER = true;
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void getRefreshDataAfterSelectedItem(String FULL_URL) throws JSONException, IOException {
        HttpPost httpPost = new HttpPost(FULL_URL);
        HttpClient httpClient = new DefaultHttpClient();
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_global_id", USER_GLOBAL_ID));
        nameValuePairs.add(new BasicNameValuePair(KEY_SHOT_ID, SHOT_ID));
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        // execute blocks this background thread until the reply arrives, and the whole body is
        // read into a string before it is parsed.
        HttpResponse response = httpClient.execute(httpPost);
        String responseBody = EntityUtils.toString(response.getEntity());
        Log.i("", GetShotIdByShotIdAfterSelectedItemAsync.class.getSimpleName() + " " + responseBody);
        JSONObject jsonObject = new JSONObject(responseBody);
        STATUS = jsonObject.getString(TAG_STATUS);
        // ERROR is stored from every reply, including successful ones, but onPostExecute reads it
        // only when the result is false.
        ERROR = jsonObject.getString(TAG_ERROR);
        // Only the exact status "Error" skips the shots; any other status leads to parsing the
        // shots array.
        if (!STATUS.equals("Error")) {
            JSONArray jsonArray = jsonObject.getJSONArray(TAG_SHOTS);
            addItemIntoArray(jsonArray);
        }
    }

    private void setNewData() {
        // A reply with status "Error" still returns true, but it leaves shot_id at 0, so this
        // guard leaves the item unchanged; an empty list is skipped the same way.
        if (!mAlFileOrAlbumDetail.isEmpty() && shot_id != 0) {
            mAlFileOrAlbumDetail.get(pos).setAlAlbums(mAlAlbums);
            mAlFileOrAlbumDetail.get(pos).setContentType(content_type);
            mAlFileOrAlbumDetail.get(pos).setGlobalShotId(global_shot_id);
            mAlFileOrAlbumDetail.get(pos).setOriginalClip(ORIGINAL_CLIP);
            mAlFileOrAlbumDetail.get(pos).setShotId(shot_id);
            mAlFileOrAlbumDetail.get(pos).setSplash(SPLASH);
            if (PREVIEW_MEDIUM != null) {
                mAlFileOrAlbumDetail.get(pos).setPreviewMedium(PREVIEW_MEDIUM);
                // Only an answer for the item the dialog still shows fills it and the selection
                if (Cloudstringers.mDialogFileDetail.isShowing() && Cloudstringers.fileItem.getAllItem() == mAlFileOrAlbumDetail.get(pos))
                    Cloudstringers.putDataIntoDialogFileDetail(mContext, mAlFileOrAlbumDetail, pos);
            } else {
                // No preview yet: query the same shot again
                Log.i("", GetShotIdByShotIdAfterSelectedItemAsync.class.getSimpleName() + " " + mAlFileOrAlbumDetail.get(pos).getShotID());
                // The follow-up task gets the same list and pos and is started at once with no
                // delay; its shot id is read back from the item through getShotID.
                GetShotIdByShotIdAfterSelectedItemAsync getShotIdByShotIdAfterSelectedItemAsync = new GetShotIdByShotIdAfterSelectedItemAsync(mContext, mAlFileOrAlbumDetail, pos);
                String[] para = new String[]{
                        "" + Cloudstringers.user.getUserGlobalID(),
                        "" + mAlFileOrAlbumDetail.get(pos).getShotID()
                };
                getShotIdByShotIdAfterSelectedItemAsync.execute(para);
            }
        }
    }

}
