/*
 * Five one-character string constants, each the lowercase of its own name.
 */
package define;

public class TaskManager {

    public static final String E = "e";
    public static final String A = "a";
    public static final String D = "d";
    public static final String P = "p";
    public static final String S = "s";

}
