/*
 * Item factory that shows a value as an enabled text field when the row is tappable, and as a
 * disabled label otherwise. It reuses one instance of each for every row it builds. createPanel
 * sizes a Position from the field's row count, font height, padding and two style margins.
 * createItem and createDefaultItem delegate to createRow and createPanel.
 */
package unnamed;

import mobi.weldator.App;

public abstract class InputField extends ItemLabel implements ItemFactory {

	private Label	spot	= new Label("");
	private MenuOption	field;

	public InputField(final int flags) {
		spot.getStyle().setAlpha(0);
		field = new NonSwipeItem(this, "", flags, 30);
		field.getStyle().setAlpha(0);
		field.setAutoSize(false);
	}

	public final Item createRow(final Style cc, final Object value,
			final int max, final boolean tap) {
		// A null value is shown as "--".
		String label = "--";
		if (value != null)
			label = getDisplayText(value);

		// Every tappable call returns the same field object, so its text holds only the label from
		// the latest call. If any setter throws, the text falls back to "--".
		if (tap) {
			try {
				field.setEnabled(true);
				field.setText(label);
				field.setWidth(232);
			}
			catch (Exception e) {
				e.printStackTrace();
				field.setText("--");
			}
			return field;
		}

		spot.setText(label);
		spot.setEnabled(false);
		return spot;
	}

	public final Placement createPanel(final Style cc) {
		// The row is built with tap set to true, so it is the shared field and its preferred width
		// becomes the panel width.
		final Item row = createRow(cc, cc.getSelectedItem(), cc.getWidth(), true);
		Placement panel;
		if (row != null) {
			final int sid = row.getPreferredWidth();
			final int h = field.getStyle().getFont().getHeight();
			final int offset = h + field.getPadding();
			final int fix = field.getStyle().getMargin(0)
					+ field.getStyle().getMargin(2);
			// Height is one font line plus padding per row, plus two of the style's margins.
			// Example: 2 rows, font 14, padding 2, margins 3 and 3 give 2*16+6 = 38.
			panel = new Position(this, sid, field.getRows() * offset + fix);
		}
		else
			panel = new Position(this, App.getWidth(), field.getStyle().getFont().getHeight() << 1);

		// The panel is enabled only when the style reports itself focusable.
		panel.enabled = cc.isFocusable();
		return panel;
	}

	public final Item createItem(final Style list, final Object value, final int index, final boolean selected) {
		return createRow(list, value, index, selected);
	}

	public final Item createDefaultItem(final Style list) {
		return createPanel(list);
	}

}
