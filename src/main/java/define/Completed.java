/*
 * Content types as strings, video "0" and photo "1", matching PriorityList's states.
 */
package define;

public class Completed {

    public static final String CONTENT_TYPE_VIDEO = "0";
    public static final String CONTENT_TYPE_PHOTO = "1";


}
