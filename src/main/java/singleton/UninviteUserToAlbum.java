package singleton;

import java.util.ArrayList;

import model.AlbumJoinedUsers;

/**
 * This class is to get POSITION of Item in array "mAlAlbumJoinedUsers" to delete
 * 
 */
public class UninviteUserToAlbum {
	/**
	 * Shared by every caller. The position starts at 0 and is stored without a range check.
	 */
	private static UninviteUserToAlbum	uninviteUserToAlbum;

	private int								POSITION					= 0;										// POSITION of item
	private ArrayList<AlbumJoinedUsers>			mAlAlbumJoinedUsers			= null;										// Joined users of album

	/**
	 * Get instance for UninviteUserToAlbum
	 * 
	 */
	public static UninviteUserToAlbum getInstance() {
		// Created lazily on first call.
		if (uninviteUserToAlbum == null) {
			uninviteUserToAlbum = new UninviteUserToAlbum();
		}
		return uninviteUserToAlbum;
	}

	/**
	 * Get POSITION of item to delete
	 * 
	 */
	public int getPosition() {
		return POSITION;
	}

	/**
	 * Set POSITION of item to delete
	 * 
	 * @param position the position of item
	 */
	public void setPosition(int position) {
		this.POSITION = position;
	}

}
