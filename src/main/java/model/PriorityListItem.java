/*
 * Holds one list entry's file name, total size, upload and last-modified dates, pause value, state
 * and upload ID, all as Strings that start empty. The five-argument constructor sets the upload ID
 * but not LAST_MODIFIED_DATE or STATE, and the six-argument one does the reverse; any field a
 * constructor skips stays empty. Pause, state, total size, upload date and upload ID can be
 * changed later through setters.
 */
package model;

public class PriorityListItem {
	
	private String FILE_NAME = "";
	private String LAST_MODIFIED_DATE = "";
	private String PAUSE = "";
	private String STATE = "";
	private String TOTAL_SIZE = "";
	private String UPLOAD_DATE = "";
	private String UPLOAD_ID = "";
	
	// Getters
	public String getFileName() {
		return FILE_NAME;
	}
	
	public String getLastModifiedDate() {
		return LAST_MODIFIED_DATE;
	}
	
	public String getPauseValue() {
		return PAUSE;
	}
	
	public void setPauseValue(String PAUSE) {
		this.PAUSE = PAUSE;
	}
	
	public String getState() {
		return STATE;
	}
	
	public void setState(String STATE) {
		this.STATE = STATE;
	}

	public String getTotalSize() {
		return TOTAL_SIZE;
	}
	
	public void setTotalSize(String TOTAL_SIZE) {
		this.TOTAL_SIZE = TOTAL_SIZE;
	}
	
	public String getUploadDate() {
		return UPLOAD_DATE;
	}
	
	public void setUploadDate(String UPLOAD_DATE) {
		this.UPLOAD_DATE = UPLOAD_DATE;
	}

	public String getUploadID() {
		return UPLOAD_ID;
	}
	
	public void setUploadID(String UPLOAD_ID) {
		this.UPLOAD_ID = UPLOAD_ID;
	}

	public PriorityListItem(String FILE_NAME, String TOTAL_SIZE, 
			String UPLOAD_DATE, String UPLOAD_ID, String PAUSE) {
		this.FILE_NAME = FILE_NAME;
		this.TOTAL_SIZE = TOTAL_SIZE;
		this.UPLOAD_DATE = UPLOAD_DATE;
		this.UPLOAD_ID = UPLOAD_ID;
		this.PAUSE = PAUSE;
	}
	
	/**
	 * The two overloads differ only in argument count and take only Strings. PAUSE is the fifth
	 * argument in the first and the fourth here, so a call meant for one overload can silently
	 * fill the wrong fields.
	 */
	public PriorityListItem(String FILE_NAME, String TOTAL_SIZE, 
			String UPLOAD_DATE, String PAUSE, String LAST_MODIFIED_DATE, 
			String STATE) {
		this.FILE_NAME = FILE_NAME;
		this.TOTAL_SIZE = TOTAL_SIZE;
		this.PAUSE = PAUSE;
		this.UPLOAD_DATE = UPLOAD_DATE;
		this.LAST_MODIFIED_DATE = LAST_MODIFIED_DATE;
		this.STATE = STATE;
	}
}
