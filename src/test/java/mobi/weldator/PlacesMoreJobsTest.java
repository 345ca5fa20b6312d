package mobi.weldator;

import static org.junit.Assert.*;
import static unnamed.AppRunner.*;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.*;
import unnamed.*;

public class PlacesMoreJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		toMainMenu();
	}

	/** Opens the page of a seeded venue and returns its action icon whose image name starts so. */
	private static ButtonBase icon(int venue, String image) throws Exception {
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
		waitFor(() -> !ScreenNavigator.getInstance().waitingForSync);
		command(new Command2(101).putInt("ID", venue));
		waitForScreen(PageVenue.class);
		final ButtonBase[] icon = new ButtonBase[1];
		waitFor(() -> {
			for (ButtonBase b : find(ButtonBase.class))
				if (b.getClass().getSimpleName().equals("TypedSelectorPage") && b.toString().contains(" - " + image))
					icon[0] = b;
			return icon[0] != null;
		});
		Thread.sleep(1000);
		return icon[0];
	}

	/** Shows the dialog's text and presses the soft key with that label (or FIRE on its list). */
	private static String dialog() throws Exception {
		waitFor(() -> current() instanceof Dialog);
		Thread.sleep(1000);
		StringBuilder b = new StringBuilder();
		for (Label l : find(Label.class))
			b.append(l.getText()).append('\n');
		for (TextArea l : find(TextArea.class))
			b.append(l.getText()).append('\n');
		return b.toString();
	}

	private static void ok() throws Exception {
		press(SOFT_LEFT);
		Thread.sleep(1000);
	}

	/** A persistent command without a venue goes to the venue search first; picking one replays it. */
	private static void withVenue(int cmd, int venue) throws Exception {
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
		command(new Command2("", null, cmd, true));
		waitForScreen(PageSearch.class);
		command(new Command2(101).putInt("ID", venue));
	}

	@Test
	public void venueChannels() throws Exception {
		fire(icon(3, "venChnOn"));
		waitFor(() -> current() instanceof ChanDialog);
		Thread.sleep(1000);
		assertEquals("Coffee Tour", ((Command2) ListDialog.getSelectedItem()).getLabel());
		press(FIRE);
		waitForScreen(PageChannel.class);
	}

	@Test
	public void bookATableAndCancel() throws Exception {
		fire(icon(1, "venLbk"));
		waitForScreen(FormBook.class);
		Thread.sleep(500);
		fire(find(LinkItem.class).get(1));
		Thread.sleep(1500);
		command(new Command2(3));
		assertTrue(dialog().contains("Your table at Kellerkueche"));
		ok();
		ButtonBase booking = icon(1, "venLbkOn");
		assertTrue(booking.toString().startsWith(DataManager.getInstance().getReservationText(1)));
		fire(booking);
		assertTrue(dialog().contains(Language.translate("cancel")));
		softKey(Language.translate("cancel"));
		assertTrue(dialog().contains("is cancelled"));
	}

	@Test
	public void venueOnAMap() throws Exception {
		fire(icon(1, "venMap"));
		final PageMap map = waitForScreen(PageMap.class);
		Thread.sleep(1000);
		java.lang.reflect.Field zoom = StaticMaps.class.getDeclaredField("zoomLevel");
		zoom.setAccessible(true);
		int z = zoom.getInt(null), x = map.getScroll().getScrollX();
		press('3');
		press(RIGHT);
		Thread.sleep(1000);
		assertEquals(z + 1, zoom.getInt(null));
		assertTrue(map.getScroll().getScrollX() > x);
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
		type(find(MultiLineInput.class).get(0), "Lovely view of the river");
		fire(button(-62));
		assertTrue(dialog().contains(Language.translate("review.thanks")));
	}

	@Test
	public void addAVenue() throws Exception {
		command(new Command2(53));
		waitForScreen(FormVenueAdd.class);
		Thread.sleep(500);
		java.util.List<TextInput> f = find(TextInput.class);
		type(f.get(0), "Cafe Test");
		type(f.get(1), "Teststr. 1");
		StyledButton next = find(StyledButton.class).get(find(StyledButton.class).size() - 1);
		fire(next);
		assertTrue(dialog().contains(Language.translate("error.req", Language.translate("venueAdd.category"))));
		ok();
		ChoiceBox category = find(ChoiceBox.class).get(0);
		fire(category);
		Thread.sleep(300);
		press(DOWN);
		Thread.sleep(300);
		press(FIRE);
		Thread.sleep(300);
		System.out.println("PROBE CB " + category.getSelectedIndex() + " " + category.getSelectedItem());
		fire(next);
		FormReview review = waitForScreen(FormReview.class);
		assertEquals(Language.translate("review.head", "Cafe Test"), review.getTitle());
	}

	@Test
	public void correctAVenue() throws Exception {
		withVenue(65, 5);
		waitForScreen(FormVenueEdit.class);
		Thread.sleep(500);
		fire(find(ChoiceBox.class).get(0));
		press(DOWN);
		press(DOWN);
		press(DOWN);
		press(FIRE);
		Thread.sleep(300);
		press(FIRE);
		System.out.println("PROBE " + dialog());
		softKey(Language.translate("venueEdt.conf.send"));
		Thread.sleep(2000);
		System.out.println("PROBE " + current());
	}

	@Test
	public void serverDefinedBookingForm() throws Exception {
		fire(icon(12, "venLbk"));
		waitForScreen(FormBook.class);
		Thread.sleep(500);
		fire(find(LinkItem.class).get(0));
		FormDynamic form = waitForScreen(FormDynamic.class);
		Thread.sleep(500);
		find(Item.class).forEach(l -> System.out.println("PROBE I " + l));
	}
}
