/*
 * Collects a user name and password and, once both are non-blank, queues a login request on the
 * shared ServerRequest and starts it. The login button's command id -46 (with byte 79, the form
 * id) is handled in handleCommand; a blank field raises a StringTag labelled "uname" or "pwd",
 * passed to onError, and handleFormException checks those labels with canRecover to mark fields.
 * When the "JAD-ConnectLink" setting is non-blank, a second request with id -64 is queued before
 * the start. Command 97 is forwarded through ScreenNavigator.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.Callback;
import unnamed.ColumnLayout;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.Label;
import unnamed.Language;
import unnamed.ScreenNavigator;
import unnamed.ServerRequest;
import unnamed.StringTag;
import unnamed.StyledButton;
import unnamed.TextBlock;
import unnamed.TextInput;
import unnamed.Utils;

/**
 * Displays a form with input fields for user name and password.
 */
public class FormLogin extends FormScreen {

    private TextInput userField;

    private TextInput passwordField;

    public FormLogin() {
        super(Language.translate("login.head"));
        addItem(new TextBlock(Language.translate("login.text"), false));
        userField = new TextInput(Language.translate("login.user"), null, TextField.INITIAL_CAPS_WORD);
        passwordField = new TextInput(Language.translate("login.pwd"), null, TextField.PASSWORD);
        if (isSmallScreen()) {
            addItem(new Label(userField.getLabelText()));
            addItem(userField);
            addItem(new Label(passwordField.getLabelText()));
            addItem(passwordField);
        } else {
            Callback box = new Callback(new ColumnLayout());
            box.addItem(new Label(userField.getLabelText()));
            box.addItem(userField);
            box.addItem(new Label(passwordField.getLabelText()));
            box.addItem(passwordField);
            addItem(box);
        }
        Command2 login = new Command2(Language.translate("login.login"), -46, (byte) 79);
        StyledButton ok = new StyledButton(login);
        ok.setListener(this);
        addButton(ok, 3);
    }

    public final int getFormId() {
        return 79;
    }

    protected final String getHelpKey() {
        return null;
    }

    protected final void handleFormException(FormException errors) {
        // Marks are cleared first so a field fixed since the last attempt loses its mark; a null
        // argument only clears.
        userField.setError(false);
        passwordField.setError(false);
        if (errors != null) {
            if (errors.canRecover("pwd")) {
                markError(passwordField);
            }
            if (errors.canRecover("uname")) {
                markError(userField);
            }
        }
    }

    protected final boolean handleCommand(Command2 cmd) {
        if (cmd.matchesId(-46)) {
            try {
                String uname = userField.getText();
                String pwd = passwordField.getText();
                // User name is checked first and the throw ends validation, so with both fields
                // blank only the user name error is raised.
                if (Utils.isBlank(uname)) {
                    throw new StringTag(Language.translate("error.req",
                            Language.translate("login.user")), 79,
                            "uname");
                }
                if (Utils.isBlank(pwd)) {
                    throw new StringTag(Language.translate("error.req",
                            Language.translate("login.pwd")), 79,
                            "pwd");
                }
                ServerRequest server = ServerRequest.getInstance();
                // A new command carries the credentials to the server instead of the button's
                // command; it uses the same id -46 and form byte 79.
                Command2 cmd1 = new Command2(null, -46, (byte) 79);
                cmd1.put("uname", uname);
                cmd1.put("pwd", pwd);
                server.enqueue(cmd1);

                if (!Utils.isBlank(Config2
                        .getString("JAD-ConnectLink"))) {
                    cmd1 = new Command2(-64);
                    cmd1.put("STR", Config2
                            .getString("JAD-ConnectLink"));
                    // The link request is queued after the login request and travels with "INT"
                    // set to 1.
                    cmd1.putInt("INT", 1);
                    server.enqueue(cmd1);
                }

                // Started only after all requests are queued, so a connect link and the login go
                // out in one run.
                server.start();
            } catch (FormException err) {
                onError(err);
            }
            return true;
        } else if (cmd.matchesId(97)) {
            // 97 is the id FormReg returns from getFormId.
            ScreenNavigator.dispatchCommand(new Command2(97));

            return true;
        }
        // Other commands return false rather than calling super.handleCommand.
        return false;
    }
}
