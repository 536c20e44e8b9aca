/*
 * Declares one no-argument callback, onShareShotWithEmail, for implementers to provide.
 */
package iterface;

public interface OnCallBackShareShotWithEmailListener {
    public void onShareShotWithEmail();
}
