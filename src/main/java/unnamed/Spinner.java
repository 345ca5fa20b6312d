package unnamed;

/**
 * Busy indicator: a turning ring of dots under a gap, with an optional caption below it.
 */
public class Spinner extends Callback {
	/**
	 * Eight dots on a ring of radius 6 to 8 px around the centre, clockwise from the top.
	 */
	private static final int[] DX = {0, 6, 8, 6, 0, -6, -8, -6};
	private static final int[] DY = {-8, -6, 0, 6, 8, 6, 0, -6};
	private int step;
	private long last;
	private boolean spinning = true;

	public Spinner() {
		this(0, null);
	}

	private Spinner(int gap, String text) {
		super(new BoxLayout(2));
		getStyle().setPadding(0, gap);
		addChild(new Item() {
			protected Dimension createLayoutState() {
				// 24 px holds the ring: at most 8 px out plus half of a 4 px dot on each side.
				return new Dimension(24, 24);
			}

			public void paint(Canvas2 c) {
				int cx = getX() + getWidth() / 2, cy = getY() + getHeight() / 2;
				for (int i = 0; i < DX.length; i++) {
					// Only dot number step is dark; example: step 3 darkens the dot at (6, 6).
					c.setColor((i + DX.length - step) % DX.length == 0 ? 0x333333 : 0xbbbbbb);
					c.fillRect(cx + DX[i] - 2, cy + DY[i] - 2, 4, 4);
				}
			}
		});
		if (text != null) {
			Label l = new Label(text);
			l.setAlignment(4);
			addChild(l);
		}
	}

	public static Spinner create(int gap, String text) {
		return new Spinner(gap, text);
	}

	/**
	 * Tracked once it is in a form, so its animation gets updated.
	 */
	void onContentChanged() {
		super.onContentChanged();
		Keys k = getForm();
		if (spinning && k != null) {
			k.track(this);
		}
	}

	/** Turns one dot further every 100 ms. */
	public boolean update() {
		long now = System.currentTimeMillis();
		if (!spinning || now - last < 100) {
			return false;
		}
		last = now;
		// Wraps after the eighth dot.
		step = (step + 1) % DX.length;
		return true;
	}

	public final void setSpinning(boolean b) {
		spinning = b;
		Keys k = getForm();
		if (k != null) {
			if (b) {
				k.track(this);
			} else {
				k.untrack(this);
			}
		}
		repaint();
	}

	public void complete() {
		// Stops and untracks before completing.
		setSpinning(false);
		super.complete();
	}
}
