package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mobi.weldator.App;

import org.microemu.app.Headless;

import stubs.server.Server;

/**
 * Test helper: runs the app the way its users start it, once per JVM: the server stand-in on a
 * free port with fresh data, and mobi.weldator.App in MicroEmulator without a display (memory
 * RMS), with a JAD whose ConnectionURL points at the stand-in. Keys go in as the canvas's key
 * events.
 */
public final class AppRunner {
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	public static Server server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		File dir = Files.createTempDirectory("weldator").toFile();
		server = new Server(0, dir);
		server.start();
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
		t.setDaemon(true);
		t.start();
		waitFor(() -> App.get() != null && current() != null);
	}

	/** The form on the screen. */
	public static Keys current() {
		return Platform.getInstance().getKeys();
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
		waitFor(() -> type.isInstance(current()));
		return type.cast(current());
	}

	/** Presses and releases a key, as the phone's keypad does. */
	public static void press(int keyCode) throws InterruptedException {
		GameHost.onKeyPressed(null, keyCode);
		GameHost.onKeyReleased(null, keyCode);
		Thread.sleep(60);
	}

	/** Runs a ScreenNavigator command, as a menu item or link does. */
	public static void command(Command2 cmd) {
		ScreenNavigator.dispatchCommand(cmd);
	}
}
