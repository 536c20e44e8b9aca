/*
 * Builds the share-by-email screen for one public square item: the user collects email addresses
 * into a list, can remove one through a confirm dialog, and sends the item to all of them. Nearly
 * all state lives in static fields, so it is shared by every instance and outlives the view.
 * newInstance must run before onCreateView, because onCreateView reads the context and item list
 * it stores. The selected item is the entry of mAlPublicSquare at
 * PublicSquareAdapter.publicSquare.getPosition(). The send click joins the addresses with commas
 * and passes them, with the user id, shot id and title, to ShareByEmailPublicSquareAsync.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.PublicSquareAdapter;
import adapter.feature_public_square.ShareByEmailPublicSquareAdapter;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.DownloadImageAsync;
import controller.feature_public_square.ShareByEmailPublicSquareAsync;

import define.MediaType;

import iterface.OnCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener;

import java.util.ArrayList;

import model.PublicSquareItem;

import ui.actionbar_activity.feature_public_square.PublicSquareFragmentActivity;

import utils.Utils;

/************************************************************************
 * File Description: This class show screen "ShareByEmailPublicSquareFragment"
 ************************************************************************/
public class ShareByEmailPublicSquareFragment extends Fragment implements View.OnClickListener, OnCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener {
    private TextView mTvAddInShareByEmailInPublicSquareFragment, mTvCancelInShareByEmailInPublicSquareFragment;
    /**
     * Static, so it keeps pointing at the send view of the most recently created view; the send
     * click disables it once a task has started.
     */
    public static TextView mTvSendInShareByEmailInPublicSquareFragment;
    public static EditText mEtEnterEmailAddressInShareByEmailInPublicSquareFragment;
    public static EditText mEtWriteAMassgeInShareByEmailInPublicSquareFragment;
    private ImageView mIvInShareByEmailInPublicSquareFragment;
    private ListView mLvInShareByEmailInPublicSquareFragment;
    /**
     * Recipient list that backs the ListView adapter; it is static, so addresses survive the view
     * being recreated, and only the cancel click clears it. New addresses go in at index 0.
     */
    public static ArrayList<String> mAlShareShotByEmailPublicSquare = new ArrayList<String>();
    /**
     * Comma-joined recipients built by the send click and passed to the async task; the cancel
     * click resets it to empty.
     */
    public static String SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE = "";
    public static ShareByEmailPublicSquareAdapter shareByEmailPublicSquareAdapter = null;
    /**
     * Context stored by newInstance and used for the adapter, toasts, keyboard hiding and both
     * async tasks.
     */
    public static Context mContext;
    /**
     * Remove-email dialog; null means no dialog is built, and it is set back to null after either
     * dialog button, before each show and on cancel.
     */
    public static Dialog mDialogRemoveEmailInShareByEmailInPublicSquareFragment;
    private Button mBtnCancelInDialogRemoveEmailInShareByEmailPublicSquareFragment, mBtnOkInDialogRemoveEmailInShareByEmailPublicSquareFragment;
    /**
     * Set to the current instance in initialInterface, so code holding only this static field can
     * ask the fragment to open the remove dialog.
     */
    public static OnCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener onCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener;
    /**
     * Items of the public square; the send and image code index it with the adapter's shared
     * position.
     */
    public static ArrayList<PublicSquareItem> mAlPublicSquare;
    /************************************************************************
     * Method Description: These method store the context and list, then create the fragment
     * Input parameters  :
     * 						@param context
     * 						@param alPublicSquare
     * Output parameters :
     *						return new ShareByEmailPublicSquareFragment
     ************************************************************************/
    public static Fragment newInstance(Context context,  ArrayList<PublicSquareItem> alPublicSquare){
        // Values go into statics rather than fragment arguments, so a later newInstance call
        // replaces them for any instance still on screen.
        mContext = context;
        mAlPublicSquare = alPublicSquare;
        return new ShareByEmailPublicSquareFragment();
    }

    /******************************************************************************************
     * Method Name       : onCreateView
     * Function          : This method inflate the layout and initial the views
     * Input Parameters  : @param inflater,@param container,@param savedInstanceState
     * Return Type       : View
     ******************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Locks the screen to portrait while this view exists; onDestroyView puts the orientation
        // back to unspecified.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        View view = getLayoutInflater().inflate(R.layout.fragment_share_by_email_in_public_square, container, false);

        // Must run first: initialData sets listeners on views that initialViews finds, and the
        // adapter used by the click handlers is created there.
        initialViews(view);
        initialData();
        initialInterface();

        // Uses the statics from newInstance, so the item list must already be set or get(...)
        // fails.
        setContentForShareByEmailPublicSquareFragment(mContext, mAlPublicSquare);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the portrait lock set in onCreateView once the view is gone.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /************************************************************************
     * Method Description: These method create the dialog remove email
     * Input parameters  :
     * 						@param context
     * Output parameters :
     *						return
     ************************************************************************/

