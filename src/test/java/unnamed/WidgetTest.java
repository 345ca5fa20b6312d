package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class WidgetTest {
	private static final int UP = -1, DOWN = -2, FIRE = -5;

	@BeforeClass
	public static void boot() throws InterruptedException {
		Emulator.start();
	}

	@Test
	public void listKeysMoveSelectionAndReleaseFiresSelectedRow() {
		final Style list = new Style((ItemSource) new SelectableList(new Object[] {"a", "b", "c"}));
		final Object[] fired = new Object[1];
		list.setActionListener(new AdVisitor() {
			public void visit(AdEvent e) {
				fired[0] = list.getSelectedItem();
			}
		});
		list.handleKey(DOWN);
		list.handleKey(DOWN);
		// Two DOWNs from row 0 reach the last row and are handled; a third DOWN there is not, and
		// the selection stays on row 2.
		assertTrue(list.isHandled());
		list.handleKey(DOWN);
		assertFalse(list.isHandled());
		assertEquals(2, list.getSelectedIndex());
		list.handleKey(UP);
		list.handleKey(FIRE);
		// Pressing FIRE does not fire; the action runs on release, with the row UP moved to, "b".
		assertNull(fired[0]);
		list.handleKeyRelease(FIRE);
		assertEquals("b", fired[0]);
	}

	@Test
	public void radioGroupKeepsOneSelection() {
		ItemSelector group = new ItemSelector();
		SelectableItem a = new SelectableItem("a");
		SelectableItem b = new SelectableItem("b");
		b.setSelected(true);
		group.add(a);
		group.add(b);
		// b was selected before being added, and the group keeps that selection.
		assertEquals(1, group.getSelectedIndex());
		a.handleKey(FIRE);
		a.handleKeyRelease(FIRE);
		assertTrue(a.isSelected());
		assertFalse(b.isSelected());
		// Selecting through the item, not the group, still clears the other one.
		b.setSelected(true);
		assertFalse(a.isSelected());
		assertEquals(1, group.getSelectedIndex());
	}

	@Test
	public void tabChangeSwapsShownContent() {
		PagerWidget pager = new PagerWidget();
		Label one = new Label("one");
		Label two = new Label("two");
		pager.addTab("A", null, one);
		pager.addTab("B", null, two);
		// The content holder holds only the shown tab's component, swapped on each tab change.
		Callback content = PagerWidget.contentOf(pager);
		assertSame(one, content.getComponent(0));
		pager.selectTab(1);
		assertEquals(1, content.getComponentCount());
		assertSame(two, content.getComponent(0));
	}

	@Test
	public void textWidgetsTakeTheSizeAndModeTheyAreGiven() {
		TextArea set = new TextArea("", 1, 3);
		TextArea made = new TextArea("", 2, 5);
		set.setAutoSize(false);
		made.setAutoSize(false);
		// Rows and max lines set later must give the same size as passing 2 and 5 to the
		// constructor; auto size is off so the text cannot change it.
		set.setRows(2);
		set.setMaxLines(5);
		assertEquals(made.getPreferredSize(), set.getPreferredSize());
		assertFalse(new NamedTextField("Tel", 3).accepts('a'));
		Label label = new Label("ab");
		label.setIcon(AdOptions.createBlank(20, 20, 0));
		label.setIconPosition(1);
		LayoutMetrics s = label.getStyle();
		// With position 1 icon and text sit side by side: left padding + icon 20 + gap + text +
		// right padding.
		assertEquals(s.getPadding(1) + 20 + label.getGap() + s.getFont().stringWidth("ab") + s.getPadding(3), label.getPreferredWidth());
		GlyphBase font = s.getFont();
		// The offset form measures only the 2 chars from offset 2, "WW".
		assertEquals(font.stringWidth("WW"), font.stringWidth("iiWW", 2, 2));
	}

	@Test
	public void textIsWrappedAndLaidOutAgainWithoutLoss() {
		TextArea area = new TextArea("", 2, 5);
		// Setting the same text again and again must keep the count at 2 each time.
		for (int i = 0; i < 600; i++) {
			area.setText("a\nb");
			assertEquals(2, area.getLineCount());
		}
		HtmlText html = new HtmlText("Intro<p>Body</p>");
		html.setNightMode(false);
		// The intro and the paragraph merge into one TextArea, the paragraph on a new line.
		assertEquals(1, html.getComponentCount());
		assertEquals("Intro\nBody", ((TextArea) html.getComponent(0)).getText());
	}
}
