/*
 * Describes one entry with content type, state, current and total size, file name, memo, preview
 * link, upload ID and upload time. Every value is held as a String exactly as passed to the
 * constructor, and there are no setters.
 */
package model;

public class CompletedItem {
	
	private String CONTENT_TYPE;
	private String STATE;
	private String CURRENT_SIZE;
	private String FILE_NAME;
	private String MEMO;
	private String PREVIEW_LINK;
	private String TOTAL_SIZE;
	private String UPLOAD_ID;
	private String UPLOAD_TIME;
	
	// Getters
	public String getContentType() {
		return CONTENT_TYPE;
	}
	
	public String getState() {
		return STATE;
	}
	
	public String getCurrentSize() {
		return CURRENT_SIZE;
	}
	
	/**
	 * Returns CharSequence rather than String, so callers that need a String must call toString.
	 */
	public CharSequence getFileName() {
		return FILE_NAME;
	}
	
	public String getMemo() {
		return MEMO;
	}
	
	public String getPreviewLink() {
		return PREVIEW_LINK;
	}
	
	public String getTotalSize() {
		return TOTAL_SIZE;
	}
	
	public String getUploadTime() {
		return UPLOAD_TIME;
	}

	public String getUploadID() {
		return UPLOAD_ID;
	}
	
	// Constructor
	public CompletedItem(String CONTENT_TYPE, String CURRENT_SIZE, String FILE_NAME, 
			String MEMO, String PREVIEW_LINK, String STATE, String TOTAL_SIZE, 
			String UPLOAD_ID, String UPLOAD_TIME) {
		// The parameter order differs from the field order, with STATE after PREVIEW_LINK, so
		// callers must follow the constructor signature.
		this.CONTENT_TYPE = CONTENT_TYPE;
		this.CURRENT_SIZE = CURRENT_SIZE;
		this.FILE_NAME = FILE_NAME;
		this.MEMO = MEMO;
		this.PREVIEW_LINK = PREVIEW_LINK;
		this.STATE = STATE;
		this.TOTAL_SIZE = TOTAL_SIZE;
		this.UPLOAD_ID = UPLOAD_ID;
		this.UPLOAD_TIME = UPLOAD_TIME;
	}
}
