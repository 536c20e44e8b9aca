/*
 * Holds one comment with its ID, text and upload time, plus the author's avatar, name and global
 * ID. Only the text and upload time can change after construction, through setComments and
 * setUploadTime; the other fields keep what the constructor received.
 */
package model;

public class CommentsPublicSquare {
	
	private String AVATAR = null;
	private int comment_id = 0;
	private String COMMENTS = null;
	private String UPLOAD_TIME = null;
	/**
	 * The user ID is a String here, while ArgumentNotification keeps user_global_id as a long.
	 */
	private String USER_GLOBAL_ID = null;
	private String USER_NAME = null;
	
	// Getters
	public String getAvatar() {
		return AVATAR;
	}
	
	public int getCommentID() {
		return comment_id;
	}
	
	public String getComments() {
		return COMMENTS;
	}
	
	public String getUploadTime() {
		return UPLOAD_TIME;
	}
	
	public String getUserGlobalId() {
		return USER_GLOBAL_ID;
	}
	
	public String getUserName() {
		return USER_NAME;
	}

	// Setters
	public void setComments(String comments) {
		this.COMMENTS = comments;
	}
	
	public void setUploadTime(String upload_time) {
		this.UPLOAD_TIME = upload_time;
	}

	// Constructor
	public CommentsPublicSquare(String AVATAR, int comment_id, String COMMENTS, 
			String UPLOAD_TIME, String USER_GLOBAL_ID, String USER_NAME) {
		this.AVATAR = AVATAR;
		this.comment_id = comment_id;
		this.COMMENTS = COMMENTS;
		this.UPLOAD_TIME = UPLOAD_TIME;
		this.USER_GLOBAL_ID = USER_GLOBAL_ID;
		this.USER_NAME = USER_NAME;
	}
}
