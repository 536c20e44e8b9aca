/*
 * Groups a list of AllItem entries under a card ID with a status string and an int heart_beat, all
 * set once in the constructor and exposed only through getters.
 */
package model;

import java.util.ArrayList;

public class CardItem {
	
	private ArrayList<AllItem> mAlItems = null;
	private String CARD_ID = null;
	private int heart_beat = 0;
	private String STATUS = null;
	
	public ArrayList<AllItem> getAlItems() {
		return mAlItems;
	}
	
	public String getCardID() {
		return CARD_ID;
	}
	
	public int getHeartBeat() {
		return heart_beat;
	}
	
	public String getStatus() {
		return STATUS;
	}

	public CardItem(String CARD_ID, int heart_beat, String STATUS, ArrayList<AllItem> mAlItems) {
		this.CARD_ID = CARD_ID;
		this.heart_beat = heart_beat;
		this.STATUS = STATUS;
		// The list is stored by reference, so the caller and this card share it.
		this.mAlItems = mAlItems;
	}
}
