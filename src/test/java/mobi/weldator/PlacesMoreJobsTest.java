package mobi.weldator;

import static org.junit.Assert.*;
import static unnamed.AppRunner.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.*;
import unnamed.*;

public class PlacesMoreJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		toMainMenu();
	}

	/** Each job starts from the main menu, with no message left open. */
	@Before
	public void home() throws Exception {
		// Up to five open dialogs are dismissed on the UI thread, one second apart.
		for (int i = 0; i < 5 && current() instanceof Dialog; i++) {
			final Keys d = current();
			Platform.getInstance().runLater(() -> d.dismiss());
			Thread.sleep(1000);
		}
		waitFor(() -> !ScreenNavigator.getInstance().waitingForSync);
		// Command 80 brings the main menu, which waitForScreen confirms.
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
		Thread.sleep(500);
	}

	/** Opens the page of a seeded venue and returns its action icon whose image name starts so. */
	private static ButtonBase icon(int venue, String image) throws Exception {
		// Up to three tries at opening the page. Each try waits 25 × 200 ms, that is 5 s, for the
		// icon.
		for (int tries = 0; tries < 3; tries++) {
			command(new Command2(80));
			waitForScreen(MenuMainIcon.class);
			waitFor(() -> !ScreenNavigator.getInstance().waitingForSync);
			command(new Command2(101).putInt("ID", venue));
			waitFor(() -> current() instanceof PageVenue || current() instanceof Dialog);
			// Dialogs shown on the way to the page are accepted with the left soft key.
			while (current() instanceof Dialog)
				ok();
			waitForScreen(PageVenue.class);
			for (int i = 0; i < 25; i++) {
				Thread.sleep(200);
				for (ButtonBase b : find(ButtonBase.class))
					if (b.getClass().getSimpleName().equals("TypedSelectorPage") && b.toString().contains(" - " + image)) {
						Thread.sleep(1000);
						return b;
					}
			}
		}
		throw new AssertionError("no icon " + image + " on venue " + venue);
	}

	/** Waits for a dialog and returns its texts. */
	private static String dialog() throws Exception {
		waitFor(() -> current() instanceof Dialog);
		Thread.sleep(1000);
		return texts();
	}

	/** The texts on the current screen. */
	private static void ok() throws Exception {
		// Presses the left soft key and lets the dialog close.
		press(SOFT_LEFT);
		Thread.sleep(1000);
	}

	/** A persistent command without a venue goes to the venue search first; picking one replays it. */
	private static void withVenue(int cmd, int venue) throws Exception {
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
		// Command 80 first gives every command the same start. The persistent command, given
		// without a venue, must go to the search, and opening venue 101 there replays it.
		command(new Command2("", null, cmd, true));
		waitForScreen(PageSearch.class);
		command(new Command2(101).putInt("ID", venue));
	}

	@Test
	public void venueChannels() throws Exception {
		fire(icon(3, "venChnOn"));
		waitFor(() -> current() instanceof ChanDialog);
		Thread.sleep(1000);
		// Coffee Tour must already be selected when the dialog opens.
		assertEquals("Coffee Tour", ((Command2) ListDialog.getSelectedItem()).getText());
		LayoutMetrics title = current().getTitleBar().getStyle();
		// Title text and background must differ in colour.
		assertNotEquals(title.getBackground(), title.getColor());
		press(FIRE);
		waitForScreen(PageChannel.class);
	}

	@Test
	public void bookATableAndCancel() throws Exception {
		fire(icon(1, "venLbk"));
		waitForScreen(FormBook.class);
		Thread.sleep(500);
		fire(find(LinkItem.class).get(1));
		waitFor(() -> DataManager.getInstance().getReservation(1) != null);
		// Clears any dialog and returns to the main menu before reopening the venue.
		home();
		// After booking, the icon becomes venLbkOn and its text begins with the reservation text.
		ButtonBase booking = icon(1, "venLbkOn");
		assertTrue(booking.toString().startsWith(DataManager.getInstance().getReservationText(1)));
		String choice = "";
		// Up to three fires, until the dialog naming the booking appears.
		for (int i = 0; i < 3 && !choice.contains(Language.translate("v.booked.head")); i++) {
			if (current() instanceof Dialog)
				ok();
			fire(booking);
			choice = dialog();
		}
		assertTrue(choice, choice.contains(Language.translate("v.booked.head")));
		softKey(Language.translate("cancel"));
		waitFor(() -> DataManager.getInstance().getReservation(1) == null);
	}

	@Test
	public void venueOnAMap() throws Exception {
		fire(icon(1, "venMap"));
		final PageMap map = waitForScreen(PageMap.class);
		Thread.sleep(1000);
		final int x = map.getScroll().getScrollX(), y = map.getScroll().getScrollY();
		press(RIGHT);
		press(DOWN);
		waitFor(() -> map.getScroll().getScrollX() > x && map.getScroll().getScrollY() > y);
		// The zoom field depends on the Maps setting: zoomOffset when it is 2, else zoomLevel.
		// Both are static, hence getInt(null). The key '3' must raise the zoom by exactly one.
		java.lang.reflect.Field zoom = StaticMaps.class.getDeclaredField(Config2.getInt("Maps") == 2 ? "zoomOffset" : "zoomLevel");
		zoom.setAccessible(true);
		int z = zoom.getInt(null);
		press('3');
		assertEquals(z + 1, zoom.getInt(null));
		// The hybrid command must flip the value, checked with equals.
		Boolean hybrid = StaticMaps.isHybrid();
		Platform.getInstance().runLater(() -> map.processCommand(new Command2("", 11)));
		waitFor(() -> !hybrid.equals(StaticMaps.isHybrid()));
	}

	@Test
	public void reviewAVenuePickedFirst() throws Exception {
		withVenue(52, 2);
		waitForScreen(FormReview.class);
		Thread.sleep(500);
		fire(button(-62));
		assertTrue(dialog().contains(Language.translate("error.text")));
		ok();
		submitReview("Lovely view of the river");
	}

	/** Submits the review form with the text; the venue page then shows the review once. */
	private static void submitReview(String text) throws Exception {
		type(find(MultiLineInput.class).get(0), text);
		fire(button(-62));
		waitForScreen(PageVenue.class);
		waitFor(() -> texts().contains(text));
		Thread.sleep(1500);
		// A limit of -1 keeps trailing empty pieces, so the piece count minus one is the number of
		// occurrences: a text shown once splits into 2 pieces.
		assertEquals(texts(), 1, texts().split(text, -1).length - 1);
	}

	@Test
	public void addAVenue() throws Exception {
		command(new Command2(53));
		waitForScreen(FormVenueAdd.class);
		Thread.sleep(500);
		java.util.List<TextInput> f = find(TextInput.class);
		type(f.get(0), "Cafe Test");
		type(f.get(1), "Teststr. 1");
		// The last StyledButton is the one that moves on.
		StyledButton next = find(StyledButton.class).get(find(StyledButton.class).size() - 1);
		fire(next);
		// Moving on with no category chosen must report the category as required.
		assertTrue(dialog().contains(Language.translate("error.req", Language.translate("venueAdd.category"))));
		ok();
		ChoiceBox category = find(ChoiceBox.class).get(0);
		fire(category);
		Thread.sleep(300);
		press(DOWN);
		Thread.sleep(300);
		press(FIRE);
		Thread.sleep(300);
		fire(next);
		FormReview review = waitForScreen(FormReview.class);
		assertEquals(Language.translate("review.head", "Cafe Test"), review.getTitle());
		submitReview("Good coffee");
	}

	@Test
	public void correctAVenue() throws Exception {
		withVenue(65, 5);
		waitForScreen(FormVenueEdit.class);
		Thread.sleep(500);
		fire(find(ChoiceBox.class).get(0));
		// Three DOWNs and FIRE pick from the choice box. The second FIRE must bring the
		// confirmation.
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		Thread.sleep(300);
		press(FIRE);
		assertTrue(dialog().contains(Language.translate("venueEdt.conf.text")));
		softKey(Language.translate("venueEdt.conf.send"));
		waitForScreen(PageVenue.class);
	}

	@Test
	public void serverDefinedBookingForm() throws Exception {
		fire(icon(12, "venLbk"));
		waitForScreen(FormBook.class);
		Thread.sleep(500);
		fire(find(LinkItem.class).get(0));
		waitForScreen(FormDynamic.class);
		Thread.sleep(500);
		// The name field is emptied so the form reports Name as required.
		type(find(TextInput.class).get(0), "");
		fire(button(-1));
		assertTrue(dialog().contains(Language.translate("error.req", "Name")));
		ok();
		type(find(TextInput.class).get(0), "Tess Test");
		fire(button(-1));
		assertTrue(dialog().contains("Your table at Hotel am Platz"));
	}

	/** Locate me (78) by a typed address, confirmed without publishing. */
	private static void locateByAddress(String address) throws Exception {
		findAddress(address);
		waitFor(() -> texts().contains(address));
		fire(button(27));
	}

	/** Locate me (78): the typed address is sent. */
	private static void findAddress(String address) throws Exception {
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
		// force opens the locate page every time.
		command(new Command2(78).putBoolean("force", true));
		waitForScreen(PageLocateMe.class);
		Thread.sleep(1000);
		// Declines reusing an earlier location when the page offers it.
		for (ButtonBase b : find(ButtonBase.class))
			if (b.getText().equals(Language.translate("locateme.old.no")))
				fire(b);
		waitFor(() -> texts().contains(Language.translate("locateme.opts.addr")));
		// The first -14 opens the address field. The second sends what was typed into it.
		fire(button(-14));
		Thread.sleep(500);
		type(find(TextArea.class).get(find(TextArea.class).size() - 1), address);
		fire(button(-14));
	}

	@Test
	public void locateMe() throws Exception {
		locateByAddress("Unter den Linden");
		waitFor(() -> DataManager.getInstance().hasValidLocation());
		assertTrue(DataManager.getInstance().getLocation().toString().contains("Unter den Linden"));
	}

	@Test
	public void locateMeAsksToRetryAnAddressNotFound() throws Exception {
		final String retry = Language.translate("locateme.address.tryAgain2");
		findAddress("Nowhere Lane");
		waitFor(() -> texts().contains(retry));
		fire(find(LinkItem.class).get(0));
		waitFor(() -> !texts().contains(retry) && texts().contains("Nowhere Lane"));
	}

	@Test
	public void nearby() throws Exception {
		locateByAddress("Alexanderplatz");
		waitForScreen(ListNearby.class);
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
		command(new Command2(86));
		waitForScreen(ListNearby.class);
		waitFor(() -> find(AutoWidthField.class).size() > 0 && find(AutoWidthField.class).get(0).getItemCount() > 0);
		assertEquals("Hotel am Platz", find(AutoWidthField.class).get(0).getModel().getItem(0).toString());
		Thread.sleep(500);
		// The second Style holds the tabs. Focus must be on it for RIGHT to switch tabs.
		Style tabs = find(Style.class).get(1);
		Platform.getInstance().runLater(() -> tabs.requestFocus());
		press(RIGHT);
		press(FIRE);
		// An icon taller than half its label shows that the tab changed how the rows are drawn.
		waitFor(() -> find(Item.class).stream().anyMatch(i -> i.getClass().getSimpleName().equals("NearbyLabel")
				&& ((unnamed.Label) i).getIcon().getHeight() > i.getHeight() / 2));
	}

	/** A point missing from the points of a rendered map (Maps 2) is left out; the map still comes. */
	@Test
	public void renderedMapLeavesOutAMissingPoint() throws Exception {
		Venue v = new Venue();
		v.latitude = "52.52";
		v.longitude = "13.41";
		// The first point is null. The map must still be drawn from the remaining one.
		assertNotNull(StaticMaps.renderMap(v, 100, 80, new GeoPoint[] {null, v}));
	}
}
