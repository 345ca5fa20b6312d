package mobi.weldator.view;

import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.Channel;
import unnamed.Command2;
import unnamed.ListScreen;
import unnamed.ItemFactory;
import unnamed.Language;
import unnamed.SelectableList;
import unnamed.ServerRequest;

/**
 * Show a list of news entries available to a category subscription.
 */
public class ListChannelEntries extends ListScreen {

    /**
     * Needed to map subscription data to the current view.
     */
    private Channel channel;

    /**
     * The subscription type this screen lists.
     */
    private int type;

    /**
     * Constructor.
     * 
     * @param cmd
     *            Parent command, including type of subscription.
     */
    public ListChannelEntries(final Command2 cmd) {
        // loadEntries runs before the field is set; it reads the channel from the command
        // directly.
        super(Language.translate("chan.entries.head"), cmd.getString("STR"), loadEntries(cmd));
        this.channel = (Channel) cmd.get("chan");
        this.type = cmd.getInt("TYPE");
    }

    private static SelectableList loadEntries(final Command2 cmd) {
        final Channel channel = (Channel) cmd.get("chan");
        final int type = cmd.getInt("TYPE");

        // A null list means nothing is cached yet; it is requested and the screen starts empty
        // until command 22 arrives.
        SelectableList items = channel.getSubEntry(type);

        // if not null, subscription entries are already available
        if(items == null) {
            final int channelId = channel.getChannelId();
            final ServerRequest io = ServerRequest.getInstance();
            // Command -20 asks for the entries of this channel and type; the reply comes back as
            // command 22.
            io.enqueue(new Command2(-20)
                .putInt("ID", channelId)
                .putInt("TYPE", type));
            io.start();
        }
        return items;
    }

    /**
     * {@inheritDoc}
     */
    protected final String getHelpKey() {
        return "channels";
    }

    /**
     * {@inheritDoc}
     */
    public final void onCommand(final Command2 cmd) {

        if(cmd.getId() == 22) {
            // Replies for other channels are ignored, since several such screens can have requests
            // pending; a reply for another type of this channel is only cached.
            if(cmd.getInt("ID") != this.channel.getChannelId()) {
                return;
            }
            final int type = cmd.getInt("TYPE");
            final SelectableList entries = (SelectableList) cmd.get("LST");
            // Cached on the channel so reopening the screen skips the request.
            channel.setSubEntry(type, entries);
            if(type == this.type) {
                reloadItems(entries);
            }
        }
        else {
            super.onCommand(cmd);
        }
    }

    /**
     * {@inheritDoc}
     */
    protected final ItemFactory createItemRenderer() {
        return new ChannelEntryRenderer(this, 1);
    }

    /**
     * {@inheritDoc}
     */
    protected final AdVisitor createListHandler() {
        return new ChannelEntryAction(this);
    }

    /**
     * {@inheritDoc}
     */
    public final int getFormId() {
        return 59;
    }

    static AutoWidthField getListView(final ListChannelEntries entries) {
        return entries.list;
    }
}
