package mobi.weldator.view;

import unnamed.AutoWidthField;
import unnamed.Command2;
import unnamed.ItemFactory;
import unnamed.Language;
import unnamed.ListScreen;
import unnamed.NewsMessage;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;

/**
 * News of friends and channels; the rows are asked for with -38 and arrive as -38.
 */
public class ListNewsFeed extends ListScreen {

    public ListNewsFeed() {
        super(Language.translate("news.head"), null);
        // The list stays null until reply -38 reaches onCommand.
        ScreenNavigator.dispatchCommand(new Command2(-38));
    }

    public final int getFormId() {
        return 87;
    }

    protected final String getHelpKey() {
        return "news";
    }

    protected final ItemFactory createItemRenderer() {
        return new NewsFeedRowHeight(this, 2);
    }

    /**
     * Each row is a command with id -1, so choosing it does nothing.
     */
    public final void onCommand(final Command2 cmd) {
        if(cmd.getId() == -38) {
            final SelectableList news = (SelectableList) cmd.get("LST");
            final SelectableList rows = new SelectableList();
            // A reply without a list counts as no news.
            for(int i = 0; news != null && i < news.size(); i++) {
                final NewsMessage n = (NewsMessage) news.getItem(i);
                // Shown as "name: text", with a relative time in brackets only when the message
                // has a time.
                rows.addItem(new Command2(n.name + ": " + n.text + (n.time == null ? "" : " (" + n.time.describeRelative(true, false) + ")"), -1));
            }
            if(rows.size() == 0) {
                // Empty news shows one placeholder row instead of an empty list.
                rows.addItem(new Command2(Language.translate("news.empty"), -1));
            }
            reloadItems(rows);
        }
        else {
            super.onCommand(cmd);
        }
    }

    static AutoWidthField getListView(final ListNewsFeed feed) {
        return feed.list;
    }
}
