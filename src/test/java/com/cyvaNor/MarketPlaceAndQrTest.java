/*
 * Walks the private market place, the QR scanner and the web view it opens, under Robolectric with
 * native graphics. Each test sells a photo from a seeded account, logs in, and moves from the main
 * screen to PrivateMarketPlace and then to SimpleScanerView. Each next activity is built by hand
 * from the intent the previous one recorded. A link that is listed, scanned or picked ends in
 * WebViewScanQrCode, and the test checks the URL it loaded for the appended token. Helpers draw QR
 * codes as bit arrays, turn them into NV21 camera frames or PNG files, and a shadow makes
 * MediaStore decode a picked picture from its file.
 */
package com.cyvaNor;

import static com.cyvaNor.GalleryUploadAndShareTest.idle;
import static com.cyvaNor.GalleryUploadAndShareTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import me.dm7.barcodescanner.core.CameraPreview;

import mediaserver.MediaServer;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ui.activity.feature_private_market_place.PrivateMarketPlace;
import ui.activity.feature_scan_qr_code.SimpleScanerView;
import ui.activity.feature_scan_qr_code.WebViewScanQrCode;

/**
 * M1 the private market place list, M2 a market in the web view, M3 a QR code through the camera, M4 from a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketPlaceAndQrTest {

    /**
     * Reuses the sibling test class's reset, so each test here starts from the same static state
     * that class prepares.
     */
    @Before
    public void resetStatics() {
        GalleryUploadAndShareTest.resetStatics();
    }

    @After
    public void stopServer() {
        MediaServer.stop();
    }

    @Test
    public void theScanTabListsThePublicAndPrivateMarketsAndAPullRefreshesThem() throws Exception {
        PrivateMarketPlace pmp = openMarketPlace();
        ListView publicMarkets = pmp.findViewById(R.id.lv_public_market_in_pmp);
        ListView privateMarkets = pmp.findViewById(R.id.lv_private_market_in_pmp);
        assertEquals(2, publicMarkets.getAdapter().getCount());
        // The private list's adapter arrives after a load, so its presence is awaited before
        // counting; the public list already holds two entries.
        waitFor(() -> privateMarkets.getAdapter() != null);
        assertEquals(1, privateMarkets.getAdapter().getCount());
        // The idle lets the row views bind before the name is read from the first visible row.
        idle(200);
        assertEquals("Ann Lee (1)", name(privateMarkets, 0).getText().toString());

        // The second sale shows up only after a refresh, which is played by setting the spinner
        // and calling the listener SwipeRefreshLayout keeps in its private mListener field, as a
        // drag would.
        sellAPhoto("second@mail.example");
        SwipeRefreshLayout srl = pmp.findViewById(R.id.srl_refresh_pmp);
        srl.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
        waitFor(() -> privateMarkets.getAdapter().getCount() == 2);
        // The refresh must also turn the spinner off once its load is in.
        assertTrue(!srl.isRefreshing());
    }

    @Test
    public void aPrivateMarketOpensInTheWebViewWithTheToken() throws Exception {
        PrivateMarketPlace pmp = openMarketPlace();
        ListView privateMarkets = pmp.findViewById(R.id.lv_private_market_in_pmp);
        // The child count is awaited too, because name() reads a row view, which exists only after
        // the list has laid out.
        waitFor(() -> privateMarkets.getAdapter() != null && privateMarkets.getChildCount() == 1);
        name(privateMarkets, 0).performClick();

        String url = webView(pmp);
        // The expected link comes from the server's own list, so this checks that the app appends
        // ?token= with the logged-in user's token to the pmp_link as served.
        assertEquals(market(0) + "?token=" + Cloudstringers.user.getToken(), url);
        // Fetching the URL shows the server accepts the token: the page lists the photo titled
        // sea.jpg.
        HttpResponse page = new DefaultHttpClient().execute(new HttpGet(url));
        assertEquals(200, page.getStatusLine().getStatusCode());
        assertTrue(EntityUtils.toString(page.getEntity()).contains("sea.jpg"));
    }

    /**
     * At xhdpi (2x) these qualifiers make an 800 by 1400 pixel screen.
     */
    @Test
    @Config(qualifiers = "w400dp-h700dp-xhdpi") // the scanner's frame is 550 px square
    public void aQrCodeBeforeTheCameraOpensItsLinkWithTheToken() throws Exception {
        // Robolectric has no camera until one is registered: a back-facing camera at index 0 with
        // orientation 90.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        SimpleScanerView scanner = openScanner();
        // The scanner adds its CameraPreview later, so the whole view tree is searched until it
        // appears.
        waitFor(() -> find(scanner.getWindow().getDecorView(), CameraPreview.class) != null);
        CameraPreview preview = find(scanner.getWindow().getDecorView(), CameraPreview.class);
        // the preview's surface is ready: what its surface callback does on a device
        preview.showCameraPreview();
        // The library keeps its Camera in the private field mCamera; the frame must match that
        // camera's preview size, or its bytes would be read with the wrong row width.
        Camera camera = ReflectionHelpers.getField(preview, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // One frame through the shadow's preview callback plays the camera delivering it; the 150
        // pixel code sits in the middle of the frame.
        shadowOf(camera).invokePreviewCallback(frame(qr("https://www.market.example/scanned", 150), size.width, size.height));

        // An https link on the market host gets the token appended, and one scanned result is
        // enough to finish the scanner.
        assertEquals("https://www.market.example/scanned?token=" + Cloudstringers.user.getToken(), webView(scanner));
        assertTrue(scanner.isFinishing());
    }

    @Test
    @Config(shadows = PictureStore.class)
    public void aPictureOpensTheLinkItHoldsTheTokenOnlyForTheMarketOrSaysItHoldsNone() throws Exception {
        SimpleScanerView scanner = openScanner();
        String token = Cloudstringers.user.getToken();

        // The market's own link gets the token; a link on another host opens unchanged.
        assertEquals(market(0) + "?token=" + token, webView(pick(scanner, qr(market(0), 300))));
        assertEquals("https://www.app.example/about", webView(pick(scanner, qr("https://www.app.example/about", 300))));

        // The toast record is reset first so an older toast cannot satisfy the wait below.
        ShadowToast.reset();
        // An all-white 300 by 300 picture holds no code, so the scanner must show its
        // can-not-detect toast.
        pick(scanner, new boolean[300 * 300]);
        waitFor(() -> scanner.getString(R.string.can_not_detect_qr_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The token travels only over https: a plain http link to the market opens as it is. */
    @Test
    @Config(shadows = PictureStore.class)
    public void aPictureOfAPlainHttpMarketLinkOpensItWithoutTheToken() throws Exception {
        SimpleScanerView scanner = openScanner();
        String link = "http://www.market.example/scanned";
        assertEquals(link, webView(pick(scanner, qr(link, 300))));
    }

    // ---- helpers

    /** An account with a photo on sale, logged in; its scan-QR tab opens the private market place. */
    private static PrivateMarketPlace openMarketPlace() throws Exception {
        // The sale is seeded before logging in, so the first private-market load already finds it.
        sellAPhoto("market@mail.example");
        Cloudstringers main = StartApp.startLoggedIn("market@mail.example").get();
        main.findViewById(R.id.ibtn_scan_qr_code).performClick();
        // The shadow's queue is then drained, so a later look at main's started activities does
        // not return this intent again.
        Intent next = StartApp.nextActivity(main, 5000);
        shadowOf(main).getNextStartedActivity();
        assertEquals(PrivateMarketPlace.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start activities from intents; building one from the recorded
        // intent and running setup plays the system's part.
        return Robolectric.buildActivity(PrivateMarketPlace.class, next).setup().get();
    }

    private static SimpleScanerView openScanner() throws Exception {
        PrivateMarketPlace pmp = openMarketPlace();
        pmp.findViewById(R.id.ibtn_scan_qr_code_in_pmp).performClick();
        Intent next = StartApp.nextActivity(pmp, 5000);
        shadowOf(pmp).getNextStartedActivity();
        assertEquals(SimpleScanerView.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SimpleScanerView.class, next).setup().get();
    }

    private static void sellAPhoto(String email) throws Exception {
        JSONObject user = GalleryUploadAndShareTest.accountWithAPhoto(email);
        // Lists the seeded shot for sale at a fixed price of 30 under the title sea.jpg, the text
        // the market page is later checked for.
        StartApp.post("https://www.media-cloud.example/markets/api/ING_CLOUD_MP_ADD_ITEM_NEW.php", "token",
                user.getString("token"), "album_shot_id", user.getString("shot_id"), "price", "30", "title", "sea.jpg",
                "sales_type", "fixed");
    }

    /** The link of the i-th private market the server lists. */
    private static String market(int i) throws Exception {
        // Asks the server for the private-market list with the current user's token; an i past the
        // list's end throws a JSONException.
        JSONArray list = new JSONArray(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(
                "https://www.market.example/marketplace/api/v1/private-marketplace/get-private-marketplace-list?token="
                        + Cloudstringers.user.getToken())).getEntity()));
        return list.getJSONObject(i).getString("pmp_link");
    }

    private static TextView name(ListView list, int row) {
        // getChildAt counts visible children, so row is the adapter position only while the list
        // is scrolled to its top.
        return list.getChildAt(row).findViewById(R.id.tv_name_in_simple_list_item_private_market);
    }

    /** The web view activity from started: the address it loaded, as its address bar shows it. */
    private static String webView(Activity from) throws Exception {
        // Waits up to 10000 ms for the intent, pops it from the shadow's queue, builds the web
        // view activity and checks that its address bar shows exactly what the web view loaded.
        Intent next = StartApp.nextActivity(from, 10000);
        shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewScanQrCode.class.getName(), next.getComponent().getClassName());
        WebViewScanQrCode web = Robolectric.buildActivity(WebViewScanQrCode.class, next).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.wv_scan_qr_code)).getLastLoadedUrl();
        assertEquals(url, ((TextView) web.findViewById(R.id.tv_url_in_scan_qr_code)).getText().toString());
        return url;
    }

    /** The picture button, and the gallery giving back a PNG of bits (true = dark). */
    private static Activity pick(SimpleScanerView scanner, boolean[] bits) throws Exception {
        // bits must be a perfect square: 90000 bits give a side of 300, while a length that is not
        // a square leaves indexes past the last row and setPixel throws.
        int side = (int) Math.sqrt(bits.length);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        // Row-major order: index i sits at x = i % side, y = i / side, so with side 300 index 301
        // is pixel (1, 1).
        for (int i = 0; i < bits.length; i++) bitmap.setPixel(i % side, i / side, bits[i] ? 0xFF000000 : 0xFFFFFFFF);
        // nanoTime gives each picture its own file, since one test picks three.
        File file = new File(Environment.getExternalStorageDirectory(), "picture" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.ibtn_scan_qr_code_from_library_in_scaner_view).performClick();
        // The button's chooser intent is popped and answered with RESULT_OK and the file's URI, as
        // a gallery would.
        Intent chooser = shadowOf(scanner).getNextStartedActivity();
        shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return scanner;
    }

    /** A QR code of text, side by side pixels, quiet zone included; true = dark. */
    private static boolean[] qr(String text, int side) throws Exception {
        // The matrix is asked for side by side pixels with the quiet zone inside it, so index i
        // maps back to (i % side, i / side).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        boolean[] bits = new boolean[side * side];
        for (int i = 0; i < bits.length; i++) bits[i] = matrix.get(i % side, i / side);
        return bits;
    }

    /** A camera preview frame (NV21, width x height): white, with the code's bits dark in its middle. */
    private static byte[] frame(boolean[] code, int width, int height) {
        // NV21 holds a full luminance plane and then a half-size chroma plane, so width*height*3/2
        // bytes; 640 by 480 gives 460800. Filling with 255 makes the whole picture white.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The code is centred: for width 640 and side 150 the left edge is (640 - 150) / 2 = 245.
        // The side must fit in both width and height.
        int side = (int) Math.sqrt(code.length), left = (width - side) / 2, top = (height - side) / 2;
        for (int i = 0; i < code.length; i++) {
            // Only the luminance plane is written, at row * width + column.
            if (code[i]) frame[(top + i / side) * width + left + i % side] = 0;
        }
        return frame;
    }

    /** The device's media store: a picture's bitmap is decoded from its file, as on a device (Robolectric's is blank). */
    @Implements(MediaStore.Images.Media.class)
    public static class PictureStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
