package mobi.weldator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import mobi.weldator.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.Server;
import unnamed.AdEvent;
import unnamed.CalendarDate;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.Database;
import unnamed.Emulator;
import unnamed.IconMenuButton;
import unnamed.KeyValue;
import unnamed.Keys;
import unnamed.Message2;
import unnamed.Platform;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.ServerRequest;
import unnamed.Venue;
import unnamed.VenueNameList;

public class MenuListTest {
	private static Server server;

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.start();
		// startMIDlet does nothing here, and the tests build and show their screens themselves.
		new App() {
			public void startMIDlet() {
			}
		}.startApp();
		// Port 0 takes a free port, and a fresh temp directory keeps runs from sharing server
		// data.
		server = new Server(0, Files.createTempDirectory("server").toFile());
		server.start();
		// The URL has to be set before refreshUrl so requests reach this server.
		Config2.set("JAD-ConnectionURL", "http://127.0.0.1:" + server.getPort());
		Config2.set("JAD-MIDlet-Version", "1.0");
		ServerRequest.getInstance().refreshUrl();
		// The first request registers the phone, loads the strings and takes the notices every phone gets once.
		request(new Command2(Config2.getInt("JarID") > 0 ? -12 : -2), new Command2(-5).put("STR", "en"));
		new Keys("start").show();
		// Waits up to 4 s (200 × 20 ms) for a screen and does not fail if none appears.
		for (int i = 0; i < 200 && Platform.getInstance().getCurrent() == null; i++) {
			Thread.sleep(20);
		}
	}

	@AfterClass
	public static void stopServer() throws InterruptedException {
		// Up to 4 s for a running request to end, so the server is not stopped under it.
		for (int i = 0; i < 200 && ServerRequest.getInstance().running; i++) {
			Thread.sleep(20);
		}
		server.stop();
	}

	/** Sends the operations in one request and reads the reply on this thread. */
	private static void request(Command2... ops) throws Exception {
		for (Command2 op : ops) {
			ServerRequest.getInstance().enqueue(op);
		}
		// Everything is queued before prepare, so all operations go out in the one request.
		ServerRequest.getInstance().prepare();
	}

	private static Command2 signUp(String name) {
		return new Command2(-54).put("fname", name).put("lname", "Test").putInt("gender", 1)
				.put("email", name + "@example.com").put("pwd", "secret");
	}

	@Test
	public void mainMenuItemsOpenTheirScreens() {
		MenuMainIcon menu = new MenuMainIcon();
		Callback grid = menu.getContent();
		int buttons = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (!(grid.getChild(i) instanceof IconMenuButton)) {
				continue;
			}
			buttons++;
			Command2 cmd = ((IconMenuButton) grid.getChild(i)).getCommand();
			menu.visit(new AdEvent(cmd));
			// Id 86 without a valid location lands on form 78. Every other button opens the form
			// with its own command id.
			int expected = cmd.getId() == 86 && !DataManager.getInstance().hasValidLocation() ? 78 : cmd.getId();
			assertEquals(expected, ScreenNavigator.getInstance().getCurrentView().getFormId());
		}
		// Twelve icon buttons, the same count StartJobsTest checks on the live menu.
		assertEquals(12, buttons);
	}

	/** A venue list opened after another of its type with a recommendations tab keeps its own tabs. */
	@Test
	public void venueListsOfOneTypeKeepTheirOwnTabs() {
		Venue venue = new Venue();
		venue.venueNumber = 5;
		venue.name = "Cafe Blau";
		VenueNameList recommended = VenueNameList.create(6, 1);
		recommended.addVenue(venue);
		Database.getInstance().save(recommended);
		ListVenues plain = new ListVenues(new Command2("Cafes", 102).putInt("TYPE", 1));
		new ListVenues(new Command2("Cafes", 102).putInt("TYPE", 1).putInt("recs", 1));
		// The stored recommended list holds one venue, and the plain list's first pane must still
		// show none.
		assertEquals(0, ((VenueListContainer) plain.createPane(0)).venueCount);
	}

	@Test
	public void inboxShowsTheMessagesTheServerHolds() throws Exception {
		request(signUp("ann"));
		// Taken now, because the next sign-up replaces UserID with ben's id.
		int ann = Config2.getInt("UserID");
		request(signUp("ben"));
		Message2 m = new Message2();
		m.recipients = new SelectableList();
		m.recipients.addItem(new KeyValue("" + ann, 1));
		// ben is the sender and ann the only recipient.
		m.senderId = Config2.getInt("UserID");
		m.body = "Lunch at noon?";
		m.timestamp = new CalendarDate();
		m.save();
		request(new Command2(-62));
		// Logs in as ann before fetching, so the inbox read is hers.
		request(new Command2(-46).put("uname", "ann@example.com").put("pwd", "secret"), new Command2(-48).putInt("INT", 0));

		ScreenNavigator.dispatchCommand(new Command2(74).putInt("INT", 0));
		ListMessages inbox = (ListMessages) ScreenNavigator.getInstance().getCurrentView();
		assertEquals(1, inbox.getListView().getItemCount());
		Message2 shown = (Message2) inbox.getListView().getModel().getItem(0);
		assertEquals("Lunch at noon?", shown.body);
		// The subject is built from the sender, so it begins with ben's first name.
		assertTrue(shown.subject.startsWith("ben"));
	}
}
