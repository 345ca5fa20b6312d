package unnamed;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Background worker that prepares a connection and then dispatches
 * the queued commands to the application.
 */
public abstract class NetworkWorker implements Runnable {
	/* The thread that the client actually runs on. */
	private Thread thread;
	protected SelectableList queue;
	protected boolean stopRequested = false;
	private AdVisitor errorListener;

	public NetworkWorker() {
		queue = new SelectableList();
	}

	/**
	 * Only appends to the queue; nothing is dispatched until run() walks it, and anything added
	 * after that walk ends is removed by clearItems().
	 */
	public final void send(Command2 c) {
		queue.addItem(c);
	}

	/**
	 * A second call while the thread is still alive starts no new thread; it only resets
	 * stopRequested. Synchronized, so two callers at once cannot both start one.
	 */
	public synchronized void start() {
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
		stopRequested = false;
	}

	/**
	 * Prepares the connection, hands every queued command on and
	 * clears the queue. The connection is closed afterwards.
	 */
	public void run() {
		try {
			prepare();
			// dispatch every queued command
			for (int i = 0; i < queue.size(); i++) {
				// The item is removed only by clearItems() after the loop, so an exception here
				// keeps the whole queue, already dispatched items included.
				Command2 c = (Command2) queue.getItem(i);
				// Update commands go to the current view; otherwise a negative sort order
				// dispatches the command directly and any other value runs it in the background.
				if(c.getBoolean("UPD")) {
					ScreenNavigator.getInstance().forwardToView(c);
				}
				else if(c.getSortOrder() < 0) {
					ScreenNavigator.dispatchCommand(c);
				}
				else {
					ScreenNavigator.runInBackground(c);
				}
			}
			queue.clearItems();
		}
		catch (SecurityException ex) {
			LogEntry.logThrowable(ex);
			if (errorListener != null)
				errorListener.visit(new AdEvent(Language.translate("conn.cnc")));
		} catch (Exception e) {
			e.printStackTrace();
			// Progress is reset so a failed run does not leave a partial progress value showing.
			Progress.setProgress(0);
			ScreenNavigator.getInstance().handleError(e);
		}
		finally {
			try {
				if(getConnection() != null)
					getConnection().close();
			} catch (IOException e1) {
				
			}
			// The listener applies to one run only and has to be set again before the next
			// start().
			errorListener = null;
		}
		// Cleared last so a later start() creates a new thread.
		thread = null;
	}

	/** 
	 * Prepares the connection used by this worker.
	 */
	public abstract void prepare() throws Exception;

	/** Gets the connection that the {@link #prepare()} method created. */
	public abstract Connection getConnection();

	public final void setErrorListener(AdVisitor listener) {
		errorListener = listener;
	}
}
