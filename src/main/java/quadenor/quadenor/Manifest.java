/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package quadenor.quadenor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "quadenor.quadenor.permission.C2D_MESSAGE";

    }

}
