package model;

/**
 * Only the file name, modified date, size and downloaded flag can change after construction. The
 * path is set once.
 */
public class SelectedFile {
	
	//Boolean to check whether file is downloaded or not
	private boolean downloaded = false;
	
	//String SPLASH initialized to empty
	private String SPLASH = "";

	//All SELECTED FILE details
	private String FILE_NAME = "";
	private String FILE_PATH = "";
	private String LAST_MOD_DATE = "";
	private String TOTAL_SIZE_IN_BYTES = "";

	/********** CONSTRUCTOR ***********/
	public SelectedFile(String FILE_NAME, String FILE_PATH, String LAST_MOD_DATE,
			String TOTAL_SIZE_IN_BYTES) {
		// The empty-string initializers are replaced here, so a null argument stays null.
		super();
		this.FILE_NAME = FILE_NAME; 
		this.FILE_PATH = FILE_PATH;
		this.LAST_MOD_DATE = LAST_MOD_DATE;
		this.TOTAL_SIZE_IN_BYTES = TOTAL_SIZE_IN_BYTES;
	}

	/********** IS DOWNLOADED METHOD ***********/
	public boolean isDownloaded() {
		return downloaded;
	}

	/********** GET FILE_NAME METHOD ***********/
	public String getFileName() {
		return FILE_NAME;
	}

	/********** GET FILE_PATH METHOD ***********/
	public String getFilePath() {
		return FILE_PATH;
	}

	
	/********** GET LAST_MOD_DATE METHOD ***********/
	public String getLastModDate() {
			return LAST_MOD_DATE;
		}
	
	/********** GET SPLASH METHOD ***********/
	public String getSplash() { 
		return SPLASH;
	}
	
	/********** GET TOTAL_SIZE_IN_BYTES METHOD ***********/
	public String getTotalSizeInBytes() {
		return TOTAL_SIZE_IN_BYTES;
	}
	
	/********** SET IS DOWNLOADED METHOD ***********/
	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded; 
	}
		
	/********** SET FILE_NAME METHOD ***********/
	public void setFileName(String FILE_NAME) {
			this.FILE_NAME = FILE_NAME;
	}

	/********** SET LAST_MOD_DATE METHOD ***********/
	public void setLastModDate(String LAST_MOD_DATE) { 
		this.LAST_MOD_DATE = LAST_MOD_DATE;
	}
		
	/********** SET TOTAL_SIZE_IN_BYTES METHOD ***********/
	public void setTotalSizeInBytes(String TOTAL_SIZE_IN_BYTES) {
		this.TOTAL_SIZE_IN_BYTES = TOTAL_SIZE_IN_BYTES;
	}

}
