/*
 * Drives the login screen: it enables the Log In button only while the email and password fields
 * are non-blank and tints the email field by whether its text is a valid address. On submit it
 * validates the input, stores it on Cloudstringers.user and starts a LogInAsync task. The button
 * and both fields are static, so the static helpers enableButton and resetBackground can reach
 * them without an instance; they stay null until the first onCreateView runs initialViews. One
 * instance serves as the text watcher, editor listener, click listener and touch listener for its
 * own views, all wired in initialData.
 */
package ui.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.LogInAsync;

import ui.actionbar_activity.Introduction;

import utils.Utils;

public class LogInFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener, TextWatcher {

	private Button mBtnForgotPassword;
	/**
	 * Public and static so code outside this class can reach it; login disables it before starting
	 * a request.
	 */
	public static Button mBtnLogIn;
	/**
	 * Static fields outlive the view; each onCreateView overwrites them with the newest layout's
	 * fields.
	 */
	private static EditText mEtPassword, mEtEmailAddress;
	private ImageButton mIbtnBackLogin;
	private LinearLayout mLLLogIn;

	public static boolean IS_IN_LOGIN_FRAGMENT;
	public static boolean IS_GO_TO_HOME_PAGE_FROM_LOGIN_PAGE;

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit in either field, because initialData registers this watcher on
		// both.
		enableButton(getActivity(), mBtnLogIn, mEtEmailAddress, mEtPassword, null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_log_in_in_log_in){
			login();
		}else if(id == R.id.ibtn_back_login){
			Introduction.onClickBack(getActivity());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here in onCreate but cleared in onDestroyView, so the flag is raised and lowered at
		// different points of the lifecycle.
		IS_IN_LOGIN_FRAGMENT = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view = inflater.inflate(R.layout.fragment_log_in, container, false);		
		initialViews(view);
		initialData();
		// Paints both newly found fields dark_brown, the same color onTextChanged uses for an
		// invalid email.
		resetBackground(getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		IS_IN_LOGIN_FRAGMENT = false;
		IS_GO_TO_HOME_PAGE_FROM_LOGIN_PAGE = true;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if(actionId == EditorInfo.IME_ACTION_DONE){
			enableButton(getActivity(), mBtnLogIn, mEtEmailAddress, mEtPassword, null);
			login();
		}
		return false;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try {
			// Because this watcher is on both fields, typing in the password also re-evaluates and
			// recolors the email field. Utils.isValidEmail here is a different helper from the
			// Utils.isEmailValid check that login applies.
			if (Utils.isValidEmail(mEtEmailAddress)) {
				mEtEmailAddress.setBackgroundColor(getResources().getColor(R.color.orange_light));
			} else {
				mEtEmailAddress.setBackgroundColor(getResources().getColor(R.color.dark_brown));
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideSoftKeyboard(getActivity(), mEtEmailAddress);
			Utils.hideSoftKeyboard(getActivity(), mEtPassword);
			// Moves the email cursor back to the start on each press.
			mEtEmailAddress.setSelection(0);
		}
		// Non-short-circuit & evaluates every null test; the call runs only once all three views
		// exist.
		if(mBtnLogIn != null & mEtEmailAddress != null & mEtPassword != null){
			enableButton(getActivity(), mBtnLogIn, mEtEmailAddress, mEtPassword, null);
		}
		// Returning true consumes the touch on the background layout.
		return true;
	}

	private void initialData() {
		mBtnForgotPassword.setOnClickListener(this);
		mBtnLogIn.setOnClickListener(this);
		mEtEmailAddress.setOnEditorActionListener(this);
		mEtEmailAddress.addTextChangedListener(this);
		mEtPassword.setOnEditorActionListener(this);
		mEtPassword.addTextChangedListener(this);
		mIbtnBackLogin.setOnClickListener(this);
		mLLLogIn.setOnTouchListener(this);
		try {
			mLLLogIn.setBackgroundResource(R.drawable.bg_);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void initialViews(View view) {

		mBtnForgotPassword = (Button) view.findViewById(R.id.btn_forgot_password_in_log_in);
		mBtnLogIn = (Button) view.findViewById(R.id.btn_log_in_in_log_in);
		mEtEmailAddress = (EditText) view.findViewById(R.id.et_email_address_in_log_in);
		mEtPassword = (EditText) view.findViewById(R.id.et_password_in_log_in);
		mIbtnBackLogin = (ImageButton) view.findViewById(R.id.ibtn_back_login);
		mLLLogIn = (LinearLayout) view.findViewById(R.id.ll_log_in);
	}
	
	/**
	 * The third vararg is always read, so callers must pass at least three values, with null as
	 * the third to check only two fields; fewer raises ArrayIndexOutOfBoundsException. With fields
	 * A, B and null, where A is filled and B is blank, the first branch runs, its test is false,
	 * and the button is disabled and grayed.
	 */
	public static void enableButton(Context context, Button button, EditText... editTexts){
		if (editTexts[2] == null) {
			// Single & evaluates checkFillBlank on both fields even when the first is already
			// blank.
			if(!Utils.checkFillBlank(editTexts[0]) & !Utils.checkFillBlank(editTexts[1])){
				// enable button
				button.setEnabled(true);
				button.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				// disable button
				button.setEnabled(false);
				button.setTextColor(context.getResources().getColor(R.color.gray));
			}
		} else {
			if(!Utils.checkFillBlank(editTexts[0]) & !Utils.checkFillBlank(editTexts[1]) & !Utils.checkFillBlank(editTexts[2])){
				// enable button
				button.setEnabled(true);
				button.setTextColor(context.getResources().getColor(R.color.white));
			}else{
				// disable button
				button.setEnabled(false);
				button.setTextColor(context.getResources().getColor(R.color.gray));
			}
		}
	}
	
	private void login() {
		Utils.hideSoftKeyboard(getActivity());
		// Checks run in order: both fields non-blank, then the email format, then
		// checkValidatePassword with 6. Each failure shows its own toast and stops there.
		if (!Utils.checkFillBlank(mEtEmailAddress) & !Utils.checkFillBlank(mEtPassword)) {
			if (Utils.isEmailValid(mEtEmailAddress)) {
				if(Utils.checkValidatePassword(mEtPassword, 6)){
					// Disabled before the request so a second tap or Done cannot start another
					// login at once. Only enableButton, on later edits, Done or touches, can turn
					// it back on in this class.
					mBtnLogIn.setEnabled(false);
					// Stored on the shared user object before launching, so GetStartFragment can
					// later read the same credentials for its registration call.
					Cloudstringers.user.setUserEmail(mEtEmailAddress.getText().toString());
					Cloudstringers.user.setPassword(mEtPassword.getText().toString());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// Same Honeycomb split as the registration call: the thread pool executor
						// lets this task run in parallel with other AsyncTasks.
						new LogInAsync(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
								mEtEmailAddress.getText().toString(), 
								mEtPassword.getText().toString(), 
								Cloudstringers.user.getRegistrationID(), 
								"Android");
					} else {
						new LogInAsync(getActivity()).execute(
								mEtEmailAddress.getText().toString(), 
								mEtPassword.getText().toString(), 
								Cloudstringers.user.getRegistrationID(), 
								"Android");
					}					
				}else{
					Toast.makeText(getActivity(), getString(R.string.toast_your_password_is_case_sensitive), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getActivity(), getString(R.string.toast_email_is_invalid), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.toast_fill_in_the_blank), Toast.LENGTH_SHORT).show();
		}
	}
	
	public static void resetBackground(Context context) {
		// Only the email field is null-checked, because initialViews assigns both fields together
		// and the password is therefore set whenever the email is.
		if (mEtEmailAddress != null) {
			mEtEmailAddress.setBackgroundColor(context.getResources().getColor(R.color.dark_brown));
			mEtPassword.setBackgroundColor(context.getResources().getColor(R.color.dark_brown));
		}
	}
}
