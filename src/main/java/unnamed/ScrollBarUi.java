/*
 * Look that draws scrollbars from one arrow image loaded at class initialization. paintThumb
 * rotates the arrow into two end buttons and fills the space between them white. It then draws a
 * light grey rounded track and a dark rounded thumb placed by the start and end fractions.
 * Scrollbar width and height both report the arrow's width. Labels get 4 extra pixels of width,
 * and RefreshablePanels not marked dirty are painted as labels.
 */
package unnamed;

public final class ScrollBarUi extends DefaultLook {

	public final boolean isScrollable() {
		return true;
	}

	public final PanelPair createTrack() {
		return Transition.createPaletteFade(200);
	}

	private static final AdOptions	arrow;
	static {
		// A failed load prints the error and leaves arrow null.
		AdOptions r = null;
		try {
			r = Skin.getResource("scrollbar-button-north.png").image;
		}
		catch (final Exception ignore) {
			ignore.printStackTrace();
		}
		arrow = r;
	}

	public final void paintWidget(final Canvas2 dc, final Item sc) {
		super.paintWidget(dc, sc);
	}

	private static void paintThumb(final Canvas2 dc, final Item c, final float start,
			final float end, final boolean vertical) {
		final AdOptions a, b;
		// Vertical bars use the arrow unrotated at the top and turned 180 degrees at the bottom.
		// Horizontal bars turn it 270 degrees for the left end and 90 for the right.
		if (vertical) {
			a = arrow;
			b = arrow.rotate(180);
		}
		else {
			a = arrow.rotate(270);
			b = arrow.rotate(90);
		}
		int x;
		int y;
		int x2;
		int y2;
		int mx;
		int my;
		int width;
		int height;
		if (vertical) {
			// Vertical: both buttons sit at the item's right edge. The middle starts one arrow
			// below the top and spans the item height minus two arrows, so height 100 with a
			// 16-pixel arrow gives 68.
			x2 = x = c.getX()
						+ (c.getWidth() - (width = a.getWidth()));
			y = c.getY();
			y2 = y + c.getHeight() - a.getHeight();
			mx = x2;
			my = y + a.getHeight();
			height = c.getHeight() - (a.getHeight() << 1);
		}
		else {
			// Horizontal: both buttons sit on the item's bottom edge. The middle starts one arrow
			// in from the left and spans the item width minus two arrows.
			mx = x = c.getX();
			height = a.getHeight();
			mx += a.getWidth();
			y2 = y = c.getY() + c.getHeight() - height;
			x2 = x + c.getWidth() - a.getWidth();
			my = y;
			width = c.getWidth() - (a.getWidth() << 1);
		}
		dc.setColor(0xffffff);
		dc.fillRect(mx, my, width, height);
		dc.drawImage(a, x, y);
		dc.drawImage(b, x2, y2);
		dc.setColor(0xcccccc);
		dc.drawRoundRect(mx + 2, my + 2, width - 4,
				height - 4, vertical ? width - 4 : height - 4, vertical ? width - 4 : height - 4);
		dc.setColor(0x333333);
		if (vertical)
			dc.drawRoundRect(mx + 2,
					my + 2 + (int) (height * start),	width-4, 
					(int) (height * end) - 3,	width-4, width-4);
		else
			dc.drawRoundRect(mx + 2 + (int) (width * start),	my + 2, 
					(int) (width * end) - 3, height-4,	height-4, height-4);
		
	}

	public final void paintVerticalScrollbar(final Canvas2 dc, final Item sb, final float start, final float end) {
		paintThumb(dc, sb, start, end, true);
	}

	public final void paintHorizontalScrollbar(final Canvas2 dc, final Item sb, final float start, final float end) {
		paintThumb(dc, sb, start, end, false);
	}

	public final int getScrollbarWidth() {
		return arrow.getWidth();
	}

	public final int getScrollbarHeight() {
		return arrow.getWidth();
	}

	public final Dimension getLabelSize(final Label c) {
		final Dimension cr = super.getLabelSize(c);
		cr.setWidth(cr.getWidth() + 4);
		return cr;
	}

	public final void paintComponent(final Canvas2 dc, final Item c) {
		if (c instanceof RefreshablePanel
				&& !((RefreshablePanel) c).dirty)
			paintLabel(dc, (Label) c);
		else
			super.paintComponent(dc, c);
	}
}
