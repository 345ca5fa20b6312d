package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDP side of the toolkit: owns the GameScreen the forms are painted on, hands its events
 * to the Platform's event thread, and edits text in a native TextBox.
 */
final class GameHost extends ImageEngine {
	/**
	 * One shared pair for every TextBox, so a listener can tell OK by identity through
	 * getOkCommand.
	 */
	private static final Command OK = new Command("OK", Command.OK, 1);
	private static final Command CANCEL = new Command("Cancel", Command.CANCEL, 2);
	private final Display display;
	private final GameScreen canvas;
	private TextBox textBox;
	private TextArea textTarget;

	GameHost(MIDlet midlet) {
		display = Display.getDisplay(midlet);
		canvas = new GameScreen(this);
	}

	final void show(Displayable d) {
		display.setCurrent(d);
	}

	/**
	 * Brings the canvas back after another Displayable (a camera view) was shown; a native edit
	 * keeps its TextBox.
	 */
	final void showCanvas() {
		Displayable d = display.getCurrent();
		if (textBox == null && d != null && d != canvas && !(d instanceof TextBox)) {
			display.setCurrent(canvas);
		}
	}

	final GameScreen getCanvas() {
		return canvas;
	}

	final TextBox getTextBox() {
		return textBox;
	}

	final void setTextBox(TextBox box) {
		textBox = box;
	}

	final TextArea getTextTarget() {
		return textTarget;
	}

	static Command getOkCommand() {
		return OK;
	}

	final void editText(TextArea target, int maxSize, int constraints, String text) {
		textTarget = target;
		if (text == null) {
			text = "";
		}
		TextBox box;
		try {
			// The capacity is at least the text length and at least 1, because TextBox rejects a
			// maximum of 0 and text longer than its maximum. For example, maxSize 0 with "abc"
			// gives 3.
			box = new TextBox("", text, Math.max(maxSize, Math.max(text.length(), 1)), constraints);
		} catch (IllegalArgumentException e) {
			box = new TextBox("", text, Math.max(maxSize, Math.max(text.length(), 1)), TextField.ANY);
		}
		box.addCommand(OK);
		box.addCommand(CANCEL);
		box.setCommandListener(new TextBoxListener(this));
		textBox = box;
		show(box);
	}

	/**
	 * Drops a pending native edit and brings the canvas back.
	 */
	final void reset() {
		if (textBox != null) {
			// Only a pending edit is dropped; without one, reset does nothing.
			textBox = null;
			canvas.setActive(true);
		}
	}

	/**
	 * Input is only posted here. The forms handle it later on the Platform's event thread, not on
	 * the lcdui callback thread.
	 */
	static void onKeyPressed(GameHost h, int code) {
		Platform.getInstance().post(Platform.KEY_DOWN, code, 0);
	}

	static void onKeyReleased(GameHost h, int code) {
		Platform.getInstance().post(Platform.KEY_UP, code, 0);
	}

	static void onPointerPressed(GameHost h, int x, int y) {
		Platform.getInstance().post(Platform.POINTER_DOWN, x, y);
	}

	static void onPointerDragged(GameHost h, int x, int y) {
		Platform.getInstance().post(Platform.POINTER_DRAG, x, y);
	}

	static void onPointerReleased(GameHost h, int x, int y) {
		Platform.getInstance().post(Platform.POINTER_UP, x, y);
	}

	static void onSizeChanged(GameHost h, int w, int h2) {
		Platform.getInstance().post(Platform.SIZE, w, h2);
	}

	/**
	 * SHOW carries 1 for shown and 0 for hidden in its first argument.
	 */
	static void onShow(GameHost h) {
		Platform.getInstance().post(Platform.SHOW, 1, 0);
	}

	static void onHide(GameHost h) {
		Platform.getInstance().post(Platform.SHOW, 0, 0);
	}
}
