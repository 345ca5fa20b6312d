package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;

final class SearchDialogListener implements AdVisitor
{
	private final SearchDialog dialog;

	private final PageSearch page;

	SearchDialogListener(PageSearch page, SearchDialog dialog)
	{
		this.page = page;
		this.dialog = dialog;
	}

	/**
	 * Hands the dialog's command to the page (which runs the search) before dismissing the dialog.
	 */
	public final void visit(AdEvent e)
	{
		Command2 cmd = SearchDialog.getSelectedItem();
		page.handleCommand(cmd);
		dialog.dismiss();
	}
}
