package unnamed;

/**
 * Drop-down: shows the chosen entry; FIRE or a tap opens the list in place, and the entry then
 * chosen closes it and fires the listeners.
 */
public class ChoiceBox extends ComboBox {
	private boolean open;

	/** The key of the chosen KeyValue, else the chosen entry's text; null when none. */
	public final String getSelectedValue() {
		Object o = getSelectedItem();
		// A KeyValue gives its key, and any other entry gives its text.
		return o instanceof KeyValue ? ((KeyValue) o).getKey() : o == null ? null : o.toString();
	}

	public final boolean isOpen() {
		return open;
	}

	private void setOpen(boolean b) {
		open = b;
		setScrollMode(b);
		// Opening with nothing chosen selects the first entry.
		if (b && getSelectedIndex() < 0) {
			setSelectedIndex(0);
		}
		// The box shows 5 rows when open and none when closed; the preferred size is reset and the
		// form revalidated so the layout follows.
		setVisibleRows(b ? 5 : 0);
		setPreferredSize(null);
		Keys k = getForm();
		if (k != null) {
			k.revalidate();
		}
	}

	/** While closed, UP and DOWN leave the box as for any other item. */
	public void handleNavigation(int code) {
		int a = Platform.getInstance().getGameAction(code);
		Keys k;
		// Game actions 1, 6 and 8 are MIDP UP, DOWN and FIRE. FIRE and, while open, every key go
		// to the list.
		if (open || a == 8) {
			super.handleNavigation(code);
		} else if ((a == 1 || a == 6) && (k = getForm()) != null) {
			Item next = a == 1 ? k.getItemAbove() : k.getItemBelow();
			// At the edge of the form, where the neighbour is null or the box itself, focus stays
			// put.
			if (next != null && next != this) {
				k.requestFocus(next);
			}
		}
	}

	protected void onActivate() {
		if (!open) {
			setOpen(true);
		} else if (getSelectedItem() != null) {
			setOpen(false);
			super.onActivate();
		}
	}

	public void handlePointerPress(int x, int y) {
		if (open) {
			super.handlePointerPress(x, y);
		} else if (isFocusable()) {
			requestFocus();
		}
	}

	public void handlePointerRelease(int x, int y) {
		if (open) {
			super.handlePointerRelease(x, y);
		} else {
			onActivate();
		}
	}

	public void setFocused(boolean b) {
		// Losing focus closes the list without firing the listeners.
		if (!b && open) {
			setOpen(false);
		}
		super.setFocused(b);
	}
}
