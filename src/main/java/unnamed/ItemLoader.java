/*
 * Reads a count and then that many Article records from a stream, saving each one. It hands
 * DataManager a list of Command2 entries, each titled by its article and carrying the article's
 * store id as ID and its vt as TYPE.
 */
package unnamed;

import java.io.DataInputStream;

public final class ItemLoader
{
    public static void readItems(final DataInputStream in) {
        final int amount = Codec.readInt(in);
        final SelectableList items = new SelectableList();
        for (int i = 0; i < amount; i++) {
            final Article article = new Article();
            article.readFields(in);
            article.save();
            items.addItem(new Command2(article.title, 54).putInt("ID", article.getStoreId()).putInt("TYPE", article.vt));
        }
        DataManager.getInstance().setArticles(items);
    }
}
