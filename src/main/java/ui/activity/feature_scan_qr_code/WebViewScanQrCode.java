/*
 * Shows the address passed in the url_result extra by the QR scanner in a JavaScript-enabled
 * WebView, with the same address in a text view. Links followed on a page load in the same view.
 * After each page finishes, the back and forward buttons appear only when the WebView has history
 * in that direction. The hardware back key walks the WebView history first and leaves the activity
 * only when there is none, while two buttons finish the activity directly.
 */
package ui.activity.feature_scan_qr_code;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvaNor.R;

import ui.BaseActivity;

import utils.Utils;

public class WebViewScanQrCode extends BaseActivity implements View.OnClickListener {

    private ImageButton mIbtnBackInWebView;
    private ImageButton mIbtnForwardInWebView;
    private ImageButton mIbtnBackInScanQrCode;
    private ImageButton mIbtnCancelInWebView;

    private TextView mTvUrlInScanQrCode;

    private WebView mWvScanQrCode;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back_in_scan_qr_code:
            // Both the header back button and the cancel button close the screen instead of
            // navigating the page.
            case R.id.ibtn_cancel_in_webiew:
                finish();
                break;
            case R.id.ibtn_back_in_webiew:
                // Does nothing when there is no page behind; once a page has finished, the button
                // is hidden in that case anyway.
                if (mWvScanQrCode.canGoBack()) {
                    mWvScanQrCode.goBack();
                }
                break;
            case R.id.ibtn_forward_in_webiew:
                if (mWvScanQrCode.canGoForward()) {
                    mWvScanQrCode.goForward();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_scan_qr_code);
        // Dismisses any waiting dialog opened before this screen.
        Utils.hideWaitingDialog();

        initialViews();
        initialData();
    }

    private void initialData() {
        mIbtnBackInScanQrCode.setOnClickListener(this);
        mIbtnBackInWebView.setOnClickListener(this);
        mIbtnForwardInWebView.setOnClickListener(this);
        mIbtnCancelInWebView.setOnClickListener(this);
    }

    private void initialViews() {
        mIbtnBackInScanQrCode = (ImageButton) findViewById(R.id.ibtn_back_in_scan_qr_code);
        mIbtnBackInWebView = (ImageButton) findViewById(R.id.ibtn_back_in_webiew);
        mIbtnForwardInWebView = (ImageButton) findViewById(R.id.ibtn_forward_in_webiew);
        mIbtnCancelInWebView = (ImageButton) findViewById(R.id.ibtn_cancel_in_webiew);

        mTvUrlInScanQrCode = (TextView) findViewById(R.id.tv_url_in_scan_qr_code);

        mWvScanQrCode = (WebView) findViewById(R.id.wv_scan_qr_code);

        mWvScanQrCode.getSettings().setJavaScriptEnabled(true);
        mWvScanQrCode.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        mWvScanQrCode.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //  Keep navigation inside this WebView
                view.loadUrl(url);
                // Returning true tells the WebView the load was already handled by loadUrl above,
                // so the link does not also go through the default handling.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE rather than GONE keeps the buttons' space, so the layout does not
                // shift as history changes.
                if (mWvScanQrCode.canGoBack()) {
                    mIbtnBackInWebView.setVisibility(View.VISIBLE);
                } else {
                    mIbtnBackInWebView.setVisibility(View.INVISIBLE);
                }
                if (mWvScanQrCode.canGoForward()) {
                    mIbtnForwardInWebView.setVisibility(View.VISIBLE);
                } else {
                    mIbtnForwardInWebView.setVisibility(View.INVISIBLE);
                }
            }

        });

        // Set by SimpleScanerView.handleResult; the label shows the same string, including any
        // token appended there.
        String url_result = getIntent().getStringExtra("url_result");
        mWvScanQrCode.loadUrl(url_result);
        mTvUrlInScanQrCode.setText(url_result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the key after goBack keeps the activity open; with no history the key goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWvScanQrCode.canGoBack()) {
            mWvScanQrCode.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
