/*
 * Shows a channel's title and description. Depending on the user's role, it then adds either
 * per-type entry links plus an unsubscribe link, or a single subscribe link. The constructor takes
 * the channel from the command's "chan" value or, if that is absent, looks it up by "ID"; a null
 * channel yields a loading spinner. onCommand reacts to -6 (subscription result) and -17 (the
 * menu's update command) by clearing the root view and calling showChannel again with the new
 * channel data.
 */
package mobi.weldator.view;

import unnamed.BaseScreen;
import unnamed.Channel;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.DataManager;
import unnamed.Heading1;
import unnamed.IconResolver;
import unnamed.Label;
import unnamed.Language;
import unnamed.Layout;
import unnamed.ResponseHandler;
import unnamed.LinkItem;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.SelectableList;
import unnamed.Spinner;
import unnamed.TextBlock;

public class PageChannel extends BaseScreen {
    
    private Channel channel;
    
    
    public PageChannel(Command2 command) {
        super(Language.translate("channel.head"));
        setLayout(new Layout(2));
        
        // With no channel object passed in, it is fetched by id; if DataManager has none,
        // showChannel shows the spinner instead.
        Channel selected = (Channel)command.get("chan");
        if (selected==null) {
            // Load channel by id
            int id=command.getInt("ID");
            selected=DataManager.getInstance().getChannel(id);
        }
        showChannel(selected);
    }
    
    
    @Override
    public final SelectableList buildMenu() {
        SelectableList commands=super.buildMenu();
        if (channel!=null) {
            // The update command carries the channel id so the -17 branch of onCommand can reload
            // it from DataManager.
            commands.addItem(new Command2(Language.translate("channel.update"), -17).putInt("ID", channel.getChannelId()));            
        }
        
        return commands;
    }
    
    /**
     * Appends to the current view, so a redraw must clear the root view first, as onCommand does,
     * or the content appears twice.
     */
    private void showChannel(Channel channel) {
        this.channel=channel;
        
        if (channel==null) {
            addChild(Spinner.create(20, Language.translate("spin.loading")));
        } else {
            addChild(new Heading1(channel.getTitle()));
            addChild(new TextBlock(channel.description));
      
            // A role above zero means the user belongs to the channel; zero or below gets only the
            // subscribe link.
            if (channel.myRole>0) {
                int totalVenues=0;
                // Walks entry types 1 to 6 and links only those with a positive total, labelled
                // for example "<type name> [12]" for a total of 12.
                for (int i=1; i<7; i++) {
                    int total=channel.getTotal(i);
                    if (total>0) {
                        if (i==1) {
                            // Type 1's total is kept as the venue count that decides the no-venues
                            // notice below.
                            totalVenues=total;
                        }
                        String text=Channel.describeEntryType(i)+" ["+total+"]";
                        Command2 command;
                        if (i==3) {
                            // Bypass pageListing because we already have all the channel data
                            command=new Command2(text, 71).putInt("ID", channel.getChannelId());
                        } else {
                            // Other types go through command 59, carrying the whole channel
                            // object, the type number and its display name.
                            command=new Command2(text, 59)
                            .put("chan", channel).putInt("TYPE", i)
                            .put("STR", Channel.describeEntryType(i));
                        }
                        LinkItem entryItem=new LinkItem(command);
                        entryItem.setAction(new ResponseHandler());
                        addChild(entryItem);
                    }
                }
      
                // Members with role 2 get no unsubscribe link.
                if (channel.myRole!=2) {
                    LinkItem unsubscribe=new LinkItem(new Command2(Language.translate("channel.unsubscribe.head"), -1));
                    unsubscribe.setAction(new ChannelUnsubscribeListener(this, channel));
                    addChild(unsubscribe);
                }
      
                // When type 1 has no entries, the page adds a spacer, a notice naming the
                // configured city and an icon.
                if (totalVenues==0) {
                    String channelDesc=Language.translate("channel.novenues",Config2.getString("CityName"));
                    ScreenWidthBox widthBox=new ScreenWidthBox(5);
                    addChild(widthBox);
                    addChild(new TextBlock(channelDesc));
                    
                    addItem(new Label(IconResolver.getIcon(4, 0).image));
                }
    
            } else {
                // Show 'subscribe to this channel' link
                LinkItem subscribeItem=new LinkItem(new Command2(Language.translate("channel.subscribe.head"), -1));
                subscribeItem.setAction(new ChannelSubscribeListener(this, channel));
                addChild(subscribeItem);
            }
            
            addChild(new ScreenWidthBox(10));
        }
        
        refreshLayout();
        // Rebuilds the menu so the update entry appears now that the channel field is set.
        this.setMenu(null);
    }

    public final void onCommand(Command2 event) {
        if (event.getId()==-6) {
            Channel selected=(Channel)event.get("chan");
            // A positive role on the returned channel means the subscription took effect: the page
            // is redrawn and a thanks message is shown. Otherwise the navigator goes back and
            // dispatches command 61.
            if (selected.myRole>0) {
                getRootView().clear();
                showChannel(selected);
                refreshLayout();
                String channelSubscribeThanks=Language.translate("channel.subscribe.thanks", selected.getTitle());
                ScreenNavigator.getInstance();
                ScreenNavigator.showMessage(channelSubscribeThanks);
            } else {
                ScreenNavigator.getInstance().goBack();
                ScreenNavigator.dispatchCommand(new Command2(61));                
            }
        } else if (event.getId()==-17) {
            // Refetches by the id put in by buildMenu; a null result leaves the spinner showing.
            Channel selected=DataManager.getInstance().getChannel(event.getInt("ID"));
            getRootView().clear();
            showChannel(selected);
            refreshLayout();
        } else {
            super.onCommand(event);
        }  
    }

    public final int getFormId() {
        return 60;
    }

    @Override
    protected final String getHelpKey() {
        return "channels";
    }
}
