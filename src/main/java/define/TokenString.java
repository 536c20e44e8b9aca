/*
 * Username and password keys for requesting a token.
 */
package define;

public class TokenString {

    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASWORD = "password";

}
