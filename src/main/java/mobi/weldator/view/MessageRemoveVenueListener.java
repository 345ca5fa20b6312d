/*
 * Drops the "VEN" entry from the message parameters and dispatches those same parameters again, so
 * that command is handled without a venue.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Command2;
import unnamed.ScreenNavigator;

final class MessageRemoveVenueListener implements AdVisitor
{
	private final Command2 params;

	MessageRemoveVenueListener(FormMessage formMessage, Command2 params)
	{
		this.params = params;
	}

	public final void visit(AdEvent e)
	{
		params.remove("VEN");
		ScreenNavigator.dispatchCommand(params);
	}
}
