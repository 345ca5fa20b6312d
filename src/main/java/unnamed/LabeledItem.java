package unnamed;

/**
 * Row model of the list renderers.
 */
public class LabeledItem {
	/**
	 * Both fields start null and are set and read directly.
	 */
	public String title, detail;
}
