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
		assertTrue(list.isHandled());
		list.handleKey(DOWN);
		assertFalse(list.isHandled());
		assertEquals(2, list.getSelectedIndex());
		list.handleKey(UP);
		list.handleKey(FIRE);
		assertNull(fired[0]);
		list.handleDelete(FIRE);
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
		assertEquals(1, group.getSelectedIndex());
		a.handleKey(FIRE);
		a.handleDelete(FIRE);
		assertTrue(a.isSelected());
		assertFalse(b.isSelected());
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
		Callback content = PagerWidget.contentOf(pager);
		assertSame(one, content.getComponent(0));
		pager.selectTab(1);
		assertEquals(1, content.getComponentCount());
		assertSame(two, content.getComponent(0));
	}
}
