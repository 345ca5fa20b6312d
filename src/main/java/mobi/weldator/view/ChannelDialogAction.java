/*
 * Builds and opens a channel picker for a venue. If the venue has its own channels, each key-value
 * entry becomes a command with code 60 and its key hash as ID. Otherwise, if DataManager reports
 * channels, each becomes a command with code 2 carrying the channel ID, the venue and the channel
 * title. With neither source, no dialog appears. The dialog gets a ChanDialogCloseAction as its
 * item listener, which dismisses it and dispatches the chosen command.
 */
package mobi.weldator.view;

import unnamed.AdEvent;
import unnamed.AdVisitor;
import unnamed.Channel;
import unnamed.Command2;
import unnamed.DataManager;
import unnamed.KeyValue;
import unnamed.Language;
import unnamed.SelectableList;
import unnamed.Venue;

final class ChannelDialogAction
    implements AdVisitor
{

    private final Venue venue;

    ChannelDialogAction(VenuePageForm venuepageform, Venue venue1)
    {
        venue = venue1;
    }

    public final void visit(AdEvent adevent)
    {
        SelectableList entries = null;
        String s;
        // The venue's own channels take priority, and the global channel list is consulted only
        // when the venue has none.
        if (venue.channels != null && venue.channels.size() > 0)
        {
            s = Language.translate("v.chan.feat");
            entries = new SelectableList(venue.channels.size());
            for (int i = 0; i < venue.channels.size(); i++)
            {
                KeyValue keyvalue = (KeyValue)venue.channels.getItem(i);
                Command2 command2 = (new Command2(keyvalue.getValue(), 60)).putInt("ID", keyvalue.getKeyHash());
                entries.addItem(command2);
            }

        } else
        if (DataManager.getInstance().hasChannels(true))
        {
            s = Language.translate("v.chan.add");
            SelectableList selectablelist = DataManager.getInstance().getChannels(true, false);
            entries = new SelectableList(selectablelist.size());
            for (int j = 0; j < selectablelist.size(); j++)
            {
                Channel channel = (Channel)selectablelist.getItem(j);
                Command2 command2_1 = (new Command2(channel.name, 2)).putInt("ID", channel.getChannelId()).put("VEN", venue).put("STR", channel.getTitle());
                entries.addItem(command2_1);
            }

        } else
        {
            s = null;
        }
        // entries stays null only in the third branch, so the null title set there never reaches a
        // dialog.
        if (entries != null)
        {
            ChanDialog chandialog = new ChanDialog(entries);
            chandialog.setTitle(s);
            ChanDialog.setItemListener(new ChanDialogCloseAction(this, chandialog));
            chandialog.layout();
        }
    }
}
