/*
 * Login constants: registration and app-version property names, device and credential keys, an OS
 * label and account-type codes.
 */
package define;

public class Login {
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";
    // Sender Id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final String KEY_DEVICE_TOKEN = "device_token";
    public static final String KEY_DEVICE_OS = "device_OS";
    public static final String ANDROID = "Android";
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_PASWORD = "password";
    /**
     * Account types 0, 1 and 2 are distinct, so each value maps to exactly one sign-in kind.
     */
    public static final int is_email_account = 0;
    public static final int is_facebook_account = 1;
    public static final int is_google_plus_account = 2;
}
