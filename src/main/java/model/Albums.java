/*
 * Pairs an album id with its title; both are fixed at construction and read through two getters.
 */
package model;

public class Albums {

	private int album_id_of_albums=0;
	private String TITLE_OF_ALBUMS=null;

	public Albums(int album_id, String title){
		this.album_id_of_albums = album_id;
		this.TITLE_OF_ALBUMS = title;
	}
	
	public int getAlbumIdOfAlbums(){
		return album_id_of_albums;
	}
	
	public String getTitleOfAlbums(){
		return TITLE_OF_ALBUMS;
	}

}
