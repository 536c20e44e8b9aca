/*
 * Public-square constants plus a single-method callback for signalling that a task has finished.
 */
package define;

public class PublicSquare {

    public static final String PRIVATE_MARKET_PLACE_THUMBNAIL = "https://www.media-service.example/marketplace/uploads/private_marketplace/images/thumb/";
    public static final String MY_FAVORITES = "favorite";

    public interface OnTaskCompleted {
        void onTaskCompleted();
    }
}
