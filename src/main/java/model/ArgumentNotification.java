/*
 * Carries the details attached to a notification: album and shot references, content type, media
 * references, and the user's name, email and avatar. The single constructor assigns all thirteen
 * fields and there are no setters, so the values stay as constructed. The fields start as empty
 * strings, but the constructor overwrites each one, so a null argument makes that getter return
 * null.
 */
package model;

public class ArgumentNotification {
	
	private int shot_ids = 0;
	private long user_global_id = 0;
	private String ALBUM = "";
	private String ALBUM_ID = "";
	private String ALBUM_SHOT = "";
	private String CONTENT_TYPE = "";
	private String ORIGINAL_CLIP = "";
	private String PREVIEW = "";
	private String PREVIEW_MEDIUM = "";
	private String SPLASH = "";
	private String USER_AVATAR = "";
	private String USER_EMAIL = "";
	private String USER_NAME = "";
	
	// Getters
	public int getShotIds() {
		return shot_ids;
	}
	
	public long getUserGlobalId() {
		return user_global_id;
	}
	
	public String getAlbum() {
		return ALBUM;
	}
	
	public String getAlbumId() {
		return ALBUM_ID;
	}
	
	public String getAlbumShot() {
		return ALBUM_SHOT;
	}
	
	public String getContentType() {
		return CONTENT_TYPE;
	}
	
	public String getOriginalClip() {
		return ORIGINAL_CLIP;
	}
	
	public String getPreview() {
		return PREVIEW;
	}
	
	public String getPreviewMedium() {
		return PREVIEW_MEDIUM;
	}
	
	public String getSplash() {
		return SPLASH;
	}
	
	public String getUserAvatar() {
		return USER_AVATAR;
	}
	
	public String getUserEmail() {
		return USER_EMAIL;
	}
	
	public String getUserName() {
		return USER_NAME;
	}

	// Constructor
	public ArgumentNotification(int shot_ids, long user_global_id, String ALBUM, 
			String ALBUM_ID, String ALBUM_SHOT, String CONTENT_TYPE, 
			String ORIGINAL_CLIP, String PREVIEW, String PREVIEW_MEDIUM, 
			String SPLASH, String USER_AVATAR, String USER_EMAIL, String USER_NAME) {
		// Arguments are stored as given, with no parsing or checks. Eleven of the parameters are
		// Strings, so swapping two at a call site compiles without error and must be caught by
		// following this order.
		this.shot_ids = shot_ids;
		this.user_global_id = user_global_id;
		this.ALBUM = ALBUM;
		this.ALBUM_ID = ALBUM_ID;
		this.ALBUM_SHOT = ALBUM_SHOT;
		this.CONTENT_TYPE = CONTENT_TYPE;
		this.ORIGINAL_CLIP = ORIGINAL_CLIP;
		this.PREVIEW = PREVIEW;
		this.PREVIEW_MEDIUM = PREVIEW_MEDIUM;
		this.SPLASH = SPLASH;
		this.USER_AVATAR = USER_AVATAR;
		this.USER_EMAIL = USER_EMAIL;
		this.USER_NAME = USER_NAME;
	}
}
