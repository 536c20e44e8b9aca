/*
 * Collects the fields of one item submission as strings, plus an int SELLING, with setters for
 * later edits. Eleven fields come from the constructor. AUCTION_PERIOD, BUY_NOW_PRICE and SELLING
 * are filled only by their setters, so they read as "", "" and 0 until set. Tags accumulate
 * through setTags rather than being replaced.
 */
package model;

public class SubmittedData {

	/**
	 * The "0" and "" initializers of constructor-set fields such as this one are always
	 * overwritten by the constructor, with null if null is passed.
	 */
	private String AFFILIATION = "0";
	private String AUCTION_PERIOD = "";
	private String BASE_PRICE = "";
	private String BUY_NOW_PRICE = "";
	private String CAMCORDER_MODEL = "0";
	private String CITY = "0";
	private String COUNTRY_ID = "";
	private String DESCRIPTION = "";
	private String ITEM_ID = "";
	private String JOURNALIST_ID = "0";
	private String SALE_TYPE = "";
	/**
	 * SELLING has no initializer, so it starts at the int default 0 and keeps it until setSelling
	 * is called.
	 */
	private int SELLING;
	private String TAGS = "";
	private String TITLE = "";

	
	public SubmittedData(String ITEM_ID, String SALE_TYPE, String TITLE, String DESCRIPTION, 
			String TAGS, String COUNTRY_ID, String BASE_PRICE, String CITY, String CAMCORDER_MODEL,
			String JOURNALIST_ID, String AFFILIATION) {
		super();
		this.ITEM_ID = ITEM_ID;
		this.SALE_TYPE = SALE_TYPE;
		this.TITLE = TITLE;
		this.DESCRIPTION = DESCRIPTION;
		this.TAGS = TAGS;
		this.COUNTRY_ID = COUNTRY_ID;
		this.BASE_PRICE = BASE_PRICE;
		this.CITY = CITY;
		this.CAMCORDER_MODEL = CAMCORDER_MODEL;
		this.JOURNALIST_ID = JOURNALIST_ID;
		this.AFFILIATION = AFFILIATION;
	}

	public String getAffiliation() {
		return AFFILIATION;
	}

	public void setAffiliation(String AFFILIATION) {
		this.AFFILIATION = AFFILIATION;
	}

	public String getAuctionPeriod() {
			return AUCTION_PERIOD;
		}

		public void setAuctionPeriod(String AUCTION_PERIOD) {
			this.AUCTION_PERIOD = AUCTION_PERIOD;
		}

	public String getBasePrice() {
		return BASE_PRICE;
	}

	public void setBasePrice(String BASE_PRICE) {
		this.BASE_PRICE = BASE_PRICE;
	}

	public String getBuyNowPrice() {
		return BUY_NOW_PRICE;
	}

	public void setBuyNowPrice(String BUY_NOW_PRICE) {
		this.BUY_NOW_PRICE = BUY_NOW_PRICE;
	}

	public String getCamcorderModel() {
		return CAMCORDER_MODEL;
	}

	public void setCamcorderModel(String CAMCORDER_MODEL) {
		this.CAMCORDER_MODEL = CAMCORDER_MODEL;
	}

	public String getCity() {
		return CITY;
	}

	public void setCity(String CITY) {
		this.CITY = CITY;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public void setDescription(String DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	public String getItemID() {
		return ITEM_ID;
	}

	public void setItemID(String ITEM_ID) {
		this.ITEM_ID = ITEM_ID;
	}

	public String getJournalistID() {
		return JOURNALIST_ID;
	}

	public void setJournalistID(String JOURNALIST_ID) {
		this.JOURNALIST_ID = JOURNALIST_ID;
	}

	public String getLocation() {
		// Location is kept in COUNTRY_ID, so getLocation, setLocation and the constructor's
		// COUNTRY_ID parameter all read and write the same value.
		return COUNTRY_ID; 
	}

	public void setLocation(String LOCATION) {
		this.COUNTRY_ID = LOCATION;
	}

	public String getSaleType() {
		return SALE_TYPE;
	}

	public void setSaleType(String SALE_TYPE) {
		this.SALE_TYPE = SALE_TYPE;
	}

	public int getSelling() {
		return SELLING;
	}

	public void setSelling(int SELLING) {
		this.SELLING = SELLING;
	}

	public String getTags() {
		return TAGS;
	}

	// null clears the tags; otherwise the tag is appended, comma-separated
	public void setTags(String TAGS) {
		if (TAGS==null) {
			this.TAGS = "";
		} else if(!this.TAGS.equals("")) {
			this.TAGS = this.TAGS + "," + TAGS;
		} else {
			this.TAGS = TAGS;
		}
	}

	public String getTitle() {
		return TITLE;
	}

	public void setTitle(String TITLE) {
		this.TITLE = TITLE;
	}

}
