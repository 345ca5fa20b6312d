/*
 * Form for posting a short comment: a label, a four-row text input limited to 30 characters, and a
 * send button whose BlogPostListener receives this form. When command -62 arrives, a thank-you
 * dialog is shown and the command it returns is dispatched. All other commands go to the
 * superclass. The form id is 82 and the help key is "news".
 */
package mobi.weldator.view;

import javax.microedition.lcdui.TextField;

import unnamed.Command2;
import unnamed.Dialog;
import unnamed.FormException;
import unnamed.FormScreen;
import unnamed.Label;
import unnamed.Language;
import unnamed.ScreenNavigator;
import unnamed.StyledButton;
import unnamed.TextInput;

public class FormBlog extends FormScreen {

	TextInput body;

	public FormBlog() {
		super(Language.translate("messages.blog"));

		final Label message = new Label(Language.translate("blog.comment"));
		body = new TextInput(null, null, TextField.INITIAL_CAPS_SENTENCE);
		body.setMaxLength(30);
		body.setRows(4);
		final StyledButton send = new StyledButton(new Command2(Language.translate("blog.send"),-1));
		send.setListener(new BlogPostListener(this));
		addComponent(message);
		addField(body);
		addButton(send, 3);
	}

	protected final void handleFormException(final FormException t) {
	}

	protected final String getHelpKey() {
		return "news";
	}

	public final int getFormId() {
		return 82;
	}

	public final void onCommand(final Command2 pCommand) {
		// Command id -62 shows a thank-you dialog and dispatches the command the user closes it
		// with; -62 is not passed to the superclass.
		if(pCommand.getId() == -62) {
			// The dialog's only button carries command 3, so choosing it dispatches command 3.
			final Command2 Close = (Command2)Dialog.show(Language.translate("blog.thanks.head"), Language.translate("blog.thanks.text"), new Command2(Language.translate("general.ok"), 3), null);
			ScreenNavigator.dispatchCommand(Close);
			return;
		}
		super.onCommand(pCommand);
	}
}
