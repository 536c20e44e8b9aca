/*
 * Decodes one or more barcodes from a bitmap on a background thread and opens the decoded text in
 * WebViewScanQrCode, or shows a toast when nothing is found. The constructor stores the bitmap and
 * context. doInBackground shrinks and converts the bitmap, then tries four ZXing strategies in
 * turn, stopping at the first that yields any result. onPostExecute hides the Utils waiting
 * dialog, adds the user's token to market links and starts the activity.
 */
package controller.feature_private_market_place;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;

import ui.activity.feature_scan_qr_code.WebViewScanQrCode;

import utils.Utils;

public class DetectBarcodeAsync extends AsyncTask{
    Bitmap mBitmap;
    Context mContext;
    public DetectBarcodeAsync(Bitmap pBitmap, Context pContext) {
        mBitmap = pBitmap;
        mContext = pContext;
    }

    @Override
    protected String doInBackground(Object[] objects) {

        // TRY_HARDER and every BarcodeFormat widen the search at the cost of speed; pureHints
        // copies these and adds PURE_BARCODE, and only the second attempt uses it.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));

        Map<DecodeHintType, Object> pureHints = new EnumMap<>(hints);
        pureHints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);


        // If either side is over 400, the bitmap is resized to a fixed 300x300 without keeping the
        // aspect ratio, so an 800x600 image becomes 300x300; a 400x400 image is left as is.
        if (mBitmap.getWidth() > 400 || mBitmap.getHeight() > 400) {

            mBitmap = Bitmap.createScaledBitmap(mBitmap, 300, 300, false);
        }
        // The copy is a mutable RGB_565 bitmap; getPixels then fills one int per pixel, row by
        // row, because the stride equals the width.
        mBitmap = mBitmap.copy(Bitmap.Config.RGB_565, true);
        int[] pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
        mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(),
                mBitmap.getHeight());
        Reader reader = new MultiFormatReader();
        BinaryBitmap bitmap = null;
        // Collects the texts from whichever attempt succeeds; each later attempt runs only while
        // this collection is still empty.
        Collection<Result> results = new ArrayList<Result>(1);


        LuminanceSource source = new RGBLuminanceSource(mBitmap.getWidth(),
                mBitmap.getHeight(), pixels);

        bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));

        try {
            GenericMultipleBarcodeReader multireader = new GenericMultipleBarcodeReader(
                    reader);
            // First attempt: search the global-histogram binarized image for several barcodes; a
            // ReaderException leaves results empty, so the fallbacks run.
            Result[] result = multireader.decodeMultiple(bitmap, hints);

            if (result != null) {

                results.addAll(Arrays.asList(result));
            }
        } catch (ReaderException e) {
            e.printStackTrace();

            e.printStackTrace();
        }

        if (results.isEmpty()) {
            try {
                // Second attempt treats the image as a single pure barcode, using pureHints on the
                // same binarized bitmap.
                Result result = reader.decode(bitmap, pureHints);
                if (result != null) {
                    results.add(result);
                }
            } catch (ReaderException e) {

                e.printStackTrace();
            }
        }

        if (results.isEmpty()) {
            try {
                Result result = reader.decode(bitmap, hints);
                if (result != null) {
                    results.add(result);
                }
            } catch (ReaderException e) {

                e.printStackTrace();
            }
        }


        if (results.isEmpty()) {
            try {

                // Last attempt swaps in HybridBinarizer, which thresholds in local blocks, and
                // reuses the same luminance source.
                bitmap = new BinaryBitmap(new HybridBinarizer(source));
                Result result = reader.decode(bitmap, hints);
                if (result != null) {
                    results.add(result);
                }
            } catch (ReaderException e) {

                e.printStackTrace();
            }
        }
        // The texts of all results are joined with no separator, so two codes reading A and B give
        // AB.
        String data = "";
        Iterator<Result> itr = results.iterator();
        while (itr.hasNext()) {
            data+=itr.next().getText();

        }

        // When the loop added nothing, data still refers to the initial literal and null is
        // returned, which onPostExecute turns into the can-not-detect toast.
        if(data != ""){
            return data;
        } else return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        Utils.hideWaitingDialog();
        if(result!= null){
            String link = result.toString();
            // The token is added only to https links on the market host; any other decoded
            // text is opened unchanged.
            if (isMarketLink(link)) {
                // The token goes in as a query parameter, joined with & when the link already
                // contains ?, so p?id=3 becomes p?id=3&token=<token>.
                link = link + (link.contains("?") ? "&" : "?") + "token=" + Cloudstringers.user.getToken();
            }
            Intent myIntent = new Intent(
                    mContext, WebViewScanQrCode.class);
            myIntent.putExtra("url_result", link);
            mContext.startActivity(myIntent);
        } else {
            Toast.makeText(mContext, R.string.can_not_detect_qr_code,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the link with Uri and matches the scheme and host case-insensitively; text without a
     * scheme, such as plain words, gives a null scheme and so false.
     */
    private static boolean isMarketLink(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme) && "www.market.example".equalsIgnoreCase(uri.getHost());
    }
}
