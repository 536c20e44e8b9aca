/*
 * Pairs an int avatar value with a name, both set by the constructor and read through getters.
 */
package model;

public class PublicMarketInPmpItem {

	private int avatar = 0;
	private String NAME = "";
	
	// Getters
	public int getAvatar() {
		return avatar;
	}
	
	public String getName() {
		return NAME;
	}

	// Constructor
	public PublicMarketInPmpItem(int avatar, 
			String NAME) {
		this.avatar = avatar;
		this.NAME = NAME;
	}
}
