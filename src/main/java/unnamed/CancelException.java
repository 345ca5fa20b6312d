package unnamed;

/**
 * An unchecked exception carrying no message or fields.
 */
public final class CancelException extends RuntimeException {
}
