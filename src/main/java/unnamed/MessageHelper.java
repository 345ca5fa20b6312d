/*
 * Builds and sends user messages, keeps the inbox, and acts on server notifications. Outgoing
 * messages become Message2 records that are saved locally, followed by a dispatched command -62.
 * The inbox is a static list plus a server-reported total. Paged replies fill it in readInbox,
 * pushed messages are added in readNewMessages, and getInbox requests missing pages.
 * handleServerCommand reads one Notification and acts by its type: it changes settings, shows
 * text, or prompts the user.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import mobi.weldator.view.PageText;

public final class MessageHelper
{
    /**
     * Null until the first page or pushed message arrives.
     */
    private static SelectableList inbox;
    private static int inboxTotal;
    /**
     * The Class object is resolved once by toggleMessage and then reused.
     */
    private static Class exClass;
    
    /**
     * Wraps s as a single CodedItem with kind 3 when b is set, otherwise 2. It is sent with an
     * empty body, assocId -1 and type 1.
     */
    public static void sendMessage(final boolean b, final String s) {
        final SelectableList list = new SelectableList(1);
        final CodedItem obj = new CodedItem(s, s, b ? 3 : 2);
        list.addItem(obj);
        sendMessages(list, "", -1, 1);
    }
    
    /**
     * A Mate becomes its id as text with kind 1. Any other item is cast to CodedItem, and its
     * address and kind are used.
     */
    public static void sendMessages(final SelectableList list, final String body, final int assocId, final int type) {
        final Message2 message2;
        (message2 = new Message2()).recipients = new SelectableList(list.size());
        for (int i = 0; i < list.size(); ++i) {
            KeyValue keyValue;
            final Object item;
            if ((item = list.getItem(i)) instanceof Mate) {
                final Mate mate = (Mate)item;
                keyValue = new KeyValue("" + mate.getMateId(), 1);
            }
            else {
                final CodedItem codedItem = (CodedItem)item;
                keyValue = new KeyValue(codedItem.getAddress(), codedItem.getKind());
            }
            message2.recipients.addItem(keyValue);
        }
        message2.senderId = Config2.getInt("UserID");
        message2.body = body;
        message2.timestamp = new CalendarDate();
        message2.assocId = assocId;
        message2.typeId = type;
        message2.save();
        ScreenNavigator.dispatchCommand(new Command2(-62));
    }
    
    /**
     * Addresses a type-0 message to the current user's own id with kind 1.
     */
    public static void sendToSelf(final String body) {
        final Message2 message2;
        (message2 = new Message2()).recipients = new SelectableList(1);
        message2.recipients.addItem(new KeyValue("" + Config2.getInt("UserID"), 1));
        message2.senderId = Config2.getInt("UserID");
        message2.typeId = 0;
        message2.body = body;
        message2.timestamp = new CalendarDate();
        message2.save();
        ScreenNavigator.dispatchCommand(new Command2(-62));
    }
    
    /**
     * Reads one Message2 from the stream and hands it to an SmsSender, which is given command -62
     * with UPD set. Any Throwable is logged and shown as a translated SMS error.
     */
    public static void sendAsSms(final DataInputStream dataInputStream) {
        try {
            final Message2 message2;
            (message2 = new Message2()).read(false, dataInputStream);
            Log.info("sending msg: " + message2);
            final SmsSender smsSender;
            (smsSender = new SmsSender(message2)).send(new Command2(-62).putBoolean("UPD", true));
            smsSender.setErrorListener(new ConnectionDisallowedHandler());
            smsSender.start();
        }
        catch (Throwable t) {
            Log.warn(t);
            ScreenNavigator.getInstance().showError(Language.translate("error.sms"));
        }
    }
    
    /**
     * Returns false if any recipient's key hash is 2. The message is deleted whatever the result.
     */
    public static boolean checkDelivered(final Message2 message) {
        boolean b = true;
        for (int i = 0; i < message.recipients.size(); ++i) {
            if (((KeyValue)message.recipients.getItem(i)).getKeyHash() == 2) {
                b = false;
            }
        }
        message.delete();
        return b;
    }
    
    /**
     * Deletes the record only if its message is in the cached inbox; otherwise nothing is
     * deleted.
     */
    public static void removeFromInbox(final MessageRecord record) {
        if (MessageHelper.inbox != null) {
            for (int i = 0; i < MessageHelper.inbox.size(); ++i) {
                if (((Message2)MessageHelper.inbox.getItem(i)).getId() == record.getId()) {
                    MessageHelper.inbox.removeAt(i);
                    record.delete();
                    return;
                }
            }
        }
    }
    
    /**
     * Writes the offset, with negatives clamped to 0, then a page size of 10. An INT of -5 is
     * written as 0.
     */
    public static void writeInboxRequest(final Command2 command2, final DataOutputStream out) throws IOException {
        int n;
        if ((n = command2.getInt("INT")) < 0) {
            n = 0;
        }
        Codec.writeInt(n, out);
        Codec.writeInt(10, out);
    }
    
    /**
     * A reply at offset 0 or with no inbox yet starts a new list; later pages are appended in
     * arrival order.
     */
    public static void readInbox(final DataInputStream in) throws IOException {
        final int offset = Codec.readInt(in);
        final int count = Codec.readInt(in);
        // Each reply overwrites the total.
        MessageHelper.inboxTotal = Codec.readInt(in);
        if (MessageHelper.inbox == null || offset == 0) {
            MessageHelper.inbox = new SelectableList();
        }
        for (int i = 0; i < count; ++i) {
            final Message2 message2;
            (message2 = new Message2()).read(false, in);
            MessageHelper.inbox.addItem(message2);
        }
        final Command2 command2;
        (command2 = new Command2(-48).putInt("INT", offset)).putInt("size", MessageHelper.inboxTotal);
        ScreenNavigator.getInstance().forwardToView(command2);
    }
    
    /**
     * The cached inbox is returned when offset n is already loaded or at or past the total.
     * Otherwise the page at n is requested and null is returned. With 10 held and a total of 25,
     * n=5 returns the list, n=10 requests, and n=25 returns the list. While the total is still -1,
     * any non-negative n returns a pushed-only inbox.
     */
    public static SelectableList getInbox(final int n) {
        if (MessageHelper.inbox != null && (n < MessageHelper.inbox.size() || n >= MessageHelper.inboxTotal)) {
            return MessageHelper.inbox;
        }
        final ServerRequest request;
        (request = ServerRequest.getInstance()).enqueue(new Command2(-48).putInt("INT", n));
        request.start();
        return null;
    }
    
    public static int getInboxSize() {
        return MessageHelper.inboxTotal;
    }
    
    /**
     * New messages go to the front without duplicates; only non-urgent ones count toward the
     * notice sent to the screen.
     */
    public static void readNewMessages(final DataInputStream in) throws IOException {
        final int count = Codec.readInt(in);
        if (MessageHelper.inbox == null) {
            MessageHelper.inbox = new SelectableList();
        }
        int n = 0;
        for (int i = 0; i < count; ++i) {
            final Message2 message2;
            (message2 = new Message2()).read(false, in);
            MessageHelper.inbox.insertFirstIfAbsent(0, message2);
            if (!message2.urgent) {
                ++n;
            }
        }
        if (n > 0) {
            final Command2 command2;
            (command2 = new Command2(74).putInt("num", n)).dirty = true;
            ScreenNavigator.dispatchCommand(command2);
        }
    }
    
    /**
     * Flips the acknowledged state. When it is set, the matching "msd" record is deleted if found
     * and removed from the store list. When it is clear, a new MessageRecord is saved.
     */
    public static void toggleMessage(final Message2 message2) {
        if (message2.acknowledged) {
            final MessageRecord messageRecord;
            if ((messageRecord = (MessageRecord)Database.getInstance().load("msd", (MessageHelper.exClass == null) ? (MessageHelper.exClass = classForName("unnamed.MessageRecord")) : MessageHelper.exClass, MessageRecord.createFilter(message2.getId()))) != null) {
                messageRecord.delete();
            }
            DataManager.getInstance().getStoreList().removeItem(messageRecord);
            message2.acknowledged = false;
        }
        else {
            final MessageRecord record;
            (record = new MessageRecord(message2.messageId)).save();
            message2.acknowledged = true;
        }
    }
    
    /**
     * Turns the checked ClassNotFoundException into an Error, so callers need no throws clause.
     */
    private static Class classForName(final String name) {
        try {
            return Class.forName(name);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    public static void handleServerCommand(final DataInputStream in) throws IOException {
        final Notification notification;
        (notification = new Notification()).read(false, in);
        // Type 3 stores the message as the "Maps" setting and shows the title only if present.
        // Types 1 to 3 and 7 acknowledge, types 4 to 6 do not, and other types are ignored.
        if (notification.type == 3) {
            Config2.set("Maps", notification.message);
            Config2.getInstance().save();
            if (notification.title != null) {
                ScreenNavigator.getInstance();
                ScreenNavigator.showMessage(notification.title);
            }
            notification.acknowledge(true);
        }
        else if (notification.type == 1) {
            ScreenNavigator.getInstance();
            ScreenNavigator.showMessage(notification.title);
            notification.acknowledge(true);
        }
        else if (notification.type == 2) {
            final Command2 updateCommand = new Command2(Language.translate("notify.update"), 43);
            final Command2 choice;
            // Only choosing the update command (id 43) prefetches the URL held in the message and
            // acknowledges true. Dismissing or choosing anything else acknowledges false.
            if ((choice = (Command2)Dialog.show(null, notification.title, updateCommand)) == null || choice.getId() != 43) {
                notification.acknowledge(false);
            }
            else {
                Log.info("attempting update from url: " + notification.message);
                Prefetch.prefetch(notification.message);
                notification.acknowledge(true);
            }
        }
        else if (notification.type == 4) {
            String[] split;
            // A title containing "$" is split into heading, text, OK label and cancel label, so
            // "A$B$C$D" gives heading A and buttons C and D. Such a title needs at least four
            // parts.
            if (notification.title.indexOf("$") != -1) {
                split = Utils.split(notification.title, "$").toStringArray();
            }
            else {
                split = new String[] { Language.translate("notify.msg.head"), notification.title, Language.translate("general.ok"), Language.translate("cancel") };
            }
            final Command2 okCommand = new Command2(split[2], 16).put("STR", notification.message);
            // Without view history the page waits as pendingView and its cancel is command 8.
            // Otherwise it is pushed now with cancel command 3.
            if (!ScreenNavigator.getInstance().hasHistory()) {
                final Command2 cancelCommand = new Command2(split[3], 8);
                ScreenNavigator.getInstance().pendingView = new PageText(split[0], split[1], okCommand, cancelCommand);
            }
            else {
                final Command2 cancelCommand = new Command2(split[3], 3);
                ScreenNavigator.getInstance().pushView(new PageText(split[0], split[1], okCommand, cancelCommand), true);
            }
        }
        else if (notification.type == 5) {
            // The key used here is the value of the "JAD-uagent" setting, not that name itself.
            Config2.set(Config2.getString("JAD-uagent"), notification.message);
            Config2.getInstance().save();
        }
        else if (notification.type == 6) {
            Config2.set(notification.title, notification.message);
            Config2.getInstance().save();
        }
        else if (notification.type == 7) {
            // The reply reports the flag as read back from the settings after saving.
            Config2.setBoolean("mobi", "true".equals(notification.message));
            Config2.getInstance().save();
            notification.acknowledge(Config2.isFlagSet("mobi"));
        }
    }
    
    static {
        // -1 means no inbox total has been received yet.
        MessageHelper.inboxTotal = -1;
    }
}
