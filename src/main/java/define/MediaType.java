/*
 * Two code pairs share values: VIDEO and UPLOADING are both 0, and PHOTO and CONVERT are both 1.
 */
package define;

public class MediaType {

    public static final int UPLOADING = 0;
    public static final int COMPLETE = 2;
    public static final int VIDEO = 0;
    public static final int PHOTO = 1;
    public static final int CONVERT = 1;
}
