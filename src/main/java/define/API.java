/*
 * Collects the server endpoint addresses the app calls, each built by joining one private base
 * address with a fixed path. The endpoints cover uploads, login and registration, albums, the
 * public square, the marketplace and notifications. Callers read these strings and send their own
 * requests; nothing here performs a call.
 */
package define;

public class API {
    /**
     * Public, static and not final, so any code can change it at runtime; it starts true and none
     * of the endpoint strings depend on it.
     */
    public static boolean IS_DEV_SITE_OR_PRODUCT_SITE = true;
    /**
     * Every endpoint is this constant plus a path. Both parts are compile-time constants, so the
     * joined strings are constants too and are copied into the classes that use them; changing the
     * base therefore means recompiling those classes.
     */
    private static final String URL = "https://www.media-service.example";

    public static final String SHARE_ITEM_TO_PUBLIC_SQUARE = URL + "/ING_CLOUD_PS_SHARE_SHOT";

    public static final String DOWNLOAD_LIST_REQUEST = URL + "/apps/ING_CLOUD_DOWNLOAD_LIST_REQUEST_NEW.php";

    public static final String UPLOAD_LIST_REQUEST = URL + "/apps/ING_CLOUD_UPLOAD_LIST_REQUEST_NEW.php";

    public static final String USER_LOGIN = URL + "/apps/ING_CLOUD_USER_LOGIN_NEW.php";

    public static final String UPLOAD_SHOT = URL + "/ING_CLOUD_UPLOAD_SHOT_NEW_v3";

    public static final String REGISTER = URL + "/ING_CLOUD_USER_REGISTER";

    public static final String PROFILE_REQUEST = URL + "/apps/ING_CLOUD_PROFILE_REQUEST.php";

    public static final String GENERATE_XML = URL + "/ING_CLOUD_GENERATE_XML_NEW";

    public static final String ADD_CARD_INTO_USER = URL + "/apps/ING_CLOUD_UPDATE_CARD_INFO.php";

    public static final String UPLOAD_STATUS_V2 = URL + "/apps/ING_CLOUD_UPLOAD_STATUS_NEW_v2.php";



    public static final String SHARE_ITEM_TO_MARKET_PLACE = URL + "/markets/api/ING_CLOUD_MP_ADD_ITEM_NEW.php";


    /**
     * PublicSquare APIs
     */
    public static final String PS_GET_ALL_SHOTS = URL + "/apps/ING_CLOUD_PS_GET_ALL_SHOTS.php";

    public static final String PS_SAVE_UPDATE_SHOTS = URL + "/ING_CLOUD_PS_SAVE_UPDATE_SHOTS";

    public static final String PS_REPORT_ABUSE = URL + "/ING_CLOUD_PS_REPORT_ABUSE";

    public static final String PS_SHARE_SHOT_BY_EMAIL = URL + "/ING_CLOUD_PS_SHARE_SHOT_BY_EMAIL";

    /**
     * Album APIs
     */
    public static final String PR_GET_ALL_ALBUM_NEW = URL + "/apps/ING_CLOUD_PR_GET_ALL_ALBUMS_NEW.php";
    public static final String ALBUM_OPTIONS = URL + "/ING_CLOUD_PR_SAVE_UPDATE_ALBUMS";
    public static final String PR_GET_SHOTS_BY_ALBUM_ID = URL + "/apps/ING_CLOUD_PR_GET_SHOTS_BY_ALBUM_ID.php";
    public static final String PR_DELETE_RESTORE_ITEM = URL + "/ING_CLOUD_PR_DELETE_RESTORE_ITEM";
    public static final String PR_GET_SHOTS_BY_SHOT_ID = URL + "/apps/ING_CLOUD_PR_GET_SHOT_BY_SHOT_ID.php";
    public static final String EDIT_SHOT = URL + "/apps/ING_CLOUD_PR_SAVE_UPDATE_ALBUM_SHOTS.php";
    public static final String ADD_ITEM_TO_ALBUM = URL + "/ING_CLOUD_PR_ADD_ITEM";
    public static final String SHARE_SHOT_WITH_EMAIL = URL + "/ING_CLOUD_PR_INSERT_DELETE_SHOT_LINKS";
    public static final String PR_JOIN_ALBUM = URL + "/ING_CLOUD_PR_JOIN_ALBUM";

    /**
     * Ends with an open query parameter, so the caller appends the token value directly, for
     * example API.PRIVATE_MARKET_IN_PMP + token.
     */
    public static final String PRIVATE_MARKET_IN_PMP = URL + "/marketplace/api/v1/private-marketplace/get-private-marketplace-list?token=";

    /**
     * Notification's API
     */
    public static final String GET_NOTIFICATIONS_OPTION = URL + "/ING_CLOUD_PR_GET_NOTIFICATIONS";


    public static final String GET_CS_ACCOUNT_BY_SOCIAL_MEDIA = URL + "/ING_CLOUD_GET_CS_ACCOUNT_BY_SOCIAL_MEDIA";



}
