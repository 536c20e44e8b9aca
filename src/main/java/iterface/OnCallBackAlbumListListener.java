/*
 * Declares one no-argument callback, onRefreshData, for implementers to provide.
 */
package iterface;

public interface OnCallBackAlbumListListener {
    public void onRefreshData();
}
