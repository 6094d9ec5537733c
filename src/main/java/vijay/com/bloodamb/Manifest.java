/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package vijay.com.bloodamb;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "vijay.com.bloodamb.permission.C2D_MESSAGE";
  }
}
