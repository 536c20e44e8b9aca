/*
 * Declares onRefreshData with a position, unlike the no-argument refresh callbacks.
 */
package iterface;

public interface OnCallBackRefreshDataListener {
    public void onRefreshData(int position);
}
