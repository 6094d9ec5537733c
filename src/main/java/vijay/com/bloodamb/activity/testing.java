/*
 * Declares an empty class, testing, with no fields or methods.
 */
package vijay.com.bloodamb.activity;

public class testing {
}
