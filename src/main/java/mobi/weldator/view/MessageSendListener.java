/*
 * Validates and sends the message form. Failures move focus to the offending item and throw an
 * exception with a translated text, which FormMessage.reportError receives. The send path is
 * picked in order: venue, then the "inv" flag, then direct mode, then a plain send.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.AdItem;
import unnamed.Command2;
import unnamed.Dialog;
import unnamed.Language;
import unnamed.Message2;
import unnamed.MessageHelper;
import unnamed.ScreenNavigator;
import unnamed.Utils;

final class MessageSendListener implements AdVisitor
{
	private final Command2 params;

	private final FormMessage form;

	MessageSendListener(FormMessage form, Command2 params)
	{
		this.form = form;
		this.params = params;
	}

	public final void visit(AdEvent e)
	{
		try
		{
			if (form.recipients.size() == 0)
			{
				form.focusItem(form.recipientsButton);
				throw new Exception(Language.translate("msg.error.recipients"));
			}
			// Blank text also marks the field in error before focusing it.
			if (Utils.isEmpty(form.messageField.getText()))
			{
				form.messageField.markError(true);
				form.focusItem(form.messageField);
				throw new Exception(Language.translate("error.text"));
			}
			else if (form.hasTribeRecipient)
			{
				// With a venue the venue name's length is added, for invites a fixed 39, otherwise
				// only the text counts; e.g. 120 characters on an invite count as 159.
				int msgLen;
				if (form.venue != null)
				{
					msgLen = form.messageField.getText().length() + form.venue.getName().length();
				}
				else if (params.getBoolean("inv"))
				{
					msgLen = form.messageField.getText().length() + 39;
				}
				else
				{
					msgLen = form.messageField.getText().length();
				}
				// ask before sending a text that needs more than one message
				if (Message2.sizeClass(msgLen) > 1)
				{
					// Sending goes on only if the dialog returns id 41; any other result returns
					// early and keeps the draft.
					if (((Command2) Dialog.show(Language.translate("msg.error.length.head"), Language.translate("msg.error.length.text", new String[] {"" + msgLen, "" + Message2.sizeClass(msgLen)}), new Command2(Language.translate("msg.send"), 41))).getId() != 41)
					{
						return;
					}
				}
			}
			if (form.venue != null)
			{
				MessageHelper.sendMessages(form.recipients, form.messageField.getText(), form.venue.getId(), 2);
			}
			else if (params.getBoolean("inv"))
			{
				MessageHelper.sendMessages(form.recipients, form.messageField.getText(), -1, 1);
			}
			else if (form.direct)
			{
				// Direct mode sends to the first recipient only, after marking any ad item passed
				// under "ad" as shown.
				AdItem adSlot = (AdItem) params.get("ad");
				if (adSlot != null)
				{
					adSlot.setStatus(AdItem.SHOWN);
				}
				ScreenNavigator.getInstance().sendThanksSms((String) form.recipients.getItem(0), form.messageField.getText());
			}
			else
			{
				MessageHelper.sendMessages(form.recipients, form.messageField.getText(), -1, 0);
			}
			// Reached only when no step above threw, so a failed send keeps the draft text.
			FormMessage.setDraftText("");
		}
		catch (Exception ex)
		{
			FormMessage.reportError(ex);
		}
	}
}
