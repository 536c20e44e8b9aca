/*
 * Wraps one item name set by the constructor; the field is package-visible rather than private.
 */
package model;

public class ExpandableItem {
	
	// Variables
	String ITEM_NAME;
	
	// Getters
	public String getItemName() {
		return ITEM_NAME;
	}
	
	// Constructor
	public ExpandableItem(String itemName) {
		this.ITEM_NAME = itemName;
	}
}
