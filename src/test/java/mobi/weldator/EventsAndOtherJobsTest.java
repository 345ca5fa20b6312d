package mobi.weldator;

import static org.junit.Assert.*;
import static unnamed.AppRunner.*;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.FormBlog;
import mobi.weldator.view.FormLogin;
import mobi.weldator.view.FormPrefs;
import mobi.weldator.view.Help;
import mobi.weldator.view.ListArticles;
import mobi.weldator.view.ListCalDay;
import mobi.weldator.view.ListNewsFeed;
import mobi.weldator.view.MenuContribute;
import mobi.weldator.view.MenuEvents;
import mobi.weldator.view.MenuMainIcon;
import mobi.weldator.view.PageAbout;
import mobi.weldator.view.PageArticle;
import mobi.weldator.view.PageEvent;
import mobi.weldator.view.PageKeycode;
import mobi.weldator.view.PageSearch;
import mobi.weldator.view.PageText;
import unnamed.AppRunner;
import unnamed.AutoWidthField;
import unnamed.BaseScreen;
import unnamed.CalendarDate;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.HtmlText;
import unnamed.Language;
import unnamed.Item;
import unnamed.Keys;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.Log;
import unnamed.Platform;
import unnamed.Style;
import unnamed.TextArea;
import unnamed.TextInput;

public class EventsAndOtherJobsTest {

	/**
	 * Starts the app once for the whole class. Every test drives the same running instance, so
	 * each one first navigates to where it begins instead of relying on where the previous test
	 * left the app.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		AppRunner.start();
	}

	/** The texts the current form shows: labels, text areas and list rows. */
	static String texts() {
		// Lines come in the order find returns the items. A Label or TextArea adds its text, and a
		// Style adds one line per row (the row's toString). The newlines let callers match whole
		// lines.
		StringBuilder b = new StringBuilder();
		for (Item it : find(Item.class)) {
			if (it instanceof Label) {
				b.append(((Label) it).getText()).append('\n');
			} else if (it instanceof TextArea) {
				b.append(((TextArea) it).getText()).append('\n');
			}
			// This is deliberately not an else: an item that is also a Style adds its rows after
			// its own text.
			if (it instanceof Style) {
				Style st = (Style) it;
				for (int i = 0; i < st.getItemCount(); i++) {
					b.append(st.getModel().getItem(i)).append('\n');
				}
			}
		}
		return b.toString();
	}

	static void choose(int row) throws InterruptedException {
		// Uses the screen's first AutoWidthField as the list.
		choose(find(AutoWidthField.class).get(0), row);
	}

	static void choose(final Style list, int row) throws InterruptedException {
		// Focus and selection must change on the UI thread. The sleep lets both take effect before
		// FIRE, which goes to the focused item.
		Platform.getInstance().runLater(() -> {
			list.requestFocus();
			list.setSelectedIndex(row);
		});
		Thread.sleep(100);
		press(FIRE);
	}

	/** Waits for the screen and for its show to end. */
	static <T> T screen(Class<T> type) throws InterruptedException {
		T t = waitForScreen(type);
		// Keys pressed while the screen slides in are dropped, so callers must not press anything
		// until the 700 ms have passed.
		Thread.sleep(700);
		return t;
	}

	/** Opens a main-menu entry as the user does: focus its icon, FIRE. */
	static void openFromMainMenu(int id) throws Exception {
		toMainMenu();
		Thread.sleep(1000);
		fire(button(id));
	}

	/** Chooses a row of the menu the left soft key opens. */
	static void menuCommand(String label) throws InterruptedException {
		press(SOFT_LEFT);
		// The menu opens asynchronously. Wait until its row text is present before indexing into
		// it.
		waitFor(() -> find(Style.class).size() > 0 && texts().contains(label));
		Style menu = find(Style.class).get(0);
		for (int i = 0; i < menu.getItemCount(); i++) {
			// The whole row text must match, not just a part of it.
			if (menu.getModel().getItem(i).toString().equals(label)) {
				choose(menu, i);
				return;
			}
		}
		fail(label);
	}

	@Test
	public void eventsMenuOffersTodayArticlesNewsAndBlog() throws Exception {
		openFromMainMenu(103);
		screen(MenuEvents.class);
		// The surrounding newlines make the four rows match whole, consecutive and in this order.
		assertTrue(texts(), texts().contains("\nEvents Today\nReading\nNews feed\nBlog\n"));
	}

