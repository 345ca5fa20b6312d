package mobi.weldator;

import static org.junit.Assert.*;
import static unnamed.AppRunner.*;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.*;
import unnamed.*;

public class PlacesJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		toMainMenu();
	}

	/** The rows of the lists on the current screen, one per line. */
	private static String rows() {
		StringBuilder b = new StringBuilder();
		for (Style s : find(Style.class)) {
			for (int i = 0; i < s.getItemCount(); i++) {
				b.append(s.getModel().getItem(i)).append('\n');
			}
		}
		return b.toString();
	}

	/** Presses the key again while a transition swallows it, as a user would. */
	private static void pressUntil(int key, java.util.function.BooleanSupplier done) throws Exception {
		// At most 8 presses 700 ms apart, about 5.6 s. The final assert shows the screen texts if
		// the condition never came true.
		for (int i = 0; i < 8 && !done.getAsBoolean(); i++) {
			press(key);
			Thread.sleep(700);
		}
		assertTrue(texts(), done.getAsBoolean());
	}

	private static Style list() {
		return find(Style.class).get(0);
	}

	private static void select(final Style list, final int row) throws Exception {
		// Selection and focus change on the UI thread. The sleep lets them take effect before the
		// next key.
		Platform.getInstance().runLater(() -> {
			list.setSelectedIndex(row);
			list.requestFocus();
		});
		Thread.sleep(300);
	}

	private static PageVenue venue(int id) throws Exception {
		toMainMenu();
		// Opening a venue while a sync is pending would not show the page directly.
		waitFor(() -> !ScreenNavigator.getInstance().waitingForSync);
		command(new Command2(101).putInt("ID", id));
		PageVenue page = waitForScreen(PageVenue.class);
		// The page is ready for icons only once the favourite icon has been built.
		waitFor(() -> find(ButtonBase.class).toString().contains(" - venFav"));
		Thread.sleep(1000);
		return page;
	}

	/** Fires the venue page's action icon whose image name starts so. */
	private static void icon(String image) throws Exception {
		for (ButtonBase b : find(ButtonBase.class)) {
			// Icons are identified by their toString containing " - " plus the image name.
			if (b.toString().contains(" - " + image)) {
				fire(b);
				return;
			}
		}
		fail("no icon " + image + " on " + current());
	}

	@Test
	public void locationsMenuOpensCategories() throws Exception {
		toMainMenu();
		fire(button(77));
		waitForScreen(MenuLocations.class);
		assertTrue(rows().startsWith(Language.translate("loc.browse") + "\n" + Language.translate("loc.search")));
		press(FIRE);
		waitForScreen(ListCategories.class);
	}

	@Test
	public void emptyCategoryOffersToAddAVenue() throws Exception {
		toMainMenu();
		command(new Command2(58));
		waitForScreen(ListCategories.class);
		Style list = list();
		assertTrue(rows().contains(TypeIds.getCategoryName(0)));
		int empty = -1;
		for (int i = 0; i < list.getItemCount() && empty < 0; i++) {
			// Picks the first category whose synced venue count is 0.
			if (Config2.getInstance().getSyncSrvCount(((Command2) list.getModel().getItem(i)).getInt("TYPE")) == 0) {
				empty = i;
			}
		}
		select(list, empty);
		press(FIRE);
		waitFor(() -> current() instanceof Dialog);
		Thread.sleep(500);
		assertTrue(texts().contains(Language.translate("vt.empty.text")));
		pressUntil(SOFT_LEFT, () -> current() instanceof FormVenueAdd);
	}

	/** Opens the venue list of the first category, after its sync offer. */
	private static void restaurants() throws Exception {
		toMainMenu();
		command(new Command2(TypeIds.getCategoryName(0), 102).putInt("TYPE", 0));
		// A sync offer may appear first. If it does, the left soft key accepts it and the list
		// follows.
		waitFor(() -> current() instanceof ListVenues || current() instanceof Dialog);
		Thread.sleep(1000);
		if (current() instanceof Dialog) {
			pressUntil(SOFT_LEFT, () -> current() instanceof ListVenues);
		}
	}

	@Test
	public void categoryListsItsVenuesInTabs() throws Exception {
		restaurants();
		String az = Language.translate("venues.az", TypeIds.getCategoryName(0));
		// Tabs load asynchronously. Up to six RIGHT presses 1.5 s apart, until the A-Z tab shows
		// Spreeblick Bistro.
		for (int i = 0; i < 6 && !(texts().contains(az) && rows().contains("Spreeblick Bistro")); i++) {
			press(RIGHT);
			Thread.sleep(1500);
		}
		assertTrue(texts(), texts().contains(az));
		// The A-Z tab of the first category holds these two venues but not Bar Nachtfalter.
		assertTrue(rows().contains("Kellerkueche") && rows().contains("Spreeblick Bistro") && !rows().contains("Bar Nachtfalter"));
		press(LEFT);
		waitFor(() -> texts().contains(Language.translate("venues.pops")));
	}

	/** Swiping on a venue page moves to the next venue of the list: title, page and menu follow it. */
	@Test
	public void venuePagesSwipeThroughTheirList() throws Exception {
		restaurants();
		waitFor(() -> list().getItemCount() > 1);
		select(list(), 0);
		pressUntil(FIRE, () -> current() instanceof PageVenue);
		final PageVenue page = waitForScreen(PageVenue.class);
		waitFor(() -> page.getTitleBar().getText().contains("(1/"));
		Thread.sleep(1000);
		press(DOWN);
		press(LEFT);
		waitFor(() -> page.getTitleBar().getText().contains("(2/"));
		Thread.sleep(1000);
		Venue corrected = null;
		// Reads the private commands field of Keys by name. Command 65's venue must be the one now
		// shown, so the menu followed the swipe.
		java.lang.reflect.Field commands = Keys.class.getDeclaredField("commands");
		commands.setAccessible(true);
		for (Object c : (java.util.Vector) commands.get(page)) {
			if (((Command2) c).getId() == 65) {
				corrected = (Venue) ((Command2) c).get("VEN");
			}
		}
		assertTrue(texts(), corrected != null && texts().contains(corrected.name + "\n"));
	}

	@Test
	public void searchFindsAndOpensAVenue() throws Exception {
		toMainMenu();
		command(new Command2(98).putInt("TYPE", -1));
		waitForScreen(PageSearch.class);
		// Searching with nothing typed must give the error dialog.
		fire(button(20));
		waitFor(() -> current() instanceof Dialog);
		Thread.sleep(500);
		assertTrue(texts().contains(Language.translate("error.text")));
		pressUntil(SOFT_LEFT, () -> current() instanceof PageSearch);
		// Row 1 of three results must open as (2/3): the row index plus one, out of the count.
		PageVenue page = searchOnline("kastanienallee", "Kino Lichtspiel", 1);
		assertTrue(page.getTitle(), page.getTitle().endsWith("(2/3)"));
		softKey(Language.translate("back"));
		waitForScreen(PageSearch.class);
		page = searchOnline("keller", "Kellerkueche", 0);
		assertTrue(page.getTitle(), page.getTitle().endsWith("(1/1)"));
	}

	private static PageVenue searchOnline(String text, String name, int row) throws Exception {
		type(find(TextInput.class).get(0), text);
		// Typing opens a dialog. DOWN moves to its second choice before FIRE.
		waitFor(() -> current() instanceof Dialog);
		press(DOWN);
		Thread.sleep(600);
		pressUntil(FIRE, () -> current() instanceof PageSearch);
		waitFor(() -> rows().contains(name));
		select(list(), row);
		pressUntil(FIRE, () -> current() instanceof PageVenue);
		PageVenue page = waitForScreen(PageVenue.class);
		assertTrue(page.toString().contains(name));
		return page;
	}

	@Test
	public void venuePageShowsNameAttributesAndReviews() throws Exception {
		venue(1);
		String t = texts();
		assertTrue(t, t.contains("Kellerkueche") && t.contains("+49 30 5550101") && t.contains("Big portions"));
	}

	@Test
	public void favouriteIsStoredOnTheVenue() throws Exception {
		venue(2);
		icon("venFav");
		FavDialog dialog = waitForScreen(FavDialog.class);
		Thread.sleep(600);
		// The dialog must lie wholly on screen, with a left edge after 0.
		assertTrue(dialog.getX() > 0 && dialog.getX() + dialog.getWidth() <= dialog.getScreenWidth());
		// Two UPs reach the choice that stores favoriteType 1.
		press(UP);
		press(UP);
		Thread.sleep(600);
		pressUntil(FIRE, () -> current() instanceof PageVenue);
		assertEquals(1, DataManager.getInstance().getVenue(2, false).favoriteType);
	}

	@Test
	public void checkInIsConfirmedAndSent() throws Exception {
		venue(4);
		icon("venChk");
		waitFor(() -> current() instanceof Dialog);
		Thread.sleep(600);
		pressUntil(SOFT_LEFT, () -> current() instanceof PageVenue);
		waitFor(() -> DataManager.getInstance().checkedInVenueId == 4);
	}

	@Test
	public void photosIconOffersTheFirstPhoto() throws Exception {
		venue(5);
		icon("venImg");
		waitFor(() -> ScreenNavigator.getInstance().getCurrentView().getFormId() == 73);
	}
}
