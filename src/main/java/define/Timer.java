/*
 * Timer durations in milliseconds plus a mutable stop flag.
 */
package define;

public class Timer {

    public static boolean STOP_TIMER = false;
    public static final long TIMER_TIME_OUT = 60 * 1000; // 60 seconds
    public static final long TIMER_REFRESH_IN_STATUS_TAB =  10 * 1000; // 10 seconds
    public static final long TIMER_REFRESH_DELAY_IN_STATUS_TAB =  1200; //1.2 seconds
    public static final long TIMER_REFRESH_IN_PRIORITY_LIST_TAB =  30 * 1000; // 30 seconds
    /**
     * Not final and has no stated unit; any code may change it.
     */
    public static long TIMER_COUNT_DOWN = 100;

}
