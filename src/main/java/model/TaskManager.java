package model;

/**
 * Read-only after construction. Every value, including start time, duration and time zone, is kept
 * as an unparsed string.
 */
public class TaskManager {
	/********** VARIABLES ***********/
	private String DESCRIPTION = null;
	private String DURATION = null;
	private String ID = null;
	private String NAME = null;
	private String START_DATE_TIME = null;
	private String STATUS = null;
	private String TIMEZONE_IN_GMT = null;

	/********** CONSTRUCTOR ***********/
	public TaskManager(String DESCRIPTION, String DURATION, String ID,
			String NAME, String START_DATE_TIME, String STATUS,
			String TIMEZONE_IN_GMT) {
		this.DESCRIPTION = DESCRIPTION;
		this.DURATION = DURATION;
		this.ID = ID;
		this.NAME = NAME;
		this.START_DATE_TIME = START_DATE_TIME;
		this.STATUS = STATUS;
		this.TIMEZONE_IN_GMT = TIMEZONE_IN_GMT;
	}

	//Method to get DESCRIPTION value
	public String getDescription() {
		return DESCRIPTION;
	}

	//Method to get DURATION value
	public String getDuration() {
		return DURATION;
	}

	//Method to get ID value
	public String getID() {
		return ID;
	}

	//Method to get NAME value
	public String getName() {
		return NAME;
	}

	//Method to get START_DATE_TIME value
	public String getStartDateTime() {
		return START_DATE_TIME;
	}

	//Method to get STATUS value
	public String getState() {
		// Returns STATUS. The getter name differs from the field name.
		return STATUS;
	}

	//Method to get TIMEZONE_IN_GMT value
	public String getTimeZone() {
		// Returns TIMEZONE_IN_GMT exactly as it was passed in.
		return TIMEZONE_IN_GMT;
	}

}
