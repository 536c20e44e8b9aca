package define;

import androidx.appcompat.app.ActionBar;

import utils.Utils;

public class Constants {

    /**
     * The card's address in Setting & Review mode, without scheme: "http://" + IP + "/cgi-bin/...".
     * Read from the system property "card.ip", so runs and tests point it at the card stand-in.
     */
    public static String IP = System.getProperty("card.ip", "127.0.0.1");

    /**
     * Action bar of the activity that assigned it last (Introduction, the main activity).
     */
    public static ActionBar mAb;

    public static Utils utils;
}
