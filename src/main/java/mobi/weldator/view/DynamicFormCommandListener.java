/*
 * Runs one command of a dynamic form: a command titled exactly "BACK" navigates back, and any
 * other command submits the form together with that command's record.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.ScreenNavigator;
import unnamed.SettingsRecord;

final class DynamicFormCommandListener implements AdVisitor
{
	private final SettingsRecord command;

	private final FormDynamic form;

	DynamicFormCommandListener(FormDynamic form, SettingsRecord command)
	{
		this.form = form;
		this.command = command;
	}

	public final void visit(AdEvent e)
	{
		// Calling equals on the constant means a null title falls through to submit instead of
		// throwing.
		if ("BACK".equals(command.title))
		{
			ScreenNavigator.getInstance().goBack();
		}
		else
		{
			FormDynamic.submit(form, command);
		}
	}
}
