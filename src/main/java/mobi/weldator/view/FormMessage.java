package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.Callback;
import unnamed.CodedItem;
import unnamed.Command2;
import unnamed.Dialog;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.GridLayout;
import unnamed.ItemLabel;
import unnamed.KeyValue;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.RowLayout;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.TextInput;
import unnamed.Venue;

/**
 * Displays a text-entry field and recipient menu item for submitting new messages to users.
 */
public class FormMessage extends FormScreen {

    /** Displays the current recipients. */
    private TextBlock recipientsLabel;

    /** Contains the selected recipients. */
    SelectableList recipients;

    /** Text of the message. */
    TextInput messageField;

    /** Link which forwards to the recipient chooser screen. */
    LinkItem recipientsButton;

    /** Whether the Tribe is chosen as a recipient. */
    boolean hasTribeRecipient = false;

    /** True if the recipient chooser link is not shown. */
    boolean direct = false;

    /** Field to store the draft text between invocations. */
    private static String draftText = "";

    /** Venue attached to the message, or null. */
    Venue venue;

    /**
     * @param input command carrying optional recipients, venue and direct flag.
     */
    public FormMessage(Command2 input) {
        super(Language.translate("messages.new"));
        String s = Language.translate("msg.recipients.choose");
        // Either a recipient list ("LST") or a single pair ("r") counts as recipients already
        // chosen.
        if (input.containsKey("LST") || input.containsKey("r")) {
            s = Language.translate("msg.recipients.chosen");
        }
        // When the "direct" flag is set, the recipient chooser link is not added, so the
        // recipients stay as given.
        direct = input.getBoolean("direct");
        if (!direct) {
            recipientsButton = new LinkItem(new Command2(s, 40));
            recipientsButton.setListener(new MessageForwardListener(this, input));
            recipientsButton.getStyle().setPadding(1, 1);
            Callback row = new Callback(new RowLayout(1));
            row.addItem(recipientsButton);
            addItem(row);
        }

        recipientsLabel = new TextBlock("");
        if (input.containsKey("r") || input.containsKey("LST")) {
            String s1 = "";
            // "LST" takes priority over "r" when both are present.
            if (input.containsKey("LST")) {
                hasTribeRecipient = false;
                recipients = (SelectableList) input.get("LST");
                for (int i = 0; i < recipients.size(); i++) {
                    Object obj = recipients.getItem(i);
                    if (i != 0) s1 += ", ";
                    s1 += ItemLabel.getDisplayText(obj);
                    // A CodedItem of kind 2 marks the Tribe as a recipient; after the first
                    // match the check is skipped.
                    if (!hasTribeRecipient && obj instanceof CodedItem && ((CodedItem) obj).getKind() == 2) {
                        hasTribeRecipient = true;
                    }
                }
            } else if (input.containsKey("r")) {
                KeyValue pair = (KeyValue) input.get("r");
                s1 = pair.getValue();
                recipients = new SelectableList(1);
                // A single recipient is wrapped as a CodedItem of kind 1, so it never counts as
                // the Tribe.
                recipients.addItem(new CodedItem(pair.getValue(), pair.getKey(), 1));
            }
            recipientsLabel.setText(s1);
            addItem(recipientsLabel);
        }

        // recipients is never left null, even when no recipients were given.
        if (recipients == null) {
            recipients = new SelectableList();
        }
        // The static draft text fills the field, so unsent text comes back when the form is opened
        // again. The length is capped at 500 characters.
        messageField = new TextInput(null, draftText, TextField.INITIAL_CAPS_SENTENCE);
        messageField.setColumns(30);
        messageField.setRows(4);
        messageField.setMaxLength(500);
        StyledButton send = new StyledButton(new Command2(Language.translate("msg.send"), -62));
        send.setListener(new MessageSendListener(this, input));

        addItem(new ScreenWidthBox(5));
        addItem(new Label(Language.translate("msg.text")));
        addField(messageField);

        if (input.containsKey("VEN")) {
            venue = (Venue) input.get("VEN");
            Callback callback = new Callback(new GridLayout(2));
            callback.addItem(new TextBlock(new StringBuffer().append(
                    Language.translate("general.venue")).append(": ").append(
                    venue.getTitle()).toString()));
            LinkItem lnk = new LinkItem(new Command2(Language.translate("msg.ven.remove"), -1));
            lnk.setListener(new MessageRemoveVenueListener(this, input));
            // The remove-venue link goes beside the venue title in the two-column grid.
            addButton(lnk, 4, callback);
            addItem(callback);
        }
        addButton(send, 3);
    }

    public final void onCommand(Command2 cmd) {
        // After sending, the thank-you dialog is shown and its reply is dispatched; -62 is not
        // passed to the superclass.
        if (cmd.getId() == -62) {
            cmd = (Command2) Dialog.show(Language.translate("msg.thanks.head"),
                    Language.translate("msg.thanks.text"),
                    new Command2(Language.translate("general.ok"), 3), null
            );
            ScreenNavigator.dispatchCommand(cmd);
            return;
        }
        super.onCommand(cmd);
    }

    protected final void handleFormException(FormException errors) {}

    public final int getFormId() {
        return 84;
    }

    protected final String getHelpKey() {
        return "msgs";
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    static String setDraftText(String val) {
        return draftText = val;
    }
}
