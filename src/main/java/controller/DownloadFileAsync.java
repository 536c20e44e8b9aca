/*
 * Downloads the files a user selected, one after another, from the site or from a connected card
 * into a folder on external storage, and shows a progress dialog while doing so. Each task fetches
 * one URL in doInBackground and saves it under a name built from the current time and an extension
 * found in the URL. On success, onPostExecute removes the finished entry from the shared
 * Cloudstringers.mAlIndex queue and starts a new task for the next entry. The static counter and
 * dialog carry the "done / total" message across that chain. When the queue is empty,
 * completedDownloadingProgress resets the counter and refreshes the site or card grid, while a
 * failure stops the chain with a warning.
 */
package controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.feature_card.GetPreviewDownloadThumbnailAsync;

import define.API;
import define.Camera;
import define.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import ui.fragment.feature_card.HomeRealCardFragment;

import utils.Utils;

/**
 * Only the first URL string is read, progress values are percentages, and the result is true when
 * the whole body was written, false on any failure and null when cancelled.
 */
public class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {


    /**
     * Used for dialogs, strings and gallery refresh, and cast to Activity when the finish flag is
     * set, so it must be an Activity in that case.
     */
    private Context mContext;
    /**
     * Each task's onPreExecute replaces this with the dialog returned by Utils; onProgressUpdate
     * and continueDownloadFile update whichever dialog was stored last.
     */
    private static ProgressDialog mPd;

    /**
     * Static because every file in a batch gets a new task instance, and the "done / total" count
     * must carry from one to the next. It is set back to 0 when the batch completes or fails.
     */
    private static int completed_item_index = 0;
    /**
     * Selects card mode: it picks the warning text, whether the next item's URL comes from
     * getDownloadURL or getOriginalClip, and which grid is reset at the end.
     */
    private boolean IS_CONNECTED_CARD = false;
    /**
     * Set only through the (Context, boolean) constructor; tasks started by continueDownloadFile
     * use the other constructors and so leave it false.
     */
    private boolean IS_FINISHED_CURRENT_ACTIVITY = false;

    public DownloadFileAsync(Context context) {
        this.mContext = context;
    }

    /**
     * Passing true makes the end of the batch finish the calling activity.
     */
    public DownloadFileAsync(Context context, boolean isFinished) {
        this.mContext = context;
        IS_FINISHED_CURRENT_ACTIVITY = isFinished;

    }

    /**
     * Card-mode tasks are created here, including every follow-up task in a card batch.
     */
    public DownloadFileAsync(boolean IS_CONNECTED_CARD, Context context) {
        this.IS_CONNECTED_CARD = IS_CONNECTED_CARD;
        this.mContext = context;
    }


    @Override
    protected Boolean doInBackground(String... aurl) {

        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            // The URL is used with the scheme it was given, for the site and the card alike
            String url = aurl[0];


            URL u = new URL(url);
            connection = (HttpURLConnection) u.openConnection();
            connection.connect();

            // A non-200 reply returns false before any file is created; the finally block below
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }

            // The reported body length, used below as the divisor for the percentage.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            Date date = new Date();
            String path = Environment.getExternalStorageDirectory() + "/" + Camera.CLOUDSTRINGERS;
            File extDir = new File(path);
            File file;
            // mkdir creates only the last folder level; its result is not checked, so a failure
            // shows up when the output stream is opened and ends in the catch.
            if (!extDir.exists()) {
                extDir.mkdir();
            }
            // The base name is the current time in milliseconds, so successive downloads get
            // distinct names unless two start in the same millisecond.
            String localPath = extDir.getPath() + "/" + String.valueOf(date.getTime());

