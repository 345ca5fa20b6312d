/*
 * Shows an error dialog with the exception's message and is run on its own thread; when the user
 * picks OK (id 43), it waits half a second and then refreshes the recipient field.
 */
package mobi.weldator.view;

import unnamed.Command2;
import unnamed.Dialog;
import unnamed.Language;

final class ErrorDialogRunnable implements Runnable
{
	private final Exception exception;

	private final RecipientInputField recipientField;

	ErrorDialogRunnable(RecipientInputField recipientInputField, Exception exception)
	{
		this.recipientField = recipientInputField;
		this.exception = exception;
	}

	public final void run()
	{
		Command2 cmd = (Command2) Dialog.show(Language.translate("error"), this.exception.getMessage(), new Command2(Language.translate("general.ok"), 43), new Command2("", -1));
		if (cmd.getId() == 43)
		{
			try
			{
				// An interrupt only cuts the wait short; the refresh below still runs.
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
			this.recipientField.refresh();
		}
	}
}
