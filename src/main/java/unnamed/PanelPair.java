/*
 * Holds a first and a second item for subclasses to paint and animate. setPanels runs layoutAll on
 * either item that is a Callback, and clearPanels drops both. isFocused forwards to animate and
 * onFocus to paint.
 */
package unnamed;

public abstract class PanelPair implements Focusable {

	private Item	first;
	private Item	second;

	public final void setPanels(final Item f, final Item s) {
		first = f;
		second = s;
		if (first != null && first instanceof Callback)
			((Callback) first).layoutAll();
		if (second != null && second instanceof Callback)
			((Callback) second).layoutAll();
	}

	public abstract PanelPair copy();

	public void onShow() {
	}

	public abstract void paint(Canvas2 dc);

	public abstract boolean animate();

	public final boolean isFocused() {
		return animate();
	}

	public final void onFocus(Canvas2 dc) {
		paint(dc);
	}

	public final Item getSecond() {
		return second;
	}

	public final Item getFirst() {
		return first;
	}

	public void clearPanels() {
		first = null;
		second = null;
	}

}
