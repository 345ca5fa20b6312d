package unnamed;

/**
 * Adds nothing to ColumnLayout and lays items out exactly as ColumnLayout does.
 */
public class FormLayout extends ColumnLayout {
}
