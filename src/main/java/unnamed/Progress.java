/*
 * Singleton overlay holding a ConnectionStatus with a percent and a message. Each setProgress
 * stores both and asks the current BaseScreen to refresh its busy state, and paint draws the
 * status over the overlay. isBusy is true whenever the percent is non-zero. A five-entry flag
 * array tracks sub-progress: setting any flag turns entry 0 off, and clearing the last set flag
 * turns entry 0 back on and resets progress to 0.
 */
package unnamed;

public final class Progress extends Overlay implements EventHandler {

	private ConnectionStatus				state		= new ConnectionStatus(this);
	private static Progress	instance;
	private boolean[]	flags	= new boolean[5];

	public static Progress getInstance() {
		if (instance == null)
			instance = new Progress();
		return instance;
	}

	public static boolean isBusy() {
		if (ConnectionStatus.getProgress(getInstance().state) != 0)
			return true;
		return false;
	}

	public final String getStatus() {
		if (state == null || state.getMessage() == null)
			return "";
		return state.getMessage();
	}

	// a value above max is used as the maximum
	public static void setProgressRatio(final int v, final int max, final String msg) {
		int limit = max;
		if (v > limit)
			limit = v;
		// Below 50 the value maps into 25 to 50, above 50 into 51 to 100, and at exactly 50 the
		// percent stays. Example: at 30, v=5 and max=10 give 5*25/10+25 = 37; at 60 they give
		// 5*49/10+51 = 75.
		if (ConnectionStatus.getProgress(getInstance().state) < 50) {
			setProgress((v * 25 / limit) + 25, msg);
		}
		else if (ConnectionStatus.getProgress(getInstance().state) > 50) {
			setProgress((v * 49 / limit) + 51, msg);
		}
		else
			setProgress(ConnectionStatus.getProgress(getInstance().state), msg);

	}

	public static void setProgress(final int percent, final String message) {
		getInstance().state.setStatus(percent, message);
		final Screen form = ScreenNavigator.getInstance().getCurrentView();
		if (form instanceof BaseScreen)
			((BaseScreen) form).refreshBusyState(false);
	}

	public static void setProgress(final int percent) {
		setProgress(percent, null);
	}

	public static void sendMessage(final String s) {
		ScreenNavigator.getInstance().forwardToView(new Command2(91).put("MSG", s));
	}

	public static void setProgressStep(final int steps, final String stepLabel,
			final int currentStep, final int totalSteps) {
		final int base = 100;
		// Results start at 100: step index 1 of 4 gives 100+25 = 125 and, with a label, the
		// message "label (2/4)".
		int total = base + currentStep * 100 / totalSteps;
		String message = null;
		if (stepLabel != null)
			message = stepLabel + " (" + (currentStep+1)
					+ "/" + totalSteps + ")";
		setProgress(total, message);
	}

	public final void paint(final Canvas2 dc, final Bounds rc) {
		super.paint(dc, rc);
		state.paint(dc, rc);
	}

	public static boolean isFlagSet(final int id) {
		// id must be 0 to 4.
		return getInstance().flags[id];
	}

	public static void setFlag(final int id) {
		getInstance().flags[id] = true;
		getInstance().flags[0] = false; // make sure root progress bar is
														// disabled
	}

	public static void clearFlag(final int id) {
		final boolean[] p = getInstance().flags;
		p[id] = false;
		boolean subs = false;
		for (int i = 0; i < p.length; i++) {
			if (p[i])
				subs = true;
		}
		if (subs == false) {
			p[0] = true; // safe to switch root on again
			setProgress(0, "");
		}
	}
}
