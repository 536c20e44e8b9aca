package ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.cyvaNor.R;

import define.Constants;

/**
 * A simple {@link Fragment} subclass.
 */
public class SplashScreenFragment extends Fragment {

    public SplashScreenFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = getLayoutInflater().inflate(R.layout.fragment_splash_creen, container, false);
        Constants.mAb.hide();
        // After 500 ms, the back stack is popped only if the splash is still the top fragment in
        // fl_cloudstringers, matched by simple class name; the action bar is shown while the
        // splash's activity is still on screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() != null && getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    Fragment f = getActivity().getSupportFragmentManager().findFragmentById(R.id.fl_cloudstringers);
                    if(f != null && f.getClass().getSimpleName().equals(SplashScreenFragment.class.getSimpleName())) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
                if(getActivity() != null && !getActivity().isFinishing()) {
                    Constants.mAb.show();
                }
            }
        }, 500);
        return v;
    }

}
