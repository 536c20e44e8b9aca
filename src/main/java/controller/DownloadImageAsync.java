/*
 * Fetches a bitmap from a URL on a background thread and sets it on an ImageView on the UI thread,
 * compressing it first unless the content type is photo or video.
 */
package controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import define.API;
import define.MediaType;

import utils.Utils;

/**
 * Downloads an image and shows it in the given view. Content types 0 and 1 show it as it is; any
 * other is shown compressed.
 */
public class DownloadImageAsync extends AsyncTask<String, Void, Bitmap> {
    private ImageView mIv;
    private int CONTENT_TYPE;

    public DownloadImageAsync(Context context, ImageView iv, int content_type) {
        mIv = iv;
        CONTENT_TYPE = content_type;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        String url = params[0];
        // A null URL yields a null bitmap, which onPostExecute skips, so the view keeps its
        // current image.
        if (url == null) {
            return null;
        }

        if (!API.IS_DEV_SITE_OR_PRODUCT_SITE) {
            url = url.replace("https", "http");
        }

        return Utils.getBitmapFromURL(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);

        if (mIv != null && bitmap != null) {
            try {
                if (CONTENT_TYPE == MediaType.PHOTO || CONTENT_TYPE == MediaType.VIDEO) {
                    mIv.setImageBitmap(bitmap);
                }
                else {
                    mIv.setImageBitmap(Utils.compressImage(bitmap));
                }
            }
            catch (OutOfMemoryError e) {
                // If decoding or compressing runs out of memory, the error is only printed and the
                // view keeps its previous image.
                e.printStackTrace();
            }
        }
    }
}
