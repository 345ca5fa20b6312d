/*
 * Builds the browse screen from TypeIds.getPrimaryOrder, with one command per type (id 102, type
 * stored under TYPE) showing that category's name and icon. createListHandler supplies a
 * CategoryOpenListener for the list.
 */
package mobi.weldator.view;

import unnamed.AbstractScreen;
import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.Command2;
import unnamed.Language;
import unnamed.SelectableList;
import unnamed.TypeIds;

/**
 * List of category types.
 */
public class ListCategories extends AbstractScreen {

    /**
     * Constructor.
     */
    public ListCategories() {
        super(Language.translate("loc.browse"), buildCategoryMenu());
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 58;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return "locations";
    }

    /**
     * Build category list. Categories are accessed using integer type values.
     * 
     * @return List of categories.
     */
    private static SelectableList buildCategoryMenu() {
        // Static because it runs inside the super constructor call, before any instance state
        // exists.
        final int[] types = TypeIds.getPrimaryOrder();
        final SelectableList menu = new SelectableList(types.length);
        for(int i = 0; i < types.length; i++) {
            final Command2 cmd = new Command2(TypeIds.getCategoryName(types[i]), TypeIds
                    .getCategoryIcon(types[i]), 102);
            cmd.putInt("TYPE", types[i]);
            menu.addItem(cmd);
        }
        return menu;
    }

    /**
     * {@inheritDoc}
     */
    protected final AdVisitor createListHandler() {
        return new CategoryOpenListener(this);
    }

    /**
     * Gives other classes in the package access to the inherited list field.
     */
    static AutoWidthField getList(final ListCategories categories) {
        return categories.list;
    }
}
