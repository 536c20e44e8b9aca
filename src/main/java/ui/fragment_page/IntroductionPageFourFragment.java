/*
 * Last introduction page with three log-in buttons. E-mail clears both social flags and puts
 * LogInFragment into the introduction's container on the back stack. Facebook or Google+ sets its
 * static flag and starts the sign-in activity. On an OK result with data, the flags pick the
 * account type and GetCsAccountBySocialMediaAsync runs with the returned e-mail and names. A
 * cancel, a missing result or a missing sign-in activity clears the flags.
 */
package ui.fragment_page;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvaNor.R;

import controller.feature_login_social_media.GetCsAccountBySocialMediaAsync;

import define.Login;
import define.SocialMedia;

import model.UserInfoSocialMediaAccount;

import ui.fragment.LogInFragment;

/**
 * Last page of the introduction: log in by e-mail, Facebook or Google+. The social sign-in runs
 * in an activity started with request code 0, whose result Introduction forwards here.
 */
public class IntroductionPageFourFragment extends Fragment implements View.OnClickListener {

    /**
     * Sign-in activity: extra "social_media" = define.Login account type; its result carries the
     * account's e-mail, first_name and last_name.
     */
    public static final String ACTION_SIGN_IN = "com.cyvaNor.action.SIGN_IN";

    /**
     * Static, so the flags outlast the trip to the sign-in activity; onActivityResult reads them
     * to choose the account type.
     */
    public static boolean IS_LOGIN_BY_FACEBOOK_ACCOUNT = false;
    public static boolean IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT = false;

    private LinearLayout mLl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.simple_fragment_introducation_page_four, container,
                false);

        mLl = (LinearLayout) contentView.findViewById(R.id.ll_introduction_page_four);

        // Decoding a large background can run out of memory; catching it leaves the page without
        // its background instead of crashing.
        try {
            mLl.setBackgroundResource(R.drawable.bg_page_four);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        contentView.findViewById(R.id.btn_log_in_by_email_in_introduction_page_four).setOnClickListener(this);
        contentView.findViewById(R.id.btn_log_in_by_facebook_in_introduction_page_four).setOnClickListener(this);
        contentView.findViewById(R.id.btn_log_in_by_google_plus_in_introduction_page_four).setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_log_in_by_email_in_introduction_page_four) {
            // an e-mail log-in is not a social one, whatever sign-in was tried before
            resetFlags();
            // commitAllowingStateLoss lets the swap go through even after the activity has saved
            // its state, though the entry may then be lost on restore.
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .replace(R.id.fl_introduction, new LogInFragment()).commitAllowingStateLoss();
        } else if (id == R.id.btn_log_in_by_facebook_in_introduction_page_four) {
            IS_LOGIN_BY_FACEBOOK_ACCOUNT = true;
            signIn(Login.is_facebook_account);
        } else if (id == R.id.btn_log_in_by_google_plus_in_introduction_page_four) {
            IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT = true;
            signIn(Login.is_google_plus_account);
        }
    }

    /**
     * Started from the activity, so the result comes back through Introduction.onActivityResult.
     */
    private void signIn(int loginType) {
        try {
            // Request code 0 is the only code onActivityResult handles itself.
            getActivity().startActivityForResult(new Intent(ACTION_SIGN_IN)
                    .putExtra(SocialMedia.KEY_SOCIAL_MEDIA, loginType), 0);
        } catch (ActivityNotFoundException e) {
            // With no activity for ACTION_SIGN_IN, clearing the flags undoes the one just set.
            e.printStackTrace();
            resetFlags();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code goes to the default handling.
        if (requestCode != 0) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            UserInfoSocialMediaAccount account = new UserInfoSocialMediaAccount(data.getStringExtra("email"),
                    data.getStringExtra(SocialMedia.KEY_FIRST_NAME), data.getStringExtra(SocialMedia.KEY_LAST_NAME));
            // The Facebook flag is checked first; any other case is treated as a Google+ log-in.
            int loginType = IS_LOGIN_BY_FACEBOOK_ACCOUNT ? Login.is_facebook_account : Login.is_google_plus_account;
            // getStringExtra gives null for a missing extra, so the task can get null e-mail or
            // names.
            new GetCsAccountBySocialMediaAsync(getActivity(), loginType).execute(account.getUserEmail(),
                    account.getFirstName(), account.getLastName());
        } else {
            resetFlags();
        }
    }

    private void resetFlags() {
        IS_LOGIN_BY_FACEBOOK_ACCOUNT = false;
        IS_LOGIN_BY_GOOGLE_PLUS_ACCOUNT = false;
    }
}
