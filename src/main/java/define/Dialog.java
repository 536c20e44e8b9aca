/*
 * Four distinct integer dialog identifiers: 5, 20, 23 and 25.
 */
package define;

public class Dialog {
    public static final int market_place = 20;

    public static final int public_square = 23;

    public static final int share = 25;

    public static final int file_detail = 5;


}
