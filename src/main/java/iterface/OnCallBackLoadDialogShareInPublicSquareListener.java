/*
 * Declares one callback, given a Context, for loading the share dialog.
 */
package iterface;

import android.content.Context;

public interface OnCallBackLoadDialogShareInPublicSquareListener {
    public void onLoadDialogSharePublicSquare(Context mContext);
}
