package singleton;

import define.DefaultValue;

/**
 * This class is used to set information of the logged-in user
 *
 */
public class User {
	/**
	 * A single shared user record. Every value starts empty, except the global ID, which starts as
	 * DefaultValue.DEFAULT_GLOBAL_ID.
	 */
	private static User user;

	private String USER_EMAIL = "";
	private String PASSWORD = "";
	private String REGISTRATION_ID = "";
	private String USER_GLOBAL_ID = DefaultValue.DEFAULT_GLOBAL_ID;
	private String TOKEN = "";
	private String ACCESS_TOKEN = "";
	private String AVATAR = "";
	private String NOTIFICATION_EMAIL = "";

	// One of define.User's values
	private int BUY_SELL = 0;

	/**
	 * Get any instance
	 */
	public static User getInstance() {
		if (user == null) {
			user = new User();
		}

		return user;
	}

	public String getUserEmail() {
		return USER_EMAIL;
	}

	public String getPassword() {
		return PASSWORD;
	}

	public String getRegistrationID() {
		return REGISTRATION_ID;
	}

	public String getUserGlobalID() {
		return USER_GLOBAL_ID;
	}

	public String getToken() {
		return TOKEN;
	}

	public void setUserEmail(String user_email) {
		this.USER_EMAIL = user_email;
	}

	public void setPassword(String password) {
		this.PASSWORD = password;
	}

	public void setRegistrationID(String registration_id) {
		this.REGISTRATION_ID = registration_id;
	}

	public void setUserGlobalID(String user_global_id) {
		this.USER_GLOBAL_ID = user_global_id;
	}

	public void setToken(String token) {
		this.TOKEN = token;
	}

	public void setAccessToken(String access_token) {
		this.ACCESS_TOKEN = access_token;
	}

	public void setAvatar(String avatar) {
		this.AVATAR = avatar;
	}

	public void setNotificationEmail(String notification_email) {
		this.NOTIFICATION_EMAIL = notification_email;
	}

	public void setBuySell(int buy_sell) {
		this.BUY_SELL = buy_sell;
	}
}