	@Test
	public void eventsOfTomorrowAndSwipingThroughThem() throws Exception {
		openFromMainMenu(103);
		screen(MenuEvents.class);
		choose(0);
		screen(ListCalDay.class);
		waitFor(() -> texts().contains("Events Today\n"));
		press(RIGHT);
		// The Tomorrow list must hold exactly two rows, which the event pages below count as (1/2)
		// and (2/2).
		waitFor(() -> texts().contains("Events Tomorrow\n") && find(AutoWidthField.class).get(0).getItemCount() == 2);
		press(LEFT);
		waitFor(() -> ((BaseScreen) current()).getTitleBar().getText().equals("Events Today"));
		press(RIGHT);
		waitFor(() -> ((BaseScreen) current()).getTitleBar().getText().equals("Events Tomorrow"));
		press(FIRE);
		screen(PageEvent.class);
		assertTrue(texts(), texts().contains("Tomorrow (1/2)\nNew plays reading\n"));
		press(RIGHT);
		waitFor(() -> texts().contains("Tomorrow (2/2)\nJazz trio\n") && "Jazz trio".equals(headingOnTop()));
		// A finger moving right swipes back, though its first drag moves only a few pixels.
		Thread.sleep(700);
		final Keys page = current();
		// All three pointer events run in one UI-thread batch. The first drag moves only 4 pixels
		// (20 to 24) before the long one to 150.
		Platform.getInstance().runLater(() -> {
			page.pointerPressed(20, 150);
			page.pointerDragged(24, 150);
			page.pointerDragged(150, 150);
		});
		waitFor(() -> texts().contains("Tomorrow (1/2)\nNew plays reading\n"));
	}

	/** A day list opened again for a later day leaves the first one swiping from its own day. */
	@Test
	public void dayListKeepsItsDayAfterAnotherDayList() throws Exception {
		toMainMenu();
		// Command 57 with today's date opens a day list titled Events Today.
		command(new Command2(57).put("DAT", new CalendarDate()));
		waitFor(() -> current() instanceof ListCalDay && title().equals("Events Today"));
		Thread.sleep(700);
		press(FIRE);
		screen(PageEvent.class);
		CalendarDate later = new CalendarDate();
		// Three days ahead, so the second list's title differs from Today.
		later.addDays(3);
		command(new Command2(57).put("DAT", later));
		waitFor(() -> current() instanceof ListCalDay && !title().equals("Events Today"));
		Thread.sleep(700);
		// Two backs return from the later list through the first event page to the first list.
		command(new Command2(3));
		screen(PageEvent.class);
		command(new Command2(3));
		waitFor(() -> title().equals("Events Today"));
		Thread.sleep(700);
		// RIGHT must reach Tomorrow, which shows that the first list still counts from today and
		// not from the later day.
		press(RIGHT);
		waitFor(() -> title().equals("Events Tomorrow"));
	}

	static String title() {
		return ((BaseScreen) current()).getTitleBar().getText();
	}

	/** The text of the heading kept on top of a swiped page. */
	static String headingOnTop() {
		try {
			// Reads the private overlay field of Keys by name. Renaming that field breaks this
			// helper. Any overlay that is not a TextArea, including none, gives null.
			java.lang.reflect.Field overlay = Keys.class.getDeclaredField("overlay");
			overlay.setAccessible(true);
			Object heading = overlay.get(current());
			return heading instanceof TextArea ? ((TextArea) heading).getText() : null;
		} catch (ReflectiveOperationException e) {
			// Reflection failures fail the test rather than pass silently.
			throw new AssertionError(e);
		}
	}

	@Test
	public void articleOpensFromTheList() throws Exception {
		toMainMenu();
		command(new Command2(103));
		screen(MenuEvents.class);
		choose(1);
		screen(ListArticles.class);
		assertTrue(texts().contains("Welcome to Berlin\nGetting around\n"));
		choose(1);
		PageArticle page = waitForScreen(PageArticle.class);
		assertTrue(texts().contains("One ticket covers trains"));
		Thread.sleep(700);
		press(RIGHT);
		waitFor(() -> page.getTitleBar().getText().equals("Welcome to Berlin"));
		Thread.sleep(700);
		// Larger text lays the shown article out again at once, Smaller text turns it back.
		HtmlText text = find(HtmlText.class).get(0);
		// The height is taken before any change, so the last wait checks a return to this exact
		// height.
		int height = text.getHeight();
		menuCommand(Language.translate("text.larger"));
		waitFor(() -> text.getHeight() > height);
		menuCommand(Language.translate("text.smaller"));
		waitFor(() -> text.getHeight() == height);
	}

	@Test
	public void newsFeedShowsTheServersNews() throws Exception {
		toMainMenu();
		command(new Command2(103));
		screen(MenuEvents.class);
		choose(2);
		waitForScreen(ListNewsFeed.class);
		waitFor(() -> texts().contains("Weldator: The events calendar now lists"));
	}

	@Test
	public void blogCommentsNeedTextThenReachTheServerOneAfterAnother() throws Exception {
		toMainMenu();
		command(new Command2(82));
		screen(FormBlog.class);
		// Sending with no text must give the empty-text error and must not send anything.
		fire(button(-1));
		waitFor(() -> texts().contains(Language.translate("blog.err.empty")));
		// The left soft key closes the error and returns to the form.
		press(SOFT_LEFT);
		screen(FormBlog.class);
		type(find(TextArea.class).get(0), "Great jazz tonight");
		fire(button(-1));
		waitFor(() -> texts().contains(Language.translate("blog.thanks.text")));
		press(SOFT_LEFT);
		waitForScreen(MenuMainIcon.class);
		command(new Command2(82));
		screen(FormBlog.class);
		type(find(TextArea.class).get(0), "And a second set");
		fire(button(-1));
		waitFor(() -> texts().contains(Language.translate("blog.thanks.text")));
		press(SOFT_LEFT);
		// Command 74 lists the comments. Both texts must be present, so the second send did not
		// replace or drop the first.
		command(new Command2(74));
		waitFor(() -> texts().contains("Great jazz tonight") && texts().contains("And a second set"));
	}

