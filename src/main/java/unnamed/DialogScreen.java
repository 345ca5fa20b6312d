package unnamed;

import java.util.Hashtable;

/**
 * Dialogs that can be overlayed
 * onto all other screens.
 */
public class DialogScreen extends Keys {
	private boolean dismissing;
	/** dialog will dismiss itself when the time reaches this value */
	private long timeoutAt;
	protected MenuItem result;
	private boolean closed;
	/** Dialog type; a positive one has its sound played when the dialog is dismissed. */
	private int dialogType;
	// show & resize parameters
	private int lastX = -1, lastY, lastW, lastH;
	private boolean lastCentered;

	// when false, resizeContent leaves the margins unscaled
	private static boolean autoAdjustDialogSize = true;
	private static boolean suppressDialogs;

	private boolean autoCloseOnResult = true;
	private boolean animateOnShow = true;
	// dialog type given to dialogs built by the static helpers
	private static int defaultDialogType = 4;

	public DialogScreen(String title) {
		this();
		setTitleText(title);
	}

	public DialogScreen() {
		this("Dialog", "DialogTitle");
	}

	/**
	 * Dialog window in the theme's styles: the window's and its title bar's.
	 */
	private DialogScreen(String style, String titleStyle) {
		setStyle(AppContext.getInstance().getMetrics(style));
		setTitleStyle(titleStyle);
		super.getStyle().setBorderWidth(0);
		super.getStyle().setBackgroundImage(null);
		setModal(false);
		setFocusOwner(this);
	}

	public final void setTitle(LayoutMetrics left) {
		getTitleBar().setStyle(left);
	}

	final void attach(ScrollBarPainter panel) {
		setHideTransition(null);
		setTransition(null);
	}

	/**
	 * Shows the dialog with the given bounds.
	 *
	 * @param x      x position of the dialog (in pixels)
	 * @param y      y position of the dialog (in pixels)
	 * @param width  desired width of the dialog
	 * @param height desired height of the dialog
	 * @param center not used
	 */
	public final MenuItem showAt(int x, int y, int width, int height, boolean center) {
		// The center argument is replaced by true, and the dialog always animates.
		return place(x, y, width, height, true, true);
	}

	/**
	 * Bounds are saved so show() can place the dialog again with the same values, and result is
	 * cleared before the dialog is shown again.
	 */
	private MenuItem place(int x, int y, int width, int height, boolean center,
			boolean animate) {
		this.lastX = x;
		this.lastY = y;
		this.lastW = width;
		this.lastH = height;
		this.lastCentered = center;
		this.dismissing = false;
		this.animateOnShow = animate;
		this.result = null;
		super.showModal(x, y, width, height, center, animate);
		return result;
	}

