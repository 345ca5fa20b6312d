package mobi.weldator.view;

import javax.microedition.lcdui.Canvas;

import unnamed.BoxLayout;
import unnamed.Callback;
import unnamed.Item;
import unnamed.Label;
import unnamed.Platform;
import unnamed.TextInput;

/**
 * One labelled input row of FormVenueAdd (name, address, tags or an added attribute); focusing
 * the row focuses its input, and down from the input goes to the item attached after it.
 */
final class VenueAddForm extends Callback
{
	final TextInput input;
	final int typeCode;
	private Item next;

	/**
	 * The label text serves both as the row's caption and as the input's title; the constraint
	 * goes to the input.
	 */
	VenueAddForm(FormVenueAdd form, String label, int typeCode, int constraint)
	{
		super(new BoxLayout(2));
		this.typeCode = typeCode;
		input = new TextInput(label, "", constraint)
		{
			public void handleKey(int keyCode)
			{
				// DOWN goes to the attached item only when one is attached; other keys, and DOWN
				// with nothing attached, stay with the input.
				if (next != null && Platform.getInstance().getGameAction(keyCode) == Canvas.DOWN)
					next.requestFocus();
				else
					super.handleKey(keyCode);
			}
		};
		addComponent(new Label(label));
		addComponent(input);
	}

	void setLocked(boolean locked)
	{
		input.setLocked(locked);
	}

	/**
	 * Until this is called, DOWN is handled by the input itself.
	 */
	void attach(Item item)
	{
		next = item;
	}

	/**
	 * Losing focus is not passed on; gaining it moves focus into the input.
	 */
	public void setFocused(boolean focused)
	{
		if (focused)
			input.requestFocus();
	}
}
