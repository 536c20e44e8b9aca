package model;

import android.content.Context;

/**
 * One photo or video of a gallery folder, as the gallery grid shows it. The getters are for the
 * grid's adapter.
 */
public class File {

	private String FILE_NAME = "";
	private String PREVIEW_URI = "";
	// the absolute path the upload reads
	private String FILE_PATH = "";
	private boolean checked = false;
	private boolean video = false;

	// "m:ss", empty for photos
	private String DURATION_OF_VIDEO = "";

	// Constructor
	public File(Context context, String FILE_NAME, String PREVIEW_URI, boolean checked) {
		this.FILE_NAME = FILE_NAME;
		this.PREVIEW_URI = PREVIEW_URI;
		this.checked = checked;
	}

	// Getters
	public String getFileName() {
		return FILE_NAME;
	}

	public String getPreviewUri() {
		return PREVIEW_URI;
	}

	public String getFilePath() {
		return FILE_PATH;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isVideo() {
		return video;
	}

	public String getDurationOfVideo() {
		return DURATION_OF_VIDEO;
	}

	// Setters
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setFilePath(String FILE_PATH) {
		this.FILE_PATH = FILE_PATH;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public void setDurationOfVideo(String DURATION_OF_VIDEO) {
		this.DURATION_OF_VIDEO = DURATION_OF_VIDEO;
	}
}
