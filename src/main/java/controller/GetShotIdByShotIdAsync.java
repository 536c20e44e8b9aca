/*
 * Asks the server for the shot record of a just-uploaded file, identified by its title, total size
 * and last-modified date, and copies the result into a list item. The request runs in
 * doInBackground. onPostExecute applies the data only when the reply carries a non-empty splash;
 * otherwise it posts mRunnableCallGetShotId to run 10 seconds later. That runnable finds the item
 * in FileViewAsync.mAlCompletedItems by total size, counts the attempt on the item, and either
 * starts a fresh task or, on the tenth count, drops the item. After an update or a removal,
 * refreshDataAndReset notifies the adapter and UploadItemAsync.
 */
package controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.cyvaNor.Cloudstringers;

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

public class GetShotIdByShotIdAsync extends AsyncTask<String, Void, Boolean> {

    private String USER_GLOBAL_ID;
    /**
     * Request values from params[1], params[2] and params[3]; kept so that a retry can resend them
     * and the runnable can find the item by its size string.
     */
    private String LASTMODDATE;
    private String TOTAL_SIZE_IN_BYTES;
    private String TITLE_OF_FILE;
    /**
     * Position written by updateData; onPostExecute replaces it with the position of the first
     * completed item whose size matches.
     */
    private int index;

    private int album_id_of_album;
    private String TITLE_OF_ALBUM;

    private ArrayList<AllItem> mAl;
    private ArrayList<Albums> mAlAlbums;
    private Context mContext;

    private boolean IS_REMOVED_WRONG_ITEM_ONCE = false;
    private boolean IS_WRONG_JSON_PARSER = false;

    private int content_type = 0;
    private String ERROR = null;
    private long global_shot_id = 0;
    private String KEY_SHOTS_IN_JSON = "shots_in_json";
    private String ORIGINAL_CLIP = null;
    private int shot_id = 0;
    private String SPLASH = null;

    private String TAG_ALBUM_ID = "album_id";
    private String TAG_ALBUMS = "albums";
    private String TAG_CONTENT_TYPE = "content_type";
    private final String TAG_ERROR = "error";
    private String TAG_GLOBAL_SHOT_ID = "global_shot_id";
    private String TAG_LAST_MOD_DATE = "lastmoddate";
    private String TAG_ORIGINAL_CLIP = "original_clip";
    private String TAG_SHOT_ID = "shot_id";
    private String TAG_SHOTS = "shots";
    private String TAG_SPLASH = "splash";
    private String TAG_TITLE = "title";
    private String TAG_TOTAL_SIZE_IN_BYTES = "total_size_in_bytes";

    /**
     * Created together with the task, so it is bound to the looper of the thread that constructs
     * the task, and the retries run on that thread.
     */
    private Handler mHandler = new Handler();

    // Retries the lookup; after 10 failed attempts the item is dropped from the completed list
    private Runnable mRunnableCallGetShotId = new Runnable() {
        @Override
        public void run() {
            // The uploading item is the first of mAlCompletedItems with this total size. If the
            // size is not found, nothing is posted and the retries stop.
            int index_duplicated = -1;
            for (int i = 0; i < FileViewAsync.mAlCompletedItems.size() && index_duplicated < 0; i++) {
                if (String.valueOf(FileViewAsync.mAlCompletedItems.get(i).getTotalSize()).equals(TOTAL_SIZE_IN_BYTES)) {
                    index_duplicated = i;
                }
            }
            if (index_duplicated >= 0 && index_duplicated < FileViewAsync.mAlCompletedItems.size()) {
                // The count is stored on the completed item, not on this task, so it builds up
                // across the chain of retry tasks: counts 1 through 9 each start a new lookup, and
                // count 10 removes the item.
                int wrongIndexTimes = FileViewAsync.mAlCompletedItems.get(index_duplicated).getWrongIndexTimes() + 1;
                FileViewAsync.mAlCompletedItems.get(index_duplicated).setWrongIndexTimes(wrongIndexTimes);
                // The counter is reset before removal. The item removed is the first one whose
                // total size matches, the one at index_duplicated.
                if (FileViewAsync.mAlCompletedItems.get(index_duplicated).getWrongIndexTimes() == 10) {
                    FileViewAsync.mAlCompletedItems.get(index_duplicated).setWrongIndexTimes(0);
                    for (int i = 0; i < FileViewAsync.mAlCompletedItems.size(); i++) {
                        if (String.valueOf(FileViewAsync.mAlCompletedItems.get(i).getTotalSize()).equals(TOTAL_SIZE_IN_BYTES)) {
                            FileViewAsync.mAlCompletedItems.remove(i);
                            break;
                        }
                    }
                    refreshDataAndReset();
                } else {
                    getShotIdById(index_duplicated);
                }
            }
        }
    };

    public GetShotIdByShotIdAsync(Context mContext,
                                  ArrayList<AllItem> mAl, int index) {
        this.mContext = mContext;
        this.mAl = mAl;
        this.index = index;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return getData(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // A reply with an empty shots array leaves SPLASH null, so it is retried in the same
            // way as a failed request.
            if (SPLASH != null && !SPLASH.equals("")) {
                for (int i = 0; i < FileViewAsync.mAlCompletedItems.size(); i++) {
                    // the first item with this total size is the uploading one
                    if (TOTAL_SIZE_IN_BYTES.equals(String.valueOf(FileViewAsync.mAlCompletedItems.get(i).getTotalSize()))) {
                        index = i;
                        break;
                    }
                }
                // Cancels any retry this task still has pending before the data is applied.
                mHandler.removeCallbacks(mRunnableCallGetShotId);
                updateData();
            } else {
                // postDelayed takes milliseconds, so 10000 schedules the retry 10 seconds later.
                mHandler.postDelayed(mRunnableCallGetShotId, 10000);
            }
        } else {
            mHandler.postDelayed(mRunnableCallGetShotId, 10000);
        }
    }

