package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.AutoWidthField;
import unnamed.Channel;
import unnamed.ChannelPackets;
import unnamed.Command2;
import unnamed.KeyValue;
import unnamed.ScreenNavigator;

/**
 * Opens the chosen channel's page; the "no channels of mine" row asks for all channels, which
 * ListChannels then shows in its other pane.
 */
final class ChannelOpenAction implements AdVisitor
{
	private final AutoWidthField list;

	ChannelOpenAction(ListChannels channels, AutoWidthField list)
	{
		this.list = list;
	}

	public final void visit(AdEvent e)
	{
		Object obj = list.getSelectedItem();
		// A Channel goes as is, a KeyValue with a positive key hash is a channel id, and any other
		// KeyValue is the "no channels of mine" row.
		if (obj instanceof Channel)
			ScreenNavigator.dispatchCommand(new Command2(60).put("chan", obj));
		else if (obj instanceof KeyValue && ((KeyValue)obj).getKeyHash() > 0)
			ScreenNavigator.dispatchCommand(new Command2(60).putInt("ID", ((KeyValue)obj).getKeyHash()));
		else if (obj instanceof KeyValue)
			ChannelPackets.sendMineStatus(false);
	}
}
