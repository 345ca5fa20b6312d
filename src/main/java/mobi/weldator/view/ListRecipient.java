package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.BoxLayout;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.ItemFactory;
import unnamed.Label;
import unnamed.Language;
import unnamed.ListScreen;
import unnamed.SelectableList;
import unnamed.SelectionList;

/**
 * Recipient picker of FormMessage: friends and typed phone numbers or e-mail addresses, any number
 * of them chosen. "Ok" hands the choice back to a new FormMessage that replaces the old one.
 */
public class ListRecipient extends ListScreen {

    private final Command2 input;

    public ListRecipient(final Command2 cmd) {
        // The model is built in a static call so it can be passed to the super constructor.
        this(cmd, recipients(cmd));
    }

    private ListRecipient(final Command2 cmd, final SelectionList model) {
        super(Language.translate("msg.recipients.choose"), model);
        input = cmd;
        // An empty list gets no list from ListScreen, but the input rows are still needed.
        if(list == null) {
            getContentPane().removeAllComponents();
            list = new AutoWidthField(model);
            list.setRenderer(createItemRenderer());
            setScrollableY(false);
            addListComponents();
            list.setListener(createListHandler());
        }
        setMenu(null);
    }

    /**
     * The friends, with the recipients already chosen selected (those that are not friends first).
     */
    private static SelectionList recipients(final Command2 cmd) {
        final SelectionList model = new SelectionList(DataManager.getInstance().getActiveMates(true));
        final SelectableList chosen = new SelectableList();
        if(cmd.get("LST") != null) {
            // The passed recipients are copied into a new list before selecting.
            chosen.appendList((SelectableList) cmd.get("LST"));
        }
        model.setSelected(chosen);
        return model;
    }

    public final int getFormId() {
        return 96;
    }

    protected final String getHelpKey() {
        return "msgs";
    }

    protected final ItemFactory createItemRenderer() {
        return new VenueListRenderer();
    }

    /**
     * Choosing a row toggles it.
     */
    protected final AdVisitor createListHandler() {
        return new AdVisitor() {
            public void visit(final AdEvent event) {
                // With no selection (-1), nothing is toggled.
                final int i = list.getSelectedIndex();
                if(i >= 0) {
                    final SelectionList model = (SelectionList) list.getModel();
                    model.setSelected(i, !model.isSelected(i));
                    list.refresh();
                }
            }
        };
    }

    protected final void addListComponents() {
        super.addListComponents();
        final Callback rows = new Callback(new BoxLayout(2));
        rows.addComponent(new Label(Language.translate("general.tel")));
        rows.addComponent(new RecipientInputField(this, 2, 1));
        rows.addComponent(new Label(Language.translate("general.eml")));
        rows.addComponent(new RecipientInputField(this, 3, 1));
        // The phone and e-mail inputs sit below the list.
        addConstrainedComponent("South", rows);
    }

    public final SelectableList buildMenu() {
        final SelectableList menu = super.buildMenu();
        if(input != null) {
            // Ok opens FormMessage (84) with the chosen items, carrying over the venue and invite
            // flag of the command that opened this picker.
            menu.addItem(new Command2(Language.translate("general.ok"), 84)
                .put("LST", ((SelectionList) list.getModel()).getSelectedItems())
                .put("VEN", input.get("VEN"))
                .putBoolean("inv", input.getBoolean("inv"))
                .putInt("HST", 4));
        }
        return menu;
    }

    /**
     * null: the model changed in place; otherwise the list shows the given items.
     */
    public final void onItemsSet(final SelectableList items) {
        if(items != null) {
            list.setItems(items);
        }
        // Runs in both cases so the list redraws.
        list.modelChanged(0, 0);
        requestFocus(list);
    }

    static AutoWidthField getListView(final ListRecipient recipients) {
        return recipients.list;
    }
}
