/*
 * A screen that shows a SelectableList in an AutoWidthField, or a loading spinner while there are
 * no items. Subclasses supply the item renderer, and may replace the list handler or the component
 * arrangement.
 */
package unnamed;

public abstract class ListScreen extends BaseScreen {
	protected AutoWidthField list;
	private String title2;

	public ListScreen(String title, SelectableList items) {
		super(title, false, false);
		this.loadItems(items);
	}

	public ListScreen(String title, String title2,
			SelectableList items) {
		super(title, false, false);
		this.title2 = title2;
		this.loadItems(items);
	}

	protected final void onLeave() {
		super.onLeave();
	}

	/**
	 * For a null or empty adapter, the spinner is added without clearing the current content.
	 * Otherwise the content is cleared and the list is built with its renderer and first index
	 * selected before being placed. The listener is attached afterwards, and the list takes focus.
	 */
	protected final void loadItems(SelectableList adapter) {
		if (adapter != null
				&& adapter.size() > 0) {
			this.getContentPane().removeAllComponents();
			this.list = new AutoWidthField(adapter);
			this.list.setRenderer(this.createItemRenderer());
			this.list.setSelectedIndex(0);
			this.setScrollableY(false);
			this.addListComponents();
			this.list.setListener(this
					.createListHandler());
			this.requestFocus(this.list);
			return;
		}
		// No items yet: show a loading indicator instead of the list.
		this.addComponent(Spinner
				.create(20, Language
						.translate("spin.loading")));
	}

	protected void reloadItems(SelectableList items) {
		this.loadItems(items);
		this.repaint();
	}

	protected AdVisitor createListHandler() {
		return new ForwardListener(this);
	}

	protected abstract ItemFactory createItemRenderer();

	/**
	 * The list fills the center of a BorderLayout, with the optional second title as a heading
	 * above it.
	 */
	protected void addListComponents() {
		this.setLayout(new BorderLayout());
		this.addConstrainedComponent("Center", this.list);
		if (this.title2 != null) {
			this.addConstrainedComponent("North", new Heading1(this.title2));
		}
	}
}
