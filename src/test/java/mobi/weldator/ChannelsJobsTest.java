package mobi.weldator;

import static org.junit.Assert.assertTrue;
import static unnamed.AppRunner.*;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.CameraCanvas;
import mobi.weldator.view.FormImageCapture;
import mobi.weldator.view.FormImageUpload;
import mobi.weldator.view.ListChannelEntries;
import mobi.weldator.view.ListChannels;
import mobi.weldator.view.MenuMainIcon;
import mobi.weldator.view.PageChannel;
import mobi.weldator.view.PageImage;
import mobi.weldator.view.PageImages;
import unnamed.AppRunner;
import unnamed.AutoWidthField;
import unnamed.ButtonBase;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.DialogScreen;
import unnamed.Label;
import unnamed.LinkItem;
import unnamed.Photo2;
import unnamed.SlotCache;
import unnamed.TextArea;
import unnamed.TextInput;
import unnamed.Venue;

public class ChannelsJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		// Started once for the whole class, so tests share application state and each one
		// navigates from the main menu.
		AppRunner.start();
	}

	/** The texts of the labels, links and text blocks on the current form. */
	private static List<String> texts() {
		List<String> out = new ArrayList<String>();
		for (Label l : find(Label.class)) {
			out.add(l.getText());
		}
		// TextArea also covers its subclasses, such as TextBlock and TextInput.
		for (TextArea t : find(TextArea.class)) {
			out.add(t.getText());
		}
		return out;
	}

	private static void waitForText(String text) throws InterruptedException {
		// Polls every 50 ms up to 300 times, about 15 seconds, then fails with the current screen
		// and its texts.
		for (int i = 0; i < 300 && !texts().contains(text); i++) {
			Thread.sleep(50);
		}
		assertTrue(current() + " shows " + texts(), texts().contains(text));
	}

	private static LinkItem link(String text) {
		for (LinkItem l : find(LinkItem.class)) {
			if (text.equals(l.getText())) {
				return l;
			}
		}
		throw new AssertionError("no link " + text + " in " + texts());
	}

	/** The "all" tab of the channel list (61), once the server's list arrived. */
	private static AutoWidthField allChannels() throws Exception {
		toMainMenu();
		fire(button(61));
		waitForScreen(ListChannels.class);
		// The list fills asynchronously and counts as ready once a list has "Coffee Tour"
		// selected. The "" + turns a null selection into "null" instead of throwing.
		waitFor(() -> find(AutoWidthField.class).stream().anyMatch(l -> "Coffee Tour".equals("" + l.getSelectedItem())));
		return find(AutoWidthField.class).get(0);
	}

	@Test
	public void channelsSubscribeEntriesAndUnsubscribe() throws Exception {
		AutoWidthField all = allChannels();
		assertTrue(all.getItemCount() == 3);
		// FIRE opens the selected channel, Coffee Tour.
		press(FIRE);
		waitForScreen(PageChannel.class);
		waitForText("The best coffee and cake in town");
		fire(link("Subscribe"));
		waitFor(() -> current() instanceof DialogScreen);
		softKey("Subscribe");
		waitForText("You are now subscribed to Coffee Tour.");
		softKey("Ok");
		// The venue count in the link must be 3, to match the entry list checked below.
		waitForText("Venues [3]");
		fire(link("Venues [3]"));
		waitForScreen(ListChannelEntries.class);
		waitFor(() -> find(AutoWidthField.class).size() == 1 && find(AutoWidthField.class).get(0).getItemCount() == 3);
		assertTrue(("" + find(AutoWidthField.class).get(0).getSelectedItem()).contains("label(Kaffeehaus Linde)"));
		// SOFT_RIGHT goes back to the channel page.
		press(SOFT_RIGHT);
		waitForScreen(PageChannel.class);
		fire(link("Unsubscribe"));
		waitFor(() -> current() instanceof DialogScreen);
		softKey("Unsubscribe");
		waitForScreen(ListChannels.class);
		waitFor(() -> find(AutoWidthField.class).stream().anyMatch(l -> l.getItemCount() == 3));
	}

	@Test
	public void galleryOfAChannelAndOnePhoto() throws Exception {
		allChannels();
		command(new Command2(71).putInt("ID", 1));
		waitForScreen(PageImages.class);
		waitForText("The cake counter");
		Photo2 photo = (Photo2) SlotCache.getInstance().getChannelPhotos(1).getItem(0);
		command(new Command2(70).putInt("ID", photo.getId()));
		waitForScreen(PageImage.class);
		waitForText("The cake counter");
		waitForText("cake,coffee");
	}

	@Test
	public void takeAPhotoAndUploadIt() throws Exception {
		toMainMenu();
		DataManager.getInstance().getVenue(6);
		// The venue arrives asynchronously, so it is polled until present.
		waitFor(() -> DataManager.getInstance().getVenue(6, false) != null);
		Venue venue = DataManager.getInstance().getVenue(6, false);
		command(new Command2(73).put("VEN", venue));
		waitForScreen(FormImageCapture.class);
		fire(find(ButtonBase.class).get(0));
		Display display = Display.getDisplay(App.get());
		waitFor(() -> display.getCurrent() instanceof CameraCanvas);
		Displayable camera = display.getCurrent();
		((CameraCanvas) camera).commandAction(new Command("Snap", Command.OK, 1), camera);
		waitForScreen(FormImageUpload.class);
		// Also waits until the camera canvas has left the display before checking the upload form.
		waitFor(() -> display.getCurrent() != camera);
		waitForText("Venue: " + venue.name);
		type(find(TextInput.class).get(0), "Latte art");
		// The upload button is found by its text, not by its position.
		fire(find(ButtonBase.class).stream().filter(b -> "Upload".equals(b.getText())).findFirst().get());
		waitFor(() -> current() instanceof DialogScreen);
		waitForText("Thank you! Your photo has been uploaded.");
		softKey("Ok");
		waitForScreen(MenuMainIcon.class);
	}
}
