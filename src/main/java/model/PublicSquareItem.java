/*
 * Bundles the metadata of one published shot: text fields, ids and a size, together with its Exif
 * data, a PublicSquareInfo counter object and a list of comments. The single constructor fixes
 * every field. Only the fan and favorite flags have setters, so they are the only values that can
 * change after the item is built. Getters return the stored references directly, so the counter
 * object and the comment list stay shared with whoever passed them in.
 */
package model;

import java.util.ArrayList;

public class PublicSquareItem {
	
	/********** VARIABLES ***********/
	private String AFFLIATION = null;
	/**
	 * These initializers never show through, because the only constructor assigns every field,
	 * including AFFLIATION from the parameter AFFCALITION.
	 */
	private String BITRATE = null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	/**
	 * content_type keeps whatever int the constructor receives and is returned unchanged by
	 * getContentType().
	 */
	private int content_type = 0;
	private String DESCRIPTION = null;
	private String DURATION = null;
	private String EXT =null;
	private String ELAPSED_TIME = null;
	private String FRAMERATE = null;
	private long global_shot_id = 0;
	/**
	 * IS_FAN and IS_FAVORITE are boxed Booleans, so the constructor or setters can store null; a
	 * caller that unboxes getIsFan() or getIsFavorite() into a boolean then gets a
	 * NullPointerException.
	 */
	private Boolean IS_FAN = false;
	private Boolean IS_FAVORITE = false;
	private String JOURNALIST_ID = null;
	private String LOCATION = null;
	private String ORIGINAL_CLIP = null;
	private String OWNER_NAME = null;
	private String OWNER_AVATAR = null;
	private String PREVIEW = null;
	private String PREVIEW_MEDIUM = null;
	private String RESOLUTION = null;
	private long shot_id = 0;
	private String SPLASH = null;
	
	private String TAGS = null;
	private String TITLE = null;
	/**
	 * total_size is a long, while values such as BITRATE, DURATION and RESOLUTION are kept as
	 * strings, so only this field can be used in arithmetic without parsing first.
	 */
	private long total_size = 0;
	private String UPLOAD_TIME = null;
	
	/********** OBJECT OF CLASS EXIF ***********/
	private Exif exif =  null;	
	
	/********** OBJECT OF CLASS PUBLIC_SQUARE_INFO ***********/
	private PublicSquareInfo publicSquareInfo = null;
	
	/********** OBJECT OF CLASS COMMENTS_PUBLIC_SQUARE ***********/
	private ArrayList<CommentsPublicSquare> mAlCommentsPublicSquare = null;
	
	/********** CONSTRUCTOR ***********/
	public PublicSquareItem(String AFFCALITION,String BITRATE,
		String CAMERA_MODEL,String CAPTURE_DATE,int content_type,
		String DESCRIPTION,String DURATION,String EXT,String ELAPSED_TIME, 
		String FRAMERATE,long global_shot_id, Boolean IS_FAN,
		Boolean IS_FAVORITE,String JOURNALIST_ID, String LOCATION,
		String ORIGINAL_CLIP,String OWNER_NAME,String OWNER_AVATAR,
		String PREVIEW,String PREVIEW_MEDIUM, String RESOLUTION,
		long shot_id, String SPLASH, String TAGS, String TITLE, 
		long total_size,String UPLOAD_TIME, Exif exif, PublicSquareInfo publicSquareInfo, 
		ArrayList<CommentsPublicSquare> mAlCommentsPublicSquare) {
		
		
		/********** ASSINGING AL DATA TO VARIABLES ***********/
	AFFLIATION = AFFCALITION;
	this.BITRATE = BITRATE;
	this.CAMERA_MODEL = CAMERA_MODEL;
	this.CAPTURE_DATE = CAPTURE_DATE;
	this.content_type = content_type;
	this.DESCRIPTION = DESCRIPTION;
	this.DURATION = DURATION;
	this.EXT = EXT;
	this.ELAPSED_TIME = ELAPSED_TIME;
	this.FRAMERATE = FRAMERATE;
	this.global_shot_id = global_shot_id;
	this.IS_FAN = IS_FAN;
	this.IS_FAVORITE = IS_FAVORITE;
	this.JOURNALIST_ID = JOURNALIST_ID;
	this.LOCATION = LOCATION;
	this.ORIGINAL_CLIP = ORIGINAL_CLIP;
	this.OWNER_NAME = OWNER_NAME;
	this.OWNER_AVATAR = OWNER_AVATAR;
	this.PREVIEW = PREVIEW;
	this.PREVIEW_MEDIUM = PREVIEW_MEDIUM;
	this.RESOLUTION = RESOLUTION;
	this.shot_id = shot_id;
	this.SPLASH = SPLASH;
	this.TAGS = TAGS;
	this.TITLE = TITLE;
	this.total_size = total_size;
	this.UPLOAD_TIME = UPLOAD_TIME;
	this.exif=exif;
	this.publicSquareInfo = publicSquareInfo;
	// The list reference is stored as is, not copied, so later additions to the caller's list also
	// appear through getmAlCommentsPublicSquare().
	this.mAlCommentsPublicSquare = mAlCommentsPublicSquare;
	
	}
	
