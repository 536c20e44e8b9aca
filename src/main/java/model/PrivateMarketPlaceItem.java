package model;

import android.graphics.Bitmap;

/**
 * Immutable; the avatar may be null when its image could not be fetched.
 */
public class PrivateMarketPlaceItem {

	private Bitmap avatar = null;
	private String NAME = "";
	private String LINK = "";

	// Getters
	public Bitmap getAvatar() {
		return avatar;
	}

	public String getName() {
		return NAME;
	}

	public String getLink() {
		return LINK;
	}

	// Constructor
	public PrivateMarketPlaceItem(Bitmap avatar, String NAME, String LINK) {
		this.avatar = avatar;
		this.NAME = NAME;
		this.LINK = LINK;
	}
}
