/*
 * Posts a request to share a shot with a list of e-mail addresses and a message, then reports the
 * outcome through the sharing fragment's static widgets. onPreExecute reads the message on the UI
 * thread, and doInBackground sends the form and parses the JSON reply off it. onPostExecute then
 * re-enables Send, resets the shared address string and shows a toast. On success it also empties
 * the address list, refreshes its adapter if one exists and clears the message box.
 */
package controller.feature_public_square;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.R;

import define.API;
import define.Key;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.feature_public_square.ShareByEmailPublicSquareFragment;

/**
 * Shares a public square shot by e-mail. The arguments are strings[0] = user global id,
 * strings[1] = shot id, strings[2] = shot title and strings[3] = the comma-joined addresses; the
 * message field of ShareByEmailPublicSquareFragment goes with them.
 */
public class ShareByEmailPublicSquareAsync extends AsyncTask<String, Void, Boolean> {

    /**
     * Used on the UI thread for the result toasts and the success string.
     */
    private Context mContext;

    private final static String TAG_ERROR = "error",
            TAG_STATUS = "status";

    /**
     * ERROR holds the server's error text for the failure toast. MESSAGE is read in onPreExecute
     * because the EditText is a view, which Android expects to be read on the UI thread.
     */
    private String ERROR = null, MESSAGE = null;

    public ShareByEmailPublicSquareAsync(Context context) {
        mContext = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The message written beside the addresses goes with them.
        MESSAGE = ShareByEmailPublicSquareFragment.mEtWriteAMassgeInShareByEmailInPublicSquareFragment.getText().toString();
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return getData(strings);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The fragment disables Send on tap; it takes the next message either way. It appends the
        // addresses to this string, so the next send starts from an empty one after a failure too.
        ShareByEmailPublicSquareFragment.mTvSendInShareByEmailInPublicSquareFragment.setEnabled(true);
        ShareByEmailPublicSquareFragment.SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE = "";
        // A false result comes from an exception or from a status other than "Success". The toast
        // shows whatever error text getData managed to read.
        if (!aBoolean) {
            Toast.makeText(mContext, ERROR, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, mContext.getString(R.string.success), Toast.LENGTH_LONG).show();
            ShareByEmailPublicSquareFragment.mAlShareShotByEmailPublicSquare.clear();
            if (ShareByEmailPublicSquareFragment.shareByEmailPublicSquareAdapter != null) {
                ShareByEmailPublicSquareFragment.shareByEmailPublicSquareAdapter.notifyDataSetChanged();
            }
            ShareByEmailPublicSquareFragment.mEtWriteAMassgeInShareByEmailInPublicSquareFragment.setText("");
        }
    }

    private boolean getData(String... strings) {
        // Expects at least four strings, or indexing throws ArrayIndexOutOfBoundsException. The
        // memo comes from the captured message.
        HttpPost httpPost = new HttpPost(API.PS_SHARE_SHOT_BY_EMAIL);

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair(Key.KEY_USER_GLOBAL_ID, strings[0]));
        nameValuePairs.add(new BasicNameValuePair(Key.KEY_SHOT_ID, strings[1]));
        nameValuePairs.add(new BasicNameValuePair(Key.KEY_TITLE, strings[2]));
        nameValuePairs.add(new BasicNameValuePair(Key.KEY_USER_EMAIlS, strings[3]));
        nameValuePairs.add(new BasicNameValuePair(Key.KEY_MEMO, MESSAGE));

        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpParams httpParams = new BasicHttpParams();
            // Connecting and waiting for data each time out after 30000 ms (30 s). A timeout
            // surfaces as an IOException, so getData returns false.
            HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
            HttpConnectionParams.setSoTimeout(httpParams, 30000);
            HttpClient httpClient = new DefaultHttpClient(httpParams);

            HttpResponse httpResponse = httpClient.execute(httpPost);
            String json = EntityUtils.toString(httpResponse.getEntity());
            Log.i("", "Share By Email Public Square Async" + " - " + json);

            JSONObject jsonObject = new JSONObject(json);
            // The error field is read before the status, so a reply without "error" throws
            // JSONException and counts as a failure even when status is "Success".
            ERROR = jsonObject.getString(TAG_ERROR);
            // The comparison is exact and case-sensitive, so "success" counts as a failure.
            return jsonObject.getString(TAG_STATUS).equals("Success");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every network or parsing failure reaches this line.
        return false;
    }
}
