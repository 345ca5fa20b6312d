package mobi.weldator.view;

import unnamed.ChannelPackets;

/**
 * Asks the server for all channels; ListChannels shows them when reply -18 arrives.
 */
final class RefreshTask implements Runnable
{
	RefreshTask(ListChannels channels)
	{
	}

	public final void run()
	{
		// The same request as the "no channels of mine" row, run on the thread this task is given.
		ChannelPackets.sendMineStatus(false);
	}
}
