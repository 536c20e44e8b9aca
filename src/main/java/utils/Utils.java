package utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cyvaNor.R;

import define.Camera;
import define.Extension;
import define.MediaType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Helpers shared by the screens and tasks. Every method is static: some callers reach them through
 * Constants.utils, which is only set once Introduction has started.
 */
public class Utils {

    // The shortest password accepted at log in and at register
    private static final int MIN_PASSWORD_LENGTH = 6;

    // The one waiting dialog, so hideWaitingDialog can close it from any screen
    private static Dialog mDialogWaiting;

    private static ProgressDialog mPd;

    /**
     * Shows a modal busy indicator with the given drawable, replacing the one already showing.
     */
    public static void showWaitingDialog(Context context, int drawable) {
        hideWaitingDialog();
        try {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ImageView iv = new ImageView(context);
            iv.setImageResource(drawable);
            dialog.setContentView(iv);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(false);
            dialog.show();
            if (iv.getDrawable() instanceof Animatable) {
                ((Animatable) iv.getDrawable()).start();
            }
            mDialogWaiting = dialog;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the waiting dialog if one is showing.
     */
    public static void hideWaitingDialog() {
        if (mDialogWaiting != null) {
            try {
                if (mDialogWaiting.isShowing()) {
                    mDialogWaiting.dismiss();
                }
            } catch (Exception e) {
                // Its window went away with its activity
                e.printStackTrace();
            }
            mDialogWaiting = null;
        }
    }

    /**
     * Shows a title, a message and an OK button that closes it. isCancel lets back or a touch
     * outside close it too. A dialog already showing stays, so two warnings can show in a row.
     */
    public static void showWarningDialog(boolean isCancel, Context context, String title, String content) {
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_confirm);
            initialFullWidthScreenDialog(dialog, Gravity.CENTER);
            ((TextView) dialog.findViewById(R.id.tv_title_in_dialog_confirm)).setText(title);
            ((TextView) dialog.findViewById(R.id.tv_content_in_dialog_confirm)).setText(content);
            dialog.findViewById(R.id.btn_cancel_in_dialog_confirm).setVisibility(View.GONE);
            dialog.findViewById(R.id.btn_ok_in_dialog_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(isCancel);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a horizontal progress dialog from 0 to 100 and returns it.
     */
    public static ProgressDialog showProgressDialog(Context context, String title, String message) {
        hideProgressDialog();
        mPd = new ProgressDialog(context);
        mPd.setTitle(title);
        mPd.setMessage(message);
        mPd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPd.setMax(100);
        mPd.setCancelable(false);
        try {
            mPd.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPd;
    }

    public static void hideProgressDialog() {
        if (mPd != null) {
            try {
                if (mPd.isShowing()) {
                    mPd.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPd = null;
        }
    }

    /**
     * Makes the dialog's window as wide as the screen, placed by gravity. Call before show().
     */
    public static void initialFullWidthScreenDialog(Dialog dialog, int gravity) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
        }
    }

    /**
     * Places the dialog along the bottom of the screen, full width. The caller shows it.
     */
    public static void showActionSheetDialog(Dialog dialog) {
        initialFullWidthScreenDialog(dialog, Gravity.BOTTOM);
    }

    /**
     * True when the field is empty or holds only spaces.
     */
    public static boolean checkFillBlank(EditText et) {
        return et.getText().toString().trim().length() == 0;
    }

    public static boolean isValidEmail(EditText et) {
        return Patterns.EMAIL_ADDRESS.matcher(et.getText().toString()).matches();
    }

    public static boolean isEmailValid(EditText et) {
        return isValidEmail(et);
    }

    /**
     * True when the field holds at least minLength characters.
     */
    public static boolean checkValidatePassword(EditText et, int minLength) {
        return et.getText().length() >= minLength;
    }

    /**
     * True for a password of at least 6 characters without spaces.
     */
    public static boolean checkValidatePassword(String password) {
        if (password == null || password.length() < MIN_PASSWORD_LENGTH) {
            return false;
        }
        for (int i = 0; i < password.length(); i++) {
            if (Character.isWhitespace(password.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hides the keyboard of the focused view, if any.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            hideSoftKeyboard(activity, activity.getCurrentFocus());
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftKeyBoard(Context context, EditText et) {
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isWifiTurnedOn(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm != null && wm.isWifiEnabled();
    }

    /**
     * True when the device is on a Wi-Fi network as a client (cards answer the router scan); false
     * when it is not, as when it is the hotspot itself (cards are in its ARP table).
     */
    public static boolean isRouterNetwork(Context context) {
        return isWifiTurnedOn(context) && Connectivity.isConnectedWifi(context);
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static int[] getSizeOfScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * At most two decimals: 37 stays "37", 12.5 gives "12.5".
     */
    public static String getFloatFormat(float value) {
        return new DecimalFormat("0.##").format(value);
    }

    /**
     * Half the width and height, to save memory.
     */
    public static Bitmap compressImage(Bitmap bitmap) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2),
                Math.max(1, bitmap.getHeight() / 2), true);
    }

    /**
     * MediaType.PHOTO (1) or MediaType.VIDEO (0) by the file's extension, -1 for anything else.
     */
    public static int isPhotoOrVideo(String absolutePath) {
        int dot = absolutePath.lastIndexOf('.');
        String extension = dot < 0 ? "" : absolutePath.substring(dot + 1).toLowerCase(Locale.US);
        if (Arrays.asList(Extension.JPEG, Extension.JPG, Extension.PNG, Extension.DNG, Extension.NEF,
                Extension.CR2, Extension.ARW, Extension.RAF, Extension.SR2, Extension.ORF, Extension.PEF,
                Extension.MRW, Extension.DCR, Extension.CRW).contains(extension)) {
            return MediaType.PHOTO;
        }
        if (Arrays.asList(Extension.MTS, Extension.MOV, Extension.MP4, Extension.MPG, Extension.WMV)
                .contains(extension)) {
            return MediaType.VIDEO;
        }
        return -1;
    }

    /**
     * The file's own URI, for photos and videos alike: the image loader draws a video's thumbnail
     * from its file URI.
     */
    public static Uri getImagePreviewOfUri(boolean isPhoto, Context context, File file) {
        return Uri.fromFile(file);
    }

    /**
     * "m:ss", or "" when the length can't be read.
     */
    public static String getDurationOfVideo(Context context, String absolutePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(absolutePath);
            long seconds = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the photos and videos in dir to files, with those in its sub-folders when
     * withSubFolders is true, otherwise the sub-folders themselves, and returns files.
     */
    public static ArrayList<File> getPhotoAndVideoFromSdCard(boolean withSubFolders, ArrayList<File> files, File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                if (child.isDirectory()) {
                    if (withSubFolders) {
                        getPhotoAndVideoFromSdCard(true, files, child);
                    } else {
                        files.add(child);
                    }
                } else if (isPhotoOrVideo(child.getAbsolutePath()) != -1) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * Adds every photo and video under dir, sub-folders included.
     */
    public static ArrayList<File> getPhotoAndVideoFromSdCard(ArrayList<File> files, File dir) {
        return getPhotoAndVideoFromSdCard(true, files, dir);
    }

    /**
     * Downloads and decodes an image; null when that fails.
     */
    public static Bitmap getBitmapFromURL(String src) {
        InputStream input = null;
        try {
            input = new URL(src).openStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lets the gallery see the files downloaded into the PhotoVault folder.
     */
    public static void refreshGallery(Context context) {
        File[] files = new File(Environment.getExternalStorageDirectory() + "/" + Camera.CLOUDSTRINGERS).listFiles();
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * Pops every entry of the activity's back stack.
     */
    public static void clearOldBackStack(Context context) {
        if (context instanceof FragmentActivity) {
            try {
                ((FragmentActivity) context).getSupportFragmentManager().popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (IllegalStateException e) {
                // The activity has already saved its state
                e.printStackTrace();
            }
        }
    }
}
