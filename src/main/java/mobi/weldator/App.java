/*
 * Entry point that, on first start, sets up the platform, loads the theme from "/main.res",
 * installs the scroll bar painter and then dispatches command 8 to the screen navigator. A start
 * after a pause calls the empty resume hook instead. startApp stores the running instance so other
 * classes can reach the MIDlet through get(). exitMIDlet saves the config, resets ads and waits
 * until progress flag 1 clears before destroying the app.
 */
package mobi.weldator;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import unnamed.AdManager;
import unnamed.AppContext;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DialogScreen;
import unnamed.Log;
import unnamed.Platform;
import unnamed.Progress;
import unnamed.ResourceFile;
import unnamed.ScreenNavigator;
import unnamed.ScrollBarUi;

public class App extends MIDlet {

	private boolean paused = false;

	private static App instance;

	public static App get() {
		return instance;
	}

	public void startMIDlet() {
		try {
			Platform.init(this);
			// If loading the resource file throws IOException, the theme, painter and setReady
			// steps are skipped, but command 8 is still dispatched below.
			ResourceFile res = ResourceFile.load(getClass().getResourceAsStream("/main.res"));
			AppContext.getInstance().setTheme(res.get("mainTheme"));
			AppContext.getInstance().setPainter(new ScrollBarUi());
			DialogScreen.setDefaultDialogType(0);
			Platform.getInstance().setReady(true);
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		ScreenNavigator.dispatchCommand(new Command2(8));
	}


	public void resumeMIDlet() {
	}

	public void exitMIDlet() {
		Config2.getInstance().save();
		AdManager.getInstance().resetAds();
		// wait for any concurrent writing to RMS
		while(Progress.isFlagSet(1)) {
			try {
				Log.info("still writing to RMS. Waiting 1s...");
				Thread.sleep(1000);
			}
			catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		destroyApp(true);
		notifyDestroyed();
	}

	public static boolean isBlackberry() {
		return false;
	}

	public void startApp() {
		// Set before startMIDlet runs, so code reached during startup can already call get().
		instance = this;
		if(paused) {
			resumeMIDlet();
		} else {
			startMIDlet();
		}
		paused = false;
	}

	public void pauseApp() {
		paused = true;
	}

	public void destroyApp(boolean unconditional) {
	}

	public static int getWidth() {
		return Platform.getInstance().getScreenWidth();
	}

	public static int getHeight() {
		return Platform.getInstance().getScreenHeight();
	}

	public void prequest(String url) {
		try {
			// A true result means the MIDlet must exit before the request is handled, so the app
			// shuts down here; any exception is logged and the app stays open.
			if(platformRequest(url)) {
				exitMIDlet();
			}
		}
		catch(Exception e) {
			Log.info("platformRequest cancelled: " + e);
		}
	}

	/**
	 * Returns the number of pixels that are cropped on the right screen edge
	 * by a scrollbar.
	 */
	public static int getWidthScrolled() {
		// For a 240-pixel screen whose current view is 232 pixels wide, this returns 8.
		return getWidth() - AppContext.getInstance().getScreen().getWidth();
	}
}