    private void initialDialog(Context context) {
        // Builds a dialog only when the field is null; every caller nulls it first, so each
        // request gets a new dialog bound to the given context.
        if(mDialogRemoveEmailInShareByEmailInPublicSquareFragment == null) {
            mDialogRemoveEmailInShareByEmailInPublicSquareFragment = new Dialog(context);
            mDialogRemoveEmailInShareByEmailInPublicSquareFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogRemoveEmailInShareByEmailInPublicSquareFragment.setContentView(R.layout.dialog_remove_email_in_share_by_email_public_square_fragment);
        }
    }

    /************************************************************************
     * Listener for the buttons in the dialog remove email
     ************************************************************************/
    View.OnClickListener mListenerInDialogRemoveEmailInShareByEmailPublicSquareFragment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel_in_dialog_remove_email_in_share_by_email_public_square_fragment:
                    // Dismisses only a showing dialog, then drops the reference so the next
                    // request builds a new one.
                    if (mDialogRemoveEmailInShareByEmailInPublicSquareFragment.isShowing())
                        mDialogRemoveEmailInShareByEmailInPublicSquareFragment.dismiss();
                    mDialogRemoveEmailInShareByEmailInPublicSquareFragment = null;
                    break;
                case R.id.btn_ok_in_dialog_remove_email_in_share_by_email_public_square_fragment:

                    // Removes by index, taken from the position the shared public square object
                    // recorded; ArrayList.remove(int) shifts later addresses down one, and an
                    // index outside the list throws IndexOutOfBoundsException.
                    mAlShareShotByEmailPublicSquare.remove(PublicSquareAdapter.publicSquare.getPositionOfShareByEmail()); //remove Email in mAlShareShotByEmailPublicSquare from postion;
                    // Refreshes the ListView, which reads the same list object.
                    shareByEmailPublicSquareAdapter.notifyDataSetChanged();

