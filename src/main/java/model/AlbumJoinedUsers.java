/*
 * Holds one user's access level, global id and name within an album, fixed at construction and
 * read through three getters.
 */
package model;

public class AlbumJoinedUsers {
	
	private int ACCESS_LEVEL = 0;
	/**
	 * The user id is kept as a String here.
	 */
	private String USER_GLOBAL_ID = null;
	private String USER_NAME = null;
	
	public AlbumJoinedUsers(int level, String user_global_id, String user_name) {
		this.ACCESS_LEVEL = level;
		this.USER_GLOBAL_ID = user_global_id;
		this.USER_NAME = user_name;
		
	}
	
	public int getAccessLevel() {
		return ACCESS_LEVEL;
	}
	
	public String getUserGlobalId(){
		return USER_GLOBAL_ID;
	}
	public String getUserName(){
		return USER_NAME;
	}

	

}
