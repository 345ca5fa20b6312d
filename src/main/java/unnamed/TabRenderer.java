package unnamed;

/**
 * Draws the tab bar's title buttons as tab cells of the look and feel.
 */
final class TabRenderer implements ItemFactory {
	private final PagerWidget pager;

	TabRenderer(PagerWidget pager) {
		this.pager = pager;
	}

	public final Item createItem(Style list, Object value, int index, boolean selected) {
		// Every model value must be a ButtonBase, or this cast throws.
		ButtonBase title = (ButtonBase) value;
		Callback content = PagerWidget.contentOf(pager);
		return AppContext.getInstance().getPainter().create(pager, title.getText(), title.getIcon(), selected,
				list.isFocused(), list.getStyle(), list.getSelectedStyle(), pager.getStyle(), list.getScrollX(),
				list.getScrollY(), new Dimension(list.getWidth(), list.getHeight()),
				new Dimension(content.getWidth(), content.getHeight()));
	}

	public final Item createDefaultItem(Style list) {
		// Null means Style.paint draws no separate focus cell under the selected tab.
		return null;
	}
}