	@Test
	public void contributeReviewAsksForTheVenueFirst() throws Exception {
		openFromMainMenu(63);
		screen(MenuContribute.class);
		assertTrue(texts().contains("\nAdd a venue\nWrite a review\nCorrect a venue\n"));
		choose(1);
		screen(PageSearch.class);
		assertTrue(texts().contains(Language.translate("search.choose.rev")));
		softKey(Language.translate("back"));
		screen(MenuContribute.class);
	}

	@Test
	public void optionsSaveAFlag() throws Exception {
		openFromMainMenu(90);
		screen(FormPrefs.class);
		// The starting value is read first, so the test passes whichever way the flag starts. Two
		// presses leave it as it was found.
		final boolean before = Config2.isFlagSet("StartupLoad");
		press(FIRE);
		waitFor(() -> Config2.isFlagSet("StartupLoad") != before);
		press(FIRE);
		waitFor(() -> Config2.isFlagSet("StartupLoad") == before);
	}

	@Test
	public void helpShowsTheScreensOwnText() throws Exception {
		toMainMenu();
		command(new Command2(103));
		screen(MenuEvents.class);
		menuCommand(Language.translate("menu.help"));
		waitForScreen(Help.class);
		waitFor(() -> texts().contains(Language.translate("help.news")) && texts().contains("Use the arrow keys"));
	}

	@Test
	public void aboutOffersTheUpdate() throws Exception {
		openFromMainMenu(50);
		screen(PageAbout.class);
		assertTrue(texts().contains("v1.0.0"));
		fire(find(LinkItem.class).get(0));
		screen(PageText.class);
		softKey(Language.translate("about.check.yes"));
		// The update link is shown as opened through the log line, without checking any network
		// result.
		waitFor(() -> Log.getText().contains("connecting (http://updates.example/archive/v3/app.jad)"));
	}

	@Test
	public void debugLogAndKeyCodes() throws Exception {
		toMainMenu();
		// Kept so the finally block can confirm that the test user is back.
		int me = Config2.getInt("UserID");
		command(new Command2(79));
		screen(FormLogin.class);
		type(find(TextInput.class).get(0), "admin@weldator.example");
		type(find(TextInput.class).get(1), "admin1");
		// Button -46 logs in with the typed admin account.
		fire(button(-46));
		screen(MenuMainIcon.class);
		try {
			openFromMainMenu(50);
			screen(PageAbout.class);
			fire(button(6));
			screen(PageText.class);
			assertTrue(texts().contains("Debug Log\n"));
			assertTrue(texts().contains("[CityName]=Berlin"));
			openFromMainMenu(50);
			screen(PageAbout.class);
			fire(button(76));
			screen(PageKeycode.class);
			press(UP);
			assertTrue(texts(), texts().contains("Keycode: -1\nGameAction: 1\n"));
		} finally {
			// Logs back in as the test user even if an assertion failed, so later tests keep
			// running as that user.
			command(new Command2(-46).put("uname", email).put("pwd", password));
			waitFor(() -> Config2.getInt("UserID") == me);
			screen(MenuMainIcon.class);
		}
	}

	@Test
	public void callAndWebLinkOfAnEvent() throws Exception {
		toMainMenu();
		command(new Command2(57).put("DAT", new unnamed.CalendarDate()));
		screen(ListCalDay.class);
		// FIRE opens the first row, so wait until the list has one.
		waitFor(() -> !find(AutoWidthField.class).isEmpty());
		press(FIRE);
		screen(PageEvent.class);
		fire(button(15));
		// Calling and opening links show up as log lines, which is what these waits check.
		waitFor(() -> unnamed.Log.getText().contains("calling (+4930111222)"));
		fire(button(16));
		waitFor(() -> unnamed.Log.getText().contains("connecting (http://www.kino-lichtspiel.example)"));
	}

	@Test
	public void backHomeAndQuitWithConfirmation() throws Exception {
		openFromMainMenu(103);
		screen(MenuEvents.class);
		choose(1);
		screen(ListArticles.class);
		softKey(Language.translate("back"));
		screen(MenuEvents.class);
		menuCommand(Language.translate("menu.home"));
		screen(MenuMainIcon.class);
		softKey(Language.translate("menu.quit"));
		waitFor(() -> texts().contains(Language.translate("quit.text")));
		// Lets the quit dialog finish appearing so the cancel key is not dropped.
		Thread.sleep(700);
		softKey(Language.translate("cancel"));
		screen(MenuMainIcon.class);
	}
}
