/*
 * Declares two onLoadDialog overloads: one by dialog id, one by position, size and item list.
 */
package iterface;

import java.util.ArrayList;

import model.AllItem;

public interface OnCallBackLoadDialogListener {
    public void onLoadDialog(int dialogId);
    public void onLoadDialog(int position,int size,ArrayList<AllItem> list);
}
