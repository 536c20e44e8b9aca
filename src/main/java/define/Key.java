/*
 * String keys naming fields about users, cards, albums, shots, uploads, tasks and comments.
 */
package define;

public class Key {

    public static final String KEY_STATE = "state";
    /**
     * Several values here repeat ones in Tag, Notifications and UploadItem, such as
     * "user_global_id". The copies are separate constants, so editing one leaves the others
     * unchanged.
     */
    public static final String KEY_USER_GLOBAL_ID = "user_global_id";
    /**
     * Its value differs from KEY_USER_EMAIl's only by the trailing "s"; KEY_SHOT_IDS and
     * KEY_SHOT_ID differ the same way.
     */
    public static final String KEY_USER_EMAIlS = "user_emails";
    public static final String KEY_USER_EMAIl = "user_email";
    public static final String KEY_CARD_ID = "card_id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MEMO = "memo";
    public static final String KEY_GLOBAL_ID = "global_id";
    public static final String KEY_PAGE_NUMBER = "page_number";
    public static final String KEY_STATUS = "status";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_SHOT_ID = "shot_id";
    public static final String KEY_SHOT_IDS = "shot_ids";
    public static final String KEY_UPLOAD_ID = "upload_id";
    public static final String KEY_TASK_STATE = "task_state";
    public static final String KEY_TASK_REQUEST = "task_request";
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_VIEW = "view";
    public static final String KEY_COMMENTS = "comments";
    public static final String KEY_COMMENT_ID = "comment_id";
    public static final String KEY_COMMENT_NUMBER = "comment_number";
    public static final String KEY_NO_OF_FILES = "no_of_files";
    public static final String KEY_ERROR = "error";
    /**
     * Unlike the other snake_case keys, this value has capitals and a space, and it equals
     * Tag.KEY_RECEIVE_GCM_NOTIFICATION exactly.
     */
    public static final String KEY_RECEIVE_GCM_NOTIFICATION = "CS Notification";
    public static final String KEY_FILE_LIST = "file_list";

}
