package unnamed;

/**
 * Row model of the list renderers.
 */
public class NamedItem {
	/**
	 * Public and mutable; the renderers read it directly.
	 */
	public String name;
}
