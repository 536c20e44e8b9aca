/*
 * Describes one shot used by AlbumItem, with its metadata, media references and sale state. The
 * seventeen constructor values are matched by position. After that, only the splash value can
 * change, through setSplash. Each getter returns its field unchanged.
 */
package model;

public class AlbumShot {

	private int CONTENT_TYPE = 0; 
	private int SELLING=0;
	private String AFFLIATION=null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	private String DESCRIPTION=null;
	private String JOURNALIST_ID = null;
	private String LOCATION = null;
	private String ORIGINAL_CLIP = null;
	private String PREVIEW = null;
	private String PREVIEW_MEDIUM = null;
	/**
	 * The shot id is stored as a String here, while AlbumDetailItem keeps its shot_id as an int.
	 */
	private String SHOT_ID = null;
	private String SPLASH = null;
	private String TAGS = null;
	private String TITLE = null;
	private String TOTAL_SIZE = null;
	private String UPLOAD_TIME = null;


	/**
	 * Thirteen of the arguments are Strings in sequence, so a swap such as preview with
	 * previewMedium still compiles but stores the wrong values; each value is stored exactly as
	 * given.
	 */
	public AlbumShot(int contentType, int selling, String afflication, String cameraModel, String captureDate, String description, String journalistId, String location, String originalClip, String preview, String previewMedium, String shotId, String splash, String tags, String title, String totalSize, String uploadTime) {
		this.CONTENT_TYPE = contentType;
		this.SELLING = selling;
		this.AFFLIATION = afflication;
		this.CAMERA_MODEL = cameraModel;
		this.CAPTURE_DATE = captureDate;
		this.DESCRIPTION = description;
		this.JOURNALIST_ID = journalistId;
		this.LOCATION = location;
		this.ORIGINAL_CLIP = originalClip;
		this.PREVIEW = preview;
		this.PREVIEW_MEDIUM = previewMedium;
		this.SHOT_ID = shotId;
		this.SPLASH = splash;
		this.TAGS = tags;
		this.TITLE = title;
		this.TOTAL_SIZE = totalSize;
		this.UPLOAD_TIME = uploadTime;
	}

	/**
	 * Returns the content type integer exactly as it was passed to the constructor.
	 */
	public int getAContentType(){
		return CONTENT_TYPE;
	}
	/**
	 * Returns the selling value exactly as it was passed; no range is enforced.
	 */
	public int getSelling(){
		return SELLING;
	}
	public String getAfflication(){
		return AFFLIATION;
	}
	public String getCameraModel(){
		return CAMERA_MODEL;
	}
	public String getCaptureDate(){
		return CAPTURE_DATE;
	}
	public String getDescription() {
		return DESCRIPTION;
	}
	public String getJournalistId() {
		return JOURNALIST_ID;
	}
	public String getLocation(){
		return LOCATION;
	}
	public String getOriginalClip() {
		return ORIGINAL_CLIP;
	}
	public String getPreview(){
		return PREVIEW;
	}
	public String getPreviewMedium(){
		return PREVIEW_MEDIUM;
	}
	public String getShotId() {
		return SHOT_ID;
	}
	public String getSplash() {
		return SPLASH;
	}
	public String getTags() {
		return TAGS;
	}
	public String getTitle(){
		return TITLE;
	}
	public String getTotalSize(){
		return TOTAL_SIZE;
	}
	public String getUploadTime() {
		return UPLOAD_TIME;
	}



	/**
	 * The splash value is the only field that can be replaced after construction; the setter
	 * accepts null.
	 */
	public void setSplash(String splash){
		SPLASH = splash;
	}


}
