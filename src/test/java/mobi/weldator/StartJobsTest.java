package mobi.weldator;

import static unnamed.AppRunner.*;

import org.junit.BeforeClass;
import org.junit.Test;

import mobi.weldator.view.MenuMainIcon;
import unnamed.AppRunner;

public class StartJobsTest {

	@BeforeClass
	public static void boot() throws Exception {
		AppRunner.start();
	}

	@Test
	public void startSequenceReachesTheMainMenu() throws Exception {
		toMainMenu();
		System.out.println("SEEN " + seen);
		waitForScreen(MenuMainIcon.class);
	}
}
