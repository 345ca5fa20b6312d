package unnamed;

/**
 * An Overlay under its own name; it adds nothing.
 */
public final class PlainTitle extends Overlay {
}