            // The branches are tried in order and the first extension found anywhere in the
            // upper-cased URL wins. For example, .../x.mp4?alt=y.jpg upper-cases to text that
            // contains .MP4, which is tested before .JPG, so the file is saved as <time>.MP4 with
            // the upper-case spelling.
            if (url.toUpperCase().contains(".mpg")) {
                localPath += ".mpg";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".mp4")) {
                localPath += ".mp4";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".wmv")) {
                localPath += ".wmv";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".mts")) {
                localPath += ".mts";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".mov")) {
                localPath += ".mov";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".sr2")) {
                localPath += ".sr2";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".pef")) {
                localPath += ".pef";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".dng")) {
                localPath += ".dng";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".raf")) {
                localPath += ".raf";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".orf")) {
                localPath += ".orf";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".nef")) {
                localPath += ".nef";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".mrw")) {
                localPath += ".mrw";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".dcr")) {
                localPath += ".dcr";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".crw")) {
                localPath += ".crw";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".arw")) {
                localPath += ".arw";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".png")) {
                localPath += ".png";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".jpg")) {
                localPath += ".jpg";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".cr2")) {
                localPath += ".cr2";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".jpeg")) {
                localPath += ".jpeg";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".MPG")) {
                localPath += ".MPG";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".MP4")) {
                localPath += ".MP4";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".WMV")) {
                localPath += ".WMV";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".MTS")) {
                localPath += ".MTS";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".MOV")) {
                localPath += ".MOV";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".SR2")) {
                localPath += ".SR2";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".PEF")) {
                localPath += ".PEF";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".DNG")) {
                localPath += ".DNG";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".RAF")) {
                localPath += ".RAF";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".ORF")) {
                localPath += ".ORF";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".NEF")) {
                localPath += ".NEF";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".MRW")) {
                localPath += ".MRW";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".DCR")) {
                localPath += ".DCR";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".CRW")) {
                localPath += ".CRW";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".ARW")) {
                localPath += ".ARW";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".PNG")) {
                localPath += ".PNG";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".JPG")) {
                localPath += ".JPG";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".CR2")) {
                localPath += ".CR2";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".JPEG")) {
                localPath += ".JPEG";
                file = new File(localPath);
            }

            else if (url.toUpperCase().contains(".Mpg")) {
                localPath += ".Mpg";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Mp4")) {
                localPath += ".Mp4";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Wmv")) {
                localPath += ".Wmv";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Mts")) {
                localPath += ".Mts";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Mov")) {
                localPath += ".Mov";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Sr2")) {
                localPath += ".Sr2";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Pef")) {
                localPath += ".Pef";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Dng")) {
                localPath += ".Dng";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Raf")) {
                localPath += ".Raf";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Orf")) {
                localPath += ".Orf";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Nef")) {
                localPath += ".Nef";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Mrw")) {
                localPath += ".Mrw";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Dcr")) {
                localPath += ".Dcr";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Crw")) {
                localPath += ".Crw";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Arw")) {
                localPath += ".Arw";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Png")) {
                localPath += ".Png";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Jpg")) {
                localPath += ".Jpg";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Cr2")) {
                localPath += ".Cr2";
                file = new File(localPath);
            } else if (url.toUpperCase().contains(".Jpeg")) {
                localPath += ".Jpeg";
                file = new File(localPath);
            } else {
                // With no known extension, file stays null, getPath below throws, and the catch
                // turns that into a false result that is shown as a connection warning.
                file = null;
            }

            // Opening the stream creates the file.
            output = new FileOutputStream(file.getPath());

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // A cancelled task returns null. AsyncTask then skips onPostExecute, so the chain
                // is not continued. The partly written file is left on disk, and the finally block
                // still closes the streams.
                if (isCancelled()) {
                    input.close();
                    return null;
                }

                total += count;
                // publishing the progress....
                publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Running in finally means the streams are closed on every exit, including the early
            // false return and the cancel return.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
                ignored.printStackTrace();
            }

            if (connection != null)
                connection.disconnect();

        }
        return true;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // For a 3-item batch, the second task shows "1 / 3" because the counter was raised before
        // it was started.
        mPd = Utils.showProgressDialog(mContext, mContext.getString(R.string.title_downloading), completed_item_index + " / " + Cloudstringers.mHmSelectedItems.size());
    }


    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Receives the 0–100 value published in doInBackground.
        mPd.setProgress(progress[0]);

    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The dialog is hidden before the next step, which may start another task that shows its
        // own dialog.
        Utils.hideProgressDialog();
        // A failed card download is reported as a lost card connection, any other as no internet.
        if (result == false) {
            // The batch ends here, so the next one counts from 0 again
            completed_item_index = 0;
            if (IS_CONNECTED_CARD) {
                try {
                    Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_connection_to_card_title), mContext.getString(R.string.no_connection_to_card_content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Utils.showWarningDialog(false, mContext, mContext.getString(R.string.no_internet_title), mContext.getString(R.string.no_internet_content));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // The gallery is refreshed after each saved file, not once per batch.
            Utils.refreshGallery(mContext);

            if (!IS_CONNECTED_CARD) {
                // For site downloads, an open file detail dialog ends the batch right after this
                // file: the queue head is not removed, and completedDownloadingProgress resets the
                // counter.
                if (Cloudstringers.mDialogFileDetail != null) {

                    if (Cloudstringers.mDialogFileDetail.isShowing()) {
                        completedDownloadingProgress();
                    } else {
                        continueDownloadFile();
                    }
                } else {
                    continueDownloadFile();

                }
            } else {
                continueDownloadFile();

            }

        }
    }

    /**
     * Example: with mAlIndex [a, b, c] and a just saved, a is removed, the counter becomes 1, the
     * message reads "1 / 3" and b starts. After c the queue is empty, so
     * completedDownloadingProgress runs at "3 / 3".
     */
    private void continueDownloadFile() {
        if (!Cloudstringers.mAlIndex.isEmpty()) {
            // Index 0 holds the item that was just downloaded; removing it makes index 0 the next
            // item to fetch.
            Cloudstringers.mAlIndex.remove(0);
            completed_item_index++;
            mPd.setMessage(completed_item_index + " / " + Cloudstringers.mHmSelectedItems.size());
            if (!Cloudstringers.mAlIndex.isEmpty()) {
                if (!IS_CONNECTED_CARD) {
                    // Site items are fetched by their original clip URL, and the follow-up task is
                    // created in site mode.
                    if (Cloudstringers.mHmSelectedItems.get(Cloudstringers.mAlIndex.get(0)).getOriginalClip() != null) {
                        // THREAD_POOL_EXECUTOR keeps the new task from queueing behind other
                        // AsyncTasks. Downloads in the chain still run one at a time, because each
                        // one starts only from the previous task's onPostExecute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new DownloadFileAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Cloudstringers.mHmSelectedItems.get(Cloudstringers.mAlIndex.get(0)).getOriginalClip());
                        } else {
                            new DownloadFileAsync(mContext).execute(Cloudstringers.mHmSelectedItems.get(Cloudstringers.mAlIndex.get(0)).getOriginalClip());
                        }
                    } else {
                        // Nothing to download for this item: it is skipped and the chain goes on
                        continueDownloadFile();
                    }


                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Card items use getDownloadURL, and the card flag is passed on so that
                        // failures and completion stay in card mode.
                        new DownloadFileAsync(true, mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Cloudstringers.mHmSelectedItems.get(Cloudstringers.mAlIndex.get(0)).getDownloadURL());
                    } else {
                        new DownloadFileAsync(true, mContext).execute(Cloudstringers.mHmSelectedItems.get(Cloudstringers.mAlIndex.get(0)).getDownloadURL());
                    }

                }
            } else {
                completedDownloadingProgress();
            }
        } else {
            // An empty queue on entry still counts the finished file once before the batch is
            // closed.
            completed_item_index++;
            completedDownloadingProgress();
        }
    }

    private void completedDownloadingProgress() {
        // Resetting here lets the next batch start its "done / total" count from 0.
        completed_item_index = 0;
        Utils.hideWaitingDialog();

        if (!IS_CONNECTED_CARD) {
            // The reset listener gets the site grid with FileViewAsync's completed list, or the
            // card grid with GetPreviewDownloadThumbnailAsync's list.
            Cloudstringers.onCallbackResetViewsListener.onResetViews(false, Cloudstringers.mGvFileView, FileViewAsync.mAlCompletedItems);
        } else {
            Cloudstringers.onCallbackResetViewsListener.onResetViews(true, HomeRealCardFragment.mGv, GetPreviewDownloadThumbnailAsync.mAlCompletedItems);
        }


        if (IS_FINISHED_CURRENT_ACTIVITY) {
            // The flag is cleared before finishing, so this task cannot finish the activity a
            // second time.
            IS_FINISHED_CURRENT_ACTIVITY = false;
            ((Activity) mContext).finish();
        }
    }

    /**
     * Starts a site-mode task with the finish flag off, using execute. Once this first download
     * succeeds, onPostExecute drives the rest of the batch through the shared queue.
     */
    public static void downloadFirstFile(Context context, String url) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new DownloadFileAsync(context, false).execute(url);
            } else {
                new DownloadFileAsync(context, false).execute(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a site-mode task with the default constructor, using execute. It follows the same
     * chain through mAlIndex as downloadFirstFile.
     */
    public static void dowloadSelectedFile(Context context, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new DownloadFileAsync(context).execute(url);
        } else {
            new DownloadFileAsync(context).execute(url);
        }
    }
}
