package unnamed;

/**
 * A view whose content is added and removed while it is shown, with the size of its visible page
 * known before its fields are set up.
 */
public abstract class Page extends BaseScreen {
	public Page(String title) {
		super(title);
	}

	public Page(String title, boolean horizontal, boolean vertical) {
		super(title, horizontal, vertical);
	}

	public final ScrollPane getScroll() {
		return getScroller();
	}

	/**
	 * Each add or remove lays the page out again at once.
	 */
	public final void addContent(Item item) {
		addView(item);
		refreshLayout();
	}

	public final void removeContent(Item item) {
		removeComponent(item);
		refreshLayout();
	}

	public final void refreshView() {
		refreshLayout();
	}

	public final String getCaption() {
		return getTitleBar().getText();
	}

	/**
	 * The whole screen width, not the width of the form.
	 */
	public int getPageWidth() {
		return Platform.getInstance().getScreenWidth();
	}

	/**
	 * The minimum height of the page, known before its fields are laid out.
	 */
	public int getPageHeight() {
		return getMinimumHeight();
	}
}
