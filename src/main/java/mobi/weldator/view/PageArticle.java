/*
 * Shows one article's HTML body as a swipeable page and lets the user step through the shared
 * article list. A swipe calls createAdjacentArticle, which moves the selection in DataManager's
 * article list and builds a new PageArticle for the entry now selected, so that selected index is
 * shared by every article page. The menu adds one command with id sizeToggleId. Dispatching it
 * flips HtmlText's night mode on the page currently shown and rebuilds the menu.
 */
package mobi.weldator.view;

import unnamed.Article;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.HtmlText;
import unnamed.Language;
import unnamed.Screen;
import unnamed.SelectableList;
import unnamed.SwipeScreen;

public class PageArticle extends SwipeScreen implements Screen {
    /**
     * Command id of the night-mode menu entry; buildMenu and dispatchEvent must use the same
     * value.
     */
    private int sizeToggleId = 40;
    private Article article;
    private HtmlText textSizer;

    public PageArticle(Article article) {

        super(false, true);
        this.article = article;

        getRootView().addChild(textSizer = new HtmlText(this .article.body));
        this.setMenu(null);
        this.setTitle(this .article.title);
    }

    @Override
    public final int getFormId() {
        return 54;
    }

    protected final String getHelpKey() {
        return null;
    }

    @Override
    public final SelectableList buildMenu() {
        SelectableList commands = super.buildMenu();
        // The label is chosen from the current night mode, which is why dispatchEvent clears the
        // menu after toggling.
        if (HtmlText.isNightMode()) {
            commands.addItem(new Command2(Language.translate("text.smaller"), sizeToggleId));
        } else {
            commands.addItem(new Command2(Language.translate("text.larger"), sizeToggleId));
        }

        return commands;
    }

    @Override
    protected final boolean dispatchEvent(Command2 command) {
        if (command.getId() == sizeToggleId) {
            // Expects the first child of the page shown (after a swipe, the neighbour's) to be a
            // container whose first child is the HtmlText added in its constructor; a different
            // child order makes these casts fail.
            Callback root=(Callback)getContainer().getChild(0);
        	HtmlText htmlText=(HtmlText)root.getChild(0);
            // Reads the static mode and writes its negation through the shown page's HtmlText.
            htmlText.setNightMode(!HtmlText.isNightMode());
            setMenu(null);
            
            return true;
        }
        return super.dispatchEvent(command);
    }

    // Override event handling methods

    @Override
	public final boolean handleEvent(Command2 command) {
        return false;
    }

    public final boolean consumesKey(int keyCode) {
        return false;
    }

    @Override
	public final String getTitle() {
        return article.title;
    }

    /** After a swipe the title is the shown article's. */
    @Override
    protected final void onRefresh() {
        super.onRefresh();
        setTitle(((PageArticle) currentScreen).getTitle());
    }

    public final Screen createLeftScreen() {
        return createAdjacentArticle(true);
    }

    public final Screen createRightScreen() {
        return createAdjacentArticle(false);
    }

    public final boolean hasLeftScreen() {
        // With one article or none, swiping is off in both directions.
        return (DataManager.getInstance().getArticles().size() > 1);
    }

    public final boolean hasRightScreen() {
        return (DataManager.getInstance().getArticles().size() > 1);
    }

    /**
     * Static: all state lives in DataManager's shared list. A left swipe (isNext true) selects
     * nextIndex and a right swipe selects previousIndex. Each call moves the selection by one
     * before building the page.
     */
    private static Screen createAdjacentArticle(boolean isNext) {
        SelectableList articleList = DataManager.getInstance().getArticles();
        articleList.setSelectedIndex((isNext ? articleList.nextIndex(): articleList.previousIndex()));
        Command2 selected = (Command2)articleList.getSelected();
        // The selected item is a Command2 that carries the article id under "ID"; the id is used
        // to fetch the full Article.
        int articleId = selected.getInt("ID");
        DataManager.getInstance();
        Article nextArticle = DataManager.getArticle(articleId);
        return new PageArticle(nextArticle);
    }
}
