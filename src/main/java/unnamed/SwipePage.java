package unnamed;

/**
 * Marker type; it adds no members to Screen.
 */
public interface SwipePage extends Screen {
}
