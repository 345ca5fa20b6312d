package mobi.weldator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import mobi.weldator.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import unnamed.ButtonBase;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Database;
import unnamed.Dialog;
import unnamed.Emulator;
import unnamed.Favorite;
import unnamed.Keys;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.Platform;
import unnamed.RecordBlock;
import unnamed.SelectableList;
import unnamed.ServerRequest;
import unnamed.SettingsRecord;
import unnamed.Venue;

public class VenueActionsTest {
	/**
	 * The same key codes as AppRunner's DOWN, FIRE and SOFT_LEFT.
	 */
	private static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6;
	private static HttpServer server;
	/**
	 * The handler adds from server threads while tests read, and Vector's methods are
	 * synchronized.
	 */
	private static final Vector requests = new Vector();

	@BeforeClass
	public static void boot() throws Exception {
		Emulator.start();
		new App() {
			public void startMIDlet() {
			}
		}.startApp();
		// Port 0 picks a free port, and backlog 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			// The whole body is read before replying so every request can be searched later.
			for (int b; (b = in.read()) >= 0;) {
				body.write(b);
			}
			requests.addElement(body.toByteArray());
			// The length given must match the 4 bytes written, and every request gets this same
			// reply.
			ex.sendResponseHeaders(200, 4);
			OutputStream out = ex.getResponseBody();
			out.write(new byte[4]);
			out.close();
		});
		server.start();
		Config2.set("JAD-ConnectionURL", "http://127.0.0.1:" + server.getAddress().getPort());
		Config2.set("JAD-MIDlet-Version", "1.0");
		Config2.set("JarID", "1");
		ServerRequest.getInstance().refreshUrl();
	}

	@AfterClass
	public static void stop() {
		server.stop(0);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The venue page's icon bar for a new venue; its icon at the index is clicked (a tap). */
	private static void click(int venueNumber, int icon) {
		Venue venue = new Venue();
		venue.venueNumber = venueNumber;
		venue.name = "Cafe " + venueNumber;
		venue.types = new int[] {1};
		VenuePageForm bar = new VenuePageForm(null);
		bar.setVenue(venue);
		final ButtonBase button = (ButtonBase) bar.icons.getItem(icon);
		// On its own thread, so the test thread stays free to wait for the screen the tap opens
		// and to answer it.
		new Thread(() -> {
			button.handlePointerPress(0, 0);
			button.handlePointerRelease(0, 0);
		}).start();
	}

	private static boolean sent(byte[] bytes) {
		for (int i = 0; i < requests.size(); i++) {
			// ISO-8859-1 maps each byte to one char and back, so contains() is a byte search,
			// negative bytes included.
			String body = new String((byte[]) requests.elementAt(i), StandardCharsets.ISO_8859_1);
			if (body.contains(new String(bytes, StandardCharsets.ISO_8859_1))) {
				return true;
			}
		}
		return false;
	}

	private static Favorite storedFavorite(int venueNumber) {
		// Returns the first stored favourite with that venue number, or null if there is none.
		SelectableList stored = Database.getInstance().list("fav", Favorite.class);
		for (int i = 0; i < stored.size(); i++) {
			if (((Favorite) stored.getItem(i)).venueId == venueNumber) {
				return (Favorite) stored.getItem(i);
			}
		}
		return null;
	}

	@Test(timeout = 30000)
	public void favouriteChosenInTheDialogIsStored() throws Exception {
		click(71, 0);
		waitFor(() -> Platform.getInstance().getCurrent() instanceof FavDialog);
		Platform.getInstance().runLater(() -> {
			// Chooses the dialog's first entry, which must be stored as type 1.
			ListDialog.listView.setSelectedIndex(0);
			ListDialog.listView.handleKeyRelease(FIRE);
		});
		waitFor(() -> storedFavorite(71) != null);
		assertEquals(1, storedFavorite(71).type);
	}

	@Test(timeout = 30000)
	public void confirmedCheckInIsSentWithTheVenue() throws Exception {
		click(72, 1);
		waitFor(() -> Platform.getInstance().getCurrent() instanceof Dialog);
		final Keys dialog = Platform.getInstance().getCurrent();
		Platform.getInstance().runLater(() -> dialog.handleKey(LEFT_SOFT));
		// Passes once any request body received holds this exact byte run.
		waitFor(() -> sent(new byte[] {-8, 0, 0, 0, 72}));
	}

	@Test(timeout = 30000)
	public void updateCheckOpensItsConfirmation() throws Exception {
		final PageAbout page = new PageAbout();
		page.show();
		waitFor(() -> Platform.getInstance().getCurrent() == page);
		Platform.getInstance().runLater(() -> page.handleKey(DOWN));
		waitFor(() -> page.getFocusedItem() instanceof LinkItem);
		Platform.getInstance().runLater(() -> page.getFocusedItem().handleKeyRelease(FIRE));
		waitFor(() -> Platform.getInstance().getCurrent() instanceof PageText);
		assertEquals(Language.translate("about.check.head"), Platform.getInstance().getCurrent().getTitle());
	}

	private static SettingsRecord choice(String title, String location, String... options) {
		SettingsRecord item = new SettingsRecord();
		item.title = title;
		item.code = 6;
		item.description = title;
		item.location = location;
		item.tags = options;
		return item;
	}

	@Test(timeout = 30000)
	public void serverFormChoicesKeepTheirOwnKeys() {
		RecordBlock spec = new RecordBlock();
		spec.label = "Booking";
		// The second choice has an option naming the first item's title. Submitting must leave
		// each item's location as it was.
		spec.items = new SettingsRecord[] {choice("adults", "a1", "a1=1", "a2=2"), choice("kids", "k1", "k1=1", "k2=adults")};
		FormDynamic.submit(new FormDynamic(spec), spec.items[0]);
		assertEquals("a1", spec.items[0].location);
		assertEquals("k1", spec.items[1].location);
	}

	/** A photo request as sent: its opcode, type and id, then the width and height asked for. */
	private static byte[] photoRequest(int op, int type, int id, int width) {
		// 17 bytes = one opcode byte + four big-endian ints (ByteBuffer's default order), the last
		// being a height of -1.
		return ByteBuffer.allocate(17).put((byte) op).putInt(type).putInt(id).putInt(width).putInt(-1).array();
	}

	@Test(timeout = 30000)
	public void photoPagesAskForPhotosAsWideAsThePage() throws Exception {
		final Keys shown = new Keys("start");
		shown.show();
		waitFor(() -> Platform.getInstance().getCurrent() == shown);
		final PageImage photo = new PageImage(new Command2(70).putInt("ID", 73));
		// The width asked is the page width less 8, so a 240-wide page asks for 232.
		waitFor(() -> sent(photoRequest(-32, -1, 73, photo.getWidth() - 8)));
		Venue venue = new Venue();
		venue.venueNumber = 73;
		final PageImages photos = new PageImages(new Command2(71).put("VEN", venue));
		waitFor(() -> sent(photoRequest(-28, 3, 73, photos.getWidth() - 8)));
	}

	@Test(timeout = 30000)
	public void checkInReplyReachesAVenuePageStillLoading() {
		Venue venue = new Venue();
		venue.venueNumber = 74;
		// Passes as long as onCommand does not throw on a page built with nulls.
		new PageVenue(null, 74, null).onCommand(new Command2(-8).put("VEN", venue));
	}
}
