/*
 * Registration form in the introduction flow: it collects an email, a password and its
 * confirmation and requires the terms box. On success it stores the credentials on
 * Cloudstringers.user and moves on to GetStartFragment. The fragment is itself the listener for
 * clicks, background touches, checkbox changes, keyboard actions and text changes, all wired in
 * initialData after initialViews binds the widgets. IS_IN_REGISTER_FRAGMENT is true only between
 * onCreateView and onDestroyView, and while the form is shown the screen is locked to portrait and
 * Constants.mAb is hidden.
 */
package ui.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import define.Constants;

import ui.actionbar_activity.Introduction;

import utils.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener,
        TextWatcher {

    private Button mBtnRegister;

    private ImageButton mIbtnBackRegister;

    private CheckBox mCbIAgreeToCloudstringers, mCbJoinCloudstringersEmailList;

    private EditText mEtConfirmPassword;

    /**
     * Static, so other classes can read the most recently inflated email and password fields.
     * RegisterAsync reads them while the form waits on the back stack; they are let go when the
     * fragment is destroyed.
     */
    public static EditText mEtEmailAddress, mEtPassword;

    private LinearLayout mLLRegister;

    private OnFragmentInteractionListener mListener;

    /**
     * True from onCreateView until onDestroyView, that is while the form's view exists.
     */
    public static boolean IS_IN_REGISTER_FRAGMENT;

    public RegisterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {
        // Register validates and moves on; the back image button hands control to
        // Introduction.onClickBack.
        switch (v.getId()) {
            case R.id.btn_register:
                goToGetStartPage();
                break;
            case R.id.ibtn_back_register:
                Introduction.onClickBack(getActivity());
                break;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The terms box state is read at submit time in goToGetStartPage.
        switch (buttonView.getId()) {
            case R.id.cb_i_agree_to_the_cloudstringers_terms_privacy:
                break;
            case R.id.cb_join_cloudstringers_email_list:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before inflation and cleared again in onDestroyView.
        IS_IN_REGISTER_FRAGMENT = true;
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Constants.mAb.hide();
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        initialViews(v);
        initialData();
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        IS_IN_REGISTER_FRAGMENT = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mEtEmailAddress = mEtPassword = null;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Pressing Done in any of the three fields submits the same way as the register button;
        // returning false leaves the keyboard's default handling of the action in place.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            goToGetStartPage();
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for edits in any of the three fields but always recolors the email field:
        // orange_light when Utils.isValidEmail accepts it, dark_brown otherwise.
        if (Utils.isValidEmail(mEtEmailAddress)) {
            mEtEmailAddress.setBackgroundColor(getResources().getColor(R.color.orange_light));
        } else {
            mEtEmailAddress.setBackgroundColor(getResources().getColor(R.color.dark_brown));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press on the form background hides the keyboard for all three fields and moves the
        // email cursor to its start; returning true consumes the touch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Utils.hideSoftKeyboard(getActivity(), mEtConfirmPassword);
                Utils.hideSoftKeyboard(getActivity(), mEtEmailAddress);
                Utils.hideSoftKeyboard(getActivity(), mEtPassword);
                mEtEmailAddress.setSelection(0);
                break;
        }
        return true;
    }

    private void initialData() {
        // Email and password start in dark_brown, the same color onTextChanged uses for an email
        // it does not accept.
        mEtEmailAddress.setBackgroundColor(getResources().getColor(R.color.dark_brown));
        mEtPassword.setBackgroundColor(getResources().getColor(R.color.dark_brown));
        mBtnRegister.setOnClickListener(this);
        mIbtnBackRegister.setOnClickListener(this);
        mCbIAgreeToCloudstringers.setOnCheckedChangeListener(this);
        mCbJoinCloudstringersEmailList.setOnCheckedChangeListener(this);
        mEtConfirmPassword.setOnEditorActionListener(this);
        mEtConfirmPassword.addTextChangedListener(this);
        mEtEmailAddress.setOnEditorActionListener(this);
        mEtEmailAddress.addTextChangedListener(this);
        mEtPassword.setOnEditorActionListener(this);
        mEtPassword.addTextChangedListener(this);
        mLLRegister.setOnTouchListener(this);

        // If decoding the background runs out of memory, the error is printed and the form stays
        // without that background instead of crashing.
        try {
            mLLRegister.setBackgroundResource(R.drawable.bg_);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    private void initialViews(View v) {
        // Must run before initialData, which registers listeners on every field bound here; it
        // also points the static email and password fields at this view's widgets.
        mBtnRegister = (Button) v.findViewById(R.id.btn_register);
        mIbtnBackRegister = (ImageButton) v.findViewById(R.id.ibtn_back_register);
        mCbIAgreeToCloudstringers = (CheckBox) v.findViewById(R.id.cb_i_agree_to_the_cloudstringers_terms_privacy);
        mCbJoinCloudstringersEmailList = (CheckBox) v.findViewById(R.id.cb_join_cloudstringers_email_list);
        mEtConfirmPassword = (EditText) v.findViewById(R.id.et_confirm_password);
        mEtEmailAddress = (EditText) v.findViewById(R.id.et_email_address);
        mEtPassword = (EditText) v.findViewById(R.id.et_password);
        mLLRegister = (LinearLayout) v.findViewById(R.id.ll_register);
    }

    public interface OnFragmentInteractionListener {

        public void onFragmentInteraction(Uri uri);
    }

    /**
     * The checks run in order and stop at the first failure, each with its own toast: blank
     * fields, terms box, email format, Utils.checkValidatePassword, then an exact match between
     * the password and its confirmation.
     */
    private void goToGetStartPage() {
        Utils.hideSoftKeyboard(getActivity());
        // The non-short-circuit | makes all three blank checks run, even after an earlier one has
        // already found a blank field.
        if (Utils.checkFillBlank(mEtConfirmPassword) | Utils.checkFillBlank(mEtEmailAddress) | Utils.checkFillBlank(mEtPassword)) {
            Toast.makeText(getActivity(), getString(R.string.toast_fill_in_the_blank), Toast.LENGTH_SHORT).show();
        } else if (!mCbIAgreeToCloudstringers.isChecked()) {
            Toast.makeText(getActivity(), getString(R.string.toast_please_agree_with_our_terms), Toast.LENGTH_SHORT).show();
        } else if (!Utils.isValidEmail(mEtEmailAddress)) {
            Toast.makeText(getActivity(), getString(R.string.toast_email_is_invalid), Toast.LENGTH_SHORT).show();
        } else if (!Utils.checkValidatePassword(mEtPassword.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.toast_your_password_is_case_sensitive), Toast.LENGTH_SHORT).show();
        } else if (!mEtPassword.getText().toString().equals(mEtConfirmPassword.getText().toString())) {
            Toast.makeText(getActivity(), getString(R.string.toast_your_password_must_be_an_identical_match), Toast.LENGTH_SHORT).show();
        } else {
            // The credentials are stored only after every check has passed.
            Cloudstringers.user.setUserEmail(mEtEmailAddress.getText().toString());
            Cloudstringers.user.setPassword(mEtPassword.getText().toString());
            // The form goes on the back stack so that back returns to it; commitAllowingStateLoss
            // lets the commit go through even after the activity has saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.fl_introduction, new GetStartFragment())
                    .commitAllowingStateLoss();
        }
    }
}
