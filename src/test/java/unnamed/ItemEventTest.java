package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ItemEventTest {

	static class Probe extends Item {
		String log = "";

		public void handleNavigation(int keyCode) {
			log += "nav" + keyCode + " ";
		}

		public void handlePointerPress(int x, int y) {
			log += "press" + x + "," + y + " ";
		}

		public void onSizeChanged(int w) {
			super.onSizeChanged(w);
			log += "width" + w + " ";
		}
	}

	@Test
	public void keysReachTheNavigationHook() {
		Probe p = new Probe();
		p.handleKey(-1);
		p.handleKeyRepeat(-2);
		assertEquals("nav-1 nav-2 ", p.log);
	}

	@Test
	public void layoutWidthReachesTheSizeHook() {
		Callback c = LayoutTest.box(new BoxLayout(2), 80, 50);
		Probe p = new Probe();
		p.setPreferredSize(new Dimension(10, 10));
		c.add(p);
		// Cleared after adding, so only what layout() passes on is checked.
		p.log = "";
		c.layout();
		// BoxLayout(2) stretches the 10-wide child to the container's 80, reported once.
		assertEquals("width80 ", p.log);
		assertEquals(80, p.getWidth());
	}

	@Test
	public void pointerPressReachesTheChildUnderItThroughScrolledContainers() {
		Callback c = LayoutTest.box(new BoxLayout(2), 100, 40);
		c.setScrollableY(true);
		Probe[] rows = new Probe[4];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Probe();
			rows[i].setPreferredSize(new Dimension(10, 20));
			c.add(rows[i]);
		}
		c.layout();
		// Four rows of 20 in a 40-high view: row 2 spans 40..60, row 3 spans 60..80.
		rows[0].log = rows[2].log = "";
		c.scrollTo(rows[3].getBounds(), rows[3]);
		assertEquals(40, c.getScrollY());
		// Scrolled by 40, view y 5 is content y 45, inside row 2 and not row 0.
		c.handlePointerPress(5, 5);
		assertEquals("", rows[0].log);
		assertEquals("press5,5 ", rows[2].log);
		// View y 25 is content y 65, inside row 3.
		assertSame(rows[3], c.findComponentAt(5, 25));
	}

	@Test
	public void draggingScrollsWithinTheContent() {
		Callback c = LayoutTest.box(new BoxLayout(2), 100, 40);
		c.setScrollableY(true);
		c.setDragging(true);
		for (int i = 0; i < 3; i++) {
			c.add(LayoutTest.item(10, 20));
		}
		c.layout();
		c.handlePointerPress(50, 30);
		c.pointerDragged(50, 20);
		// Three rows of 20 in a 40-high view allow at most 60 − 40 = 20 of scroll; dragging up 10
		// scrolls 10.
		assertEquals(10, c.getScrollY());
		// Dragging another 70 up is capped at the 20 maximum.
		c.pointerDragged(50, -50);
		assertEquals(20, c.getScrollY());
	}
}
