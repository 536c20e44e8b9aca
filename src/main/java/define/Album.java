/*
 * Holds one shared, mutable int array of stored sizes, null until assigned.
 */
package define;

public class Album {

    public static int[] stored_size;

}
