/*
 * Drawer item indices: settings at 0 and log out at 1.
 */
package define;

public class NavigationDrawer {

    public static final int SETTINGS = 0;
    public static final int LOG_OUT = 1;

}
