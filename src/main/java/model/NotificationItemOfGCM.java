/*
 * Holds badge and ID ints plus alert and sound strings, set once by the constructor; its ID is an
 * int, unlike the long ID in NotificationItem.
 */
package model;

public class NotificationItemOfGCM {
	
	private int badge = 0;
	private int id = 0;
	private String ALERT = "";
	private String SOUND = "";
	
	// Getters
	public int getBadge() {
		return badge;
	}
	
	public int getId() {
		return id;
	}
	
	public String getAlert() {
		return ALERT;
	}
	
	public String getSound() {
		return SOUND;
	}

	// Constructor
	public NotificationItemOfGCM(int badge, int id, String ALERT, 
			String SOUND) {
		this.badge = badge;
		this.id = id;
		this.ALERT = ALERT;
		this.SOUND = SOUND;
	}
}
