package singleton;

import android.graphics.Bitmap;

import model.AllItem;

/**
 * This class is used to get information of file: image, avatar, avatar image in public square
 *
 */
public class FileItem {
	/**
	 * Shared by every caller. Position starts at 0 and FILE_PATH starts null.
	 */
	private static FileItem	fileItem;

	// POSITION of file will be saved
	private int				POSITION		= 0;

	// File path will be saved
	private String			FILE_PATH		= null;

	/**
	 * These bitmaps stay referenced, and so stay in memory, until replaced or set to null.
	 */
	private Bitmap			mBitmapAvatar, mBitmapImage;

	private AllItem			allItem;

	/**
	 * Get instance for FileItem
	 *
	 */
	public static FileItem getInstance() {
		// Created lazily on first call.
		if (fileItem == null) {
			fileItem = new FileItem();
		}
		return fileItem;
	}

	/**
	 * Get all item
	 *
	 */
	public AllItem getAllItem() {
		return allItem;
	}

	/**
	 * Get path of file will be saved
	 *
	 */
	public String getFilePath() {
		return FILE_PATH;
	}

	/**
	 * Get avatar of file will be saved
	 *
	 */
	public Bitmap getAvatar() {
		return mBitmapAvatar;
	}

	/**
	 * Get image of file will be saved
	 *
	 */
	public Bitmap getImage() {
		return mBitmapImage;

	}

	/**
	 * Get position of file will be saved
	 *
	 */
	public int getPosition() {
		return POSITION;
	}

	/**
	 * Set all item
	 * 
	 */
	public void setAllItem(AllItem item) {
		this.allItem = item;
	}

	/**
	 * Set path of file will be saved
	 * 
	 */
	public void setFilePath(String filePath) {
		this.FILE_PATH = filePath;
	}

	/**
	 * Set avatar of file will be saved
	 * 
	 */
	public void setAvatar(Bitmap avatar) {
		this.mBitmapAvatar = avatar;
	}

	/**
	 * Set image of file will be saved
	 * 
	 */
	public void setImage(Bitmap image) {
		this.mBitmapImage = image;
	}

	/**
	 * Set position of file will be saved
	 * 
	 * @param position
	 *            The position of item
	 */
	public void setPosition(int position) {
		this.POSITION = position;
	}

}
