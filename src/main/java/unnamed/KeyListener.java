package unnamed;

/**
 * Told of every key pressed on the form it is added to (Keys.addKeyListener).
 */
public interface KeyListener {
	/**
	 * Called before the form handles the key, even for a key the focused item keeps.
	 */
	void keyPressed(int keyCode);
}
