package unnamed;

import java.util.Vector;

/**
 * Replacement of one child of a container by another, played through a transition: the form
 * animates it, and when the transition is over the children are swapped.
 */
final class DeferredBinding implements Focusable, Runnable {
	private final Callback outer;
	private final Callback container;
	private final Item current;
	private final Item next;
	private final PanelPair transition;
	private boolean started, done;

	DeferredBinding(Callback outer, Callback container, Item current, Item next, PanelPair transition) {
		this.outer = outer;
		this.container = container;
		this.current = current;
		this.next = next;
		this.transition = transition;
		// Registers itself in the container's list while running; the list is created on first
		// use.
		Vector v = Callback.getDeferredBindings(container);
		if (v == null) {
			v = Callback.setDeferredBindings(container, new Vector());
		}
		v.addElement(this);
	}

	public boolean isFocused() {
		if (done) {
			return false;
		}
		// The panels go to the transition on the first tick only, not when the binding is built.
		if (!started) {
			started = true;
			transition.setPanels(current, next);
			transition.onShow();
		}
		if (transition.animate()) {
			return true;
		}
		// Once animate returns false the transition is over, so the binding leaves the container's
		// list and swaps the children.
		Vector v = Callback.getDeferredBindings(container);
		if (v != null) {
			v.removeElement(this);
		}
		release();
		return false;
	}

	public void onFocus(Canvas2 canvas) {
		if (!done) {
			transition.paint(canvas);
		}
	}

	public void run() {
		release();
	}

	/** Ends the transition and puts the new child in place of the old one. */
	void release() {
		// The done flag guards the swap, so a tick and run() together still swap only once.
		if (done) {
			return;
		}
		done = true;
		transition.clearPanels();
		container.swapComponent(current, next);
		Keys keys = outer.getForm();
		if (keys != null) {
			keys.repaint();
		}
	}
}
