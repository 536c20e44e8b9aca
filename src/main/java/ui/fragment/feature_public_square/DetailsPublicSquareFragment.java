/*
 * Shows the details of the public square item at the position held in
 * PublicSquareAdapter.publicSquare: description, comma-separated tags as tag buttons in a
 * FlowLayout, location, capture and upload times, and, for photos, Exif image height, width and
 * orientation. The item list and context come in through static fields set by newInstance, and
 * onCreateView reads the list at that position right after binding its views, so newInstance must
 * run before the view is created. Tapping the report text builds or reuses a dialog of radio
 * buttons. onCheckedChanged records the chosen ReportAbuse code, and submit starts
 * ReportAbusePublicSquareAsync with the user's global ID, the item's shot ID and that code.
 */
package ui.fragment.feature_public_square;

import adapter.feature_public_square.PublicSquareAdapter;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;
import com.wefika.flowlayout.FlowLayout;

import controller.feature_public_square.ReportAbusePublicSquareAsync;

import custom_view.ButtonTagInDetailPublicSquareFragment;

import define.MediaType;
import define.Orientation;
import define.ReportAbuse;

import java.util.ArrayList;

import model.PublicSquareItem;

/**
 * Details Public Square Fragment Class
 * */
public class DetailsPublicSquareFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{

    /* Context */
    public static Context mContext;

    /* Array List */
    public static ArrayList<PublicSquareItem> mAlPublicSquare;
    /**
     * Holds the non-empty tag strings from the latest addTags call made with checkCheckList true;
     * each such call replaces it with a new list.
     */
    private ArrayList<String> mAlTags = new ArrayList<>();

    /* Dialog */
    public static Dialog mDialogReportAbuseInDetailsPublicSquareFragment;

    /* Button */
    private Button mBtnCancelInDialogReportAbuseInDetailsPublicSquareFragment,
            mBtnSubmitInDialogReportAbuseInDetailsPublicSquareFragment;

    /* Text View */
    private TextView mTvContentOfDescriptionInDetailsPublicSquareFragment,
            mTvContentOfImageHeightInExifInDetailsPublicSquareFragment,
            mTvContentOfImageWidthInExifInDetailsPublicSquareFragment,
            mTvContentOfLocationInDetailsPublicSquareFragment,
            mTvContentOfOrientationInExifInDetailsPublicSquareFragment,
            mTvContentOfTakenOnInDetailsPublicSquareFragment,
            mTvContentOfUploadedInDetailsPublicSquareFragment,
            mTvReportAbuseInDetailsPublicSquareFragment;

    /* Radio Button */
    private RadioButton
            mRbtnCaptionsReportInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnChildAbuseInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnHarmfulDangerousActsInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnHatefulOrAbusiveContentInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnInfringesMyRightsInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnSexualContentInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnSpamOrMisleadingInDialogReportAbuseInDetailsPublicSquareFragment,
            mRbtnViolentOrRepulsiveContentInDialogReportAbuseInDetailsPublicSquareFragment;

    /* Radio Group */
    private RadioGroup mRgInDialogReportAbuseInDetailsPublicSquareFragment;

    /* Layout */
    private LinearLayout mLlExifInDetailsPublicSquareFragment;

    /* Chosen report abuse reason */
    private int choose_report_abuse = 0;

    /* FlowLayout */
    private FlowLayout flowlayoutTagsContentInDetailPublicSquareFragment;

