package model;

import java.io.Serializable;

/**
 * Both string fields are written when an instance is serialized. Neither can change after
 * construction.
 */
public class WifiItem implements Serializable {
	/********** VARIABLES ***********/
	private String WIFI_NAME = null;
	private String WIFI_STATUS = null;

	/********** CONSTRUCTOR FOR GETTING DATA ***********/
	public WifiItem(String WIFI_NAME, String WIFI_STATUS) {
		super();
		this.WIFI_NAME = WIFI_NAME;
		this.WIFI_STATUS = WIFI_STATUS;
	}
	
	/********** METHODS FOR GETTING DATA ***********/
	//Method to get WIFI_NAME value
	public String getWifiName() {
		return WIFI_NAME;
	}
	
	//Method to get WIFI_STATUS value
	public String getWifiStatus() {
		return WIFI_STATUS;
	}

}