	/**
	 * Scales the header and footer margins to a new size and shrinks
	 * them when the new size can't hold them.
	 * @param sx new width of this dialog.
	 * @param sy new height of this dialog.
	 */
	final void resizeContent(int sx, int sy) {
		// With autoAdjustDialogSize false, the margins are not scaled.
		if(autoAdjustDialogSize == false) {
			super.resizeContent(sx, sy);
			return;
		}
		
		int width = getWidth();
		int height = getHeight();

		if(width == sx && height == sy) {
			// nothing to scale when the size doesn't change
			super.resizeContent(sx, sy);
			return;
		}
		// scale
		final float sheight = (float) sy / (float) height;
		final float swidth = (float) sx / (float) width;
		final LayoutMetrics headerMetrics =
				getTitleBar().getMetrics();
		final LayoutMetrics buttonBarMetrics =
				getSoftButtonStyle();

		// top, bottom & sides of the header
		headerMetrics.setMargin(0, (int) (headerMetrics.getMargin(0) * sheight));
		headerMetrics.setMargin(2, (int) (headerMetrics.getMargin(2) * sheight));
		headerMetrics.setMargin(1, (int) (headerMetrics.getMargin(1) * swidth));
		headerMetrics.setMargin(3, (int) (headerMetrics.getMargin(3) * swidth));

		// top & sides of the button bar
		buttonBarMetrics.setMargin(0, (int) (buttonBarMetrics.getMargin(0) * sheight));
		buttonBarMetrics.setMargin(1, (int) (buttonBarMetrics.getMargin(1) * swidth));
		buttonBarMetrics.setMargin(3, (int) (buttonBarMetrics.getMargin(3) * swidth));

		int topParticipantHeight =
				buttonBarMetrics.getMargin(0) +
				headerMetrics.getMargin(0) + headerMetrics.getMargin(2) +
				getTitleBar().getTopInset();

		// fix the top & bottom borders.
		if (sy < topParticipantHeight) {
			if (sy < getTitleBar().getTopInset()) {
				// the height is suppose to contain only the borders
				headerMetrics.setMargin(0, 0);
				headerMetrics.setMargin(2, 0);
				buttonBarMetrics.setMargin(0, 0);
			}
			else {
				// refill the borders with its values
				int remaining =
						sy - (getTitleBar().getTopInset());

				if (getCommandCount() > 0) {
					remaining -= getSoftButton(0).getParent().getHeight();
				}

				int nh = 0;
				int sh = 0;

				int h = buttonBarMetrics.getMargin(0) + headerMetrics.getMargin(0);
				int k = headerMetrics.getMargin(2);

				// With top 2 and bottom 6, the ratio is 0.25, so 30 remaining pixels become 7 for
				// the top and 22 for the bottom. When k is 0, h is also 0 here and the ratio is
				// NaN.
				if (h <= k) {
					// percenatge of top
					float percenatge =
							(float) h / (float) (h + k);
					nh = (int) (remaining * percenatge);
					percenatge = 1 - percenatge;
					sh = (int) (remaining * percenatge);
				}
				else {
					float percenatge =
							(float) k / (float) (h + k);
					sh = (int) (remaining * percenatge);
					percenatge = 1 - percenatge;
					nh = (int) (remaining * percenatge);
				}

				// The top share goes to the header when the button bar has no top margin, and to
				// the button bar otherwise.
				if (buttonBarMetrics.getMargin(0) == 0) {
					headerMetrics.setMargin(0, nh);
				}
				else {
					buttonBarMetrics.setMargin(0, nh);
				}
				headerMetrics.setMargin(2, sh);


			}
		}

		final int leftRightParticipantWidth =
				headerMetrics.getMargin(1) + headerMetrics.getMargin(3) +
				getTitleBar().getSideInset();

		// fix the left & right borders.
		if (sx < leftRightParticipantWidth) {
			if (sx < getTitleBar().getSideInset()) {
				// the width is supposed to contain only the borders
				headerMetrics.setMargin(1, 0);
				headerMetrics.setMargin(3, 0);
				buttonBarMetrics.setMargin(1, 0);
				buttonBarMetrics.setMargin(3, 0);
			}
			else {
				// refill the borders with its values
				int remaining =
						sx - (getTitleBar().getSideInset());

				int nw = 0;
				int sw = 0;

				int h = headerMetrics.getMargin(1);
				int k = headerMetrics.getMargin(3);

				if (h <= k) {
					// percenatge of left
					float percenatge =
							(float) h / (float) (h + k);
					nw = (int) (remaining * percenatge);
					percenatge = 1 - percenatge;
					sw = (int) (remaining * percenatge);
				}
				else {
					float percenatge =
							(float) k / (float) (h + k);
					sw = (int) (remaining * percenatge);
					percenatge = 1 - percenatge;
					nw = (int) (remaining * percenatge);
				}


				headerMetrics.setMargin(1, nw);
				headerMetrics.setMargin(3, sw);
				buttonBarMetrics.setMargin(1, nw);
				buttonBarMetrics.setMargin(3, sw);
			}
		}

		super.resizeContent(sx, sy);
	}

	/**
	 * Display a confirmation dialog with a single button.
	 *
	 * @param heading the dialog's title text
	 * @param body    text to show in the dialog
	 * @param yes     label to use for the affirmative response
	 * @param no      not used
	 * @return true if Yes was pressed; false otherwise
	 */
	public static boolean confirm(String heading, String body, String yes, String no) {
		MenuItem yesItem = new MenuItem(yes);
		MenuItem[] buttons = new MenuItem[]{yesItem};

		// use the translated body text when there is one
		Hashtable translations = AppContext.getLanguage().getTranslations();
		Object translated;
		// The body is replaced only when a translation exists for it.
		if (translations != null && body != null && (translated = translations.get(body)) != null) {
			body = (String) translated;
		}
		TextArea text = new TextArea(body, 3, 30);
		text.setStyle(AppContext.getInstance().getMetrics("DialogBody"));
		text.setSelectedStyle(AppContext.getInstance().getFocusedStyle("DialogBody"));
		text.setFocusable(false);

		// The default dialog type is passed as the type, and the timeout argument 0 means no
		// auto-dismiss.
		if (create(heading, text,
				   yesItem, buttons,
				   defaultDialogType, null, 0, null) == yesItem) {
			return true;
		}
		return false;
	}

