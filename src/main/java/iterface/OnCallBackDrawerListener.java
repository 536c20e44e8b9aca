package iterface;

/**
 * Arguments are positional; allocatedSpace and usedSpace are both floats, easily swapped unnoticed.
 */
public interface OnCallBackDrawerListener {
    public void onRefreshData(
            float allocatedSpace,
            String urlAvatar,
            String firstName,
            String lastName,
            float usedSpace
    );
}
