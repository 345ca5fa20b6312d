package mobi.weldator.view;

import unnamed.AbstractScreen;
import unnamed.DataManager;
import unnamed.TypeIds;

/**
 * List of articles.
 */
public class ListArticles extends AbstractScreen {

    /**
     * Constructor.
     */
    public ListArticles() {
        // Title comes from the articles type; the list is taken from DataManager when the screen is
        // built.
        super(TypeIds.getCategoryName(TypeIds.READ), DataManager.getInstance().getArticles());
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 55;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return null;
    }
}
