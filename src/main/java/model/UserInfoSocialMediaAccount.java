package model;

/**
 * Read-only after construction. The empty-string initializers are replaced by the constructor, so
 * a null argument stays null.
 */
public class UserInfoSocialMediaAccount {
	/********** VARIABLES ***********/
	private String USER_EMAIL = "";
	private String FIRST_NAME = "";
	private String LAST_NAME = "";
	

	/********** CONSTRUCTOR ***********/
	public UserInfoSocialMediaAccount(String USER_EMAIL, String FIRST_NAME, String LAST_NAME) {
		super();
		this.USER_EMAIL = USER_EMAIL;
		this.FIRST_NAME = FIRST_NAME;
		this.LAST_NAME = LAST_NAME;
	}

	/********** GETS THE USER_EMAIL VALUE ***********/
	public String getUserEmail() {
		return USER_EMAIL;
	}
	
	/********** GETS THE FIRST_NAME VALUE ***********/
	public String getFirstName() {
			return FIRST_NAME;
		}
		
	/********** GETS THE LAST_NAME VALUE ***********/
	public String getLastName() {
			return LAST_NAME;
		}
	
}
