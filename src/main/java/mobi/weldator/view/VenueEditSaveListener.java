/*
 * Submits the venue edit form when triggered; all saving is done by FormVenueEdit.submit.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;

final class VenueEditSaveListener implements AdVisitor
{
	private final FormVenueEdit form;

	VenueEditSaveListener(FormVenueEdit form)
	{
		this.form = form;
	}

	public final void visit(AdEvent e)
	{
		FormVenueEdit.submit(form);
	}
}