	/********** METHODS FOR GETTING ALL DATA VALUES ***********/
	
	public String getAffliation() {
		return AFFLIATION;
	}
	
	public String getbitRate() {
		return BITRATE;
	}
	
	public String getCameraModel() {
		return CAMERA_MODEL;
	}
	
	public String getCaptureDate() {
		return CAPTURE_DATE;
	}
	public int getContentType() {
		return content_type;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	public String getDuration() {
		return DURATION;
	}
	
	public String getExt() {
		return EXT;
	}
	
	public String getElapseTime() {
		return ELAPSED_TIME;
	}
	
	public String getFrameRate() {
		return FRAMERATE;
	}
	public long getGlobalShotID() {
		return global_shot_id;
	}

	public Boolean getIsFan() {
		return IS_FAN;
	}
	
	public Boolean getIsFavorite() {
		return IS_FAVORITE;
	}
	
	public String getJournalistId() {
		return JOURNALIST_ID;
	}
	
	public String getOwnerName() {
		return OWNER_NAME;
	}
	public String getOwnerAvatar() {
		return OWNER_AVATAR;
	}
	
	public String getLocation() {
		return LOCATION;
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
	
	public String getResolution() {
		return RESOLUTION;
	}
	public long getShotId() {
		return shot_id;
	}
	
	public String getSplash() {
		return SPLASH;
	}
	public String getTags() {
		return TAGS;
	}
	
	public String getTitle() {
		return TITLE;
	}

	public long getTotalSize() {
		return total_size;
	}

	public String getUploadTime() {
		return UPLOAD_TIME;
	}
	
	/********** GETING OBJECTS OF CLASSES EXIF,PUBLIC_SQUARE_INFO ***********/
	public Exif getExif() {
		return exif;
	}
	
	/**
	 * Returns the same PublicSquareInfo instance held here, so calling its setters changes the
	 * counts seen by every holder of this item.
	 */
	public PublicSquareInfo getPublicSquareInfo () {
		return publicSquareInfo;
	}
	
	/********** GETING ARRAYLIST AS COMMENTS_PUBLIC_SQUARE ***********/
	public ArrayList<CommentsPublicSquare> getmAlCommentsPublicSquare() {
		return mAlCommentsPublicSquare;
	}
	
	/********** METHODS FOR SETTING VALUES TO LIKE AND FAVORITE ***********/
	public void setIsFan(Boolean isFan) {
		// After construction only IS_FAN and IS_FAVORITE can change; every other field has a
		// getter only.
		this.IS_FAN = isFan;
	}
	
	public void setIsFavorite(Boolean isFavorite) {
		this.IS_FAVORITE = isFavorite;
	}
	
}
