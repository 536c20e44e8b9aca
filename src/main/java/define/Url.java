/*
 * Share link prefix ending in "=", so a shot id is appended directly.
 */
package define;

public class Url {

    public static String URL_OF_SHARE_PUBLIC_SQUARE = "https://sg.media-service.example/public_square_main?ps_shot_id=";

}
