/*
 * Declares one no-argument callback, onAddItemsToAlbum, for implementers to provide.
 */
package iterface;

public interface OnCallBackAddItemsToAlbumListener {
    public void onAddItemsToAlbum();
}
