package unnamed;

/**
 * Adds nothing to RowLayout and behaves exactly as a RowLayout.
 */
public class FlowLayout extends RowLayout {
}
