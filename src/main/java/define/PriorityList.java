/*
 * Shared, mutable state and timing for the priority list; both timeouts are in milliseconds,
 * 10,000 and 15,000.
 */
package define;

public class PriorityList {

    public static boolean IS_SUBMITTED = false;
    public static long COUNTDOWN_TIME_OUT = 10 * 1000; // 10 seconds
    public static final String STATE_VIDEO = "0";
    public static final String STATE_PHOTO = "1";
    public static boolean IS_CARD_CONNECTED = false;
    public static long TIME_OUT = 15 * 1000;

}
