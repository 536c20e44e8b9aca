/*
 * Fetches the private marketplace list from the market API on a background thread, downloads each
 * entry's thumbnail and fills a static list of PrivateMarketPlaceItem objects. The constructor
 * replaces that static list, so each new task starts from an empty one. onPostExecute then
 * notifies the OnTaskCompleted listener without passing any data, so any reader must use the
 * static list. getData, downloadContent and convertInputStreamToString form a separate
 * HttpURLConnection path that doInBackground does not call.
 */
package controller.feature_private_market_place;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.cyvaNor.Cloudstringers;

import define.PublicSquare;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import model.PrivateMarketPlaceItem;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.Utils;

public class PrivateMarketInPmpAsync extends AsyncTask<String, Void, Boolean> {

    /**
     * Shared by every instance; each constructor call replaces it with a new empty list, and any
     * earlier reference keeps the old list.
     */
    public static ArrayList<PrivateMarketPlaceItem> privateMarketPlaceList;
    private PublicSquare.OnTaskCompleted listener;
    private Context mContext;

    //defines TAGs
    private final String ID = "id";
    /**
     * These are keys of each object in the response array; doInBackground reads only AVATAR, LINK
     * and DESCRIPTION.
     */
    private final String CODE = "pmp_code";
    private final String LINK = "pmp_link";
    private final String TITLE = "pmp_title";
    private final String DESCRIPTION = "pmp_description";
    private final String QR_CODE = "pmp_qr";
    private final String AVATAR = "pmp_image";
    private final String CREATED_DATE = "created_at";

    //defines outside TAGs
    private String ERROR = null;
    private String STATUS = null;
    private static final String TAG_ERROR = "error";
    private static final String TAG_STATUS = "status";

    public PrivateMarketInPmpAsync(Context pContext,
                                   PublicSquare.OnTaskCompleted pListener) {
        super();
        mContext = pContext;
        privateMarketPlaceList = new ArrayList<>();
        listener = pListener;

    }

    @Override
    protected Boolean doInBackground(String... params) {




        // The user's token is sent as a query parameter, and the Basic header below carries a
        // fixed account, so each request carries both.
        String link = "https://www.market.example/marketplace/api/v1/private-marketplace/get-private-marketplace-list?token="
                + Cloudstringers.user.getToken();
        try {
            HttpParams httpParameters = new BasicHttpParams();
            // Socket timeout in milliseconds while waiting for data.
            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient client = new DefaultHttpClient(httpParameters);

            HttpGet get = new HttpGet(link);

            // The credentials are joined as user:password and Base64 encoded without line breaks,
            // as HTTP Basic authentication requires.
            byte[] credentials = ("user@mail.example" + ":" + "YOUR_PASSWORD").getBytes("UTF-8");
            String encoded = Base64.encodeToString(credentials, Base64.NO_WRAP);
            get.addHeader("Authorization", "Basic " + encoded);
            HttpResponse response = client.execute(get);

            HttpEntity responseBody = response.getEntity();
            if (responseBody != null) {
                String results = EntityUtils.toString(responseBody);
                // The body must be a JSON array at top level; an object or malformed text throws,
                // and the task returns false.
                JSONArray privateMarketArray = new JSONArray(results);

                for(int i = 0; i< privateMarketArray.length(); i++){
                    JSONObject privateMarketObj = privateMarketArray.getJSONObject(i);
                    String avaUrl = privateMarketObj.getString(AVATAR);
                    String linkMarket = privateMarketObj.getString(LINK);
                    // The description field, not pmp_title, becomes the item's title.
                    String title = privateMarketObj.getString(DESCRIPTION);

                    String link_image = "https://www.market.example/marketplace/uploads/private_marketplace/images/thumb/" + avaUrl;
                    // Each thumbnail is fetched synchronously inside the loop, so an array of n
                    // entries makes n extra downloads before the task finishes.
                    Bitmap bitImg = Utils.getBitmapFromURL(link_image);
                    PrivateMarketPlaceItem privateMarketPlaceItem = new PrivateMarketPlaceItem(bitImg, title, linkMarket);
                    privateMarketPlaceList.add(privateMarketPlaceItem);
                }
            }

            // Also returns true when the response had no entity and the list stayed empty. Any
            // exception returns false, and items added before the failure stay in the list.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The listener is called only if the task was not cancelled, and the call does not say
        // whether the fetch succeeded or failed.
        if ((listener != null) && (!isCancelled()))
            listener.onTaskCompleted();
    }

    /**
     * Fetches the same link three times, logs only the third result and returns false in every
     * case, including after a caught exception.
     */
    private boolean getData(final String[] params) {

        String link = "https://www.market.example/marketplace/api/v1/private-marketplace/get-private-marketplace-list?token=YOUR_TOKEN";
        try { downloadContent(link);
            downloadContent(link);
            Log.i("", "downloadContent(URL)"+downloadContent(link)); } catch (Exception e) { e.printStackTrace(); }

        return false;
    }

    /**
     * Uses a 10 second read timeout and a 15 second connect timeout, and logs the status code
     * before reading the body; the finally block closes the stream even when reading throws.
     */
    private String downloadContent(String myurl) throws IOException {
        InputStream is = null;
        // Only display the first 500 characters of the retrieved
        // web page content.
        int len = 500;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();
            Log.d("", "The response is: " + response);
            is = conn.getInputStream();
            // Convert the InputStream into a string
            String contentAsString = convertInputStreamToString(is, len);
            return contentAsString;
            //  Makes sure that the InputStream is closed after the app is
            //  finished using it.
        } finally { if (is != null) { is.close(); } }
    } // Reads an InputStream and converts it to a String.
    /**
     * Makes a single read call into a buffer of len chars, so the returned string always has
     * exactly len chars; a body shorter than 500 chars or a short read leaves the rest as zero
     * chars.
     */
    public String convertInputStreamToString(InputStream stream, int len)
            throws IOException, UnsupportedEncodingException {
        Reader reader = null; reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len]; reader.read(buffer); return new String(buffer); }
}
