package iterface;

/**
 * Arguments are positional; camera and all are both floats, easily swapped unnoticed.
 */
public interface OnCallBackDrawerListener {
    public void onRefreshData(
            float camera,
            String storage,
            String domain,
            String name,
            float all
    );
}
