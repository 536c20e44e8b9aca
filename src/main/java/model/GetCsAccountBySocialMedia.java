/*
 * Holds an access token and user name pair, both set once by the constructor and read through
 * getters; there are no setters.
 */
package model;

public class GetCsAccountBySocialMedia {
	
	private String ACCESS_TOKEN = "";
	private String USER_NAME = "";
	
	// Getters
	public String getAccessToken() {
		return ACCESS_TOKEN;
	}
	
	public String getUserName() {
		return USER_NAME;
	}

	// Constructor
	public GetCsAccountBySocialMedia(String ACCESS_TOKEN,
			String USER_NAME) {
		this.ACCESS_TOKEN = ACCESS_TOKEN;
		this.USER_NAME = USER_NAME;
	}
}
