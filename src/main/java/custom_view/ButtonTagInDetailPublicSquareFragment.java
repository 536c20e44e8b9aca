package custom_view;

import android.content.Context;
import android.widget.Button;

/**
 * One tag of a shot, as a button in the details' flow layout.
 */
public class ButtonTagInDetailPublicSquareFragment extends Button {

    public ButtonTagInDetailPublicSquareFragment(Context context, String tag) {
        super(context);
        setText(tag);
        setSingleLine(true);
        setAllCaps(false);
    }
}
