/*
 * Horizontal progress bar tinted with the app's orange when it is built; its only constructor
 * takes layout attributes, so it is created from XML.
 */
package custom_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.cyvaNor.R;

/**
 * A horizontal progress bar drawn in orange.
 */
public class ProgressBarOrange extends ProgressBar {

    public ProgressBarOrange(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.orange)));
    }
}
