/*
 * Asks the user to confirm unsubscribing from one channel, and sends an unsubscription packet for
 * that channel's id when the dialog returns the command with id 40.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Channel;
import unnamed.ChannelPackets;
import unnamed.Command2;
import unnamed.Dialog;
import unnamed.Language;

final class ChannelUnsubscribeListener implements AdVisitor
{
	private final Channel channel;

	ChannelUnsubscribeListener(PageChannel pageChannel, Channel channel)
	{
		this.channel = channel;
	}

	public final void visit(AdEvent e)
	{
		Command2 yes = new Command2(Language.translate("channel.unsubscribe.head"), 40);
		// Any returned command whose id is not 40 leaves the subscription as it is.
		if (((Command2) Dialog.show(Language.translate("channel.unsubscribe.head"), Language.translate("channel.unsubscribe.text", channel.getTitle()), yes)).getId() == 40)
		{
			ChannelPackets.sendSubscription(false, channel.getChannelId());
		}
	}
}