	public static MenuItem create(String id, Item item, MenuItem[] buttons) {
		return create(null, item, null, buttons, defaultDialogType, null, 0, null);
	}

	private static MenuItem create(String title, Item body, MenuItem extra, MenuItem[] buttons,
								int type, AdOptions adOptions,
								long timeout, PanelPair transition) {
		DialogScreen d = new DialogScreen(title);
		d.dialogType = type;
		d.setTransition(transition);
		d.setHideTransition(transition);
		d.result = null;
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				d.addCommand(buttons[i]);
			}
			// One button becomes the default. With two buttons and no extra item, the second
			// becomes the default.
			if (buttons.length == 1) {
				d.setDefaultButton(buttons[0]);
			}
			else if (buttons.length == 2 && extra == null) {
				// the default button is the last button
				d.setDefaultButton(buttons[1]);
			}
		}
		d.setLayout(new BorderLayout());
		d.add("Center", body);
		if (adOptions != null) {
			d.add("East", new Label(adOptions));
		}
		// The timeout is in milliseconds. The dialog tracks itself for animation ticks so that
		// checkTimeout is reached.
		if (timeout != 0) {
			d.timeoutAt = System.currentTimeMillis() + timeout;
			d.track(d);
		}
		// Large bodies and suppressed dialogs cannot be closed by the user.
		if (body.isLarge() || suppressDialogs) {
			d.setCloseable(false);
		}
		d.show();
		// Returns the result as set when show() returns. It may still be null.
		return d.result;
	}

	protected void onDismiss() {
		// Only positive dialog types are sent to the platform.
		if (dialogType > 0) {
			Platform.getInstance().playDialogSound(dialogType);
		}
	}

	public void show() {
		this.dismissing = false;
		// A saved position is placed again with the last centering and animation flags.
		if(lastX > -1) {
			place(lastX, lastY, lastW, lastH, lastCentered, animateOnShow);
		}
		else {
			if(animateOnShow) {
				super.showPacked();
			}
			else {
				animateOnShow = false;
				dismissing = false;
				if(lastX > -1) {
					place(lastX, lastY, lastW, lastH, lastCentered, false);
				}
				else {
					setVisible(false);
				}

			}
		}
	}

	public void dismiss() {
		this.dismissing = true;
		if (!this.closed) {
			super.dismiss();
		}
	}

	/**
	 * Only the first result is kept.
	 */
	protected final void onResult(MenuItem res) {
		if (this.result == null) {
			this.result = res;
		}
		if(this.closed)
			dismiss();
		else if (autoCloseOnResult && res.isEnabled()) {
			dismiss();
		}
	}

	public final boolean handleTimeout() {
		checkTimeout();
		return false;
	}

	private boolean checkTimeout() {
		// Runs only once, since timeoutAt is cleared before the dismiss.
		if (timeoutAt != 0 && System.currentTimeMillis() >= timeoutAt) {
			timeoutAt = 0;
			dismiss();
			return true;
		}
		return false;
	}

	protected final void sizeChanged(int width, int height) {
		Keys activeScreen;
		// Walks past stacked dialogs so the size goes to the first screen that is not a dialog.
		if((activeScreen = getParentScreen()) != null) {
			// skip over parent dialogs to the first other screen
			// and give it the new size.
			while(activeScreen instanceof DialogScreen) {
				activeScreen = activeScreen.getParentScreen();
				if(activeScreen == null) {
					super.sizeChanged(width, height);
					return;
				}
			}
			activeScreen.setPreferredSize(new Dimension(width, height));
			activeScreen.setDirty(true);
			activeScreen.refresh();
		}
		super.sizeChanged(width, height);
	}

	final boolean isClosed() {
		return this.closed;
	}

	final void markClosed(boolean b) {
		this.closed = true;
	}

	final void finishIfOpen() {
		if (this.closed == false) {
			super.finishIfOpen();
		}
	}

	final boolean isDismissable() {
		// A dialog whose time is up counts as dismissable, and this check dismisses it.
		if (this.dismissing || checkTimeout()) {
			return true;
		}
		return false;
	}

	public static void setDefaultDialogType(int type) {
		defaultDialogType = type;
	}

	public static void suppressAllDialogs(boolean suppress) {
		suppressDialogs = suppress;
	}
}
