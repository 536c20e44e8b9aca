package singleton;

import java.util.HashMap;

/**
 * This class is used to save all items to an album
 *
 */
public class AddItemToAlbum {
	/**
	 * Created on first getInstance and kept for the life of the process. Every caller shares the
	 * same position, ids and map.
	 */
	private static AddItemToAlbum	item;

	// POSITION of image will be saved
	private int						position;

	// ID of album will be saved
	private int						album_id;

	// ID of image will be saved
	private long					shot_id									= 0;

	/**
	 * Keyed by Integer. setShotId(HashMap) stores the caller's map itself, so later changes to it
	 * show here.
	 */
	private HashMap<Integer, Long>	mHmSelectedShotIDs;

	/**
	 * Get instance for AddItemToAlbum
	 * 
	 */
	public static AddItemToAlbum getInstance() {
		if (item == null) {
			item = new AddItemToAlbum();
		}
		return item;
	}

	/**
	 * Get id of album will be saved
	 * 
	 */
	public int getAlbumId() {
		return album_id;
	}

	/**
	 * Get position of item will be saved
	 * 
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Get id of image will be saved
	 * 
	 */
	public long getShotId() {
		return shot_id;
	}

	/**
	 * Set id of album
	 *
	 * @param album_id the id of album
	 */
	public void setAlbumId(int album_id) {
		this.album_id = album_id;
	}

	/**
	 * Set position of item will be saved
	 *
	 * @param position the position of item
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Set id of image will be saved
	 *
	 * @param shot_id the id of item
	 */
	public void setShotId(long shot_id) {
		this.shot_id = shot_id;
	}

	/**
	 * Set list of ids of image will be saved
	 *
	 * @param listShotIDs all items waitting to add to an album
	 */
	public void setShotId(HashMap<Integer, Long> listShotIDs) {
		// This overload sets only the map; shot_id stays at its last value, 0 until set.
		this.mHmSelectedShotIDs = listShotIDs;
	}
}
