package unnamed;

/**
 * Look and feel side of focus: told when an item gains (show) or loses (hide) focus, keeps the
 * labels it animates, and may supply the check box images.
 */
public interface LabelRegistry {
	void show(Item item);

	void hide(Item item);

	void add(Label label);

	/**
	 * A look and feel may supply no check box images.
	 */
	AdOptions[] getCheckBoxImages();
}
