/*
 * Holds image metadata: exposure time, ISO ratings and orientation as strings, pixel height and
 * width as ints, and a panorama flag. All are fixed at construction.
 */
package model;

public class Exif {
	
	private String EXPOSURE_TIME = null;
	private int image_height = 0;
	private int image_width = 0;
	private String ISO_SPEED_RATINGS = null;
	private String ORIENTATION = null;
	/**
	 * A boxed Boolean, so it can hold null as well as true or false; unboxing a null from
	 * getPanorama into a boolean throws a NullPointerException.
	 */
	private Boolean PANORAMA = null;
	
	// Getters
	public String getExposureTime() {
		return EXPOSURE_TIME;
	}

	public int getImageHeight() {
		return image_height;
	}

	public int getImageWidth() {
		return image_width;
	}

	public String getIsoSpeedRatings() {
		return ISO_SPEED_RATINGS;
	}

	public String getOrientation() {
		return ORIENTATION;
	}

	public Boolean getPanorama() {
		return PANORAMA;
	}

	// Constructor
	public Exif(String EXPOSURE_TIME, int image_height, int image_width, 
			String ISO_SPEED_RATINGS, String ORIENTATION, Boolean PANORAMA) {
		this.EXPOSURE_TIME = EXPOSURE_TIME;
		this.image_height = image_height;
		this.image_width = image_width;
		this.ISO_SPEED_RATINGS = ISO_SPEED_RATINGS;
		this.ORIENTATION = ORIENTATION;
		this.PANORAMA = PANORAMA;
	}
}