    /**
     * Keeps the reason chosen in the report dialog in choose_report_abuse, which submit later
     * sends as a string.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId){

            case R.id.rbtn_captions_report_in_dialog_abuse_in_details_public_square_fragment:{
                // Each case stores the ReportAbuse constant that matches its radio button.
                choose_report_abuse = ReportAbuse.captions_report;
                break;
            }

            case R.id.rbtn_child_abuse_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.child_abuse;
                break;
            }

            case R.id.rbtn_harmful_dangerous_acts_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.harmful_dangerous_acts;
                break;
            }

            case R.id.rbtn_hateful_or_abusive_content_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.hateful_or_abusive_content;
                break;
            }

            case R.id.rbtn_infringes_my_rights_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.infringes_my_rights;
                break;
            }

            case R.id.rbtn_sexual_content_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.sexual_content;
                break;
            }

            case R.id.rbtn_spam_or_misleading_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.spam_or_misleading;
                break;
            }

            case R.id.rbtn_violent_or_repulsive_in_dialog_abuse_in_details_public_square_fragment:{
                choose_report_abuse = ReportAbuse.violent_or_repulsive_content;
                break;
            }

            // Any other ID, such as -1 when a RadioGroup is cleared, keeps the earlier choice.
            default:
                break;
        }
    }

    /**
     * Handles three views: the report text in the main layout, and the dialog's cancel and submit
     * buttons, whose listeners initialDataInDialog sets to this fragment each time the dialog
     * opens.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.tv_report_abuse_in_details_public_square_fragment:{

                // These three calls must run in this order: the dialog has to exist before its
                // views are looked up, and listeners go onto the views just found. On the first
                // tap the dialog view fields are still null until initialViewsInDialog fills them.
                initialDialog();
                initialViewsInDialog(mDialogReportAbuseInDetailsPublicSquareFragment);
                initialDataInDialog(mDialogReportAbuseInDetailsPublicSquareFragment);

                // When the dialog is reused it may already be showing, so show is called only if
                // it is not.
                if (!mDialogReportAbuseInDetailsPublicSquareFragment.isShowing()){
                    mDialogReportAbuseInDetailsPublicSquareFragment.show();
                }

                break;
            }

            case R.id.btn_cancel_in_dialog_abuse_in_details_public_square_fragment:{

                // Setting the field to null makes the next report tap build a new dialog with no
                // radio button checked and choose_report_abuse back at 0.
                if (mDialogReportAbuseInDetailsPublicSquareFragment.isShowing()){
                    mDialogReportAbuseInDetailsPublicSquareFragment.dismiss();
                }
                mDialogReportAbuseInDetailsPublicSquareFragment = null;

                break;
            }

            case R.id.btn_submit_in_dialog_abuse_in_details_public_square_fragment:{

                // From Honeycomb on, plain execute runs AsyncTasks one at a time on a serial
                // queue, so the thread pool executor lets this report run beside other tasks.
                // Older versions use execute.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                    // Arguments in order: the user's global ID, the shot ID of the item at the
                    // shared adapter position, and the chosen report code. In a newly built dialog
                    // the code stays 0 until a radio button is checked.
                    new ReportAbusePublicSquareAsync(mContext).executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(Cloudstringers.user.getUserGlobalID()),
                            String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()),
                            String.valueOf(choose_report_abuse));
                }else{
                    new ReportAbusePublicSquareAsync(mContext).execute(
                            String.valueOf(Cloudstringers.user.getUserGlobalID()),
                            String.valueOf(mAlPublicSquare.get(PublicSquareAdapter.publicSquare.getPosition()).getShotId()),
                            String.valueOf(choose_report_abuse));
                }

                break;
            }

            default:
                break;
        }
    }

    /**
     * Constructor
     * */
    public DetailsPublicSquareFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the context and item list in static fields shared by every instance, then returns a
     * new fragment. A later call replaces the list for any instance already showing, and
     * onCreateView reads whichever list is stored at that time.
     */
    public static Fragment newInstance(Context c, ArrayList<PublicSquareItem> publicSquareItems) {
        mContext = c;
        mAlPublicSquare = publicSquareItems;
        return new DetailsPublicSquareFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Replaces the context from newInstance with the hosting activity, so the dialog and tag
        // buttons built later use the current activity.
        mContext = getActivity();

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = getLayoutInflater().inflate(R.layout.fragment_details_public_square, container, false);

        // Views are bound first, because initialData sets a listener on one of them and the
        // content method writes into the rest.
        initialViews(v);
        initialData();
        setContentForDetailsPublicSquareFragment(mContext, mAlPublicSquare);

        return v;
    }

    /**
     * Private methods
     * */

    private void initialDialog(){

        // The existing dialog is reused until cancel clears the field, so a second tap does not
        // stack a new dialog. One built on an earlier activity (before a rotation) is replaced.
        if (mDialogReportAbuseInDetailsPublicSquareFragment == null
                || mDialogReportAbuseInDetailsPublicSquareFragment.getOwnerActivity() != getActivity()){
            // Built on mContext, which onCreateView sets to the current activity.
            mDialogReportAbuseInDetailsPublicSquareFragment = new Dialog(mContext);
            // Recording the owner lets a later tap compare it with getActivity() and tell whether
            // this dialog belongs to the current activity.
            mDialogReportAbuseInDetailsPublicSquareFragment.setOwnerActivity(getActivity());
            // A new dialog starts with no radio button checked, so the stored reason is reset to
            // match.
            choose_report_abuse = 0;
            // requestWindowFeature has to come before setContentView; asking for a window feature
            // after content is set throws.
            mDialogReportAbuseInDetailsPublicSquareFragment.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialogReportAbuseInDetailsPublicSquareFragment.
                    setContentView(R.layout.dialog_report_abuse_in_details_public_square_fragment);
        }
    }

