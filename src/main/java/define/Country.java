/*
 * Default country as a reassignable id, 197, paired with its name.
 */
package define;

public class Country {

    public static int  DEFAULT_COUNTRY_ID = 197;
    public static String  DEFAULT_COUNTRY_NAME = "Singapore";

}
