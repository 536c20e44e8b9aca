/*
 * Declares one no-argument callback, onRefresh, for implementers to provide.
 */
package iterface;

public interface OnCallBackRefreshMarketPlaceListener {
    public void onRefresh();
}
