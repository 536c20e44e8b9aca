/*
 * Declares one no-argument callback, onRefreshViews, for implementers to provide.
 */
package iterface;

public interface OnCallBackDeleteItemListener {
    public void onRefreshViews();
}
