/*
 * Abuse report reasons as consecutive codes 1 to 8, each distinct; 0 is never assigned.
 */
package define;

public class ReportAbuse {

    // code number
    public static final int sexual_content = 1;
    public static final int violent_or_repulsive_content = 2;
    public static final int hateful_or_abusive_content = 3;
    public static final int harmful_dangerous_acts = 4;
    public static final int child_abuse = 5;
    public static final int spam_or_misleading = 6;
    public static final int infringes_my_rights = 7;
    /**
     * Highest code, closing the unbroken run that starts at 1.
     */
    public static final int captions_report = 8;

}
