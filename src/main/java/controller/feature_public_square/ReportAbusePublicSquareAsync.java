/*
 * Sends a report-abuse request for a shot, posting the user global id, shot id and comment number
 * from strings[0..2] on a worker thread. On the main thread it shows the result in a toast. On
 * success it also closes and releases the report dialog that DetailsPublicSquareFragment holds in
 * a static field. The task succeeds only when the reply's status is "Success".
 */
package controller.feature_public_square;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.cyvaNor.R;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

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
import org.json.JSONException;
import org.json.JSONObject;

import ui.fragment.feature_public_square.DetailsPublicSquareFragment;

public class ReportAbusePublicSquareAsync extends AsyncTask<String, Void, Boolean> {
    private Context mContext;

    private final static String TAG_ERROR = "error",
            TAG_STATUS = "status";

    /**
     * Both values are read from the reply in getData. ERROR is the toast text on failure and stays
     * null if the request fails before parsing.
     */
    private String ERROR = null, STATUS = null;

    public ReportAbusePublicSquareAsync(Context context) {
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return getData(strings);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        if (!aBoolean) {
            // The task failed through an exception or a status other than "Success".
            Toast.makeText(mContext, ERROR, Toast.LENGTH_LONG).show();
        } else {
            // The toast shows the localized report-abuse label followed by the server's status.
            Toast.makeText(mContext, mContext.getResources().getString(R.string.report_abuse) + ": " + STATUS, Toast.LENGTH_LONG).show();
            // The static dialog must be non-null when this runs. It is dismissed only if still
            // showing, then set to null so the fragment's reference is released.
            if (DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment.isShowing()) {
                DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment.dismiss();
            }
            DetailsPublicSquareFragment.mDialogReportAbuseInDetailsPublicSquareFragment = null;
        }
    }

    /**
     * strings must hold at least three elements, in the order user id, shot id, comment number,
     * and they are posted as form fields.
     */
    private boolean getData(String... strings) {
        String url = "https://www.photo-share.example/ING_CLOUD_PS_REPORT_ABUSE";
        HttpPost httpPost = new HttpPost(url);
        List<NameValuePair> nameValuePairs = new ArrayList<>();

        nameValuePairs.add(new BasicNameValuePair("user_global_id", strings[0]));
        nameValuePairs.add(new BasicNameValuePair("shot_id", strings[1]));
        nameValuePairs.add(new BasicNameValuePair("comment_number", strings[2]));
        try {
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpParams httpParams = new BasicHttpParams();
            // Connect and read timeouts are 30 seconds each, and a timeout returns false.
            int timeoutConnection = 30000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
            HttpClient httpClient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            String json = EntityUtils.toString(httpEntity);
            Log.i("", "Report Abuse Public Square Async" + " - " + json);
            JSONObject jsonObject = new JSONObject(json);

            // Both keys are required, since getString throws JSONException when one is missing and
            // the task then returns false.
            ERROR = jsonObject.getString(TAG_ERROR);
            STATUS = jsonObject.getString(TAG_STATUS);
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
        return false;
    }
}
