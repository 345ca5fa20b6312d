package mobi.weldator.view;

import unnamed.Border;
import unnamed.BorderLayout;
import unnamed.Callback;
import unnamed.Dimension;
import unnamed.Item;
import unnamed.KeyListener;
import unnamed.Label;
import unnamed.Platform;
import unnamed.Skin;
import unnamed.Utils;

/**
 * The caption bubble of a focused venue page icon, shown over the screen next to the icon: it
 * blinks at first and goes after a few seconds, at the next key or when the icon loses the focus.
 */
final class BlinkingHighlight extends Callback implements KeyListener
{
	/**
	 * Ticks of blinking, then the tick count at which the bubble hides for good.
	 */
	private static final int BLINK = 24, LIFE = 80;

	final Label label;
	private final Item anchor;
	private final TypedSelectorPage owner;
	private int ticks;

	BlinkingHighlight(Item anchor, String text, TypedSelectorPage owner)
	{
		super(new BorderLayout());
		this.anchor = anchor;
		this.owner = owner;
		label = new Label(text == null ? "" : text);
		getStyle().setBackgroundColor(Skin.getColorYellow());
		getStyle().setBorder(Border.createLine(1, Skin.getColorDarkGray()));
		add("Center", label);
		setVisible(false);
	}

	public void keyPressed(int keyCode)
	{
		// Jumping to LIFE makes the next update hide the bubble, and ticks only grow from there,
		// so it stays hidden.
		ticks = LIFE;
	}

	/**
	 * One animation tick: below the icon, or above it when there is no room below.
	 */
	public boolean update()
	{
		ticks++;
		boolean show = ticks < LIFE && owner.isFocused() && !Utils.isEmpty(label.getText())
				&& (ticks > BLINK || ticks / 4 % 2 == 0);
		if (show)
		{
			setNeedsLayout(true);
			Dimension size = getPreferredSize();
			Platform platform = Platform.getInstance();
			int width = Math.min(size.getWidth(), platform.getScreenWidth());
			int y = anchor.getTop() + anchor.getHeight();
			// Centred on the icon, then clamped so the bubble stays within the screen's width.
			setX(Math.max(0, Math.min(anchor.getLeft() + (anchor.getWidth() - width) / 2, platform.getScreenWidth() - width)));
			// Flips above the icon when the bubble would run past the screen bottom.
			setY(y + size.getHeight() > platform.getScreenHeight() ? anchor.getTop() - size.getHeight() : y);
			setWidth(width);
			setHeight(size.getHeight());
		}
		// The result says whether visibility changed, not whether the bubble is shown.
		boolean changed = show != isVisible();
		setVisible(show);
		return changed;
	}
}
