/*
 * Declares one callback, given a Context, for loading the remove-email share dialog.
 */
package iterface;

import android.content.Context;

public interface OnCallBackLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener {
    public void onLoadDialogRemoveEmailInShareByEmailPublicSquareFragmentListener(Context mContext);
}
