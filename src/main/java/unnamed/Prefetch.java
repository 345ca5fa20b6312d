package unnamed;

import mobi.weldator.App;

/**
 * Requests content ahead of use; errors are passed to the navigator.
 */
final public class Prefetch {
	/**
	 * Any exception from the request goes to the navigator's error handler and is not rethrown.
	 */
	public static void prefetch(String uri) {
		try {
			Log.info("connecting (" + uri + ")");
			App.get().prequest(uri);
		} catch (Exception e) {
            ScreenNavigator.getInstance().handleError(e);
		}
	}
}
