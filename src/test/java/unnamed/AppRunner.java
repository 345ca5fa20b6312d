package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.TextBox;

import mobi.weldator.App;
import mobi.weldator.view.FormReg;
import mobi.weldator.view.MenuMainIcon;
import mobi.weldator.view.PageAd;
import mobi.weldator.view.PageCitySelect;
import mobi.weldator.view.PageTerms;
import mobi.weldator.view.PageText;
import mobi.weldator.view.Splash;

import org.microemu.app.Headless;

import stubs.server.Server;

/**
 * Test helper: runs the app the way its users start it, once per JVM: the server stand-in on a
 * free port with fresh data, and mobi.weldator.App in MicroEmulator without a display (memory
 * RMS), with a JAD whose ConnectionURL points at the stand-in. Keys go in as the canvas's key
 * events.
 */
public final class AppRunner {
	/**
	 * Canvas key codes as the emulator delivers them.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static Server server;

	/** The account toMainMenu registered (log in with user name = e-mail). */
	public static String email, password = "secret1";

	/** The screens toMainMenu went through, in order: "Class|title|left soft key|right soft key". */
	public static final List<String> seen = new ArrayList<String>();

	public static synchronized void start() throws Exception {
		// Only the first call starts anything. Being synchronized, two callers cannot start two
		// servers.
		if (server != null) {
			return;
		}
		File dir = Files.createTempDirectory("weldator").toFile();
		server = new Server(0, dir);
		server.start();
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + server.getPort());
		final File jad = new File(dir, "app.jad");
		FileWriter w = new FileWriter(jad);
		w.write("MIDlet-1: Weldator, , mobi.weldator.App\nMIDlet-Name: Weldator\nMIDlet-Vendor: Weldator\n"
				+ "MIDlet-Version: 1.0.0\nConnectionURL: http://localhost:" + server.getPort() + "\n");
		w.close();
		Thread t = new Thread() {
			public void run() {
				Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "--propertiesjad",
						jad.getPath(), App.class.getName()});
			}
		};
		// Daemon, so the emulator thread does not keep the JVM alive after the tests.
		t.setDaemon(true);
		t.start();
		waitFor(() -> App.get() != null && current() != null);
	}

	/** The form on the screen. */
	public static Keys current() {
		return Platform.getInstance().getCurrent();
	}

	/** Waits up to 15 s for the condition and fails the test if it never holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Waits until a screen of that class is shown, and returns it. */
	public static <T> T waitForScreen(final Class<T> type) throws InterruptedException {
		for (int i = 0; i < 750 && !type.isInstance(current()); i++) {
			Thread.sleep(20);
		}
		assertTrue("waited for " + type.getSimpleName() + ", shown: " + current().getClass().getSimpleName(), type.isInstance(current()));
		return type.cast(current());
	}

	/** Presses and releases a key, as the phone's keypad does. */
	public static void press(int keyCode) throws InterruptedException {
		// Settles first, because keys pressed during a transition are dropped.
		settle();
		GameHost.onKeyPressed(null, keyCode);
		GameHost.onKeyReleased(null, keyCode);
		// Gives the event thread time to handle the key before the next press.
		Thread.sleep(60);
	}

	/** Waits up to 2 s for a running screen transition to end (the app drops keys meanwhile). */
	public static void settle() throws InterruptedException {
		try {
			// Read by reflection. If Platform renames this field, every press fails with an
			// AssertionError.
			java.lang.reflect.Field f = Platform.class.getDeclaredField("transition");
			f.setAccessible(true);
			for (int i = 0; i < 100 && f.get(Platform.getInstance()) != null; i++) {
				Thread.sleep(20);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs a ScreenNavigator command, as a menu item or link does. */
	public static void command(Command2 cmd) {
		ScreenNavigator.dispatchCommand(cmd);
	}

	/**
	 * Goes through the start sequence once per JVM as a new user does: language, intro, any
	 * notification, terms, image ad, registration (a fresh user), phone-model question, the first
	 * city offered -> main menu. Later calls go home (80) unless the main menu is already shown.
	 */
	public static synchronized void toMainMenu() throws Exception {
		start();
		// A non-null email means the sequence has already been run.
		if (email != null) {
			if (!(current() instanceof MenuMainIcon)) {
				command(new Command2(80));
				waitForScreen(MenuMainIcon.class);
			}
			return;
		}
		email = "user" + System.nanoTime() % 1000000 + "@example.com";
		// The whole sequence gets at most 2 minutes.
		long end = System.currentTimeMillis() + 120000;
		Keys last = null;
		while (!(current() instanceof MenuMainIcon)) {
			// A screen a reply shows (the news notification over the intro) comes before k is taken.
			for (int i = 0; i < 60 && Progress.isBusy(); i++) {
				Thread.sleep(50);
			}
			Keys k = current();
			assertTrue("start sequence stuck at " + k.getClass().getName(), System.currentTimeMillis() < end);
			// A screen is recorded once each time it comes up, not on every loop pass.
			if (k != last) {
				seen.add(k.getClass().getSimpleName() + "|" + k.getTitleBar().getText().trim() + "|" + k.getSoftButton(0).getText()
						+ "|" + k.getSoftButton(1).getText());
				last = k;
			}
			if (k instanceof Splash) {
				// With a language chooser showing, the first FIRE picks the language and the
				// second leaves the splash.
				if (!find(LanguageChooser.class).isEmpty()) {
					press(FIRE);
				}
				press(FIRE);
			} else if (k instanceof PageTerms) {
				softKey(Language.translate("terms.accept"));
			} else if (k instanceof PageText) {
				// The first label found wins, so Ok is pressed rather than Later when a page has
				// both.
				softKey(Language.translate("general.ok"), "Ok", Language.translate("error.uagent.no"), "Later");
			} else if (k instanceof PageAd) {
				softKey(Language.translate("ad.skip"));
			} else if (k instanceof FormReg) {
				List<TextInput> f = find(TextInput.class);
				type(f.get(0), "Tess");
				type(f.get(1), email);
				type(f.get(2), password);
				fire(button(-54));
			} else if (k instanceof PageCitySelect && !find(LinkItem.class).isEmpty()) {
				fire(find(LinkItem.class).get(0));
			} else {
				// Unknown or not-ready screens are looked at again without waiting for a change.
				Thread.sleep(100);
				continue;
			}
			// Up to 5 s for the screen to change. If it does not, the loop simply acts on it
			// again.
			for (int i = 0; i < 100 && current() == k; i++) {
				Thread.sleep(50);
			}
		}
	}

	/** The items of that type on the current form, in tree order. */
	public static <T> List<T> find(Class<T> type) {
		List<T> out = new ArrayList<T>();
		find(current(), type, out);
		return out;
	}

	/**
	 * Depth first, a parent before its children, so indexes follow tree order.
	 */
	private static <T> void find(Item item, Class<T> type, List<T> out) {
		if (type.isInstance(item)) {
			out.add(type.cast(item));
		}
		if (item instanceof Callback) {
			Callback c = (Callback) item;
			for (int i = 0; i < c.getChildCount(); i++) {
				find(c.getChild(i), type, out);
			}
		}
	}

	/** The texts of the labels and text areas on the current form, one a line. */
	public static String texts() {
		StringBuilder b = new StringBuilder();
		for (Label l : find(Label.class)) {
			b.append(l.getText()).append('\n');
		}
		for (TextArea t : find(TextArea.class)) {
			b.append(t.getText()).append('\n');
		}
		return b.toString();
	}

	/** The button on the current form that sends that command id. */
	public static ButtonBase button(int id) {
		for (ButtonBase b : find(ButtonBase.class)) {
			if (b.getCommand() != null && b.getCommand().getId() == id) {
				return b;
			}
		}
		throw new AssertionError("no button " + id + " on " + current().getClass().getName());
	}

	/** Moves the focus to the item and presses FIRE on it. */
	public static void fire(final Item item) throws InterruptedException {
		// Focus is set on the event thread, and the pause lets it apply before FIRE.
		Platform.getInstance().runLater(() -> item.requestFocus());
		Thread.sleep(60);
		press(FIRE);
	}

	/** Types into a text field as a user does: FIRE opens the phone's editor, text, OK. */
	public static void type(TextArea field, String text) throws InterruptedException {
		fire(field);
		final GameHost host = Platform.getInstance().getHost();
		waitFor(() -> host.getTextBox() != null);
		TextBox box = host.getTextBox();
		box.setString(text);
		// As pressing OK in the phone's editor. The field takes the text later, hence the wait.
		new TextBoxListener(host).commandAction(GameHost.getOkCommand(), box);
		waitFor(() -> text.equals(field.getText()));
	}

	/** Presses the soft key that shows the first of these labels. */
	public static void softKey(String... labels) throws InterruptedException {
		Keys k = current();
		for (String l : labels) {
			// Index 0 is the left soft key and 1 the right.
			for (int i = 0; i < 2; i++) {
				if (l.equals(k.getSoftButton(i).getText())) {
					press(i == 0 ? SOFT_LEFT : SOFT_RIGHT);
					return;
				}
			}
		}
		throw new AssertionError(k.getClass().getName() + " has no soft key " + String.join("/", labels) + " after " + seen);
	}
}
