package unnamed;

import javax.microedition.midlet.MIDlet;
import org.microemu.app.Headless;

/**
 * Test helper: boots MicroEmulator without a display, once per JVM, with a MIDlet that only
 * starts the Platform.
 */
public class Emulator extends MIDlet {
	/**
	 * Set in startApp on the emulator's thread and read by the caller, hence volatile.
	 */
	private static volatile boolean started;

	public static synchronized void start() throws InterruptedException {
		if (!started) {
			Thread t = new Thread() {
				public void run() {
					Headless.main(new String[] {"--usesystemclassloader", Emulator.class.getName()});
				}
			};
			t.setDaemon(true);
			t.start();
			// Waits at most 200 × 50 ms = 10 s; if startApp never ran, a later call starts another
			// attempt.
			for (int i = 0; i < 200 && !started; i++) {
				Thread.sleep(50);
			}
		}
	}

	protected void startApp() {
		Platform.init(this);
		started = true;
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
