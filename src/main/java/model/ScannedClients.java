package model;

/**
 * The ping flag is not a constructor argument and stays false until setPing is called.
 */
public class ScannedClients {

	/********** ALL VARIABLES FOR SCANNED CLIENTS ***********/
	private boolean IS_PING = false;
	private boolean IS_REACHED = false;
	private String DEVICE = null;
	private String HARDWARE_ADDRESS = null;
	private String IP_ADDRESS = null;
	
	/********** CONSTRUCTOR WRITE CODE TO ASSIGN DATA TO VARIABLES(DEVICE,HARDWARE ADDRESS )***********/
	public ScannedClients(String IP_ADDRESS,  String HARDWARE_ADDRESS, 
			String DEVICE, boolean reachable) {
		super();
		this.DEVICE = DEVICE;
		this.HARDWARE_ADDRESS = HARDWARE_ADDRESS;
		this.IP_ADDRESS = IP_ADDRESS;
		// Goes through setReachable, so any override of that method runs during construction.
		setReachable(reachable);
	}
	
	/********** GETTING DEVICE VALUE ***********/
	public String getDevice() {
		return DEVICE;
	}

	/********** GETTING HARDWARE VALUE ***********/
	public String getHardwareAddress() {
		return HARDWARE_ADDRESS;
	}

	/********** GETTING IP VALUE ***********/
	public String getIpAddress() {
		return IP_ADDRESS;
	}

	/********** GETTING PING VALUE ***********/
	public boolean isPing() {
		return IS_PING;
	}

	/********** GETTING REACHABLE VALUE ***********/
	public boolean isReachable() {
		return IS_REACHED;
	}

	/********** SETTING PING VALUE ***********/
	public void setPing(boolean is_ping) {
		IS_PING = is_ping;
	}

	/********** SETTING REACHABLE VALUE ***********/
	public void setReachable(boolean IS_REACHABLE) {
		IS_REACHED = IS_REACHABLE;
	}


}
