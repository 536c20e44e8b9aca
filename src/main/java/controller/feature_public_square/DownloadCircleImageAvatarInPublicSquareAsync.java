/*
 * Downloads an image from a URL on an AsyncTask worker thread, decodes it to a Bitmap and shows it
 * in the given ImageView on the UI thread. doInBackground reads only the first execute argument
 * and appends each result to a static list shared by every instance. onPostExecute picks a branch
 * by the content type given to the constructor. Photo and video results go to
 * PublicSquareAdapter.publicSquare and are scaled so their longer side matches the first value
 * from Utils.getSizeOfScreen. Other types are shown after Utils.compressImage.
 */
package controller.feature_public_square;

import adapter.feature_public_square.PublicSquareAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import define.API;
import define.MediaType;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import utils.Utils;

public class DownloadCircleImageAvatarInPublicSquareAsync extends AsyncTask<String, ImageView, Bitmap> {
    private Context mContext;
    private ImageView mIv;
    
    /**
     * Static, so every instance appends to the same list; nothing here removes entries, and a null
     * from an undecodable stream is added too.
     */
    public static ArrayList<Bitmap> mAlBitmap = new ArrayList<Bitmap>();

    /**
     * Always replaced by the constructor argument before the task runs.
     */
    public int CONTENT_TYPE = 111;
    
    public DownloadCircleImageAvatarInPublicSquareAsync(Context context, ImageView iv, int content_type) {
        mContext = context;
        mIv = iv;
        CONTENT_TYPE = content_type;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Calling execute with no arguments throws ArrayIndexOutOfBoundsException on the worker
        // thread.
        String urlImage = params[0];

        if (!API.IS_DEV_SITE_OR_PRODUCT_SITE){
            urlImage = params[0];
        }
        
        Bitmap bitmap = null;
        InputStream inputStream = null;
        
        try {
            inputStream = new URL(urlImage).openStream();
            bitmap = BitmapFactory.decodeStream(inputStream);

            mAlBitmap.add(bitmap);
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Runs on every path, including the early return; a failed close is only printed, so a
            // decoded bitmap is still returned.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        // Null here means the URL was malformed, the connection or read failed, or the data was
        // not a decodable image.
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        
        if (CONTENT_TYPE == MediaType.PHOTO || CONTENT_TYPE == MediaType.VIDEO) {
            if (mIv != null & bitmap != null) {
                
                // Receives the full-size decoded bitmap, not the scaled copy made below.
                PublicSquareAdapter.publicSquare.setCircleImageAvatarInPublicSquare(bitmap);
                try {
                    if (mContext != null) {
                        // Landscape: width becomes the first screen value W and height keeps the
                        // ratio with integer division, e.g. 800x400 with W=1080 gives 1080x540.
                        if (bitmap.getWidth() > bitmap.getHeight()) {
                            mIv.setImageBitmap(Bitmap.createScaledBitmap(bitmap, Utils.getSizeOfScreen(mContext)[0],
                                    bitmap.getHeight() * Utils.getSizeOfScreen(mContext)[0] / bitmap.getWidth(),
                                    true));
                        }
                        else {
                            // Portrait or square: height becomes W, e.g. 600x900 with W=1080 gives
                            // 720x1080 (600*1080/900).
                            mIv.setImageBitmap(Bitmap.createScaledBitmap(bitmap,
                                    bitmap.getWidth() * Utils.getSizeOfScreen(mContext)[0]/ bitmap.getHeight(),
                                    Utils.getSizeOfScreen(mContext)[0], true));
                        }
                    }
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            if (bitmap != null) {
                try {
                    mIv.setImageBitmap(Utils.compressImage(bitmap));
                }
                catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
