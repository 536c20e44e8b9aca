/*
 * Runs a live camera QR scanner inside a frame layout and also decodes a QR code from a picture
 * chosen from the gallery. The camera starts in onResume and stops in onPause, with this activity
 * registered as the result handler before each start. A camera hit reaches handleResult, which
 * adds the user's token to https text, opens it in WebViewScanQrCode and finishes. A gallery pick
 * returns through onActivityResult, where the image is loaded as a bitmap and passed to
 * DetectBarcodeAsync. A nested view finder replaces the scanner's frame with a fixed-size orange
 * box and no laser line.
 */
package ui.activity.feature_scan_qr_code;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_private_market_place.DetectBarcodeAsync;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import ui.BaseActivity;

import utils.Utils;

public class SimpleScanerView extends BaseActivity implements ZXingScannerView.ResultHandler, View.OnClickListener {
    private Context mContext;

    private FrameLayout mFlScanerView;

    private ZXingScannerView mScannerView;

    private ImageButton mIbtnBackScanerView;
    private ImageButton mIbtnCloseScanerView;
    private ImageButton mIbtnScanQrCodeFromLibraryInScanerView;

    /**
     * Request code for the gallery chooser, matched against requestCode in onActivityResult.
     */
    private final int SELECT_PICTURE_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result for request code 0: shows the SCAN_RESULT extra on success, or a cancel
            // notice.
            case 0:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, data.getStringExtra("SCAN_RESULT"), Toast.LENGTH_LONG).show();
                } else if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "RESULT_CANCELED", Toast.LENGTH_LONG).show();
                }
                break;
            case SELECT_PICTURE_CODE:
                if (resultCode == RESULT_OK) {
                    Utils.showWaitingDialog(SimpleScanerView.this, R.drawable.dialog_waiting);
                    Uri selectedImageUri = data.getData();

                    Bitmap bitmap = null;
                    try {
                        // If loading throws IOException the trace is printed and bitmap stays
                        // null, and that null is still passed on to DetectBarcodeAsync.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Same API 11 split as in PrivateMarketPlace: the parallel thread pool when
                    // available, plain execute otherwise.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DetectBarcodeAsync(bitmap, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new DetectBarcodeAsync(bitmap, mContext).execute();
                    }
                }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_close_in_scaner_view:
                finish();
                break;
            case R.id.ibtn_scan_qr_code_from_library_in_scaner_view:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent,
                        "Select Picture"), SELECT_PICTURE_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_scaner_view);
        mContext = SimpleScanerView.this;
        Utils.hideWaitingDialog();

        // Order matters: buttons must be found before listeners are set, and the frame layout must
        // exist before intialScanQrCode adds the scanner to it.
        initialViews();
        initialData();
        intialScanQrCode();
    }

    private void initialViews() {
        mFlScanerView = (FrameLayout) findViewById(R.id.fl_scaner_view);
        mIbtnBackScanerView = (ImageButton) findViewById(R.id.ibtn_back_in_scaner_view);
        mIbtnCloseScanerView = (ImageButton) findViewById(R.id.ibtn_close_in_scaner_view);
        mIbtnScanQrCodeFromLibraryInScanerView = (ImageButton) findViewById(R.id.ibtn_scan_qr_code_from_library_in_scaner_view);
    }

    private void initialData() {
        mIbtnCloseScanerView.setOnClickListener(this);
        mIbtnScanQrCodeFromLibraryInScanerView.setOnClickListener(this);
    }

    private void intialScanQrCode() {
        // Anonymous subclass so the scanner builds the custom finder instead of its default one.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                // Uses the activity's stored context, which onCreate sets before this method runs.
                CustomViewFinderView mViewFinderView = new CustomViewFinderView(SimpleScanerView.this.mContext);
                mViewFinderView.setBorderColor(getResources().getColor(R.color.orange));
                return mViewFinderView;
            }
        };

        // With only QR_CODE listed, other barcode types are not passed to handleResult.
        List<BarcodeFormat> barcodeFormat = new ArrayList<>();
        barcodeFormat.add(BarcodeFormat.QR_CODE);
        mScannerView.setFormats(barcodeFormat);
        mFlScanerView.addView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the activity is not in front; onResume starts it again.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String url_result = rawResult.getText();
        // The token goes only with an https link, so it never travels in cleartext.
        if ("https".equalsIgnoreCase(Uri.parse(url_result).getScheme())) {
            // The token is added as a query parameter, joined with '&' if the text already has a
            // '?', else with '?'. Text ending in 'page?id=7' becomes 'page?id=7&token=' plus the
            // token; text ending in 'page' becomes 'page?token=' plus the token.
            url_result += (url_result.contains("?") ? "&" : "?") + "token=" + Cloudstringers.user.getToken();
        }
        // The extra key url_result must match the one WebViewScanQrCode reads; finish removes the
        // scanner, so Back from the page returns to the screen before it.
        Intent scanQrCodeIntent = new Intent(mContext, WebViewScanQrCode.class);
        scanQrCodeIntent.putExtra("url_result", url_result);
        startActivity(scanQrCodeIntent);
        finish();
    }

    /**
     * Static, so it holds no reference to the activity; it only changes the finder box's size and
     * position and drops the laser.
     */
    private static class CustomViewFinderView extends ViewFinderView {

        public CustomViewFinderView(Context context) {
            super(context);
        }

        @Override
        public synchronized void updateFramingRect() {
            // The parent computes its rect first; the code below then overwrites that same rect's
            // bounds in place.
            super.updateFramingRect();
            Point viewResolution = new Point(this.getWidth(), this.getHeight());
            int width;
            int height;
            int orientation = DisplayUtils.getScreenOrientation(this.getContext());

            // Min and max are equal, so findDesiredDimensionInRange returns 550 for any ratio and
            // view size, and the box is always 550 by 550 pixels in both orientations.
            int WidthMax = 550;
            int WidthMIn = 550;
            int HeightMax = 550;
            int HeightMin = 550;

            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                width = findDesiredDimensionInRange(0.625F, viewResolution.x, WidthMIn, WidthMax);
                height = findDesiredDimensionInRange(0.625F, viewResolution.y, HeightMin, HeightMax);
            } else {
                width = findDesiredDimensionInRange(0.875F, viewResolution.x, WidthMIn, WidthMax);
                height = findDesiredDimensionInRange(0.375F, viewResolution.y, HeightMin, HeightMax);
            }

            // Centres the box: on a 1080 by 1920 view the left offset is (1080 - 550) / 2 = 265
            // and the top is (1920 - 550) / 2 = 685. A view narrower than 550 gives a negative
            // offset.
            int leftOffset = (viewResolution.x - width) / 2;
            int topOffset = (viewResolution.y - height) / 2;
            super.getFramingRect().set(leftOffset, topOffset, leftOffset + width, topOffset + height);
        }

        /**
         * Empty body, so no laser line is drawn over the finder.
         */
        @Override
        public void drawLaser(Canvas canvas) {
        }
    }

    /**
     * Scales the resolution by ratio, truncating toward zero, then clamps to hardMin and hardMax;
     * for example 0.875 x 1080 = 945, which is above a max of 550, so 550 is returned.
     */
    private static int findDesiredDimensionInRange(float ratio, int resolution, int hardMin, int hardMax) {
        int dim = (int) (ratio * resolution);
        if (dim < hardMin) {
            return hardMin;
        } else {
            if (dim > hardMax) {
                dim = hardMax;
            }
            return dim;
        }
    }
}
