/*
 * Lets the user send an invitation to either an email address or a phone number. The submit button
 * carries command id 40, which handleCommand validates: a non-blank email is used and the phone
 * ignored, otherwise the phone is required. Validation errors are thrown as FormException or
 * StringTag and passed to onError, and handleFormException uses a StringTag's label to mark and
 * focus the matching field. Command -62 shows a thank-you dialog and dispatches its result instead
 * of reaching super.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.Command2;
import unnamed.Dialog;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.GridLayout;
import unnamed.Label;
import unnamed.Language;
import unnamed.LinkItem;
import unnamed.MessageHelper;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.StringTag;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.TextInput;
import unnamed.Callback;
import unnamed.ColumnLayout;
import unnamed.Utils;

/**
 * A form to invite a friend.
 */
public class FormInvite extends FormScreen {

    private TextInput telField;

    private TextInput emailField;

    private StyledButton submitButton;

    public FormInvite() {
        super(Language.translate("mmu.invt"));
        // Two grid columns; on small screens each label and its field are added as separate items.
        setLayout(new GridLayout(2));
        addItem(new TextBlock(Language.translate("invite.text")));
        addItem(new ScreenWidthBox(5));
        telField = new TextInput(Language.translate("general.tel"), null, TextField.PHONENUMBER);
        emailField = new TextInput(Language.translate("general.eml"), null, TextField.EMAILADDR);
        Label or = new Label(Language.translate("invite.or"));
        submitButton = new StyledButton(new Command2(Language.translate("invite.submit"), 40));
        submitButton.setListener(this);

        LinkItem inviteFormat = new LinkItem(Language.translate("invite.format"), 3);
        // The format link gets its own listener, separate from the form that handles the submit
        // button.
        inviteFormat.setListener(new InviteFormatErrorListener(this));

        // Small screens add the fields directly and place the format link among the buttons;
        // larger screens stack everything in one column box, with empty labels as spacers.
        if (isSmallScreen()) {
            addItem(new Label(emailField.getLabelText()));
            addItem(emailField);
            addItem(or);
            addItem(new Label(telField.getLabelText()));
            addItem(telField);
            addButton(inviteFormat);
        } else {
            Callback box = new Callback(new ColumnLayout());
            box.addItem(new Label(emailField.getLabelText()));
            box.addItem(emailField);
            box.addItem(new Label(""));
            box.addItem(or);
            box.addItem(new Label(telField.getLabelText()));
            box.addItem(telField);
            box.addItem(new Label(""));
            box.addItem(inviteFormat);
            addItem(box);
        }
        addButton(submitButton, 3);
    }

    protected final String getHelpKey() {
        return "invite";
    }

    public final void onCommand(Command2 cmd) {
        // Handled here and not passed to super; whatever the dialog returns is dispatched.
        if (cmd.getId() == -62) {
            cmd = (Command2) Dialog.show(Language.translate("invite.thanks.head"),
                    Language.translate("invite.thanks.text"),
                    new Command2("Ok", 3), null);
            ScreenNavigator.dispatchCommand(cmd);
            return;
        }
        super.onCommand(cmd);
    }

    protected final boolean handleCommand(Command2 cmd) {
        if (cmd.getId() == 40) {
            try {
                // Email takes priority: when any non-blank email text is present the phone field
                // is not read, even if it is filled.
                if (!Utils.isBlank(emailField.getText())) {
                    if (!isEmail(emailField.getText())) {
                        // The "eml" label tells handleFormException which field to mark and focus.
                        throw new StringTag(Language.translate("error.inv",
                                Language.translate("general.eml")), 75,
                                "eml");
                    }
                    // true selects sending by email; the phone branch passes false with the number
                    // normalized by Utils.normalizePhone.
                    MessageHelper.sendMessage(true, emailField.getText());
                } else {
                    if (Utils.isBlank(telField.getText())) {
                        // Both fields are blank. This error has no field label, so handleFormException
                        // marks no field.
                        throw new FormException(Language.translate("invite.error.empty"), 75);
                    }

                    if (!isPhoneNumber(telField.getText())) {
                        throw new StringTag(Language.translate("error.inv",
                                Language.translate("general.tel")), 75,
                                "tel");
                    }

                    MessageHelper.sendMessage(false,
                            Utils.normalizePhone(telField.getText()));
                }
            } catch (FormException err) {
                onError(err);
            }
            // Returns true even after a validation error, so id 40 never reaches
            // super.handleCommand.
            return true;
        }
        return super.handleCommand(cmd);
    }

    /**
     * Only StringTag errors with a "tel" or "eml" label change a field; the empty-fields
     * FormException and unknown labels leave both fields as they are.
     */
    protected final void handleFormException(FormException errors) {
        if (errors instanceof StringTag
                && ((StringTag) errors).getLabel() != null) {
            String id = ((StringTag) errors).getLabel();
            if ("tel".equals(id)) {
                telField.setError(true);
                focus(telField);
            } else if ("eml".equals(id)) {
                emailField.setError(true);
                focus(emailField);
            }
        }
    }

    public final int getFormId() {
        return 75;
    }
}
