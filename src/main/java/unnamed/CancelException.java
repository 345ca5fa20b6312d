package unnamed;

/**
 * A checked exception carrying no message or fields.
 */
public final class CancelException extends Exception {
}