                    if (mDialogRemoveEmailInShareByEmailInPublicSquareFragment.isShowing())
                        mDialogRemoveEmailInShareByEmailInPublicSquareFragment.dismiss();
                    mDialogRemoveEmailInShareByEmailInPublicSquareFragment = null;
                    break;
            }
        }
    };

    /******************************************************************************************
     * Method Name       : onLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener
     * Function          : These method show the dialog remove email
     * Input Parameters  : @param context
     * Return Type       : void
     ******************************************************************************************/
    @Override
    public void onLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener(Context context) {
        // Clearing the field first makes initialDialog build a new dialog with this context
        // instead of reusing an old one.
        mDialogRemoveEmailInShareByEmailInPublicSquareFragment = null;
        initialDialog(context);
        // Order matters: the buttons must be looked up before initialDataInDialog attaches the
        // listener to them.
        initialViewsInDialog(mDialogRemoveEmailInShareByEmailInPublicSquareFragment);
        initialDataInDialog(mDialogRemoveEmailInShareByEmailInPublicSquareFragment);

        // Shows the dialog only if it is not already on screen.
        if (!mDialogRemoveEmailInShareByEmailInPublicSquareFragment.isShowing())
            mDialogRemoveEmailInShareByEmailInPublicSquareFragment.show();
    }

    /************************************************************************
     * Method Description: These method init data in dialog
     * Input parameters  : @param
     * 						dialog
     * Output parameters :
     *						return
     ************************************************************************/
    private void initialDataInDialog(Dialog dialog) {
        // Acts only on this fragment's own dialog; any other dialog is ignored.
        if (dialog == mDialogRemoveEmailInShareByEmailInPublicSquareFragment) {
            mBtnCancelInDialogRemoveEmailInShareByEmailPublicSquareFragment.setOnClickListener(mListenerInDialogRemoveEmailInShareByEmailPublicSquareFragment);
            mBtnOkInDialogRemoveEmailInShareByEmailPublicSquareFragment.setOnClickListener(mListenerInDialogRemoveEmailInShareByEmailPublicSquareFragment);
        }
    }

    /************************************************************************
     * Method Description: These method initial the views
     * Input parameters : @param
     * 						dialog
     * Output parameters :
     *						return
     ************************************************************************/
    private void initialViewsInDialog(Dialog dialog) {
        // Stores the dialog's two buttons in instance fields, replacing the buttons of any earlier
        // dialog.
        if (dialog == mDialogRemoveEmailInShareByEmailInPublicSquareFragment) {
            mBtnCancelInDialogRemoveEmailInShareByEmailPublicSquareFragment = (Button) dialog.findViewById(R.id.btn_cancel_in_dialog_remove_email_in_share_by_email_public_square_fragment);
            mBtnOkInDialogRemoveEmailInShareByEmailPublicSquareFragment = (Button) dialog.findViewById(R.id.btn_ok_in_dialog_remove_email_in_share_by_email_public_square_fragment);
        }
    }

    /************************************************************************
     * Method Description: These method listener textview
     * Input parameters  : @param view
     * Output parameters :
     *						return
     ************************************************************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_in_share_by_mail_in_public_square_fragment:
                // Adds only input that is not blank and is valid per Utils; a duplicate gets a
                // toast instead. Example: list ["a@x"] plus "b@x" gives ["b@x","a@x"], with the
                // newest address on top.
                if (!(Utils.checkFillBlank(mEtEnterEmailAddressInShareByEmailInPublicSquareFragment)) && Utils.isValidEmail(mEtEnterEmailAddressInShareByEmailInPublicSquareFragment)) {
                    if(!mAlShareShotByEmailPublicSquare.contains(mEtEnterEmailAddressInShareByEmailInPublicSquareFragment.getText().toString())) {
                        mAlShareShotByEmailPublicSquare.add(0, mEtEnterEmailAddressInShareByEmailInPublicSquareFragment.getText().toString());
                        shareByEmailPublicSquareAdapter.notifyDataSetChanged(); // Update data in adpater

                    } else{
                        Toast.makeText(mContext,getString(R.string.toast_email_is_invalid),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, R.string.email_is_null_or_invalid, Toast.LENGTH_LONG).show();
                }
                // Clears the field and hides the keyboard in every case, whether the address was
                // accepted or not.
                mEtEnterEmailAddressInShareByEmailInPublicSquareFragment.setText(""); // Clear the input
                Utils.hideSoftKeyboard(mContext, mEtEnterEmailAddressInShareByEmailInPublicSquareFragment);
                break;
            case R.id.tv_cancel_in_share_by_mail_in_public_square_fragment:
                /**
                 * Reset value into shareByEmailPublicSquareFragment
                 */
                mDialogRemoveEmailInShareByEmailInPublicSquareFragment = null;

                // Cancel resets the shared state (dialog, joined string, list, message) so the
                // next opening starts empty.
                SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE = "";
                mAlShareShotByEmailPublicSquare.clear();
                shareByEmailPublicSquareAdapter.notifyDataSetChanged();
                mEtWriteAMassgeInShareByEmailInPublicSquareFragment.setText("");

                // With back stack entries, pops only when the fragment in the container is this
                // class, compared by simple name; with an empty back stack, it clears the activity
                // flag and finishes the activity instead.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_public_square_fragment_activity);

                    if (f != null && f.getClass().getSimpleName().equals(ShareByEmailPublicSquareFragment.class.getSimpleName())) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                } else {
                    PublicSquareFragmentActivity.IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY = false;
                    getActivity().finish();
                }
                break;
            case R.id.tv_send_in_share_by_mail_in_public_square_fragment:

                // An empty list shows a toast and starts no task.
                if (!mAlShareShotByEmailPublicSquare.isEmpty()) {
                    for (int i = 0; i < mAlShareShotByEmailPublicSquare.size(); i++) {
                        // Appends each address and a comma, then the substring drops the last
                        // comma: from an empty string, ["b@x","a@x"] gives "b@x,a@x," and then
                        // "b@x,a@x".
                        SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE = SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE + mAlShareShotByEmailPublicSquare.get(i) + ",";
                    }
                    SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE = SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE.substring(0, SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE.length() - 1);

                    // From Honeycomb on, runs the task on the thread pool executor so it does not
                    // wait behind other AsyncTasks on the serial executor; older versions use
                    // execute. Arguments, all turned into strings with "" +, are user id, shot id,
                    // title and recipients.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new ShareByEmailPublicSquareAsync(mContext).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "" + Cloudstringers.user.getUserGlobalID(),
                                "" + mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId(), ""+mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getTitle(),SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE);
                    else
                        new ShareByEmailPublicSquareAsync(mContext).execute("" + Cloudstringers.user.getUserGlobalID(),
                                "" + mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId(),""+mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getTitle(), SHARE_SHOT_BY_EMAIL_PUBLIC_SQUARE);

                    // Disabling send after starting the task stops repeated taps from starting
                    // more sends.
                    mTvSendInShareByEmailInPublicSquareFragment.setEnabled(false); //set false for button send after tap

                } else{
                    Toast.makeText(mContext, getString(R.string.toast_email_is_invalid), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /************************************************************************
     * Method Description: These method set the click listeners
     * Output parameters :
     *						return
     ************************************************************************/
    private void initialData() {
        // All three views share this fragment as their listener, and onClick tells them apart by
        // view id.
        mTvAddInShareByEmailInPublicSquareFragment.setOnClickListener(this);
        mTvCancelInShareByEmailInPublicSquareFragment.setOnClickListener(this);
        mTvSendInShareByEmailInPublicSquareFragment.setOnClickListener(this);
    }

    /************************************************************************
     * Method Description: These method initial views
     * Input parameters :
     * 					@param  view
     * Output parameters :
     *						return
     ************************************************************************/
    private void initialViews(View view) {
        mEtEnterEmailAddressInShareByEmailInPublicSquareFragment = (EditText) view.findViewById(R.id.et_enter_mail_address_in_share_by_mail_in_public_square_fragment);
        mEtWriteAMassgeInShareByEmailInPublicSquareFragment = (EditText) view.findViewById(R.id.et_write_a_message_in_share_by_mail_in_public_square_fragment);
        mIvInShareByEmailInPublicSquareFragment = (ImageView) view.findViewById(R.id.iv_in_share_by_mail_in_public_square_fragment);

        mLvInShareByEmailInPublicSquareFragment = (ListView) view.findViewById(R.id.lv_in_share_by_mail_in_public_square_fragment);
        // The adapter wraps the static list itself, so list changes appear after
        // notifyDataSetChanged.
        shareByEmailPublicSquareAdapter = new ShareByEmailPublicSquareAdapter(mContext, R.layout.simple_list_item_share_by_email_in_public_square, mAlShareShotByEmailPublicSquare); //init adapter
        mLvInShareByEmailInPublicSquareFragment.setAdapter(shareByEmailPublicSquareAdapter);

        mTvAddInShareByEmailInPublicSquareFragment = (TextView) view.findViewById(R.id.tv_add_in_share_by_mail_in_public_square_fragment);
        mTvCancelInShareByEmailInPublicSquareFragment = (TextView) view.findViewById(R.id.tv_cancel_in_share_by_mail_in_public_square_fragment);
        mTvSendInShareByEmailInPublicSquareFragment = (TextView) view.findViewById(R.id.tv_send_in_share_by_mail_in_public_square_fragment);

    }

    /************************************************************************
     * Method Description: These method initial Interface
     * Output parameters :
     *						return
     ************************************************************************/
    private void initialInterface() {
        // Publishes this instance through the static listener field, so the latest created view
        // receives remove-dialog requests.
        onCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener = this;
    }

    /******************************************************************************************
     * Method Name       : setContentForShareByEmailPublicSquareFragment
     * Function          : This method to setDataString for all widget
     * Input Parameters  : @param context,@param alPublicSquare
     * Return Type       : void
     ******************************************************************************************/
    private void setContentForShareByEmailPublicSquareFragment(Context context, ArrayList<PublicSquareItem> alPublicSquare) {
        // The & evaluates both sides. A cached preview bitmap is used only when the activity flag
        // is also true; otherwise the selected item's splash is downloaded asynchronously into the
        // image view as a photo, using the same executor choice as sending.
        if(PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare() != null & PublicSquareFragmentActivity.IS_PUBLIC_SQUARE_FRAGMENT_ACTIVITY){
            mIvInShareByEmailInPublicSquareFragment.setImageBitmap(PublicSquareAdapter.publicSquare.getImageInPreviewPublicSquare());
        } else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                new DownloadImageAsync(context, mIvInShareByEmailInPublicSquareFragment, MediaType.PHOTO).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getSplash());
            else
                new DownloadImageAsync(context, mIvInShareByEmailInPublicSquareFragment, MediaType.PHOTO).execute(alPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getSplash());
        }
    }
}
