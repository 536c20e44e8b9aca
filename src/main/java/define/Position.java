/*
 * Index constants for list positions, modes and two four-tab layouts.
 */
package define;

public class Position {

    public static final int type = 0;
    public static final int file_mode = 1;
    /**
     * mac and album_mode both equal 2, so one switch cannot have case labels for both; type and
     * file_mode take 0 and 1.
     */
    public static final int mac = 2;
    public static final int album_mode = 2;
    public static final int card_mode = 3;
    public static final int public_square_mode = 4;
    public static final int scan_qr_code_mode = 5;


    /**
     * Both tab sets run 0 to 3, so one index value means different tabs depending on the set.
     */
    public static final int TAB_UPLOADING = 0;
    public static final int TAB_CONVERT = 1;
    public static final int TAB_PRIORITY_LIST = 2;
    public static final int TAB_COMPLETED = 3;

    public static final int CIRCLE_TAB_FIRST = 0;
    public static final int CIRCLE_TAB_SECOND = 1;
    public static final int CIRCLE_TAB_THIRD = 2;
    public static final int CIRCLE_TAB_FOUR = 3;

}