    private void addItemIntoArray(JSONArray shots) throws JSONException {
        for (int i = 0; i < shots.length(); i++) {
            JSONObject jsonObject = shots.getJSONObject(i);
            content_type = jsonObject.getInt(TAG_CONTENT_TYPE);
            global_shot_id = jsonObject.getLong(TAG_GLOBAL_SHOT_ID);
            ORIGINAL_CLIP = jsonObject.getString(TAG_ORIGINAL_CLIP);
            shot_id = Integer.valueOf(jsonObject.getString(TAG_SHOT_ID));
            SPLASH = jsonObject.getString(TAG_SPLASH);
            // The server's title replaces the one that was sent, so a retry started after this
            // reply sends the server's title.
            TITLE_OF_FILE = jsonObject.getString(TAG_TITLE);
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

    private boolean getData(String... params) {
        final String FULL_URL = "https://www.media-upload.example/apps/ING_CLOUD_PR_GET_SHOT_BY_SHOT_ID.php";
        // Parameter order is [0] user global id, [1] last-modified date, [2] total size in bytes,
        // [3] title; getShotIdById resends them in that order.
        USER_GLOBAL_ID = params[0];
        try {
            getRefreshImmediately(params, FULL_URL);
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

    private void getRefreshImmediately(String[] params, String FULL_URL) throws JSONException, IOException {
        // This local mAl is the request's JSONArray and hides the item-list field of the same name
        // inside this method.
        JSONArray mAl = new JSONArray();
        JSONObject mObj = new JSONObject();
        TITLE_OF_FILE = params[3];
        TOTAL_SIZE_IN_BYTES = params[2];
        LASTMODDATE = params[1];
        mObj.put(TAG_TITLE, TITLE_OF_FILE);
        mObj.put(TAG_TOTAL_SIZE_IN_BYTES, TOTAL_SIZE_IN_BYTES);
        mObj.put(TAG_LAST_MOD_DATE, LASTMODDATE);
        mAl.put(mObj);
        // The form value sent has the shape
        // {"shots":[{"title":"a.mp4","total_size_in_bytes":"1024","lastmoddate":"..."}]}, holding
        // a single object.
        JSONObject shots_in_json = new JSONObject();
        shots_in_json.put(TAG_SHOTS, mAl);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("user_global_id", USER_GLOBAL_ID));
        nameValuePairs.add(new BasicNameValuePair(KEY_SHOTS_IN_JSON, shots_in_json.toString()));
        HttpPost httpPost = new HttpPost(FULL_URL);
        HttpClient httpClient = new DefaultHttpClient();
        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
        HttpResponse response = httpClient.execute(httpPost);
        String responseBody = EntityUtils.toString(response.getEntity());
        Log.i("", GetShotIdByShotIdAsync.class.getSimpleName() + " " + "XML " + responseBody);
        JSONObject jsonObject = new JSONObject(responseBody);
        JSONArray jsonArray = jsonObject.getJSONArray(TAG_SHOTS);
        // An empty array, serialized as "[]", leaves every parsed field at its default, which
        // onPostExecute treats as a missing splash.
        if (!jsonArray.toString().equals("[]"))
            addItemIntoArray(jsonArray);
    }

    /**
     * On HONEYCOMB and later, SERIAL_EXECUTOR runs these tasks one at a time, and older versions
     * use execute. The new task receives index_duplicated and the current field values.
     */
    private void getShotIdById(int index_duplicated) {
        if (index_duplicated >= 0) {
            GetShotIdByShotIdAsync getShotIdByShotIdAsync = new GetShotIdByShotIdAsync(mContext, mAl, index_duplicated);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                getShotIdByShotIdAsync.executeOnExecutor(GetShotIdByShotIdAsync.SERIAL_EXECUTOR, new String[]{
                        "" + Cloudstringers.user.getUserGlobalID(),
                        LASTMODDATE,
                        "" + TOTAL_SIZE_IN_BYTES,
                        "" + TITLE_OF_FILE
                });
            } else {
                getShotIdByShotIdAsync.execute(new String[]{
                        "" + Cloudstringers.user.getUserGlobalID(),
                        LASTMODDATE,
                        "" + TOTAL_SIZE_IN_BYTES,
                        "" + TITLE_OF_FILE
                });
            }
        }
    }

    private void refreshDataAndReset() {
        if (FileViewAsync.fileViewAdapter != null) {
            try {
                // A failure in notifyDataSetChanged is caught and logged, so
                // UploadItemAsync.updateAndReset still runs.
                FileViewAsync.fileViewAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        UploadItemAsync.updateAndReset();
    }

    private void updateData() {
        // An empty list, or a shot_id that is still 0, skips both the update and the refresh.
        if (!mAl.isEmpty() && shot_id != 0) {
            mAl.get(index).setAlAlbums(mAlAlbums);
            mAl.get(index).setContentType(content_type);
            mAl.get(index).setGlobalShotId(global_shot_id);
            mAl.get(index).setOriginalClip(ORIGINAL_CLIP);
            mAl.get(index).setShotId(shot_id);
            mAl.get(index).setSplash(SPLASH);
            refreshDataAndReset();
        }
    }

}
