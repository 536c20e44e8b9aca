package singleton;

/**
 * This class is used to save the latest read timestamp of notifications
 *
 */
public class Notifications {
	/**
	 * Shared by every caller; the timestamp starts as an empty string.
	 */
	private static Notifications	notifications;

	// Latest read of time will be saved
	private String				LATEST_READ_TIMESTAMP		= "";

	/**
	 * Get instance for Notifications
	 *
	 */
	public static Notifications getInstance() {
		if (notifications == null) {
			notifications = new Notifications();
		}
		return notifications;
	}

	/**
	 * Get latest read of time
	 *
	 */
	public String getLatestReadTimestamp() {
		return LATEST_READ_TIMESTAMP;
	}

	/**
	 * Set latest read of time
	 *
	 * @param time the latest read of time
	 */
	public void setLatestReadTimestamp(String time) {
		// Kept as the given string, with no parsing or ordering check.
		this.LATEST_READ_TIMESTAMP = time;
	}

}
