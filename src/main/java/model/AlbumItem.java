/*
 * Represents one album together with its cover shot and its list of joined users. Two constructors
 * differ only in whether they take album tags; the shorter one leaves TAGS_ALBUM null until
 * setTagsAlbum is called. Status, title, tags, description and shot count can change later, while
 * the id, access level, date, shot and user list stay as given.
 */
package model;

import android.util.Log;

import java.util.ArrayList;

public class AlbumItem {

	/**
	 * Shot object passed in at construction and returned by getAlbumShot.
	 */
	private AlbumShot albumShot=null;
	private ArrayList<AlbumJoinedUsers> mAlJoinedUsers=null;

	private int ACCESS_LEVEL = 0; 
	private int NUMBER_OF_SHOTS = 0;
	private String ADDED_DATE_TIME=null;
	private int ALBUM_ID=0;
	private String ALBUM_STATUS = null;
	private String DESCRIPTION = null;
	private String TAGS_ALBUM = null;
	private String TAGS_SHOT = null;
	private String TITLE = null;


	/**
	 * Stores the tags it is given as the album tags; the shot and user list are kept by reference.
	 */
	public AlbumItem(int accessLevel, int number_of_shots, String addedDateTime, int albumId, String albumStatus, String description, String tags_album, String title, AlbumShot albumShot, ArrayList<AlbumJoinedUsers>mAIJoinedUsers){

		this.ACCESS_LEVEL = accessLevel;
		this.NUMBER_OF_SHOTS = number_of_shots;
		this.ADDED_DATE_TIME = addedDateTime;
		this.ALBUM_ID = albumId;
		this.ALBUM_STATUS = albumStatus;
		this.DESCRIPTION = description;
		this.TAGS_ALBUM = tags_album;
		this.TITLE = title;
		this.albumShot = albumShot;
		this.mAlJoinedUsers = mAIJoinedUsers;
	}

	/**
	 * Same as the other constructor but takes no tags, so getTagsAlbum returns null until
	 * setTagsAlbum is called.
	 */
	public AlbumItem(int accessLevel, int number_of_shots, String addedDateTime, int albumId, String albumStatus, String description, String title, AlbumShot albumShot, ArrayList<AlbumJoinedUsers>mAIJoinedUsers){

		this.ACCESS_LEVEL = accessLevel;
		this.NUMBER_OF_SHOTS = number_of_shots;
		this.ADDED_DATE_TIME = addedDateTime;
		this.ALBUM_ID = albumId;
		this.ALBUM_STATUS = albumStatus;
		this.DESCRIPTION = description;
		this.TITLE = title;
		this.albumShot = albumShot;
		this.mAlJoinedUsers = mAIJoinedUsers;
	}

	public AlbumShot getAlbumShot(){
		return albumShot;
	}

	/**
	 * Calls size() on the list to log it, so a null list given at construction makes this getter
	 * throw NullPointerException. The caller receives the stored list itself, so changes to it
	 * show up in this item.
	 */
	public ArrayList<AlbumJoinedUsers> getAlJoinedUsers(){
		Log.i("","getAlJoinedUsers - size - "+mAlJoinedUsers.size());
		return mAlJoinedUsers;
	}

	public int getAccessLevel(){
		return ACCESS_LEVEL;
	}
	public int getNumberOfShots(){
		return NUMBER_OF_SHOTS ;
	}
	public String getAddedDateTime() {
		return ADDED_DATE_TIME;
	}
	public int getAlbumId() {
		return ALBUM_ID;
	}
	public String getAlbumStatus() {
		return ALBUM_STATUS;
	}
	public String getDescription(){
		return DESCRIPTION;
	}
	public String getTagsAlbum() {
		return TAGS_ALBUM;
	}
	public String getTitle() {
		return TITLE;
	}


	public void setAlbumStatus(String albumStatus) {
		ALBUM_STATUS = albumStatus;
	}

	public void setTitle(String title){
		TITLE = title;
	}

	public void setTagsAlbum(String tags){
		TAGS_ALBUM = tags;
	}

	public void setDescription(String desc){
		DESCRIPTION = desc;
	}

	/**
	 * Lets the shot count be updated after construction; no range check is done.
	 */
	public void setNumberOfShots(int number_of_shot){
		NUMBER_OF_SHOTS =  number_of_shot;
	}



}
