package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class AppWidgetTest {
	private static final int DOWN = -2, FIRE = -5;

	@BeforeClass
	public static void boot() throws InterruptedException {
		Emulator.start();
	}

	/** Runs the key events on the event thread, as the platform does. */
	private static void onEdt(final Runnable r) throws InterruptedException {
		// The latch makes the test wait for the runnable, and the assert fails after 5 s.
		final CountDownLatch done = new CountDownLatch(1);
		Platform.getInstance().runLater(new Runnable() {
			public void run() {
				r.run();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void textInputKeepsWhatIsTyped() throws InterruptedException {
		TextInput phone = new TextInput("Tel", null, 3);
		new Keys().addChild(phone);
		// 'x' is rejected and the text stays empty. '5' is taken and opens the phone's editor.
		phone.handleKey('x');
		assertEquals("", phone.getText());
		phone.handleKey('5');
		assertEquals("5", phone.getText());
		GameHost host = Platform.getInstance().getHost();
		assertTrue(phone.isEditing());
		// The editor's text replaces what was typed. The caret ends after it, at 7 for "5551234".
		host.getTextBox().setString("5551234");
		new TextBoxListener(host).commandAction(GameHost.getOkCommand(), host.getTextBox());
		assertFalse(phone.isEditing());
		// Up to 2 s (40 × 50 ms) for the text to arrive.
		for (int i = 0; i < 40 && !"5551234".equals(phone.getText()); i++) {
			Thread.sleep(50);
		}
		assertEquals("5551234", phone.getText());
		assertEquals(7, phone.caret);
	}

	@Test
	public void linkFiresItsCommandToListenerOrForm() throws InterruptedException {
		Command2 cmd = new Command2("go", 84);
		final Object[] got = new Object[2];
		final LinkItem link = new LinkItem(cmd);
		link.setListener(new AdVisitor() {
			public void visit(AdEvent e) {
				got[0] = e.getCommand();
			}
		});
		// With a listener set, the command goes to it. Below, a bare link sends it to its form
		// instead.
		onEdt(new Runnable() {
			public void run() {
				link.handleKey(FIRE);
				link.handleKeyRelease(FIRE);
			}
		});
		assertSame(cmd, got[0]);
		class Form extends Keys implements AdVisitor {
			public void visit(AdEvent e) {
				got[1] = e.getCommand();
			}
		}
		Form form = new Form();
		final LinkItem bare = new LinkItem(cmd);
		form.addChild(bare);
		onEdt(new Runnable() {
			public void run() {
				bare.handleKey(FIRE);
				bare.handleKeyRelease(FIRE);
			}
		});
		assertSame(cmd, got[1]);
	}

	@Test
	public void dropDownReportsTheChosenValue() throws InterruptedException {
		final ChoiceBox box = new ChoiceBox();
		box.setItems(new SelectableList(new Object[] {new KeyValue("Red", "r"), new KeyValue("Green", "g")}));
		final int[] fired = new int[1];
		box.setListener(new AdVisitor() {
			public void visit(AdEvent e) {
				fired[0]++;
			}
		});
		assertEquals("r", box.getSelectedValue());
		// DOWN on a closed box does not change the selection.
		box.handleKey(DOWN);
		assertEquals("r", box.getSelectedValue());
		int closed = box.getPreferredHeight();
		box.handleKey(FIRE);
		box.handleKeyRelease(FIRE);
		// FIRE opens the box, and the open box asks for more height.
		assertTrue(box.isOpen());
		assertTrue(box.getPreferredHeight() > closed);
		box.handleKey(DOWN);
		// Moving in the open list fires nothing. Only the confirming FIRE fires, once.
		assertEquals(0, fired[0]);
		onEdt(new Runnable() {
			public void run() {
				box.handleKey(FIRE);
				box.handleKeyRelease(FIRE);
			}
		});
		assertFalse(box.isOpen());
		assertEquals(1, fired[0]);
		assertEquals("g", box.getSelectedValue());
		DropDown empty = new DropDown();
		empty.setItems(new SelectableList());
		// A box with no items has no selected value, so null.
		assertNull(empty.getSelectedValue());
	}
}
