/*
 * Holds one shared integer, UNSET, starting at -8 and reassignable.
 */
package unnamed;

public final class Defaults {

    public static int UNSET = -8;
}
