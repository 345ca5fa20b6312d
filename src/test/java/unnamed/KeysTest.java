package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;
import java.util.function.BooleanSupplier;

import mobi.weldator.App;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeysTest {
	private static final int UP = -1, DOWN = -2, LEFT_SOFT = -6, RIGHT_SOFT = -7;

	@BeforeClass
	public static void boot() throws InterruptedException {
		Emulator.start();
		App app = new App();
		app.pauseApp();
		app.startApp();
	}

	/**
	 * Polls up to 500 × 20 ms = 10 s, then asserts, so a timeout fails the test instead of
	 * hanging.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Goes through the host as a device key would, press then release.
	 */
	private static void key(int code) {
		Platform p = Platform.getInstance();
		GameHost.onKeyPressed(p.getHost(), code);
		GameHost.onKeyReleased(p.getHost(), code);
	}

	/** Presses and releases a key, and returns once the event thread has handled both. */
	private static void press(int code) throws InterruptedException {
		key(code);
		final boolean[] done = new boolean[1];
		// Queued after the key events, so it runs only once they are handled.
		Platform.getInstance().runLater(new Runnable() {
			public void run() {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	private static Keys showForm(String title) throws InterruptedException {
		final Keys form = new Keys(title);
		form.show();
		waitFor(() -> Platform.getInstance().getCurrent() == form);
		return form;
	}

	/** A page's heading kept on top (overlay) is drawn where its page has it, never over the title bar. */
	@Test
	public void overlayHeadingIsDrawnInItsPageBelowTheTitle() throws InterruptedException {
		final java.util.List<Integer> drawnAt = new java.util.ArrayList<Integer>();
		final Label heading = new Label("Heading") {
			public void paint(Canvas2 c) {
				drawnAt.add(c.getTranslateY() + getY());
			}
		};
		final Keys form = showForm("title");
		Callback page = new Callback(new BoxLayout(2));
		page.addComponent(new Label("above"));
		page.addComponent(heading);
		form.addComponent(page);
		form.setOverlay(heading);
		form.revalidate();
		AdOptions img = AdOptions.createBlank(App.getWidth(), App.getHeight(), 0);
		// The heading is painted twice, in its page and as the overlay, and both must land at the
		// same y.
		form.paintTo(img.getGraphics());
		assertEquals(2, drawnAt.size());
		assertEquals(drawnAt.get(0), drawnAt.get(1));
		assertTrue(drawnAt.get(1) > form.getTitleBar().getHeight());
	}

	@Test
	public void arrowKeysMoveFocusDownAndUpAndStopAtTheEnd() throws InterruptedException {
		Keys form = new Keys("focus");
		Item[] items = new Item[3];
		for (int i = 0; i < items.length; i++) {
			items[i] = new Item();
			items[i].setFocusable(true);
			items[i].setPreferredSize(new Dimension(40, 20));
			form.addComponent(items[i]);
		}
		form.show();
		waitFor(() -> Platform.getInstance().getCurrent() == form);
		// Focus starts on the first focusable item.
		assertSame(items[0], form.getFocusedItem());
		press(DOWN);
		press(DOWN);
		assertSame(items[2], form.getFocusedItem());
		// DOWN on the last item keeps focus there rather than wrapping.
		press(DOWN);
		assertSame(items[2], form.getFocusedItem());
		press(UP);
		assertSame(items[1], form.getFocusedItem());
		assertTrue(items[1].isFocused());
		assertFalse(items[2].isFocused());
	}

	@Test
	public void commandChosenFromTheMenuReachesTheScreensListener() throws InterruptedException {
		final Vector got = new Vector();
		Keys form = new Keys("menu");
		form.setCommandListener(e -> got.addElement(e.getSource()));
		MenuItem first = new MenuItem("first"), second = new MenuItem("second"), last = new MenuItem("last");
		form.addCommand(first);
		form.addCommand(second);
		form.addCommand(last);
		form.show();
		waitFor(() -> Platform.getInstance().getCurrent() == form);
		// The first soft-key press opens the menu dialog without firing any command.
		key(LEFT_SOFT);
		waitFor(() -> Platform.getInstance().getCurrent() instanceof DialogScreen);
		assertTrue(got.isEmpty());
		// The second press picks the entry the menu starts on, which must be the last command
		// added, and returns to the form.
		key(LEFT_SOFT);
		waitFor(() -> !got.isEmpty());
		assertSame(last, got.elementAt(0));
		assertSame(form, Platform.getInstance().getCurrent());
	}

	@Test
	public void modalDialogBlocksUntilACommandIsChosenAndReturnsIt() throws InterruptedException {
		Keys base = showForm("base");
		final MenuItem yes = new MenuItem("yes"), no = new MenuItem("no");
		final MenuItem[] result = new MenuItem[1];
		final boolean[] returned = new boolean[1];
		// create() blocks until a command is chosen, so it runs off the test thread while the test
		// drives the keys.
		Thread t = new Thread(() -> {
			result[0] = DialogScreen.create("", new Item(), new MenuItem[] {no, yes});
			returned[0] = true;
		});
		t.start();
		waitFor(() -> Platform.getInstance().getCurrent() instanceof DialogScreen);
		// Moving the selection must not end the dialog; only the soft key returns.
		press(UP);
		assertFalse(returned[0]);
		press(RIGHT_SOFT);
		t.join(3000);
		assertTrue(returned[0]);
		assertSame(no, result[0]);
		waitFor(() -> Platform.getInstance().getCurrent() == base);
	}

	/** Once dialogs are no longer suppressed, the right soft key closes a dialog without commands. */
	@Test
	public void dialogWithoutCommandsClosesOnceNoLongerSuppressed() throws InterruptedException {
		Keys base = showForm("base");
		// Turning suppression on and then off must leave dialogs showing again.
		DialogScreen.suppressAllDialogs(true);
		DialogScreen.suppressAllDialogs(false);
		final boolean[] returned = new boolean[1];
		Thread t = new Thread(() -> {
			DialogScreen.create("", new Item(), null);
			returned[0] = true;
		});
		t.start();
		waitFor(() -> Platform.getInstance().getCurrent() instanceof DialogScreen);
		press(RIGHT_SOFT);
		t.join(3000);
		assertTrue(returned[0]);
		waitFor(() -> Platform.getInstance().getCurrent() == base);
	}

	/** Right focuses the next item only when it reaches into the view's left half, not by its top. */
	@Test
	public void rightKeySkipsAnItemOutOfViewHorizontally() throws InterruptedException {
		final ScrollableScreen form = new ScrollableScreen("wide", true, true) {
		};
		Item a = new Item(), gap = new Item(), b = new Item();
		a.setFocusable(true);
		b.setFocusable(true);
		a.setPreferredSize(new Dimension(40, 20));
		// The 400-wide gap puts b far outside the view to the right.
		gap.setPreferredSize(new Dimension(400, 20));
		b.setPreferredSize(new Dimension(40, 20));
		Callback row = new Callback(new Layout(1));
		row.addComponent(a);
		row.addComponent(gap);
		row.addComponent(b);
		form.addView(row);
		form.show();
		waitFor(() -> Platform.getInstance().getCurrent() == form && form.getFocusedItem() == a);
		final Boolean[] moved = new Boolean[1];
		// Runs on the event thread after layout; null in moved means it has not run yet.
		Platform.getInstance().runLater(() -> {
			form.ensureLaidOut();
			moved[0] = ScrollableScreen.scrollHorizontallyOf(form, false, 0);
		});
		waitFor(() -> moved[0] != null);
		// false means nothing moved, so focus stays on a.
		assertFalse(moved[0]);
		assertSame(a, form.getFocusedItem());
	}
}
