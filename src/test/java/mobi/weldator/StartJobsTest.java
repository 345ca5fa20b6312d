package mobi.weldator;

import static org.junit.Assert.*;
import static unnamed.AppRunner.*;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.FormLogin;
import mobi.weldator.view.FormReg;
import mobi.weldator.view.MenuMainIcon;
import mobi.weldator.view.PageLoading;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DialogScreen;
import unnamed.IconMenuButton;
import unnamed.Label;
import unnamed.Language;
import unnamed.Progress;
import unnamed.Screen;
import unnamed.TextArea;
import unnamed.TextInput;

/** Jobs J1-J11: the start sequence a new user goes through (AppRunner.toMainMenu), and its screens again. */
public class StartJobsTest {

	/**
	 * Every test needs this one pass through the start sequence. Tests that only check seen or
	 * Config2 read what it recorded, and tests that navigate call toMainMenu again because JUnit's
	 * test order is not fixed.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		toMainMenu();
	}

	/**
	 * Checks only that the screen was seen, not where it came in the sequence.
	 */
	private static void assertSeen(String screen) {
		assertTrue(screen + " not in " + seen, seen.contains(screen));
	}

	@Test
	public void j01SplashTakesTheLanguageFromTheServer() {
		// An entry reads "Class|title|left|right", and only the class part of the first one is
		// checked.
		assertTrue(seen.get(0).startsWith("Splash|"));
		assertEquals("en", Config2.getString("Lang"));
		assertEquals("Accept", Language.translate("terms.accept"));
	}

	@Test
	public void j02IntroIsShownOnce() {
		assertSeen("PageText||Ok|");
		assertTrue(Config2.isFlagSet("Intro"));
	}

	@Test
	public void j03TermsAccepted() {
		assertSeen("PageTerms|Terms of use|Decline|Accept");
		assertTrue(Config2.isFlagSet("Terms"));
	}

	@Test
	public void j04ServerNotificationAtStart() {
		assertSeen("PageText|News|Later|Have a look");
	}

	@Test
	public void j05ImageAdOffersMoreOrSkip() {
		assertSeen("PageAd||More|Skip");
	}

	@Test
	public void j06LoadingScreenShowsItsMessage() throws Exception {
		// Returns to the main menu if an earlier test left another screen showing.
		toMainMenu();
		command(new Command2(91));
		waitForScreen(PageLoading.class);
		Progress.sendMessage("Loading venues");
		// The label may change after sendMessage returns, so it is polled rather than read once.
		waitFor(() -> find(Label.class).stream().anyMatch(l -> "Loading venues".equals(l.getText())));
	}

	@Test
	public void j07RegisterChecksItsFields() throws Exception {
		assertSeen("FormReg|Register|Menu|Back");
		toMainMenu();
		command(new Command2(97));
		waitForScreen(FormReg.class);
		fire(button(-54));
		waitForScreen(DialogScreen.class);
		assertTrue(find(TextArea.class).stream().anyMatch(t -> t.getText().equals("All fields are required.")));
		softKey("Ok");
		waitForScreen(FormReg.class);
		// After the dialog's Ok, the focus must be back on the first field.
		waitFor(() -> current().getFocusedItem() == find(TextInput.class).get(0));
	}

	@Test
	public void j08LogInWithTheRegisteredAccount() throws Exception {
		toMainMenu();
		// Logging in again must keep the UserID that registration stored, not replace it.
		int user = Config2.getInt("UserID");
		command(new Command2(79));
		waitForScreen(FormLogin.class);
		type(find(TextInput.class).get(0), email);
		type(find(TextInput.class).get(1), password);
		fire(button(-46));
		waitForScreen(MenuMainIcon.class);
		assertEquals(user, Config2.getInt("UserID"));
		assertEquals(email, Config2.getString("Email"));
	}

	@Test
	public void j09RegistrationDoneThenPhoneModelQuestion() {
		assertSeen("PageText|Welcome|Ok|");
		assertSeen("PageText|Your phone|No|Yes");
		assertTrue(Config2.getInt("UserID") > 0);
	}

	@Test
	public void j10HomeCityChosen() {
		assertSeen("PageCitySelect|Choose city|Help|Back");
		assertTrue(Config2.getInt("CityID") > 0);
		assertEquals("Berlin", Config2.getString("CityName"));
	}

	@Test
	public void j11MainMenuIsTheHub() throws Exception {
		toMainMenu();
		assertEquals("Berlin", current().getTitleBar().getText());
		assertEquals(12, find(IconMenuButton.class).size());
		assertEquals(Language.translate("mmu.locs"), find(IconMenuButton.class).get(0).getText());
		fire(find(IconMenuButton.class).get(0));
		// The first icon must open form 77. Command 80 then goes home again.
		waitFor(() -> current() instanceof Screen && ((Screen) current()).getFormId() == 77);
		command(new Command2(80));
		waitForScreen(MenuMainIcon.class);
	}
}
