package unnamed;

/**
 * An empty class, kept only as a type.
 */
public class PanelHost {
}
