package mobi.weldator;

import static org.junit.Assert.*;
import static unnamed.AppRunner.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import mobi.weldator.view.FormInvite;
import mobi.weldator.view.FormMessage;
import mobi.weldator.view.ListMessages;
import mobi.weldator.view.ListRecipient;
import mobi.weldator.view.MenuMainIcon;
import mobi.weldator.view.MenuMessaging;
import mobi.weldator.view.PageMessage;
import mobi.weldator.view.PageUser;
import unnamed.AutoWidthField;
import unnamed.CodedItem;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.DialogScreen;
import unnamed.Keys;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.MenuItem;
import unnamed.Message2;
import unnamed.MessageHelper;
import unnamed.Platform;
import unnamed.SelectableList;
import unnamed.ScreenNavigator;
import unnamed.ServerRequest;
import unnamed.Style;
import unnamed.TextArea;
import unnamed.TextInput;

/** J34-J39: a second user, Ben, asks the test user to be friends and writes eleven messages. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagesJobsTest {

	/**
	 * Ben is set up once for the whole class. The tests run in name order, j34 to j39, and later
	 * ones rely on earlier ones: j36 accepts the link that j38 shows.
	 */
	@BeforeClass
	public static void boot() throws Exception {
		toMainMenu();
		final int me = Config2.getInt("UserID");
		// Ben's address carries the test user's id, so each test user gets its own Ben.
		command(new Command2(-54).put("fname", "Ben").put("lname", "Baker").putInt("gender", 1)
				.put("email", "ben" + me + "@example.com").put("pwd", password));
		// Registering switches the session to Ben. Nothing is sent until that has happened.
		waitFor(() -> Config2.getInt("UserID") != me);
		SelectableList to = new SelectableList();
		to.addItem(new CodedItem(email, email, 3));
		// One send with last argument 1 and then eleven notes: twelve messages, which j35 counts
		// as 10 on the first page and 12 after Older.
		MessageHelper.sendMessages(to, "", -1, 1);
		for (int i = 1; i <= 11; i++) {
			MessageHelper.sendMessages(to, "Note " + i, -1, 0);
		}
		// What is written while a request runs goes with the next one.
		waitFor(() -> {
			// A -62 is sent only while no request runs. The loop repeats until the store list is
			// empty, meaning every queued send has left.
			if (!ServerRequest.getInstance().running) {
				command(new Command2(-62));
			}
			return DataManager.getInstance().getStoreList().size() == 0;
		});
		// Logs back in as the test user, whose email and password come from AppRunner.
		command(new Command2(-46).put("uname", email).put("pwd", password));
		waitFor(() -> Config2.getInt("UserID") == me);
		// J35's new-message notice: the next reply brings Ben's messages.
		waitFor(() -> current() instanceof DialogScreen && texts().contains(Language.translate("msg.notify.head")));
		// Gives the notice time to take keys before choosing.
		Thread.sleep(300);
		choose(Language.translate("general.notnow"));
		shown(MenuMainIcon.class);
		// Each of Ben's sends was answered with a -62 for the screen then shown; let the queued one
		// run out as leaving screens does, or the next message form shows its thanks.
		for (int i = 0; i < 8; i++) {
			Platform.getInstance().runLater(() -> ScreenNavigator.getInstance().flushQueue());
		}
		Thread.sleep(300);
	}

	/** Waits for the screen and for its slide-in to end (keys are dropped while a transition runs). */
	static <T> T shown(Class<T> type) throws Exception {
		T screen = waitForScreen(type);
		Thread.sleep(700);
		return screen;
	}

	/** Chooses a command as the user does: its soft key, else from the menu. */
	static void choose(String label) throws Exception {
		// Lets any running transition end, since keys pressed during one are dropped.
		Thread.sleep(700);
		Keys k = current();
		// Soft button 0 is the left key and soft button 1 the right.
		for (int i = 0; i < 2; i++) {
			if (label.equals(((Label) k.getSoftButton(i)).getText())) {
				press(i == 0 ? SOFT_LEFT : SOFT_RIGHT);
				return;
			}
		}
		// With no soft key showing the label, the left key opens the command menu.
		press(SOFT_LEFT);
		shown(DialogScreen.class);
		pick(label);
	}

	/** Selects the row of the screen's first list that shows the label, and presses FIRE. */
	static void pick(String label) throws Exception {
		final Style list = find(Style.class).get(0);
		for (int i = 0; i < list.getItemCount(); i++) {
			if (label.equals(((MenuItem) list.getModel().getItem(i)).getText())) {
				final int at = i;
				// The selection must be set on the UI thread before the fire.
				Platform.getInstance().runLater(() -> list.setSelectedIndex(at));
				fire(list);
				return;
			}
		}
		fail("no row " + label);
	}

	@Test
	public void j34MessagingMenu() throws Exception {
		toMainMenu();
		command(new Command2(85));
		shown(MenuMessaging.class);
		Style list = find(Style.class).get(0);
		// The menu has exactly three rows, with the inbox second.
		assertEquals(3, list.getItemCount());
		assertEquals(Language.translate("msg.inbox"), ((MenuItem) list.getModel().getItem(1)).getText());
		pick(Language.translate("messages.new"));
		shown(FormMessage.class);
	}

	@Test
	public void j35InboxPagesAndMarks() throws Exception {
		command(new Command2(74).putInt("INT", 0));
		shown(ListMessages.class);
		// The first page as the server holds it (the notice had brought them all).
		command(new Command2(-48).putInt("INT", 0));
		waitFor(() -> find(AutoWidthField.class).get(0).getItemCount() == 10);
		choose(Language.translate("msg.older"));
		waitFor(() -> find(AutoWidthField.class).get(0).getItemCount() == 12);
		// The row selected before deleting must be marked acknowledged by Delete.
		Message2 first = (Message2) find(AutoWidthField.class).get(0).getSelectedItem();
		choose(Language.translate("msg.del"));
		assertTrue(first.acknowledged);
	}

	@Test
	public void j36ReadAndAcceptFriendLink() throws Exception {
		command(new Command2(74).putInt("INT", 0));
		AutoWidthField list = shown(ListMessages.class) == null ? null : find(AutoWidthField.class).get(0);
		waitFor(() -> list.getItemCount() > 0);
		// The last row must be the friend link, with typeId 1.
		int link = list.getItemCount() - 1;
		assertEquals(1, ((Message2) list.getModel().getItem(link)).typeId);
		Platform.getInstance().runLater(() -> list.setSelectedIndex(link));
		fire(list);
		shown(PageMessage.class);
		assertTrue(texts().contains("Ben Baker"));
		fire(find(LinkItem.class).get(0));
		// Firing the link accepts it, which leaves exactly one active mate.
		waitFor(() -> DataManager.getInstance().getActiveMates(true).size() == 1);
	}

	@Test
	public void j37WriteWithRecipientAndVenue() throws Exception {
		// The command needs venue 8 already loaded.
		waitFor(() -> DataManager.getInstance().getVenue(8) != null);
		command(new Command2(84).put("VEN", DataManager.getInstance().getVenue(8)));
		shown(FormMessage.class);
		fire(find(LinkItem.class).get(0));
		shown(ListRecipient.class);
		TextArea mail = find(TextArea.class).get(find(TextArea.class).size() - 1);
		// Two DOWNs must land on the last text area, the typed-address field.
		press(DOWN);
		press(DOWN);
		assertSame(mail, current().getFocusedItem());
		type(mail, email);
		choose(Language.translate("general.ok"));
		shown(FormMessage.class);
		// Sending without text must give an error first.
		fire(button(-62));
		waitFor(() -> texts().contains(Language.translate("error.text")));
		choose(Language.translate("general.ok"));
		type(find(TextInput.class).get(0), "See you at the tower");
		fire(button(-62));
		waitFor(() -> texts().contains(Language.translate("msg.thanks.head")));
		press(SOFT_LEFT);
		// The message went to the test user's own address, so it comes back as the newest inbox
		// row, tied to venue 8.
		command(new Command2(-48).putInt("INT", 0));
		waitFor(() -> "See you at the tower".equals(((Message2) MessageHelper.getInbox(0).getItem(0)).body));
		assertEquals(8, ((Message2) MessageHelper.getInbox(0).getItem(0)).assocId);
	}

	@Test
	public void j38FriendsPage() throws Exception {
		command(new Command2(85));
		shown(MenuMessaging.class);
		pick(Language.translate("mmu.frnd"));
		shown(PageUser.class);
		assertTrue(texts().contains("Ben Baker"));
	}

	@Test
	public void j39InviteByEmailOrSms() throws Exception {
		command(new Command2(75));
		shown(FormInvite.class);
		// An invalid address must be refused with the email error.
		type(find(TextInput.class).get(0), "not an address");
		fire(button(40));
		waitFor(() -> texts().contains(Language.translate("error.inv", Language.translate("general.eml"))));
		choose(Language.translate("general.ok"));
		type(find(TextInput.class).get(0), "zoe@example.com");
		fire(button(40));
		waitFor(() -> texts().contains(Language.translate("invite.thanks.head")));
		choose("Ok");
		command(new Command2(75));
		shown(FormInvite.class);
		// The second field takes a phone number for the SMS invite.
		type(find(TextInput.class).get(1), "+49 30 1234567");
		fire(button(40));
		waitFor(() -> texts().contains(Language.translate("invite.thanks.head")));
	}
}
