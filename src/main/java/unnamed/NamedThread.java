package unnamed;

/**
 * Named thread that shuts down the platform scheduler when run.
 */
final class NamedThread extends Thread {
	NamedThread(String name) {
		super(name);
	}
	/**
	 * Running this thread only shuts down the scheduler; the name serves to identify it.
	 */
	public final void run() {
		Platform.getInstance().shutdown();
	}
}
