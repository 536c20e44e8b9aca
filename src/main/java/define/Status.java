/*
 * Four distinct hexadecimal status codes; they are not consecutive.
 */
package define;

public class Status {

    public static final int STATUS_GET_CARD_ID = 0x01;
    public static final int STATUS_SUBMIT = 0x03;
    public static final int STATUS_STOP = 0x06;
    public static final int STATUS_GET_LIST_OF_FILES = 0x64;

}
