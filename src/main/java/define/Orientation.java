/*
 * Eight orientation codes, 1 to 8, each used once; flip_vertical's 4 is declared last, out of
 * numeric order.
 */
package define;

public class Orientation {
    public static final int horizontal = 1;
    public static final int flip_horizontal = 2;
    public static final int ratio_180 = 3;
    public static final int transpose = 5;
    public static final int ratio_90 = 6;
    public static final int transverse = 7;
    public static final int ratio_270 = 8;
    public static final int flip_vertical = 4;
}
