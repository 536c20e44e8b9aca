/*
 * Holds the details of one shot for display and selection. The constructor takes nineteen
 * positional values and sets masterAlbum to null. After construction, only the checked flag,
 * description, shot title and location can change, through their setters. Every getter returns the
 * stored value or reference as it stands.
 */
package model;

import java.util.ArrayList;

public class AlbumDetailItem {

	private ArrayList<Albums> mAlAlbums=null;
	/**
	 * Selection flag, set at construction and later flipped through setChecked.
	 */
	private boolean IS_CHECKED = false; 
	private int album_id_of_albums=0;
	private int album_id_of_master_album=0;
	private String AFFLIATIONS=null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	private int content_type=0;
	private String DESCRIPTION = null;
	/**
	 * The global shot id is a long, while shot_id is an int; the constructor fills both from
	 * separate arguments.
	 */
	private long global_shot_id=0;
	private String JOURNALIST_ID = null;
	private String LOCATION = null;
	private String MARKET_INFO = null;
	private MasterAlbum masterAlbum = null;
	private String ORIGINAL_CLIP = null;
	private String PREVIEW = null;
	private String PREVIEW_MEDIUM = null;
	private int selling=0;
	private int shot_id=0;
	private String SPLASH = null;
	private String TAGS=null;
	private String TITLE_OF_ALBUMS=null;
	private String TITLE_OF_MASTER_ALBUM=null;
	private String TITLE_OF_SHOT=null;
	private String TOTAL_SIZE =null;
	private String UPLOAD_TIME = null;


	/**
	 * Arguments are matched by position only. Many are Strings in sequence, so swapping two
	 * neighbours, such as preview and preview_medium, still compiles but stores the wrong value.
	 */
	public AlbumDetailItem(boolean chk,  String Affliations, String camera_model, String captureDate, int content_type, String description, long global_shot_id, String journalist_id, String location, String originalClip,
			String preview, String preview_medium, int selling, int SHOT_ID, String splash, String tags, String titleOfShots, String totalSize, String uploadTime) {
		this.IS_CHECKED = chk;
		this.AFFLIATIONS = Affliations;
		this.CAMERA_MODEL = camera_model;
		this.CAPTURE_DATE = captureDate;
		this.content_type = content_type;
		this.DESCRIPTION = description;
		this.global_shot_id = global_shot_id;
		this.JOURNALIST_ID = journalist_id;
		this.LOCATION = location;
		// masterAlbum is always null after construction, since no constructor argument or setter
		// fills it.
		this.masterAlbum = null;
		this.ORIGINAL_CLIP = originalClip;

		this.PREVIEW = preview;
		this.PREVIEW_MEDIUM = preview_medium;
		this.selling = selling;
		this.shot_id = SHOT_ID;
		this.SPLASH = splash;
		this.TAGS = tags;
		this.TITLE_OF_SHOT = titleOfShots;
		this.TOTAL_SIZE = totalSize;
		this.UPLOAD_TIME = uploadTime;
	}


	
	
	/**
	 * Returns the selection flag last set by the constructor or by setChecked.
	 */
	public boolean isChecked(){
		return IS_CHECKED;
	}
	
	public int getContentType(){
		return content_type;
	}
	
	public String getAffliations(){
		return AFFLIATIONS;
	}
	
	
	public String getCameraModel(){
		return CAMERA_MODEL;
	}
	
	public String getCaptureDate(){
		return CAPTURE_DATE;
	}
	
	public String getDescription(){
		return DESCRIPTION;
	}
	
	public long getGlobalShotID(){
		return global_shot_id;
	}
	
	public String getJournalistID(){
		return JOURNALIST_ID;
	}
	
	public String getLocation(){
		return LOCATION;
	}
	
	
	public String getOriginalClip(){
		return ORIGINAL_CLIP;
	}
	
	public String getPreview(){
		return PREVIEW;
	}
	
	public String getPreviewMedium(){
		return PREVIEW_MEDIUM;
	}
	
	/**
	 * Returns the selling value exactly as the constructor received it; no range is checked.
	 */
	public int getSelling(){
		return selling;
	}
	
	public int getShotID(){
		return shot_id;
	}
	
	public String getSplash(){
		return SPLASH;
	}
	
	public String getTags(){
		return TAGS;
	}
	
	public String getTitleOfShot(){
		return TITLE_OF_SHOT;
	}
	
	public String getTotalSize(){
		return TOTAL_SIZE;
	}
	
	public String getUploadTime(){
		return UPLOAD_TIME;
	}
	
	/**
	 * Replaces the selection flag; nothing else about the item changes.
	 */
	public void setChecked(boolean check) {
		this.IS_CHECKED=check;
		
	} 
	
	/**
	 * Description, shot title and location are the only text fields that can be replaced after
	 * construction; the setters accept null.
	 */
	public void setDescription(String desc){
		this.DESCRIPTION = desc;
	}
	
	public void setTitleOfShot(String Title_shot){
		this.TITLE_OF_SHOT = Title_shot;
	}
	
	public void setLocation(String Loc){
		this.LOCATION = Loc;
	}
}
