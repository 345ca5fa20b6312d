package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.AppRunner.*;

import mobi.weldator.view.PageAbout;

import org.junit.Test;

public class ScreenNavigatorTest {

	/**
	 * Leaving a screen hands each waiting command to the view once, the second one too (a venue's
	 * reply queued behind another command was never handed on, and its page stayed "Loading").
	 */
	@Test
	public void aFlushHandsEveryWaitingCommandOnOnce() throws Exception {
		toMainMenu();
		final ScreenNavigator navigator = ScreenNavigator.getInstance();
		final Command2 first = new Command2(12345), second = new Command2(12346);
		final boolean[] done = new boolean[1];
		// The queue is filled and flushed inside runLater, on the platform thread; done lets the
		// test thread wait until that has run.
		Platform.getInstance().runLater(() -> {
			navigator.queueCommand(first);
			navigator.queueCommand(second);
			navigator.flushQueue();
			done[0] = true;
		});
		waitFor(() -> done[0]);
		assertEquals(2, first.sortOrder);
		assertEquals(2, second.sortOrder);
	}

	/** Command 4 shows the view recorded as the top one again (it trimmed the history but stayed). */
	@Test
	public void commandFourReturnsToTheRecordedView() throws Exception {
		toMainMenu();
		final Keys menu = current();
		// The main menu is recorded as the top view before moving to the about page, so command 4
		// has a view to return to.
		ScreenNavigator.getInstance().updateTopViewId();
		command(new Command2(50));
		waitForScreen(PageAbout.class);
		settle();
		command(new Command2(4));
		waitFor(() -> current() == menu);
	}
}
