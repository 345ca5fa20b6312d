package unnamed;

/**
 * A BorderLayout under its own name; it adds nothing to it.
 */
public class ListModel extends BorderLayout {
}
