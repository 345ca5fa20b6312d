/*
 * Draws venue list rows with one reusable object: renderCell sets its own text from the model,
 * marks itself dirty, and turns highlight and border on or off from the style's selection model,
 * then returns itself, so every row is drawn through the same instance. createItem delegates to
 * renderCell, and the default item is a single ScreenSizedPage created in the constructor.
 */
package mobi.weldator.view;

import unnamed.Item;
import unnamed.ItemFactory;
import unnamed.ItemLabel;
import unnamed.RefreshablePanel;
import unnamed.SelectionList;
import unnamed.Style;

final class VenueListRenderer extends RefreshablePanel implements ItemFactory
{
	private Item cellComponent;

	public VenueListRenderer()
	{
		this.cellComponent = new ScreenSizedPage(0, 0, 25, 10, false);
		getStyle().setAlignment(0);
	}

	public final Item renderCell(Style style, Object model, int index, boolean b1)
	{
		// The style's model must be a SelectionList, otherwise the cast throws ClassCastException.
		boolean selected = ((SelectionList) style.getModel()).isSelected(index);
		setText(ItemLabel.getDisplayText(model));
		markDirty(true);
		// Both flags are written on every call because the same instance draws every row; skipping
		// the else would carry a selected row's highlight onto the next one.
		if (selected)
		{
			setHighlighted(true);
			setBordered(true);
		}
		else
		{
			setHighlighted(false);
			setBordered(false);
		}
		return this;
	}

	public final Item createItem(Style style, Object model, int index, boolean selected)
	{
		return renderCell(style, model, index, selected);
	}

	public final Item createDefaultItem(Style style)
	{
		return getCellComponent(style);
	}

	public final Item getCellComponent(Style style)
	{
		return cellComponent;
	}
}
