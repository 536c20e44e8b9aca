/*
 * Collects a first and last name plus a choice among three radio buttons, enables the Get Start
 * button only while both name fields are non-blank, and starts a RegisterAsync task with those
 * names. Text changes, the IME action and touches on the background layout all feed the shared
 * LogInFragment.enableButton check, passing null as its third field so only the two names are
 * tested. onCreateView must run initialViews before initialData, because initialData attaches
 * listeners to the views that initialViews looks up. Two public static flags record whether this
 * screen's view is live and whether it has been torn down.
 */
package ui.fragment;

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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cyvaNor.Cloudstringers;
import com.cyvaNor.R;

import controller.RegisterAsync;

import utils.Utils;

public class GetStartFragment extends Fragment implements TextView.OnEditorActionListener, TextWatcher, View.OnClickListener, View.OnTouchListener {

	private Button mBtnGetStart;
	private EditText mEtFirstName, mEtLastName;
	private ImageButton mIbtnBackGetStart;
	private LinearLayout mLLGetStart;
	private RadioButton mRbtnFemale, mRbtnMale, mRbtnOthers;

	/**
	 * Set true when the view is created and false when it is destroyed; being static, it can be
	 * read without a reference to the fragment.
	 */
	public static boolean IS_IN_GET_START_FRAGMENT;
	/**
	 * Only ever set to true here, in onDestroyView; nothing in this class resets it.
	 */
	public static boolean IS_GO_TO_HOME_PAGE_FROM_GET_START_PAGE;

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back_get_start:
			// Pops only when the back stack holds an entry; with none, the tap does nothing.
			if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
			break;
		case R.id.btn_get_start:
			goToHomePage();
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		IS_IN_GET_START_FRAGMENT = true;
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view = getLayoutInflater().inflate(R.layout.fragment_get_start, container, false);
		initialViews(view);
		initialData();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		IS_GO_TO_HOME_PAGE_FROM_GET_START_PAGE = true;
		IS_IN_GET_START_FRAGMENT = false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_DONE:
			// Refreshes the button state before submitting, but goToHomePage runs regardless and
			// re-checks the fields itself, so a disabled button does not stop Done from
			// submitting.
			LogInFragment.enableButton(getActivity(), mBtnGetStart, mEtFirstName, mEtLastName, null);
			goToHomePage();
			break;
		case EditorInfo.IME_ACTION_NONE:
			LogInFragment.enableButton(getActivity(), mBtnGetStart, mEtFirstName, mEtLastName, null);
			break;
		default:
			break;
		}
		// Returning false lets the editor's default handling of the action run as well.
		return false;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		LogInFragment.enableButton(getActivity(), mBtnGetStart, mEtFirstName, mEtLastName, null);
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		Utils.hideSoftKeyboard(getActivity(), mEtFirstName);
		Utils.hideSoftKeyboard(getActivity(), mEtLastName);
		LogInFragment.enableButton(getActivity(), mBtnGetStart, mEtFirstName, mEtLastName, null);
		// Returning false leaves the touch unconsumed, so the layout's own handling still
		// proceeds.
		return false;
	}

	private void initialData() {

		mBtnGetStart.setOnClickListener(this);
		mEtFirstName.setOnEditorActionListener(this);
		mEtFirstName.addTextChangedListener(this);
		mEtLastName.setOnEditorActionListener(this);
		mEtLastName.addTextChangedListener(this);
		mIbtnBackGetStart.setOnClickListener(this);
		mLLGetStart.setOnTouchListener(this);
		// If decoding the background drawable runs out of memory, the error is logged and the
		// layout stays without that background instead of crashing.
		try {
			mLLGetStart.setBackgroundResource(R.drawable.bg_);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private void initialViews(View view) {

		mBtnGetStart = (Button) view.findViewById(R.id.btn_get_start);
		mEtFirstName = (EditText) view.findViewById(R.id.et_first_name);
		mEtLastName = (EditText) view.findViewById(R.id.et_last_name);
		mIbtnBackGetStart = (ImageButton) view.findViewById(R.id.ibtn_back_get_start);
		mLLGetStart = (LinearLayout) view.findViewById(R.id.ll_get_start);
		mRbtnFemale = (RadioButton) view.findViewById(R.id.rbtn_female);
		mRbtnMale = (RadioButton) view.findViewById(R.id.rbtn_male);
		mRbtnOthers = (RadioButton) view.findViewById(R.id.rbtn_others);
	}

	private void goToHomePage() {
		Utils.hideSoftKeyboard(getActivity());
		// This flag is cleared on every call, before validation and whether or not it passes.
		Cloudstringers.IS_ALWAYS_GET_TOKEN_TO_AVOID_LOG_IN_AGAIN = false;
		// Because | binds tighter than &&, this reads as (first filled) && (last filled) && (any
		// radio checked). For example, both names typed with no radio selected shows the toast.
		if (!Utils.checkFillBlank(mEtFirstName) && !Utils.checkFillBlank(mEtLastName)
				&& mRbtnFemale.isChecked() | mRbtnMale.isChecked() | mRbtnOthers.isChecked()) {
			// From Honeycomb on, executeOnExecutor with the thread pool lets this task run
			// alongside other AsyncTasks instead of queuing on the default serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {				
				// The email and password come from Cloudstringers.user, which LogInFragment.login
				// sets. They are followed by the two names and two fixed strings.
				new RegisterAsync(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						Cloudstringers.user.getUserEmail(), 
						Cloudstringers.user.getPassword(), 
						mEtFirstName.getText().toString(), 
						mEtLastName.getText().toString(), 
						"everyone_registration", 
						"pro");
			} else {				
				new RegisterAsync(getActivity()).execute(
						Cloudstringers.user.getUserEmail(), 
						Cloudstringers.user.getPassword(), 
						mEtFirstName.getText().toString(), 
						mEtLastName.getText().toString(), 
						"everyone_registration", 
						"pro");
			}
		} else {
			Toast.makeText(getActivity(), getString(R.string.toast_please_input_your_first_name_and_last_name), Toast.LENGTH_SHORT).show();
		}
	}
}
