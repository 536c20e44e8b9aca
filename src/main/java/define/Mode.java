/*
 * Eight mode codes numbered 0x01 to 0x08 without gaps.
 */
package define;

public class Mode {

    public static final int card_wifi_setting = 0x01;
    public static final int change_ssid_and_password = 0x02;
    public static final int cloudstringers = 0x03;
    public static final int full_screen_camera_preview = 0x04;
    public static final int full_screen_card_file_preview = 0x05;
    public static final int full_screen_file_detail = 0x06;
    public static final int introduction = 0x07;
    /**
     * This 8 differs from Dialog.public_square (23) and Position.public_square_mode (4), because
     * each class numbers its own set.
     */
    public static final int public_square = 0x08;
}
