/*
 * Saves the message text as a draft, then dispatches command 96 carrying the form's recipient
 * list, its venue and the "inv" flag copied from the parameters.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.ScreenNavigator;

final class MessageForwardListener implements AdVisitor
{
	private final Command2 params;

	private final FormMessage form;

	MessageForwardListener(FormMessage form, Command2 params)
	{
		this.form = form;
		this.params = params;
	}

	public final void visit(AdEvent e)
	{
		// The draft is stored before dispatching, so it already holds the typed text when command
		// 96 is handled.
		FormMessage.setDraftText(form.messageField.getText());
		Command2 cmd = new Command2(96);
		cmd.put("LST", form.recipients);
		cmd.put("VEN", form.venue);
		cmd.putBoolean("inv", params.getBoolean("inv"));
		ScreenNavigator.dispatchCommand(cmd);
	}
}
