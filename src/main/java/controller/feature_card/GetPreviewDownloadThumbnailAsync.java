/*
 * Fetches the card's photo page, builds one AllItem per visible image, and then either swaps in
 * the card grid or leaves the introduction. doInBackground loads the page with Jsoup and downloads
 * each thumbnail bitmap. It then collects download and preview links from the anchors and pairs
 * the three lists by index into the static mAlCompletedItems, which GetPreviewFromURLAsync later
 * reads by position. onPostExecute acts only when the page was fetched, and what it does depends
 * on the mode held in ChangeModeBroadcastReceiver.
 */
package controller.feature_card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.Constants;
import define.Mode;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import model.AllItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import receiver.ChangeModeBroadcastReceiver;

import ui.actionbar_activity.Introduction;
import ui.fragment.feature_card.HomeRealCardFragment;

import utils.Utils;

public class GetPreviewDownloadThumbnailAsync extends AsyncTask<Void, Void, Boolean> {
    private Context mContext;
    private String A = "a";
    private String IMG = "img";
    private String HREF = "href";
    private String SRC = "src";
    /**
     * Static so that other tasks, such as GetPreviewFromURLAsync, can look items up by position
     * after this task has finished.
     */
    public static ArrayList<AllItem> mAlCompletedItems = new ArrayList<>();

    public GetPreviewDownloadThumbnailAsync(Context context) {
        this.mContext = context;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        final String thumbnailURL = "http://" + Constants.IP + "/cgi-bin/photo";
        ArrayList<Bitmap> alImages;
        ArrayList<String> alDownload;
        ArrayList<String> alPreview;
        ArrayList<String> alThumbnails;
        final String userAgent = System.getProperty("http.agent");
        try {
            // A 10 second timeout is used, and the user agent is the platform's default HTTP agent
            // string.
            Document document = Jsoup.connect(thumbnailURL).timeout(10 * 1000).userAgent(userAgent).get();
            Elements elements = document.select(IMG);
            // Cleared only once the page has loaded, so a failed fetch keeps the items of the last
            // successful run.
            mAlCompletedItems.clear();
            alImages = new ArrayList<>();
            alDownload = new ArrayList<>();
            alPreview = new ArrayList<>();
            alThumbnails = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                if (!elements.get(i).attr(SRC).equals("") & elements.get(i).attr(SRC).toLowerCase().contains("thumbnail")) {
                    String imageURL = "http://" + Constants.IP + elements.get(i).attr(SRC);
                    String[] splittedURL = imageURL.split("/");
                    // For a src starting with '/', index 6 is the fourth path segment, since
                    // 'http:', the empty part between the slashes and the host take indexes 0 to
                    // 2; only its first character is tested.
                    String subURL = String.valueOf(splittedURL[6].charAt(0));
                    // Skip hidden files whose name starts with "."
                    if (!subURL.equals(".")) {
                        alThumbnails.add(imageURL);
                        try {
                            InputStream inputStream = (InputStream) new URL(imageURL).getContent();
                            Bitmap thumbnailBitmap = BitmapFactory.decodeStream(inputStream);
                            alImages.add(thumbnailBitmap);
                        } catch (Exception e) {
                            // A thumbnail that can't be fetched or read still gets a placeholder
                            // bitmap, so alImages keeps one entry per URL in alThumbnails.
                            alImages.add(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.iv_loading_file_failed));
                            e.printStackTrace();
                        }
                    }
                }
            }
            elements = document.select(A);
            for (int i = 0; i < elements.size(); i++) {
                // Links to hidden files are skipped by the same test as their thumbnails, so the
                // lists stay paired.
                String[] splittedHref = ("http://" + Constants.IP + elements.get(i).attr(HREF)).split("/");
                if (splittedHref.length > 6 && splittedHref[6].startsWith(".")) {
                    continue;
                }
                // A href containing both 'download' and 'preview' counts only as a download.
                if (!elements.get(i).attr(HREF).equals("") & elements.get(i).attr(HREF).toLowerCase().contains("download")) {
                    alDownload.add("http://" + Constants.IP + elements.get(i).attr(HREF));
                } else if (!elements.get(i).attr(HREF).equals("") & elements.get(i).attr(HREF).toLowerCase().contains("preview")) {
                    // Preview links to dot-files are dropped too.
                    if (!elements.get(i).attr(HREF).contains("/cgi-bin/preview?fn=.")) {
                        alPreview.add("http://" + Constants.IP + elements.get(i).attr(HREF));
                    }
                }
            }
            // Pairing is by index: the i-th thumbnail goes with the i-th download and preview
            // link. The loop relies on the page listing them in the same order, with at least as
            // many links as images.
            for (int i = 0; i < alImages.size(); i++) {
                // Inserting at index 0 reverses page order, so thumbnails A, B, C give items C, B,
                // A.
                mAlCompletedItems.add(0, new AllItem(false, alImages.get(i), alDownload.get(i), alPreview.get(i), alThumbnails.get(i)));
            }
        } catch (IOException e) {
            // Only a failed fetch of the page itself lands here; per-thumbnail failures are
            // handled in the inner catch.
            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Nothing happens when the page could not be fetched.
        if (result) {
            switch (ChangeModeBroadcastReceiver.mode) {
                case Mode.cloudstringers:
                    // The back stack is cleared before the grid fragment is replaced.
                    Utils.clearOldBackStack(mContext);
                    // commitAllowingStateLoss lets the replace go through even when the activity
                    // has already saved its state, which can happen because this runs after a
                    // network wait.
                    try {
                        ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction()
                                .replace(R.id.fl_grid_view_in_connected_card_view_mode, new HomeRealCardFragment())
                                .commitAllowingStateLoss();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case Mode.introduction:
                    // Only from the introduction: a task the launcher started before it handed over
                    // to the introduction opens no second Cloudstringers
                    if (!(mContext instanceof Introduction)) {
                        break;
                    }
                    ((Activity) mContext).startActivity(new Intent(mContext, Cloudstringers.class));
                    ((Activity) mContext).finish();
                // After finish, control falls through to this empty default.
                default:
            }
        }
    }
}
