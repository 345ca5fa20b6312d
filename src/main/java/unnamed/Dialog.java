/*
 * Builds and shows message dialogs. Each static helper initializes Platform, creates a Dialog with
 * a BorderLayout, sets a slide transition for showing and one for hiding, and adds its commands.
 * It puts the message in a TextBlock in the center region, then calls show(). The first two
 * helpers return the dialog's result field once show() returns. The constructors choose between a
 * ScrollPane and a plain layout.
 */
package unnamed;

import mobi.weldator.App;

public class Dialog extends DialogScreen {
	private Boolean dismissible;

	public static MenuItem show(String title, String message,
			Command2 ok) {
		// Adds a translated cancel command with id -1.
		return show(title, message, ok, new Command2(Language
				.translate("cancel"), -1));
	}

	public static MenuItem show(String title, String message,
			Command2 ok, Command2 cancel) {
		MenuItem[] commands;
		// Right-to-left platforms list OK before cancel; others list cancel first. With no cancel,
		// only OK is added.
		if (cancel != null) {
			if (Platform.getInstance().isRightToLeft() == true) {
				commands = new MenuItem[] { ok, cancel };
			} else {
				commands = new MenuItem[] { cancel, ok };
			}
		} else {
			commands = new MenuItem[] { ok };
		}

		Platform.init(App.get());
		Dialog dialog;
		// The show slide uses true and the hide slide false; showError uses them the other way
		// round.
		Transition transition = Transition.createSlide(
				1,
				true,
				200,
				false);
		(dialog = new Dialog(title, true,
				new BorderLayout())).setTransition(transition);
		transition = Transition.createSlide(
				1,
				false,
				200,
				false);
		dialog.setHideTransition(transition);
		for (int i = 0; i < commands.length; i++) {
			dialog.addCommand(commands[i]);
		}
		TextBlock textBlock;
		(textBlock = new TextBlock(message)).setCellRenderer(false);
		textBlock.setStyle(AppContext.getInstance().getMetrics("DialogBody"));
		dialog.addConstrainedComponent("Center", textBlock);
		dialog.show();
		return dialog.result;
	}

	public static MenuItem show(String title, String message) {
		boolean slideForward = false;
		String text = message;
		String heading = title;
		Platform.init(App.get());
		Dialog dialog;
		Transition transition = Transition.createSlide(
				1,
				true,
				200,
				false);
		(dialog = new Dialog(heading, true,
				new BorderLayout())).setTransition(transition);
		transition = Transition.createSlide(
				1,
				slideForward, 200, false);
		dialog.setHideTransition(transition);
		dialog.addCommand(new MenuItem(Language.translate("general.ok")));
		TextBlock textBlock;
		(textBlock = new TextBlock(text)).setCellRenderer(false);
		textBlock.setStyle(AppContext.getInstance().getMetrics("DialogBody"));
		dialog.addConstrainedComponent("Center", textBlock);
		dialog.show();
		return dialog.result;
	}

	/**
	 * A blank message returns at once and shows nothing. The cancel command is added before OK.
	 * When okCommand is null, a translated OK item takes its place. The body metrics and the
	 * content container are both colored yellow.
	 */
	public static void showError(String title, String message,
			Command2 okCommand, Command2 cancelCommand) {
		if (Utils.isBlank(message)) {
			return;
		}
		Platform.init(App.get());
		Dialog dialog;
		Transition transition = Transition.createSlide(
				1,
				false,
				200,
				false);
		(dialog = new Dialog(title, new Boolean(true),
				true, new BorderLayout())).setTransition(transition);
		transition = Transition
				.createSlide(
						1,
						true,
						200,
						false);
		dialog.setHideTransition(transition);
		if (cancelCommand != null) {
			dialog.addCommand(cancelCommand);
		}
		if (okCommand != null) {
			dialog.addCommand(okCommand);
		} else {
			dialog.addCommand(new MenuItem(Language
					.translate("general.ok")));
		}
		TextBlock textBlock = new TextBlock(message);
		LayoutMetrics bodyStyle;
		(bodyStyle = AppContext.getInstance().getMetrics(
				"DialogBody")).setColor(Skin.getColorYellow());
		textBlock.setStyle(bodyStyle);
		textBlock.setCellRenderer(false);
		dialog.addConstrainedComponent("Center", textBlock);
		dialog.getActiveContainer().getStyle().setColor(
				Skin.getColorYellow());
		dialog.show();
	}

	protected final void onLeave() {
	}

	public void handleKey(int keyCode) {
		int action = Platform.getInstance().getGameAction(keyCode);
		// Up/down actions scroll the content when it is scrollable.
		if (this.getActiveContainer().isVerticallyScrollable()) {
			// All other keys, and all keys when the content does not scroll, go to the screen's
			// own handling.
			if (action == 1 || action == 6) {
				this.getActiveContainer().handleKey(keyCode);
				return;
			}
		}

		super.handleKey(keyCode);
	}

	public Dialog(String title, boolean scrollable, SubtypeHandler layout) {
		super(title);
		this.dismissible = null;

		// A scrollable dialog calls suppressAllDialogs(true) and wraps the layout in a ScrollPane;
		// otherwise the layout is applied to the dialog directly.
		if (scrollable == true) {
			suppressAllDialogs(true);
			this.setScroller(new ScrollPane(layout, false, scrollable));
		} else {
			this.setLayout(layout);
		}
		this.setStyle(AppContext.getInstance().getMetrics(
				"Dialog"));
	}

	public Dialog(String title, Boolean dismissible, boolean scrollable, SubtypeHandler layout) {
		this(title, scrollable, layout);
		this.dismissible = dismissible;
		// dismissible must not be null; booleanValue() on null throws NullPointerException.
		this.setCloseable(dismissible.booleanValue());
	}
}
