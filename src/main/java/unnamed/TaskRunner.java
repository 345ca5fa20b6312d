package unnamed;

/**
 * A target with no listener is dispatched. A target with a listener waits for the dialog, then
 * attaches the listener. Otherwise mode picks how the task runs.
 */
final class TaskRunner implements Runnable {

	private Runnable		task;
	private Keys		target;
	private EventHandler listener;
	private int					mode;
	// set once the task has completed
	private boolean				done	= false;
	// runtime exception..if any during task
	private RuntimeException	error;

	public TaskRunner(final Runnable task, final int mode) {
		this.task = task;
		this.mode = mode;
	}

	public TaskRunner(final Keys menu, final EventHandler listener) {
		this.target = menu;
		this.listener = listener;
	}
	
	public final RuntimeException getError() {
		return error;
	}

	public final boolean isDone() {
		return done;
	}

	public final void run() {
		if (target != null) {
			if (listener == null) {
				Platform.getInstance().dispatch(target);
			}
			else {
				// wait until the dialog can be dismissed, then attach the listener
				final DialogScreen dialog = (DialogScreen) target;
				// Polls every 40 ms on the platform lock, and ignores interrupts.
				while (!dialog.isDismissable())
					try {
						synchronized (Platform.lock) {
							Platform.lock.wait(40);
						}
					}
					catch (final InterruptedException r2) {
					}
				target.getStyle().setHandler(listener);
			}
			return;
		}
		switch (mode) {
		// Mode 0 marks done and wakes one waiter on the lock. An exception from the task skips
		// both.
		case 0:
		{
			task.run();
			done = true;
			// notify on task completion
			synchronized (Platform.lock) {
				Platform.lock.notify();
			}
			break;
		}
		// Mode 1 keeps any runtime exception for getError and never sets done.
		case 1:
		{
			try {
				task.run();
			}
			catch (final RuntimeException e) {
				error = e;
			}
			break;
		}
		// Mode 2 only waits, for its task, a mode 0 runner, to mark itself done.
		case 2:
			// wait until the task is marked done
			while (!((TaskRunner) task).isDone()) {
				synchronized (Platform.lock) {
					try {
						Platform.lock.wait(40);
					}
					catch (final InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
