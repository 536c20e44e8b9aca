/*
 * Declares one no-argument callback, onLoadCard, for implementers to provide.
 */
package iterface;

public interface OnCallBackLoadCardListener {
    public void onLoadCard();
}
