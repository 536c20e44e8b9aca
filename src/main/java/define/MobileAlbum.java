/*
 * Upload field names and a separator, identical in value to those in UploadItem.
 */
package define;

public class MobileAlbum {

    public static final String KEY_UP_FILE = "upfile";
    public static final String KEY_SUM_OF_FILE_SIZES = "sum_of_file_sizes";
    public static final String SEPERATOR = "===========";

}
