/*
 * Registration form asking for first name, gender, email and password. The register button's
 * command -54 is handled in handleCommand, which checks first name, email and password in that
 * order and throws a StringTag with the shared "reg.allreq" message and the field's label on the
 * first blank one. With all three present it queues a registration request on the shared
 * ServerRequest, optionally queues a connect-link request from "JAD-ConnectLink", and starts the
 * server. The second button sends command 79 through a ResponseHandler; handleFormException reads
 * the labels to mark fields.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.Callback;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.ItemSelector;
import unnamed.Label;
import unnamed.Language;
import unnamed.Log;
import unnamed.ResponseHandler;
import unnamed.RadioOption;
import unnamed.RowLayout;
import unnamed.ScreenWidthBox;
import unnamed.ServerRequest;
import unnamed.StringTag;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.TextInput;
import unnamed.Utils;

/**
 * A registration form.
 */

public class FormReg extends FormScreen {

    /**
     * Translated once at class initialization, so these two labels do not follow a later language
     * change.
     */
    private static final String maleLabel = Language.translate("reg.sex.male");

    private static final String femaleLabel = Language.translate("reg.sex.female");

    private TextInput fnameField;

    private RadioOption maleBox;

    private RadioOption femaleBox;

    private TextInput emailField;

    private TextInput passwordField;

    public FormReg() {
        super(Language.translate("reg.head"));

        fnameField = new TextInput(new StringBuffer().append(Language.translate("reg.fname")).append(":").toString(), null, TextField.INITIAL_CAPS_WORD);
        passwordField = new TextInput(new StringBuffer().append(Language.translate("reg.passwd")).append(":").toString(), null, TextField.PASSWORD);
        emailField = new TextInput(new StringBuffer().append(Language.translate("general.eml")).append(":").toString(), null, TextField.EMAILADDR);
        // Male is selected at start, so a user who never touches the options is registered with
        // gender 1.
        ItemSelector group = new ItemSelector();
        maleBox = new RadioOption(maleLabel);
        group.add(maleBox);
        maleBox.setSelected(true);
        femaleBox = new RadioOption(femaleLabel);
        group.add(femaleBox);

        addItem(new ScreenWidthBox());
        addItem(new TextBlock(Language.translate("reg.intro")));
        // Small screens add each label as its own item; larger screens use addField, which takes
        // the label from the field.
        if (isSmallScreen()) {
            addItem(new Label(fnameField.getLabelText()));
            addItem(fnameField);
            addItem(maleBox);
            addItem(femaleBox);
            addItem(new Label(emailField.getLabelText()));
            addItem(emailField);
            addItem(new Label(passwordField.getLabelText()));
            addItem(passwordField);
        } else {
            // On larger screens, addField places each field with its label instead of adding
            // separate label items.
            addField(fnameField);
            addItem(maleBox);
            addItem(femaleBox);
            addField(emailField);
            addField(passwordField);
        }

        // Its id -54 is the one handleCommand matches; the form itself listens to the button.
        StyledButton register = new StyledButton(new Command2(Language.translate("reg.submit"), -54));
        register.setListener(this);
        addButton(register, 3);
        addItem(new ScreenWidthBox(5));
        Callback box = new Callback(new RowLayout(4));
        box.addItem(new Label(Language.translate("reg.already")));
        addItem(box);
        // 79 is the id FormLogin returns from getFormId; this button's command goes to a
        // ResponseHandler, not to this form.
        StyledButton login = new StyledButton(new Command2(Language.translate("reg.already.link"), 79));
        login.setListener(new ResponseHandler());
        addButton(login, 4);
        addItem(new ScreenWidthBox(8));
    }

    public final int getFormId() {
        return 97;
    }

    protected final String getHelpKey() {
        return null;
    }

    /**
     * Marks are cleared, then each failing field is marked. markError on the first name comes last,
     * which may decide which field ends up active.
     */
    protected final void handleFormException(FormException errors) {
        fnameField.setError(false);
        emailField.setError(false);
        passwordField.setError(false);
        // A null argument only clears the marks.
        if (errors != null) {
            if (errors.canRecover("pwd")) {
                markError(passwordField);
            }
            if (errors.canRecover("email")) {
                markError(emailField);
            }
            if (errors.canRecover("fname")) {
                markError(fnameField);
            }
        }
    }

    protected final boolean handleCommand(Command2 cmd) {
        if (cmd.matchesId(-54)) {
            try {
                String fname = fnameField.getText();
                String lname = null;
                boolean male = maleBox.isSelected();
                String email = emailField.getText();
                String pwd = passwordField.getText();

                String allReq = Language.translate("reg.allreq");

                // All three errors share one message, so only the label shows which field failed;
                // with first name and email blank, only "fname" is raised and marked.
                if (Utils.isBlank(fname)) {
                    throw new StringTag(allReq, 97, "fname");
                }
                if (Utils.isBlank(email)) {
                    throw new StringTag(allReq, 97, "email");
                }
                if (Utils.isBlank(pwd)) {
                    throw new StringTag(allReq, 97, "pwd");
                }

                ServerRequest server = ServerRequest.getInstance();
                Command2 cmd1 = new Command2(null, -54, (byte) 97);
                cmd1.put("fname", fname);
                // Last name is never asked for and is always sent as null.
                cmd1.put("lname", lname);
                // Gender is sent as 1 for male and 0 otherwise.
                cmd1.putInt("gender", male ? 1 : 0);
                cmd1.put("email", email);
                cmd1.put("pwd", pwd);

                server.enqueue(cmd1);

                String param = Config2.getString("JAD-ConnectLink");
                // The link value is logged before the blank check, so a null or empty setting is
                // logged too.
                Log.info(
                        new StringBuffer().append("TribeLink from jad: ").
                                append(param).toString());
                if (!Utils.isBlank(param)) {
                    cmd1 = new Command2(-64);
                    cmd1.put("STR", param);
                    cmd1.putInt("INT", 1);
                    server.enqueue(cmd1);
                }
                server.start();

            } catch (FormException err) {
                onError(err);
            }
            // Returns true even when validation failed, so -54 is fully handled here.
            return true;
        }
        // Commands other than -54 return false without calling super.handleCommand.
        return false;
    }
}
