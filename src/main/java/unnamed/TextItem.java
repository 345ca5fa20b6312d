package unnamed;

/**
 * Row model of the list renderers.
 */
public class TextItem {
	/**
	 * Read and written directly; there is no accessor.
	 */
	public String text;
}
