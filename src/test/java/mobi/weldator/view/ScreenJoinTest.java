package mobi.weldator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import mobi.weldator.App;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Article;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.Database;
import unnamed.Emulator;
import unnamed.Keys;
import unnamed.Language;
import unnamed.Platform;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.StringTag;
import unnamed.TextInput;

public class ScreenJoinTest {
	private static final int RIGHT = -4;

	@BeforeClass
	public static void boot() throws InterruptedException {
		Emulator.start();
		App app = new App();
		app.pauseApp();
		app.startApp();
		Platform.getInstance().setReady(true);
		final Keys start = new Keys("start");
		start.show();
		waitFor(() -> Platform.getInstance().getCurrent() == start);
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 10 s (500 × 20 ms), then the assert fails.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void searchResultsForwardedByTheNavigatorReachThePage() throws InterruptedException {
		PageSearch page = new PageSearch(new Command2(98).putInt("TYPE", -1));
		ScreenNavigator.getInstance().pushView(page, false);
		waitFor(() -> Platform.getInstance().getCurrent() == page);
		SelectableList results = new SelectableList();
		results.addItem("Cafe Central");
		results.addItem("Cafe Sacher");
		ScreenNavigator.getInstance().forwardToView(new Command2(22).put("LST", results));
		// Counted straight after forwardToView with no wait, so the results must reach the page
		// before the call returns.
		assertEquals(2, PageSearch.getResultList(page).getItemCount());
	}

	@Test
	public void fieldErrorReachesTheFormThatRaisedIt() throws InterruptedException {
		FormInvite form = new FormInvite();
		ScreenNavigator.getInstance().pushView(form, true);
		waitFor(() -> Platform.getInstance().getCurrent() == form);
		ScreenNavigator.getInstance().showFormException(new StringTag(null, 75, "tel"));
		// The error for "tel" must move the focus to the form's phone field.
		assertEquals(Language.translate("general.tel"), ((TextInput) form.getFocusedItem()).getLabelText());
	}

	@Test
	public void rightKeyMovesTheArticlePageToTheNextArticle() throws InterruptedException {
		SelectableList articles = new SelectableList();
		Article first = null;
		for (int i = 0; i < 2; i++) {
			Article a = new Article();
			a.title = "title " + i;
			a.body = "body " + i;
			Database.getInstance().save(a);
			articles.addItem(new Command2(a.title, 54).putInt("ID", a.getStoreId()));
			// first keeps the first saved article, the one at selected index 0.
			first = first == null ? a : first;
		}
		DataManager.getInstance().setArticles(articles);
		articles.setSelectedIndex(0);
		final PageArticle page = new PageArticle(first);
		page.show();
		waitFor(() -> Platform.getInstance().getCurrent() == page);
		// Keys are handled on the event thread, and the swap of content is then awaited.
		Platform.getInstance().runLater(() -> page.handleKey(RIGHT));
		waitFor(() -> page.getContentPane().getChild(0) != page.getContent());
		assertEquals(1, articles.getSelectedIndex());
		assertNotSame(page.getContent(), page.getContentPane().getChild(0));
	}

	@Test
	public void textSizeChosenWhileHelpStillLoads() {
		final CountDownLatch loading = new CountDownLatch(1);
		// size() blocks until the latch opens, as if the help text were still loading.
		SelectableList lines = new SelectableList() {
			public synchronized int size() {
				try {
					loading.await();
				} catch (InterruptedException e) {
				}
				return super.size();
			}
		};
		Help help = new Help(new Command2(68).put("LST", lines));
		// Must return without calling size() on this thread, or the test hangs, since countDown
		// only comes after.
		assertTrue(help.handleCommand(new Command2(40)));
		loading.countDown();
	}

	@Test
	public void mapCentresOnItsResizedPage() {
		PageMap map = new PageMap("Map", "52.52", "13.41");
		map.setFullScreen(true);
		map.onResize();
		// The map is centred: with mapHeight 400 and page height 300 the scroll is 200 - 150 = 50.
		assertEquals(map.mapHeight / 2 - map.getPageHeight() / 2, map.getScroll().getScrollY());
	}
}
