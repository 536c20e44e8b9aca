/*
 * Declares one no-argument onRefreshData callback, the same shape as the album list listener.
 */
package iterface;

public interface OnCallBackCreateAlbumListener {
    public void onRefreshData();
}
