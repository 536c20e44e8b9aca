/*
 * Represents one notification with an int type, a long ID, added and elapsed time texts, contents,
 * a read status string and an ArgumentNotification of extra details. The single constructor
 * supplies all values, and the fields are only read afterwards.
 */
package model;

public class NotificationItem {
	
	private int type = 0;
	private long id = 0;
	private String ADDED_TIME = "";
	private String CONTENTS = "";
	private String ELAPSED_TIME = "";
	private String READ_STATUS = "";
	
	/**
	 * Stored as passed, so it is null whenever the caller gives null; callers of
	 * getArgumentNotification should check before dereferencing it.
	 */
	private ArgumentNotification argumentNotification = null;
	
	// Getters
	public int getType() {
		return type;
	}
	
	public long getId() {
		return id;
	}
	
	public String getAddedTime() {
		return ADDED_TIME;
	}
	
	public String getContents() {
		return CONTENTS;
	}
	
	public String getElapsedTime() {
		return ELAPSED_TIME;
	}
	
	public String getReadStatus() {
		return READ_STATUS;
	}
	
	public ArgumentNotification getArgumentNotification() {
		return argumentNotification;
	}

	// Constructor
	public NotificationItem(int type, long id, String ADDED_TIME, 
			String CONTENTS, String ELAPSED_TIME, String READ_STATUS, 
			ArgumentNotification argumentNotification) {
		this.type = type;
		this.id = id;
		this.ADDED_TIME = ADDED_TIME;
		this.CONTENTS = CONTENTS;
		this.ELAPSED_TIME = ELAPSED_TIME;
		this.READ_STATUS = READ_STATUS;
		
		this.argumentNotification = argumentNotification;
	}
}
