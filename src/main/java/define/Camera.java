/*
 * Camera codes, back 0 and front 1, plus a label string; none are final.
 */
package define;

public class Camera {

    public static int CAMERA_BACK = 0;
    public static int CAMERA_FRONT = 1;
    public static String CLOUDSTRINGERS = "PhotoVault";

}
