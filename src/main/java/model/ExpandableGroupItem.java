/*
 * Pairs a group name with an int image value, both set by the constructor and read through
 * getters.
 */
package model;

public class ExpandableGroupItem {
	
	// Variables
	private String GROUP_NAME;
	private int GROUP_IMAGE;
	
	// Getters
	public String getGroupName() {
		return GROUP_NAME;
	}
	
	public int getGroupImage() {
		return GROUP_IMAGE;
	}
	
	// Constructors
	public ExpandableGroupItem(String groupName, int groupImage) {
		this.GROUP_NAME = groupName;
		this.GROUP_IMAGE = groupImage;
	}
}
