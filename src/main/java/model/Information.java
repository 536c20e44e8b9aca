/*
 * Holds an item's auction and sale details (period, base, buy-now, highest and minimum bid, price,
 * expiry, sold) together with description, tags, title, type, country and item ID, all as Strings
 * with no numeric parsing. Every field starts as "0", but the only constructor assigns all
 * fourteen, so getters return whatever was passed in. COUNTRY_ID is the only field that can change
 * afterwards, through setCountryID.
 */
package model;

public class Information {
	
	private String AUCTION_PERIOD = "0";
	private String BASE_PRICE = "0";
	private String BUY_NOW_PRICE = "0";
	private String COUNTRY_ID = "0";
	private String DESCRIPTION = "0";
	private String EXPIRY_TIME = "0";
	private String HIGHEST_BID = "0";
	private String ITEM_ID = "0";
	private String MINIMUM_BID = "0";
	private String PRICE = "0";
	private String SOLD = "0";
	private String TAGS = "0";
	private String TITLE = "0";
	private String TYPE = "0";
	
	// Getters
	public String getAuctionPeriod() {
		return AUCTION_PERIOD;
	}
	
	public String getBasePrice() {
		return BASE_PRICE;
	}
	
	public String getBuyNowPrice() {
		return BUY_NOW_PRICE;
	}
	
	public String getCountryID() {
		return COUNTRY_ID;
	}
	
	// Setter
	public void setCountryID(String countryID) {
		this.COUNTRY_ID = countryID;
	}

	public String getDesc() {
		return DESCRIPTION;
	}
	
	public String getExpiryTime() {
		return EXPIRY_TIME;
	}
	
	public String getHighestBid() {
		return HIGHEST_BID;
	}
	
	/**
	 * getItemID and getType return CharSequence rather than String, so callers needing a String
	 * must call toString.
	 */
	public CharSequence getItemID() {
		return ITEM_ID;
	}
	
	public String getMinimumBid() {
		return MINIMUM_BID;
	}
	
	public String getPrice() {
		return PRICE;
	}
	
	public String getSold() {
		return SOLD;
	}
	
	public String getTags() {
		return TAGS;
	}
	
	public String getTitle() {
		return TITLE;
	}
	
	public CharSequence getType() {
		return TYPE;
	}
	
	// Constructor
	public Information(String AUCTION_PERIOD, String BASE_PRICE, String BUY_NOW_PRICE, String COUNTRY_ID, 
			String DESCRIPTION, String EXPIRY_TIME, String HIGHEST_BID, String MINIMUM_BID, String PRICE, 
			String SOLD, String TAGS, String TITLE, String TYPE, String ITEM_ID) {
		// ITEM_ID is the last constructor parameter; all fourteen parameters are Strings, so a
		// wrong order compiles without error.
		this.AUCTION_PERIOD = AUCTION_PERIOD;
		this.BASE_PRICE = BASE_PRICE;
		this.BUY_NOW_PRICE = BUY_NOW_PRICE;
		this.COUNTRY_ID = COUNTRY_ID;
		this.DESCRIPTION = DESCRIPTION;
		this.EXPIRY_TIME = EXPIRY_TIME;
		this.HIGHEST_BID = HIGHEST_BID;
		this.MINIMUM_BID = MINIMUM_BID;
		this.PRICE = PRICE;
		this.SOLD = SOLD;
		this.TAGS = TAGS;
		this.TITLE = TITLE;
		this.TYPE = TYPE;
		this.ITEM_ID = ITEM_ID;
	}
}
