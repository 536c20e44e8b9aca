/*
 * Decodes a barcode from an image picked by content URI and shows the decoded text in a toast.
 * doInBackground opens the URI through the content resolver, turns the bitmap into a luminance
 * source and runs a single MultiFormatReader pass with HybridBinarizer, returning null on any
 * failure. onPostExecute shows the result. getData posts a report with user, shot and comment
 * identifiers to a server and returns whether the reply status was Success; doInBackground does
 * not call it.
 */
package controller.feature_private_market_place;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import define.API;

import java.io.IOException;
import java.io.InputStream;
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

public class ScanQrCodeFromLibraryAsync extends AsyncTask<String, Void, String> {


    //defines outside TAGs
    private String ERROR = null;
    /**
     * getData fills these from the reply's error and status keys; they stay null until a reply is
     * parsed.
     */
    private String STATUS = null;
    private static final String TAG_ERROR = "error";
    private static final String TAG_STATUS = "status";

    private Context mContext;

    public ScanQrCodeFromLibraryAsync(Context pContext) {
        super();
        mContext = pContext;

    }

    @Override
    protected String doInBackground(String... params) {

        // params[0] must be a URI string the content resolver can open, such as a content or file
        // URI.
        Uri uri = Uri.parse(params[0]);

        // The try-with-resources block closes the stream on every exit, including the returns
        // inside the block.
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            Bitmap bmp = BitmapFactory.decodeStream(in);

            // A stream that is not a decodable image gives a null bitmap; this branch only logs
            // and falls through to the final return null.
            if (bmp == null) {
                Log.e("", "uri is not a bitmap," + uri.toString());

            } else {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                int[] pixels = new int[width * height];
                bmp.getPixels(pixels, 0, width, 0, 0, width, height);
                // Recycling happens after getPixels has copied every pixel into the array, so the
                // decoder works on the array while the bitmap memory is freed early.
                bmp.recycle();

                RGBLuminanceSource source = new RGBLuminanceSource(width,
                        height, pixels);
                BinaryBitmap binBitmap = new BinaryBitmap(
                        new HybridBinarizer(source));
                MultiFormatReader reader = new MultiFormatReader();

                try {
                    // Decoding runs once without hints; a NotFoundException makes the task return
                    // null.
                    Result result = reader.decode(binBitmap);
                    return result.getText();
                } catch (NotFoundException e) {
                    Log.e("", "decode exception", e);
                    return null;
                }
            }
        } catch (IOException e) {
            Log.e("", "can not open file" + uri.toString(), e);
            return null;
        }

        return null;

    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Concatenating a null result prints the text null, so a failed scan also shows this
        // toast.
        Toast.makeText(mContext, "Link scan from library "+result,
                Toast.LENGTH_LONG).show();
    }

    private boolean getData(String[] params) {

        String serverPath = null;
        // The same https path is used whatever the flag.
        if(API.IS_DEV_SITE_OR_PRODUCT_SITE) {
            serverPath = "https://www.market.example/ING_CLOUD_PS_REPORT_ABUSE";
        } else {
            serverPath = "https://www.market.example/ING_CLOUD_PS_REPORT_ABUSE";
        }

        HttpPost httppost = new HttpPost(
                serverPath);
        // Add your data
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // params must hold at least three values, in this order: user global id, shot id and
        // comment number. With fewer values an ArrayIndexOutOfBoundsException is thrown, and
        // nothing here catches it.
        nameValuePairs.add(new BasicNameValuePair("user_global_id",
                params[0]));
        nameValuePairs.add(new BasicNameValuePair("shot_id", params[1]));
        nameValuePairs.add(new BasicNameValuePair("comment_number",
                params[2]));
        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            // The connect and read timeouts are both 30 seconds, so each wait on the server is
            // capped there and ends in one of the caught timeout exceptions.
            int timeoutConnection = 30000;
            HttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is
            // established.
            // The default value is zero, that means the timeout is not
            // used.
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpResponse httpResponse;

            httpResponse = httpClient.execute(httppost);
            HttpEntity ht = httpResponse.getEntity();
            String getResult = EntityUtils.toString(ht);
            Log.i("", "Report Abuse Public Square Async - " + getResult);

            JSONObject json = new JSONObject(getResult);
            // The error key is read before the status key, so a reply without an error key throws
            // JSONException and returns false even when its status is Success.
            ERROR = json.getString(TAG_ERROR);
            STATUS = json.getString(TAG_STATUS);
            // The match is exact and case-sensitive, so success or SUCCESS returns false.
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
