package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

public class ThemeTest {

	@BeforeClass
	public static void device() {
		// lcdui images and fonts need a device installed before any theme is loaded.
		TestDevice.install();
	}

	@Test
	public void mainThemeEntriesReachComponentStyles() throws IOException {
		ResourceFile res = ResourceFile.load(ThemeTest.class.getResourceAsStream("/main.res"));
		AppContext.getInstance().setTheme(res.get("mainTheme"));
		LayoutMetrics body = new Label("text", "DialogBody").getStyle();
		// Style colors are 0xRRGGBB ints, so this is white text on dark gray 0x333333.
		assertEquals(0xffffff, body.getColor());
		assertEquals(0x333333, body.getBackground());
		assertEquals(4, body.getPadding(1));
		LayoutMetrics focused = AppContext.getInstance().getFocusedStyle("Tab");
		assertEquals(0xffffff, focused.getColor());
		assertEquals(6, focused.getPadding(3));
	}

	/** Menus and open drop-downs draw their selected row in the focused style, on a box that is not. */
	@Test
	public void selectedRowsOfMenusAndDropDownsStandOut() throws IOException {
		AppContext.getInstance().setTheme(ResourceFile.load(ThemeTest.class.getResourceAsStream("/main.res")).get("mainTheme"));
		int highlight = AppContext.getInstance().getFocusedStyle("Label").getBackground();
		Style list = new Style(new java.util.Vector());
		// Only the row created with selected true comes out focused.
		assertTrue(list.getRenderer().createItem(list, "Home", 0, true).isFocused());
		assertFalse(list.getRenderer().createItem(list, "Help", 1, false).isFocused());
		assertEquals(highlight, AppContext.getInstance().getFocusedStyle("Command").getBackground());
		// The drop-down box's own selected style keeps a background other than the highlight.
		assertNotEquals(highlight, new ChoiceBox().getSelectedStyle().getBackground());
	}

	@Test(expected = IOException.class)
	public void missingResourceFileFails() throws IOException {
		// getResourceAsStream gives null for a missing resource; load must turn that into an
		// IOException.
		ResourceFile.load(ThemeTest.class.getResourceAsStream("/none.res"));
	}

	@Test
	public void missingImageGivesBlankPlaceholder() {
		DataHolder holder = Skin.getResource("no-such-image.png");
		assertNotNull(holder.image);
		assertEquals(12, holder.image.getWidth());
		// Misses are cached: the same placeholder comes back for the same name.
		assertSame(holder, Skin.getResource("no-such-image.png"));
	}
}