    /**
     * Attaches this fragment to cancel, submit and the radio group. It relies on
     * initialViewsInDialog having just filled those fields from the same dialog, and it does
     * nothing for any other dialog.
     */
    private void initialDataInDialog(Dialog d){

        if (d == mDialogReportAbuseInDetailsPublicSquareFragment){
            mBtnCancelInDialogReportAbuseInDetailsPublicSquareFragment.setOnClickListener(this);
            mBtnSubmitInDialogReportAbuseInDetailsPublicSquareFragment.setOnClickListener(this);
            mRgInDialogReportAbuseInDetailsPublicSquareFragment.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Finds the dialog's buttons, radio buttons and radio group by ID, and only for the current
     * dialog field. On a reused dialog the same views are found again, so a radio button checked
     * earlier stays checked.
     */
    private void initialViewsInDialog(Dialog d){

        if (d == mDialogReportAbuseInDetailsPublicSquareFragment){
            mBtnCancelInDialogReportAbuseInDetailsPublicSquareFragment = (Button)
                    d.findViewById(R.id.btn_cancel_in_dialog_abuse_in_details_public_square_fragment);
            mBtnSubmitInDialogReportAbuseInDetailsPublicSquareFragment = (Button)
                    d.findViewById(R.id.btn_submit_in_dialog_abuse_in_details_public_square_fragment);

            mRbtnCaptionsReportInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_captions_report_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnChildAbuseInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_child_abuse_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnHarmfulDangerousActsInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_harmful_dangerous_acts_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnHatefulOrAbusiveContentInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_hateful_or_abusive_content_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnInfringesMyRightsInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_infringes_my_rights_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnSexualContentInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_sexual_content_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnSpamOrMisleadingInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_spam_or_misleading_in_dialog_abuse_in_details_public_square_fragment);
            mRbtnViolentOrRepulsiveContentInDialogReportAbuseInDetailsPublicSquareFragment = (RadioButton)
                    d.findViewById(R.id.rbtn_violent_or_repulsive_in_dialog_abuse_in_details_public_square_fragment);

            mRgInDialogReportAbuseInDetailsPublicSquareFragment = (RadioGroup)
                    d.findViewById(R.id.rg_in_dialog_abuse_in_details_public_square_fragment);
        }
    }

    /**
     * Only the report text in the main layout needs a listener here. The dialog's listeners are
     * set each time the dialog opens.
     */
    private void initialData(){

        mTvReportAbuseInDetailsPublicSquareFragment.setOnClickListener(this);
    }

    /**
     * Binds the main layout's views. setContentForDetailsPublicSquareFragment fills all of them
     * except the report text.
     */
    private void initialViews(View v){

        flowlayoutTagsContentInDetailPublicSquareFragment = (FlowLayout)
                v.findViewById(R.id.flowlayout_tags_content_in_details_public_square);

        mLlExifInDetailsPublicSquareFragment = (LinearLayout)
                    v.findViewById(R.id.ll_exif_in_details_public_square_fragment);

        mTvContentOfDescriptionInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_description_in_details_public_square_fragment);
        mTvContentOfImageHeightInExifInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_image_height_in_exif_in_details_public_square_fragment);
        mTvContentOfImageWidthInExifInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_image_width_in_exif_in_details_public_square_fragment);
        mTvContentOfLocationInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_location_in_details_public_square_fragment);
        mTvContentOfOrientationInExifInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_orientation_in_exif_in_details_public_square_fragment);
        mTvContentOfTakenOnInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_taken_on_in_details_public_square_fragment);
        mTvContentOfUploadedInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_content_of_uploaded_in_details_public_square_fragment);
        mTvReportAbuseInDetailsPublicSquareFragment = (TextView)
                v.findViewById(R.id.tv_report_abuse_in_details_public_square_fragment);
    }

    /**
     * Every value comes from the item at PublicSquareAdapter.publicSquare's position, so that
     * position must be a valid index into publicSquareItems. The Exif block is made visible for
     * MediaType.PHOTO and invisible for MediaType.VIDEO, which keeps its space in the layout. Any
     * other type leaves its visibility as the layout set it.
     */
    private void setContentForDetailsPublicSquareFragment(Context c, ArrayList<PublicSquareItem> publicSquareItems){

        mTvContentOfDescriptionInDetailsPublicSquareFragment.setText(
                publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getDescription()
        );

        // true makes addTags clear the FlowLayout first and split the tag string on commas.
        addTags(true, publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getTags(),
                flowlayoutTagsContentInDetailPublicSquareFragment);

        mTvContentOfLocationInDetailsPublicSquareFragment.setText(
                publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getLocation()
        );
        mTvContentOfTakenOnInDetailsPublicSquareFragment.setText(
                publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getCaptureDate()
        );
        mTvContentOfUploadedInDetailsPublicSquareFragment.setText(
                publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getUploadTime()
        );

        // Check this shot of file have exif or not
        if (publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.PHOTO){

            // Set layout of Exif visible
            mLlExifInDetailsPublicSquareFragment.setVisibility(View.VISIBLE);

            // Example: a stored height of 1080 shows as the image_height string followed by " -
            // 1080".
            mTvContentOfImageHeightInExifInDetailsPublicSquareFragment.setText(
                    mContext.getResources().getString(R.string.image_height) + " - " +
                            String.valueOf(publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).
                                                                    getExif().getImageHeight()));
            mTvContentOfImageWidthInExifInDetailsPublicSquareFragment.setText(
                    mContext.getResources().getString(R.string.image_width) + " - " +
                            String.valueOf(publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).
                                    getExif().getImageWidth()));

            // Only a non-empty orientation goes through Integer.valueOf, and it must parse as an
            // integer to reach the switch.
            if (!publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getExif()
                    .getOrientation().equals("")){

                // The parsed value is matched against eight Orientation constants, and each one
                // shows its own label string after the orientation label.
                switch (Integer.valueOf(publicSquareItems.
                        get(PublicSquareAdapter.publicSquare.getPosition()).getExif().getOrientation())){
                    case Orientation.horizontal:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.horizontal)
                        );
                        break;
                    }

                    case Orientation.flip_horizontal:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.flip_horizontal)
                        );
                        break;
                    }

                    case Orientation.ratio_180:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.ratio_180)
                        );
                        break;
                    }

                    case Orientation.flip_vertical:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.flip_vertical)
                        );
                        break;
                    }

                    case Orientation.transpose:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.transpose)
                        );
                        break;
                    }

                    case Orientation.ratio_90:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.ratio_90)
                        );
                        break;
                    }

                    case Orientation.transverse:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.transverse)
                        );
                        break;
                    }

                    case Orientation.ratio_270:{
                        mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                                mContext.getResources().getString(R.string.orientation) + " - " +
                                        mContext.getResources().getString(R.string.ratio_270)
                        );
                        break;
                    }

                    // A number that matches no constant leaves the orientation text as the layout
                    // or an earlier call set it.
                    default:
                        break;
                }
            }else{
                // The orientation is empty here, so the text ends with the label and " - ".
                mTvContentOfOrientationInExifInDetailsPublicSquareFragment.setText(
                        mContext.getResources().getString(R.string.orientation) + " - " +
                                publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).
                                        getExif().getOrientation()
                );
            }
        }else if (publicSquareItems.get(PublicSquareAdapter.publicSquare.getPosition()).getContentType() == MediaType.VIDEO){

            // Set layout of Exif invisible
            mLlExifInDetailsPublicSquareFragment.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With checkCheckList true, rebuilds flowLayout from a comma-separated tag string. With false,
     * it adds the whole string as one more tag button, without clearing or splitting. Example with
     * true: "sea,,sun," splits into "sea", "", "sun", because Java's split drops trailing empty
     * strings. The empty entry is skipped, so two buttons, "sea" and "sun", are added in that
     * order. Tags are not trimmed, so " sun" keeps its leading space.
     */
    private void addTags(boolean checkCheckList, String getTags, FlowLayout flowLayout){

        // Check tags
        if (getTags == null){
            // A null tag string returns before the clear below, so buttons already in the layout
            // stay.
            return;
        }

        // Check FlowLayout
        if (flowLayout == null){
            return;
        }

        if (checkCheckList){

            // Clearing first stops tags from an earlier item or an earlier view creation from
            // building up.
            flowLayout.removeAllViews();

            mAlTags = new ArrayList<>();
            String[] tempTags = getTags.split(",");

            for (int i = 0; i < tempTags.length; i++) {
                if (!tempTags[i].equals("")){
                    mAlTags.add(tempTags[i]);
                }
            }

            for (int i = 0; i < mAlTags.size(); i++) {
                if (mAlTags.get(i) != null & !mAlTags.get(i).equals("")){
                    // Draw into flow layout.
                    flowLayout.addView(new ButtonTagInDetailPublicSquareFragment(mContext, mAlTags.get(i)));
                }
            }
        }else{
            // Draw into flow layout.
            flowLayout.addView(new ButtonTagInDetailPublicSquareFragment(mContext, getTags));
        }
    }
}
