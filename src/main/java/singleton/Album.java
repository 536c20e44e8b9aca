package singleton;

import java.util.ArrayList;

import model.AlbumJoinedUsers;

/**
 * This class is used to save album item
 *
 */
public class Album {
	/**
	 * Shared by every caller after the first getInstance; the position starts at 0.
	 */
	private static Album	album;

	// Position of album will be saved
	private int				POSITION		= 0;

	// Joined users of album
	private ArrayList<AlbumJoinedUsers>		mAlAlbumJoinedUsers	= null;

	/**
	 * Get instance for class "Album"
	 *
	 */
	public static Album getInstance() {
		// Created lazily on first call.
		if (album == null) {
			album = new Album();
		}
		return album;
	}

	/**
	 * Get position of the item
	 *
	 */
	public int getPosition() {
		return POSITION;
	}

	/**
	 * Set position of the item
	 *
	 * @param position the position of item
	 */
	public void setPosition(int position) {
		this.POSITION = position;
	}

}
