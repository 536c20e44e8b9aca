package model;

/**
 * The two constructors fill different fields. Title is the only field both set, and whatever a
 * constructor skips keeps its default of "" or 0.
 */
public class UploadItem {

	// Setting all the variables of class
	
	/* To keep the track of total Size */
	private String TOTAL_SIZE = "";
	
	/* To keep the track of file modified date */
	private String LAST_MODIFIED_DATE = "";
	
	/* To keep the track of file path*/
	private String PATH = "";
	
	/* To keep the track of TitleName*/
	private String TITLE = "";
	
	/* To keep the track of splash*/
	private String SPLASH = "";
	
	/* To keep the track of content type*/
	private int content_type;
	
	/* To keep the track of global shot id*/
	private long global_shot_id;
	
	/* To keep the track of shot id*/
	private int shot_id;
	
/*	Constructor for uploadItem class*/
	public UploadItem(String TITLE, String LAST_MODIFIED_DATE, String PATH, String TOTAL_SIZE) {
		
		// Content type, both shot ids and splash keep their defaults of 0 and "".
		super();
		this.TITLE = TITLE;
		this.LAST_MODIFIED_DATE=LAST_MODIFIED_DATE;
		this.PATH = PATH;
		this.TOTAL_SIZE = TOTAL_SIZE;
	}

	/**
	 * Path, size and modified date stay empty. global_shot_id has no getter or setter, so this is
	 * its only assignment.
	 */
	public UploadItem(int content_type ,long global_shot_id, int shot_id, String SPLASH, String TITLE) {
		this.content_type=content_type;
		this.global_shot_id=global_shot_id;
		this.SPLASH=SPLASH;
		this.shot_id=shot_id;
		this.TITLE = TITLE;
	}

	//Method to get CONTENT_TYPE value
	public int getContentType() {
		return content_type;
	}

	//Method to get LAST_MODIFIED_DATE value
	public String getLastModifiedDate() {
		return LAST_MODIFIED_DATE;
	}

	//Method to get PATH value
	public String getPath() {
		return PATH;
	}

	//Method to get TOTAL_SIZE value
	public String getTotalSize() {
		return TOTAL_SIZE;
	}

	//Method to get SHOT_ID value
	public int getShotId() {
		return shot_id;
	}

	//Method to get SPLASH value
	public String getSplash() {
		return SPLASH;
	}

	//Method to get TITLE value
	public String getTitle() {
		return TITLE;
	}
	
	//Method to set CONTENT_TYPE value
	public void setContentType(int CONTENT_TYPE) {
		this.content_type=CONTENT_TYPE;
	}

	//Method to set LAST_MODIFIED_DATE value
	public void setLastModifiedDate(String LAST_MODIFIED_DATE) {
		this.LAST_MODIFIED_DATE=LAST_MODIFIED_DATE;
	}

	//Method to set PATH value
	public void setPath(String PATH) {
		this.PATH=PATH;
	}

	//Method to set SHOT_ID value
	public void setShotId(int SHOT_ID) {
		// Takes an int, so a long id from elsewhere must be cast, which changes values above
		// Integer.MAX_VALUE.
		this.shot_id=SHOT_ID;
	}

	//Method to set TOTAL_SIZE value
	public void setTotalSize(String TOTAL_SIZE) {
		this.TOTAL_SIZE=TOTAL_SIZE;
	}

	//Method to set SPLASH value
	public void setSplash(String SPLASH) {
		this.SPLASH=SPLASH;
	}

	//Method to set TITLE value
	public void setTitle(String TITLE) {
		this.TITLE=TITLE;
	}

}
