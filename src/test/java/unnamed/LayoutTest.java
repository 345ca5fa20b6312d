package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LayoutTest {

	static Item item(int w, int h) {
		Item i = new Item();
		i.setPreferredSize(new Dimension(w, h));
		return i;
	}

	/**
	 * Sets the size directly so layout() can run without a parent.
	 */
	static Callback box(SubtypeHandler layout, int w, int h) {
		Callback c = new Callback(layout);
		c.setWidth(w);
		c.setHeight(h);
		return c;
	}

	static void assertBounds(Item i, int x, int y, int w, int h) {
		assertEquals("bounds of " + i, x + "," + y + "," + w + "," + h,
				i.getX() + "," + i.getY() + "," + i.getWidth() + "," + i.getHeight());
	}

	@Test
	public void boxLayoutStacksOnEitherAxis() {
		Callback c = box(new BoxLayout(2), 100, 200);
		Item a = item(30, 20), b = item(40, 10);
		c.addComponent(a);
		c.addComponent(b);
		c.layout();
		assertBounds(a, 0, 0, 100, 20);
		assertBounds(b, 0, 20, 100, 10);
		// Preferred size is the widest child (40) by the summed heights (20 + 10 = 30).
		assertEquals(new Dimension(40, 30), c.getPreferredSize());
		// Layout(1) places children side by side at x 0 and 30, each full height.
		c.setLayout(new Layout(1));
		c.layout();
		assertBounds(a, 0, 0, 30, 200);
		assertBounds(b, 30, 0, 40, 200);
	}

	@Test
	public void borderLayoutGivesTheRestToTheCentre() {
		Callback c = box(new BorderLayout(), 100, 100);
		Item n = item(5, 10), s = item(5, 20), w = item(15, 5), e = item(25, 5), m = item(1, 1);
		c.add("North", n);
		c.add("South", s);
		c.add("West", w);
		c.add("East", e);
		c.add("Center", m);
		// North 10 and south 20 leave 100 − 30 = 70 of height from y 10; west 15 and east 25 leave
		// the centre 60 wide at x 15; east sits at 100 − 25 = 75.
		c.layout();
		assertBounds(n, 0, 0, 100, 10);
		assertBounds(s, 0, 80, 100, 20);
		assertBounds(w, 0, 10, 15, 70);
		assertBounds(e, 75, 10, 25, 70);
		assertBounds(m, 15, 10, 60, 70);
	}

	@Test
	public void rowLayoutWrapsAndCentresRowsVertically() {
		Callback c = box(new FlowLayout(), 100, 100);
		Item a = item(40, 10), b = item(40, 20), d = item(40, 10);
		c.addChild(a);
		c.addChild(b);
		c.addChild(d);
		c.layout();
		// Two 40-wide items fit in 100 and the third wraps; the first row is 20 high, so a (10
		// high) is centred at y 5 and the second row starts at 20.
		assertBounds(a, 0, 5, 40, 10);
		assertBounds(b, 40, 0, 40, 20);
		assertBounds(d, 0, 20, 40, 10);
		// Padding 5 plus a's margin 3 move a to x 8.
		c.getStyle().setPadding(1, 5);
		a.getStyle().setMargin(1, 3);
		c.layout();
		assertBounds(a, 8, 5, 40, 10);
	}

	@Test
	public void gridLayoutWithColumnsOnlyAddsRows() {
		Callback c = box(new GridLayout(2), 100, 60);
		Item[] items = new Item[4];
		for (int i = 0; i < items.length; i++) {
			c.addItem(items[i] = item(10, 10));
		}
		c.layout();
		// Two columns of four items give two rows; each cell is 100/2 = 50 wide and 60/2 = 30
		// high, and the preferred size is 2 × 10 by 2 × 10.
		assertBounds(items[0], 0, 0, 50, 30);
		assertBounds(items[3], 50, 30, 50, 30);
		assertEquals(new Dimension(20, 20), c.getPreferredSize());
	}

	@Test
	public void columnLayoutPairsLabelsWithValues() {
		Callback c = box(new FormLayout(), 100, 100);
		Item l1 = item(30, 10), v1 = item(50, 12), l2 = item(20, 10), v2 = item(40, 15), l3 = item(10, 8);
		l1.getStyle().setMargin(0, 3);
		c.add(l1);
		c.add(v1);
		c.add(l2);
		c.add(v2);
		c.add(l3);
		// Labels get the widest label's 30 and values the remaining 70; rows start at 0, 12 and 12
		// + 15 = 27, and l1's margin of 3 moves it to y 3 without growing its row.
		c.layout();
		assertBounds(l1, 0, 3, 30, 10);
		assertBounds(v1, 30, 0, 70, 12);
		assertBounds(l2, 0, 12, 30, 10);
		assertBounds(v2, 30, 12, 70, 15);
		// Each row counts once in the preferred size, the unpaired last child too.
		assertBounds(l3, 0, 27, 30, 8);
		assertEquals(new Dimension(100, 35), c.getPreferredSize());
	}

	@Test
	public void frameLayoutCentresAndStacks() {
		Callback c = box(new FrameLayout(), 100, 100);
		Item a = item(40, 10), b = item(60, 20);
		c.add(a);
		c.add(b);
		c.layout();
		// Each child is centred across the width, (100 − 40)/2 = 30 and (100 − 60)/2 = 20, and
		// stacked from the top.
		assertBounds(a, 30, 0, 40, 10);
		assertBounds(b, 20, 10, 60, 20);
	}

	@Test
	public void nestedContainersAreMeasuredBeforeTheirFirstLayout() {
		Callback outer = box(new BoxLayout(2), 100, 200);
		Callback inner = new Callback(new BoxLayout(1));
		inner.add(item(10, 15));
		inner.add(item(10, 25));
		Item below = item(5, 5);
		outer.add(inner);
		outer.add(below);
		// inner was never laid out itself, so outer must measure it: side by side, its height is
		// the taller child, 25.
		outer.layout();
		assertBounds(inner, 0, 0, 100, 25);
		assertBounds(below, 0, 25, 100, 5);
	}

	@Test
	public void containersAreMeasuredAgainWhenAChildChangesSize() {
		final int[] height = {20};
		Item text = new Item() {
			protected Dimension createLayoutState() {
				return new Dimension(10, height[0]);
			}
		};
		Callback inner = new Callback(new BoxLayout(2));
		Callback outer = box(new BoxLayout(2), 100, 200);
		inner.add(text);
		outer.add(inner);
		assertEquals(20, outer.getPreferredSize().getHeight());
		height[0] = 50;
		// Marking the child dirty must invalidate the cached sizes of inner and outer, or 20 would
		// still come back.
		text.setDirty(true);
		assertEquals(50, outer.getPreferredSize().getHeight());
	}
}
