package unnamed;

/**
 * A label that can be pressed: FIRE or a tap presses it, the release clicks it, which fires its
 * listeners with its command (or itself). A command button without listeners hands the command to
 * its form.
 */
public class ButtonBase extends Label {
	private Command2 command;
	private boolean pressed;
	private boolean listened;

	public ButtonBase() {
		this("");
	}

	public ButtonBase(String text) {
		super(text);
	}

	public ButtonBase(String text, AdOptions icon) {
		this(text);
		setIcon(icon);
	}

	public ButtonBase(Command2 command) {
		// The command's text and icon are read once here; later changes to the command do not
		// reach the button.
		this(command.getText(), command.getIcon());
		this.command = command;
	}

	protected String getTypeName() {
		return "Button";
	}

	public boolean isFocusable() {
		// A disabled button cannot take focus.
		return isEnabled();
	}

	public final Command2 getCommand() {
		return command;
	}

	public final boolean isPressed() {
		return pressed;
	}

	/**
	 * State 0 (ControlState.ACTIVE) is the default, released look; any other shows it pressed.
	 */
	public final void setState(int state) {
		pressed = state != 0;
		repaint();
	}

	public void setListener(AdVisitor l) {
		listened = true;
		super.setListener(l);
	}

	public void handleKey(int code) {
		// FIRE (game action 8) only shows the press; all other keys go to the label.
		if (Platform.getInstance().getGameAction(code) == 8) {
			pressed = true;
			repaint();
		} else {
			super.handleKey(code);
		}
	}

	public void handlePointerPress(int x, int y) {
		super.handlePointerPress(x, y);
		pressed = true;
		repaint();
	}

	public void handlePointerRelease(int x, int y) {
		// A release with no earlier press on this button does nothing.
		if (pressed) {
			toggleOnClick();
		}
	}

	protected void onActivate() {
		pressed = true;
		toggleOnClick();
	}

	void toggleOnClick() {
		// pressed is cleared before the listeners run, so they see the released state.
		pressed = false;
		AdEvent e = new AdEvent(command != null ? (Object) command : this);
		fireAction(e);
		Keys form;
		// listened is set by any setListener call, so a button given a listener never also hands
		// its command to the form.
		if (command != null && !listened && (form = getForm()) instanceof AdVisitor) {
			((AdVisitor) form).visit(e);
		}
		repaint();
	}

	public void paint(Canvas2 c) {
		AppContext.getInstance().getPainter().paint(c, this);
	}

	protected Dimension createLayoutState() {
		return AppContext.getInstance().getPainter().measure(this);
	}
}
