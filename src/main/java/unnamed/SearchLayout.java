package unnamed;

/**
 * A BorderLayout under its own name; it adds nothing.
 */
public class SearchLayout extends BorderLayout {
}
