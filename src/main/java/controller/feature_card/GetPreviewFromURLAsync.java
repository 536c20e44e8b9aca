/*
 * Loads one file's preview page from the card and shows that file full screen. doInBackground
 * fetches the page given as the first argument and stores the resolved preview address in the
 * static mAlPreviewUrls. onPostExecute then either plays it as a video or hands it to
 * DownloadImageAsync for the image view, using the static views of FullScreenCardFilePreview. The
 * video-or-image choice comes from the item at Cloudstringers.fileItem's position in
 * GetPreviewDownloadThumbnailAsync.mAlCompletedItems, so that list must already be filled.
 */
package controller.feature_card;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.DownloadImageAsync;

import define.Constants;
import define.MediaType;

import java.io.IOException;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import ui.actionbar_activity.FullScreenCardFilePreview;

import utils.Utils;

public class GetPreviewFromURLAsync extends AsyncTask<String, Void, Boolean> {
    private Context mContext;
    private String IMG = "img";
    private String SRC = "src";
    /**
     * Holds the one address from the latest successful fetch; it is cleared just before a new one
     * is added.
     */
    public static ArrayList<String> mAlPreviewUrls = new ArrayList<>();

    public GetPreviewFromURLAsync(Context context) {
        this.mContext = context;
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        final String userAgent = System.getProperty("http.agent");
        try {
            Document document = Jsoup.connect(urls[0]).timeout(10 * 1000).userAgent(userAgent).get();
            if (!mAlPreviewUrls.isEmpty()) {
                mAlPreviewUrls.clear();
            }
            Elements elements = document.select(IMG);
            String previewUrl = String.valueOf("http://" + Constants.IP + elements.get(2).attr(SRC)).replace("..", "");
            mAlPreviewUrls.add(previewUrl);
        } catch (IOException e) {
            e.printStackTrace();
            // A failed fetch leaves mAlPreviewUrls as it was, and onPostExecute shows the
            // no-connection warning.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (!result) {
            try {
                Utils.showWarningDialog(false,
                        mContext,
                        mContext.getString(R.string.no_connection_to_card_title),
                        mContext.getString(R.string.no_connection_to_card_content)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // check if that file is video
            if (GetPreviewDownloadThumbnailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).getPreviewURL().toLowerCase().contains(".mp4")
                    | GetPreviewDownloadThumbnailAsync.mAlCompletedItems.get(Cloudstringers.fileItem.getPosition()).getPreviewURL().toLowerCase().contains(".mts")) {
                FullScreenCardFilePreview.mVvPlayVideo.setVisibility(View.VISIBLE);
                FullScreenCardFilePreview.mIvShowImage.setVisibility(View.GONE);
                FullScreenCardFilePreview.mIbtnPlayVideo.setVisibility(View.VISIBLE);
                FullScreenCardFilePreview.mVvPlayVideo.setVideoURI(Uri.parse(mAlPreviewUrls.get(0).replace("..", "")));
                FullScreenCardFilePreview.mVvPlayVideo.start();
                // When playback ends, the play button is made visible again.
                FullScreenCardFilePreview.mVvPlayVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        FullScreenCardFilePreview.mIbtnPlayVideo.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                FullScreenCardFilePreview.mIvShowImage.setVisibility(View.VISIBLE);
                FullScreenCardFilePreview.mIbtnPlayVideo.setVisibility(View.GONE);
                FullScreenCardFilePreview.mVvPlayVideo.setVisibility(View.GONE);

                // The image is loaded only when a preview address was found.
                if (!mAlPreviewUrls.isEmpty() && mAlPreviewUrls.get(0) != null) {
                    // From Honeycomb on, execute runs AsyncTasks one after another, so the thread
                    // pool executor lets the image download run alongside other tasks.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadImageAsync(mContext, FullScreenCardFilePreview.mIvShowImage, MediaType.PHOTO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mAlPreviewUrls.get(0));
                    } else {
                        new DownloadImageAsync(mContext, FullScreenCardFilePreview.mIvShowImage, MediaType.PHOTO).execute(mAlPreviewUrls.get(0));
                    }
                }
            }
        }
    }
}
