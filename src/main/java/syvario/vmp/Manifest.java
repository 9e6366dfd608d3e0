/*
 * Declares the package-qualified name of the C2D_MESSAGE permission as a constant.
 */
package syvario.vmp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="syvario.vmp.permission.C2D_MESSAGE";
    }
}
