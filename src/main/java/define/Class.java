/*
 * Declares an empty public class with no fields or methods.
 */
package define;

public class Class {
}
