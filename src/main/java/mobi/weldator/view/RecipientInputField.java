/*
 * Text area for entering one recipient. Applied text must be non-empty, and for type 3 a valid
 * email or for type 2 a valid phone number; other types need only non-empty text. Invalid input
 * shows an error dialog on a new thread, and valid input becomes the selected first row of the
 * recipient list.
 */
package mobi.weldator.view;

import unnamed.CodedItem;
import unnamed.FormScreen;
import unnamed.SelectionList;
import unnamed.TextArea;
import unnamed.Utils;
import unnamed.Language;

final class RecipientInputField extends TextArea
{
	private final ListRecipient list;

	private int inputType;

	RecipientInputField(ListRecipient list, int type, int multiline)
	{
		this.list = list;
		inputType = type;
		setConstraint(multiline);
		setFocusable(true);
	}

	protected final void applyText(String text)
	{
		// The text stays in the field even when the checks below reject it.
		setText(text);
		try
		{
			if (Utils.isEmpty(text))
			{
				throw new Exception(Language.translate("error.text"));
			}
			else if (inputType == 3)
			{
				if (!FormScreen.isEmail(text))
				{
					throw new Exception(Language.translate("error.inv", Language.translate("general.eml")));
				}
			}
			else if (inputType == 2)
			{
				if (!FormScreen.isPhoneNumber(text))
				{
					throw new Exception(Language.translate("error.inv", Language.translate("general.tel")));
				}
			}
		}
		catch (Exception ex)
		{
			// The dialog runs on a separate thread and the method returns at once, so rejected
			// text never reaches the list.
			System.err.println("exception: " + ex);
			(new Thread(new ErrorDialogRunnable(this, ex))).start();
			return;
		}
		// add the entered recipient at the top of the list and select it
		SelectionList recipients = (SelectionList) ListRecipient.getListView(list).getModel();
		recipients.insertItem(0, new CodedItem(text, text, inputType));
		recipients.setSelected(0, true);
		ListRecipient.getListView(list).setSelectedIndex(0);
		list.onItemsSet(null);
	}
}
