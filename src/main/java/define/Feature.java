/*
 * Holds one integer feature code, written in hexadecimal as 0x13.
 */
package define;

public class Feature {

    public static final int location = 0x13;

}
