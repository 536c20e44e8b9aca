package model;

/**
 * Sizes, pause state and time are all kept as strings. Any numeric use must parse them and handle
 * null or bad text.
 */
public class RefreshStatusItem {
	private String CURRENT_SIZE = null;
	private String FILE_NAME = null;
	private String PAUSE = null;
	private String TOTAL_SIZE = null;
	private String UPLOAD_ID = null;
	private String UPLOAD_TIME = null;

	/**
	 * The parameter order differs from the field order. Every argument is a String, so swapped
	 * arguments still compile and fill the wrong fields.
	 */
	public RefreshStatusItem(String CURRENT_SIZE, String FILE_NAME, String TOTAL_SIZE, 
			String UPLOAD_ID, String UPLOAD_TIME, String PAUSE) {
		super();
		this.FILE_NAME = FILE_NAME;
		this.UPLOAD_TIME = UPLOAD_TIME;
		this.CURRENT_SIZE = CURRENT_SIZE;
		this.TOTAL_SIZE = TOTAL_SIZE;
		this.UPLOAD_ID = UPLOAD_ID;
		this.PAUSE = PAUSE;
	}

	/****** METHOD TO GET THE CURRENT SIZE ******/
	public String getCurrentSize() {
		return CURRENT_SIZE;
	}

	/****** METHOD TO SET THE CURRENT SIZE ******/
	public void setCurrentSize(String CURRENT_SIZE) {
		this.CURRENT_SIZE = CURRENT_SIZE;
	}

	/****** METHOD TO GET THE FILE_NAME ******/
	public String getFileName() {
		return FILE_NAME;
	}

	/****** METHOD TO SET THE FILE_NAME ******/
	public void setFileName(String FILE_NAME) {
		this.FILE_NAME = FILE_NAME;
	}

	/****** METHOD TO GET THE PAUSE ******/
	public String getPauseValue() {
		return PAUSE;
	}

	/****** METHOD TO SET THE PAUSE ******/
	public void setPauseValue(String PAUSE) {
		this.PAUSE = PAUSE;
	}

	/****** METHOD TO GET THE TOTAL_SIZE ******/
	public String getTotalSize() {
		return TOTAL_SIZE;
	}

	/****** METHOD TO SET THE TOTAL_SIZE ******/
	public void setTotalSize(String TOTAL_SIZE) {
		this.TOTAL_SIZE = TOTAL_SIZE;
	}

	/****** METHOD TO GET THE UPLOAD_ID ******/
	public String getUploadID() {
		return UPLOAD_ID;
	}

	/****** METHOD TO SET THE UPLOAD_ID ******/
	public void setUploadID(String UPLOAD_ID) {
		this.UPLOAD_ID = UPLOAD_ID;
	}

	/****** METHOD TO GET THE UPLOAD_TIME ******/
	public String getUploadTime() {
		return UPLOAD_TIME;
	}

	/****** METHOD TO SET THE UPLOAD_TIME ******/
	public void setUploadTime(String UPLOAD_TIME) {
		this.UPLOAD_TIME = UPLOAD_TIME;
	}
}
