package singleton;

import define.Constants;

/**
 * This class is used to set information of card
 *
 */
public class Card {
	/**
	 * A single shared card record. CARD_ID and LAST_CARD_ID start as empty strings, IP_ADDRESS
	 * starts as Constants.IP, and MAC_ADDRESS_LIST starts null.
	 */
	private static Card card;

	// ID of card
	private String CARD_ID = "";

	// Last CARD_ID will be saved
	private String LAST_CARD_ID = "";

	// Ip address of card
	private String IP_ADDRESS = Constants.IP;

	// Mac address of card
	private String MAC_ADDRESS_LIST = null;

	// Position of card
	private int position = 0;

	/**
	 * Get any instance
	 */
	public static Card getInstance() {
		// Created lazily. Values persist until a setter replaces them.
		if (card == null) {
			card = new Card();
		}

		return card;
	}

	/**
	 * Get Card id
	 */
	public String getCardID() {
		return CARD_ID;
	}

	/**
	 * Get last Card id
	 */
	public String getLastCardID() {
		return LAST_CARD_ID;
	}

	/**
	 * Get Ip address of card
	 */
	public String getIpAddress() {
		return IP_ADDRESS;
	}

	/**
	 * Get Mac address of card
	 */
	public String getMacAddressList() {
		return MAC_ADDRESS_LIST;
	}

	/**
	 * Get position of card
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * Set position of card
	 *
	 * @param position the position of item
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Set Card id
	 *
	 * @param card_id the found card id
	 */
	public void setCardID(String card_id) {
		this.CARD_ID = card_id;
	}

	/**
	 * Set last Card id
	 *
	 * @param LAST_CARD_ID the found last card id
	 */
	public void setLastCardID(String LAST_CARD_ID) {
		// Stored as given; no check that it differs from CARD_ID.
		this.LAST_CARD_ID = LAST_CARD_ID;
	}

	/**
	 * Set Ip address of card
	 *
	 * @param ip_address the found ip address of card
	 */
	public void setIpAddress(String ip_address) {
		this.IP_ADDRESS = ip_address;
	}

	/**
	 * Set Mac address of card
	 *
	 * @param mac_address_list the found mac address of card
	 */
	public void setMacAddressList(String mac_address_list) {
		this.MAC_ADDRESS_LIST = mac_address_list;
	}

}
