/*
 * Declares one callback that receives a grid flag, a GridView and the completed item list to
 * reset.
 */
package iterface;

import android.widget.GridView;

import java.util.ArrayList;

import model.AllItem;

public interface OnCallBackResetViewsListener {
    public void onResetViews(boolean isCardGrid, GridView mGvFileView, ArrayList<AllItem> mAlCompletedItems);
}
