/*
 * Pairs an int album ID with a title, both fixed at construction; AllItem can hold one of these.
 */
package model;

public class MasterAlbum {
	
	private int album_id = 0;
	private String TITLE = null;

	// Getters
	public int getAlbumId() {
		return album_id;
	}
	
	public String getTitle() {
		return TITLE;
	}
	
	// Constructor
	public MasterAlbum(int album_id, String TITLE) {
		this.album_id = album_id;
		this.TITLE = TITLE;
	}
}
