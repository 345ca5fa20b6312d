package unnamed;

/**
 * Owner of a drop-down list that can be opened and closed.
 */
public interface Host {
	boolean isToggled();

	void setToggled(boolean b);

	void refresh();
}
