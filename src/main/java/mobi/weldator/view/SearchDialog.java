/*
 * Offers two search commands that share id 20 and differ only in the "CNN" flag: false for the
 * local entry, true for the connected one. indexOf answers 0 for any command given.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.Language;
import unnamed.SelectableList;

public class SearchDialog extends ListDialog
{

  public SearchDialog()
  {
    super(-1, buildItems());
  }

  private static SelectableList buildItems()
  {
    final SelectableList items = new SelectableList(2);
    items.addItem(new Command2(Language.translate("search.dialog.local"), 20).put("CNN", false));
    items.addItem(new Command2(Language.translate("search.dialog.conn"), 20).put("CNN", true));
    return items;
  }

  @Override
  protected final int indexOf(final Command2 cmd)
  {
    return 0;
  }

}
