/*
 * Holds one media item's metadata as a plain data object with getters, covering titles, sizes,
 * preview and splash references, tags, location and an album list. Four constructors each fill a
 * different subset of fields, so which getters return meaningful values depends on the constructor
 * that built the item. Every field a constructor does not take keeps its initializer of null, 0 or
 * false. Some fields can be changed later through setters, and each setter assigns the given value
 * directly, with no checks and no copying.
 */
package model;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class AllItem {
	
	/**
	 * Only the Bitmap-taking constructor assigns this, and there is no setter, so it is null for
	 * items built any other way.
	 */
	private Bitmap mBitmapThumbnail;
	/**
	 * Held by reference: setAlAlbums and the constructor store the caller's list as is, and
	 * getAlAlbums hands the same list back, so changes made through either side are shared.
	 */
	private ArrayList<Albums> mAlAlbums = null;
	
	// Variables
	private boolean IS_CHECKED = false;
	private int album_id_of_albums = 0;
	private int album_id_of_master_album = 0;
	private String AFFLIATION = null;
	private String CAMERA_MODEL = null;
	private String CAPTURE_DATE = null;
	private String CATEGORY = null;
	private int content_type = 0;
	private long current_size = 0;
	private String DESCRIPTION = null;
	/**
	 * Has no initializer, but as an object field it still starts as null; only the five-argument
	 * constructor assigns it.
	 */
	private String DOWNLOAD_URL;
	private long global_shot_id = 0;
	private int pause = 0;
	/**
	 * Declared without private, so classes in the model package can read and write it directly,
	 * besides going through isShareToPublicSquare and setSharedToPublicSquare.
	 */
	boolean IS_SHARED_TO_PUBLIC_SQUARE = false;
	private String JOURNALIST_ID = null;
	/**
	 * Separate from LASTMODDATE: this one is filled only by the six-argument constructor and read
	 * by getLastModifiedTime, while LASTMODDATE is written only through setLastModDate and read by
	 * getLastModDate.
	 */
	private String LAST_MODIFIED_TIME = null;
	private String LASTMODDATE = null;
	private String LOCATION = null;
	private String MARKET_INFO = null;
	private MasterAlbum masterAlbum = null;
	private String ORIGINAL_CLIP = null;
	private String PREVIEW = null;
	private String PREVIEW_MEDIUM = null;
	private String PREVIEW_URL = null;
	private String SPLASH_URL = null;
	
	private float price = 0;
	private int selling = 0;
	private int shot_id = 0;
	private String SPLASH = null;
	private String TAGS = null;
	private String TITLE_OF_SHOT = null;
	/**
	 * Text size, kept apart from the numeric total_size: this is set only through
	 * setTotalSizeInBytes and total_size only through constructors, and nothing keeps the two in
	 * step.
	 */
	private String TOTAL_SIZE_IN_BYTES = null;
	private long total_size = 0;
	private long upload_id = 0;
	private String UPLOAD_TIME = null;
	private int wrong_index_times = 0;
	
	// Getter
	public ArrayList<Albums> getAlAlbums() {
		return mAlAlbums;
	}
	
	public boolean isChecked() {
		return IS_CHECKED;
	}
	
	public boolean isShareToPublicSquare() {
		return IS_SHARED_TO_PUBLIC_SQUARE;
	}
	
	public int getContentType() {
		return content_type;
	}
	
	public String getAffliation() {
		return AFFLIATION;
	}
	
	public Bitmap getBitmapThumbnail() {
		return mBitmapThumbnail;
	}
	
	public String getCameraModel() {
		return CAMERA_MODEL;
	}
	
	public String getCaptureDate() {
		return CAPTURE_DATE;
	}
	
	public String getCategory() {
		return CATEGORY;
	}
	
	public long getCurrentSize() {
		return current_size;
	}
	
	public String getDescription() {
		return DESCRIPTION;
	}
	
	public String getDownloadURL() {
		return DOWNLOAD_URL;
	}
	
	public long getGlobalShotID() {
		return global_shot_id;
	}
	
	public String getJournalistID() {
		return JOURNALIST_ID;
	}
	
	public String getLastModDate() {
		return LASTMODDATE;
	}
	
	public String getLastModifiedTime() {
		return LAST_MODIFIED_TIME;
	}
	
	public String getLocation() {
		return LOCATION;
	}
	
	public String getMarketInfo() {
		return MARKET_INFO;
	}
	
	public String getOriginalClip() {
		return ORIGINAL_CLIP;
	}
	
	public int getPause() {
		return pause;
	}
	
	public String getPreviewURL() {
		return PREVIEW_URL;
	}
	
	public float getPrice() {
		return price;
	}
	
	public String getPreview() {
		return PREVIEW;
	}
	
	public String getPreviewMedium() {
		return PREVIEW_MEDIUM;
	}
	
	public int getSelling() {
		return selling;
	}
	
	public int getShotID() {
		return shot_id;
	}
	
	public String getSplash() {
		return SPLASH;
	}
	
	public String getSplashURL() {
		return SPLASH_URL;
	}
	
	public String getTags() {
		return TAGS;
	}
	
	public String getTitleOfShot() {
		return TITLE_OF_SHOT;
	}
	
	public long getTotalSize() {
		return total_size;
	}
	
	public String getTotalSizeInBytes() {
		return TOTAL_SIZE_IN_BYTES;
	}
	
	public String getUploadTime() {
		return UPLOAD_TIME;
	}
	
	public int getWrongIndexTimes() {
		return wrong_index_times;
	}

	// Setter
	public void setSharedToPublicSquare(boolean isSharedToPublicSquare) {
		this.IS_SHARED_TO_PUBLIC_SQUARE = isSharedToPublicSquare;
	}
	
	public void setAlAlbums(ArrayList<Albums> mAlAlbums) {
		this.mAlAlbums = mAlAlbums;
	}
	
	public void setChecked(boolean IS_CHECKED) {
		this.IS_CHECKED = IS_CHECKED;
	}
	
	public void setContentType(int content_type) {
		this.content_type = content_type;
	}
	
	public void setDescription(String desc) {
		this.DESCRIPTION = desc;
	}
	
	public void setGlobalShotId(long global_shot_id) {
		this.global_shot_id = global_shot_id;
	}
	
	public void setLastModDate(String lastmoddate) {
		this.LASTMODDATE = lastmoddate;
	}
	
	public void setLocation(String location) {
		this.LOCATION = location;
	}
	
	public void setMarketInfo(String market_info) {
		this.MARKET_INFO = market_info;
	}
	
	public void setOriginalClip(String originalclip) {
		this.ORIGINAL_CLIP = originalclip;
	}
	
	public void setPause(int pause) {
		this.pause = pause;
	}
	
	public void setPreviewMedium(String preview) {
		this.PREVIEW_MEDIUM = preview;
	}
	
	/**
	 * shot_id is an int while global_shot_id is a long, so this setter and setGlobalShotId take
	 * different types.
	 */
	public void setShotId(int shot_id) {
		this.shot_id = shot_id;
	}
	
	public void setSplash(String splash) {
		this.SPLASH = splash;
	}
	
	public void setTags(String tags) {
		this.TAGS = tags;
	}
	
	public void setTitleOfShot(String title) {
		this.TITLE_OF_SHOT = title;
	}
	
	public void setTotalSizeInBytes(String total_size_in_bytes) {
		this.TOTAL_SIZE_IN_BYTES = total_size_in_bytes;
	}
	
	public void setWrongIndexTimes(int wrong_index_times) {
		this.wrong_index_times = wrong_index_times;
	}
	
	// Constructors
	public AllItem(int content_type, long current_size, String DESCRIPTION, long global_shot_id, String LOCATION, int shot_id, 
			String TAGS, String TITLE_OF_SHOT, long total_size, String UPLOAD_TIME, String SPLASH, String PREVIEW_MEDIUM, long upload_id) {
		// Thirteen-argument form, the only one that sets current_size and upload_id; every field
		// it does not take keeps its initializer until a setter changes it.
		this.content_type = content_type;
		this.current_size = current_size;
		this.DESCRIPTION = DESCRIPTION;
		this.global_shot_id = global_shot_id;
		this.LOCATION = LOCATION;
		this.shot_id = shot_id;
		this.TAGS = TAGS;
		this.TITLE_OF_SHOT = TITLE_OF_SHOT;
		this.total_size = total_size;
		this.UPLOAD_TIME = UPLOAD_TIME;
		this.SPLASH = SPLASH;
		this.PREVIEW_MEDIUM = PREVIEW_MEDIUM;
		this.upload_id = upload_id;
	}
	
	public AllItem(int content_type, String LAST_MODIFIED_TIME, int pause, String TITLE_OF_SHOT, long total_size, String UPLOAD_TIME) {
		// Six-argument form, the only constructor that sets LAST_MODIFIED_TIME and pause, so
		// getLastModifiedTime returns null for items built any other way.
		this.content_type = content_type;
		this.LAST_MODIFIED_TIME = LAST_MODIFIED_TIME;
		this.pause = pause;
		this.TITLE_OF_SHOT = TITLE_OF_SHOT;
		this.total_size = total_size;
		this.UPLOAD_TIME = UPLOAD_TIME;
	}
	
	public AllItem(ArrayList<Albums> mAlAlbums, boolean IS_CHECKED, String AFFLIATION, 
			String CAMERA_MODEL, String CAPTURE_DATE, String CATEGORY, int content_type, String DESCRIPTION, 
			long global_shot_id, boolean IS_SHARED_TO_PUBLIC_SQUARE, String JOURNALIST_ID, String LOCATION, 
			String MARKET_INFO, MasterAlbum masterAlbum, String ORIGINALCLIP, String PREVIEW, 
			String PREVIEW_MEDIUM, int selling, int shot_id, String SPLASH, String TAGS, String TITLE_OF_SHOT, 
			long total_size, String UPLOAD_TIME) {
		// Largest form, the only constructor that sets affiliation, camera model, capture date,
		// category, journalist ID, masterAlbum, PREVIEW, selling and the album list; the
		// ORIGINALCLIP parameter feeds the ORIGINAL_CLIP field.
		this.mAlAlbums = mAlAlbums;
		this.IS_CHECKED = IS_CHECKED;
		this.AFFLIATION = AFFLIATION;
		this.CAMERA_MODEL = CAMERA_MODEL;
		this.CAPTURE_DATE = CAPTURE_DATE;
		this.CATEGORY = CATEGORY;
		this.content_type = content_type;
		this.DESCRIPTION = DESCRIPTION;
		this.global_shot_id = global_shot_id;
		this.IS_SHARED_TO_PUBLIC_SQUARE = IS_SHARED_TO_PUBLIC_SQUARE;
		this.JOURNALIST_ID = JOURNALIST_ID;
		this.LOCATION = LOCATION;
		this.MARKET_INFO = MARKET_INFO;
		this.masterAlbum = masterAlbum;
		this.ORIGINAL_CLIP = ORIGINALCLIP;
		this.PREVIEW = PREVIEW;
		this.PREVIEW_MEDIUM = PREVIEW_MEDIUM;
		// price is not a parameter here; it is set to 0, the same value as its initializer.
		this.price = 0;
		this.selling = selling;
		this.shot_id = shot_id;
		this.SPLASH = SPLASH;
		this.TAGS = TAGS;
		this.TITLE_OF_SHOT = TITLE_OF_SHOT;
		this.total_size = total_size;
		this.UPLOAD_TIME = UPLOAD_TIME;
	}
	
	public AllItem(boolean IS_CHECKED, Bitmap mBitmapThumbnail, String DOWNLOAD_URL, String PREVIEW_URL, String SPLASH_URL) {
		// Five-argument form, the only path that sets the thumbnail and the three URL fields; it
		// leaves every numeric field at 0 and every other text field at null.
		this.IS_CHECKED = IS_CHECKED;
		this.mBitmapThumbnail = mBitmapThumbnail;
		this.DOWNLOAD_URL = DOWNLOAD_URL;
		this.PREVIEW_URL = PREVIEW_URL;
		this.SPLASH_URL = SPLASH_URL;
	}
}
