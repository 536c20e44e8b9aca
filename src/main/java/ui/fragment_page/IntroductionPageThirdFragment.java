/*
 * Supplies the third introduction page by inflating its layout and applying a background drawable
 * to the root LinearLayout. An OutOfMemoryError while loading the drawable is caught and printed,
 * leaving the page visible without that background.
 */
package ui.fragment_page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.cyvaNor.R;

public class IntroductionPageThirdFragment extends Fragment {

    private LinearLayout mLl;

    public static IntroductionPageThirdFragment newInstance() {
        IntroductionPageThirdFragment fragment = new IntroductionPageThirdFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the hosting FragmentManager adds the returned view to the
        // container itself.
        View contentView = inflater.inflate(
                R.layout.simple_fragment_introducation_page_third, container,
                false);

        mLl = (LinearLayout) contentView.findViewById(R.id.ll_introduction_page_third);

        try {
            mLl.setBackgroundResource(R.drawable.bg_page_third);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return contentView;
    }

}
