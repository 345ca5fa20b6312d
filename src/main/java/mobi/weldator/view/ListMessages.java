package mobi.weldator.view;

import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.Command2;
import unnamed.ItemFactory;
import unnamed.Language;
import unnamed.ListScreen;
import unnamed.Message2;
import unnamed.MessageHelper;
import unnamed.SelectableList;

/**
 * Inbox, loaded from the server a page at a time.
 */
public class ListMessages extends ListScreen {

    private Command2 toggle;

    public ListMessages(final int offset) {
        super(Language.translate("msg.inbox"), withPlaceholder(MessageHelper.getInbox(offset)));
        setMenu(null);
    }

    /**
     * An empty inbox shows one line saying so; null (still loading) stays null.
     */
    private static SelectableList withPlaceholder(final SelectableList messages) {
        if(messages == null || messages.size() > 0) {
            return messages;
        }
        final SelectableList empty = new SelectableList(1);
        empty.addItem(Language.translate("msg.inbox.empty"));
        return empty;
    }

    public final int getFormId() {
        return 74;
    }

    protected final String getHelpKey() {
        return "msgs";
    }

    protected final ItemFactory createItemRenderer() {
        return new MessagesSource(this, true, false);
    }

    protected final AdVisitor createListHandler() {
        return new MessageSelectAction(this);
    }

    protected final void addListComponents() {
        super.addListComponents();
        // Only a list of messages gets the selection listener; the placeholder row is a plain
        // string.
        if(list.getModel().getItem(0) instanceof Message2) {
            list.addSelectionListener(new MessageListListener(this));
        }
    }

    /**
     * New message, delete or keep the selected one, and older messages while the server has more.
     */
    public final SelectableList buildMenu() {
        final SelectableList menu = super.buildMenu();
        menu.addItem(new Command2(Language.translate("messages.new"), 84));
        final Object selected = list == null ? null : list.getSelectedItem();
        if(selected instanceof Message2) {
            // handleCommand recognises this command by identity, not by its id -1. An acknowledged
            // message offers undelete, otherwise delete.
            toggle = new Command2(Language.translate(((Message2) selected).acknowledged ? "msg.undel" : "msg.del"), -1);
            menu.addItem(toggle);
        }
        // Offered while fewer rows are shown than the inbox holds. INT is the shown count, passed
        // to getInbox and then selected as the row index: with 20 of 35 shown, INT is 20.
        if(list != null && list.getItemCount() < MessageHelper.getInboxSize()) {
            menu.addItem(new Command2(Language.translate("msg.older"), -48).putInt("INT", list.getItemCount()));
        }
        return menu;
    }

    protected final boolean handleCommand(final Command2 cmd) {
        // Any other command, or the toggle once the selection is no longer a message, goes to the
        // default handling.
        if(cmd != toggle || !(list.getSelectedItem() instanceof Message2)) {
            return false;
        }
        MessageHelper.toggleMessage((Message2) list.getSelectedItem());
        list.refresh();
        // Rebuilding the menu updates the delete/undelete label.
        setMenu(null);
        return true;
    }

    public final void onCommand(final Command2 cmd) {
        if(cmd.getId() == -48) {
            reloadItems(withPlaceholder(MessageHelper.getInbox(cmd.getInt("INT"))));
            if(list != null) {
                list.setSelectedIndex(cmd.getInt("INT"));
            }
            // The rebuilt menu drops "older" once all messages are shown.
            setMenu(null);
        }
        else {
            super.onCommand(cmd);
        }
    }

    AutoWidthField getListView() {
        return list;
    }

    static void refreshMenu(final ListMessages messages) {
        messages.setMenu(null);
    }
}
