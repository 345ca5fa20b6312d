/*
 * Shows a translated dialog about the invite format when triggered; it reads no form state and
 * changes nothing.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Dialog;
import unnamed.Language;

final class InviteFormatErrorListener implements AdVisitor
{
	InviteFormatErrorListener(FormInvite formInvite)
	{
	}

	public final void visit(AdEvent e)
	{
		Dialog.show(Language.translate("invite.format"), Language.translate("invite.format.msg"));
	}
}
