/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package velsatra.mangakafe;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "velsatra.mangakafe.permission.C2D_MESSAGE";
    }
}
