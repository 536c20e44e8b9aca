/*
 * Declares one callback that reports a selection: action-mode and select-all flags, the item list,
 * the clicked view and its position.
 */
package iterface;

import android.view.View;

import java.util.ArrayList;

import model.AllItem;

public interface OnCallBackSelectItemListener {
    public void onSelectItem(boolean isActionMode,boolean isSelectAllChecked,ArrayList<AllItem> listItems, View v,int position);
}
