package unnamed;

/**
 * An element that has a title.
 */
public interface Titled {

    /**
     * Gets the title.
     * @return the title
     */
    String getTitle();
}
