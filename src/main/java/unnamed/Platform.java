package unnamed;

import java.util.Vector;
import javax.microedition.midlet.MIDlet;

/**
 * The display of the toolkit: one event thread runs queued tasks, delivers key, pointer and size
 * events to the current form, ticks its animations and paints it on the GameHost's canvas. Before
 * init there is no event thread: tasks then run on the calling thread.
 */
public final class Platform implements Runnable {
	/**
	 * Events are queued as int[] {type, a, b}; for keys a is the key code, for pointers a and b
	 * are x and y, for SHOW a is 1 when shown.
	 */
	static final int KEY_DOWN = 1, KEY_UP = 2, POINTER_DOWN = 3, POINTER_DRAG = 4, POINTER_UP = 5, SIZE = 6, SHOW = 7;
	/**
	 * Held while painting and while a transition takes its panels, so neither sees the other half
	 * done.
	 */
	public static final Object lock = new Object();
	private static Platform instance;
	private ImageEngine engine = new ImageEngine();
	private GameHost host;
	private Thread edt;
	private final Vector queue = new Vector();
	private Keys current;
	private PanelPair transition;
	private boolean ready;
	private boolean running;
	private boolean dirty;
	private boolean visible = true;
	private long lastTick;

	public static synchronized Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}
		return instance;
	}

	/**
	 * Only the first call has an effect; later calls keep the first host and thread.
	 */
	public static synchronized void init(MIDlet midlet) {
		Platform p = getInstance();
		if (p.host == null) {
			p.host = new GameHost(midlet);
			// From here images come from the host's engine.
			p.engine = p.host;
			p.running = true;
			p.edt = new Thread(p, "EDT");
			p.edt.start();
			p.host.getCanvas().setActive(true);
		}
	}

	public final void shutdown() {
		// The null post only wakes the loop so that it sees running is false.
		running = false;
		post(null);
	}

	public final ImageEngine getImageEngine() {
		return engine;
	}

	public final GameHost getHost() {
		return host;
	}

	/**
	 * The heap size the VM holds now, not its maximum.
	 */
	public final long getMemoryLimit() {
		return Runtime.getRuntime().totalMemory();
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
		repaint();
	}

	/**
	 * True before init, when there is no event thread.
	 */
	public final boolean isEventThread() {
		return edt == null || Thread.currentThread() == edt;
	}

	final void post(int type, int a, int b) {
		post(new int[] {type, a, b});
	}

	private void post(Object event) {
		synchronized (queue) {
			// A null event only wakes the loop; nothing is queued.
			if (event != null) {
				queue.addElement(event);
			}
			queue.notify();
		}
	}

	/**
	 * Before init the task runs at once on the calling thread.
	 */
	public final void runLater(Runnable task) {
		if (edt == null) {
			task.run();
		} else {
			post(task);
		}
	}

	/**
	 * On the event thread, runs the task on another thread and keeps handling events until it
	 * ends; elsewhere runs it directly.
	 */
	public final void invokeAndBlock(Runnable task) {
		// Off the event thread this blocks the caller until the task is done.
		if (edt == null || Thread.currentThread() != edt) {
			task.run();
			return;
		}
		Thread t = new Thread(task);
		t.start();
		// Shutdown ends this wait even while the task still runs.
		while (t.isAlive() && running) {
			loop();
		}
	}

	public final void run() {
		while (running) {
			loop();
		}
	}

	private void loop() {
		int count;
		synchronized (queue) {
			if (queue.isEmpty() && !dirty) {
				try {
					// Sleeps 10 ms during a transition so it animates; a pending paint skips the
					// wait.
					queue.wait(transition == null ? 50 : 10);
				} catch (InterruptedException e) {
				}
			}
			// Only events queued before now are handled, so events queued while handling wait
			// until after this paint.
			count = queue.size();
		}
		// one at a time: a task that blocks in invokeAndBlock leaves the rest to the inner loop
		for (; count > 0; count--) {
			Object event;
			synchronized (queue) {
				if (queue.isEmpty()) {
					break;
				}
				event = queue.elementAt(0);
				queue.removeElementAt(0);
			}
			try {
				handle(event);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		try {
			long now = System.currentTimeMillis();
			// Ticks at most every 40 ms, and not during a transition or before setReady.
			if (ready && current != null && transition == null && now - lastTick >= 40) {
				lastTick = now;
				current.tick();
			}
			synchronized (lock) {
				paint();
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private void handle(Object event) {
		if (event instanceof Runnable) {
			((Runnable) event).run();
			return;
		}
		int[] e = (int[]) event;
		Keys f = current;
		// SHOW and SIZE are handled always; keys and pointers are dropped with no form or during a
		// transition.
		if (e[0] == SHOW) {
			visible = e[1] == 1;
			dirty = true;
		} else if (e[0] == SIZE) {
			if (f != null) {
				f.sizeChanged(e[1], e[2]);
			}
			dirty = true;
		} else if (f != null && transition == null) {
			switch (e[0]) {
			case KEY_DOWN:
				f.onKeyDown(e[1]);
				break;
			case KEY_UP:
				f.onKeyUp(e[1]);
				break;
			case POINTER_DOWN:
				f.onPointerDown(e[1], e[2]);
				break;
			case POINTER_DRAG:
				f.onPointerDrag(e[1], e[2]);
				break;
			// POINTER_UP and any unknown code land here.
			default:
				f.onPointerUp(e[1], e[2]);
			}
		}
	}

	public final void repaint() {
		dirty = true;
		post(null);
	}

	private void paint() {
		// A running transition paints each pass even when nothing asked for it.
		if (!dirty && transition == null) {
			return;
		}
		dirty = false;
		// A transition that cannot be shown now is dropped, not resumed later.
		if (!ready || !visible || host == null || current == null) {
			if (transition != null) {
				transition.clearPanels();
				transition = null;
			}
			return;
		}
		GameScreen screen = host.getCanvas();
		Canvas2 c = new Canvas2(screen.getGraphics());
		// Resets translation and clip, since the graphics may keep them from the last paint.
		c.translate(-c.getTranslateX(), -c.getTranslateY());
		c.setClip(0, 0, screen.getWidth(), screen.getHeight());
		c.setColor(0xffffff);
		c.fillRect(0, 0, screen.getWidth(), screen.getHeight());
		// When the animation ends, the new form is painted in this same frame.
		if (transition != null && !transition.animate()) {
			transition.clearPanels();
			transition = null;
		}
		if (transition != null) {
			transition.paint(c);
		} else {
			// The parent is painted first, so a dialog shows over it.
			if (current.getParentScreen() != null) {
				current.getParentScreen().paintTo(c);
			}
			current.paintTo(c);
		}
		screen.flushGraphics();
	}

	/**
	 * Makes the form current: the old one is told it is hidden, a form not shown over a parent
	 * screen is sized to the screen, and the new form's transition runs from the old one. Off the
	 * event thread the switch is queued.
	 */
	public final void dispatch(Keys next) {
		if (!isEventThread()) {
			// Queued, so the switch happens on the event thread.
			runLater(new TaskRunner(next, null));
			return;
		}
		if (host != null) {
			host.showCanvas();
		}
		Keys old = current;
		// Showing the current form again only repaints it.
		if (old == next) {
			repaint();
			return;
		}
		if (old != null) {
			old.onHide();
			old.onLeave();
			// A form made current while the old one was left (by a command it handed on) stays; a
			// dialog shown then has returned to the old one.
			if (current != old) {
				return;
			}
		}
		// A form shown over a parent keeps its own bounds.
		if (next.getParentScreen() == null) {
			next.setX(0);
			next.setY(0);
			next.setWidth(getScreenWidth());
			next.setHeight(getScreenHeight());
		}
		current = next;
		PanelPair t = next.getTransition();
		if (t != null && old != null) {
			// A copy, so the form's own transition stays unchanged for later uses.
			transition = t.copy();
			synchronized (lock) {
				transition.setPanels(old, next);
			}
			transition.onShow();
		}
		// Back from a dialog to its parent, the parent is not told onShow again.
		if (old == null || old.getParentScreen() != next) {
			next.onShow();
		}
		repaint();
	}

	public final Keys getCurrent() {
		return current;
	}

	/**
	 * 0 before init.
	 */
	public final int getScreenWidth() {
		return host == null ? 0 : host.getCanvas().getWidth();
	}

	public final int getScreenHeight() {
		return host == null ? 0 : host.getCanvas().getHeight();
	}

	public final boolean isTouchDevice() {
		return host != null && host.getCanvas().hasPointerEvents();
	}

	public final boolean isRightToLeft() {
		return false;
	}

	/**
	 * The MIDP game action of a key code (1 up, 6 down, 2 left, 5 right, 8 fire), 0 for keys
	 * without one such as the soft keys.
	 */
	public final int getGameAction(int keyCode) {
		try {
			return host == null ? 0 : host.getCanvas().getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	public final void editText(TextArea target, int maxSize, int constraints, String text) {
		if (host != null) {
			host.editText(target, maxSize, constraints, text);
		}
	}

	/**
	 * Applies text typed in the native editor to its target on the event thread.
	 */
	static void setText(final TextArea target, final String text) {
		// Applied on the event thread and repainted there.
		getInstance().runLater(new Runnable() {
			public void run() {
				target.applyText(text);
				getInstance().repaint();
			}
		});
	}

	public final void playDialogSound(int type) {
	}
}
