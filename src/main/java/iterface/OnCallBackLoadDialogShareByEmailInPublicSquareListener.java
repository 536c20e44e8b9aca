/*
 * Declares one callback, given a Context, for loading the share-by-email dialog.
 */
package iterface;

import android.content.Context;

public interface OnCallBackLoadDialogShareByEmailInPublicSquareListener {
    public void onLoadDialogShareByEmailPublicSquare(Context mContext);
}
