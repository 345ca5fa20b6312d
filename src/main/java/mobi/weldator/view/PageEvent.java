/*
 * Builds a page for one event. It has a header with title and date (and the event image when
 * present), a column table of time, venue, phone and website links, and a details text block.
 * Swiping steps through the shared eventList: the selection moves and a new PageEvent is built
 * with setCurrent false. The title is the event date plus the selected position out of the list
 * size. onRefresh reapplies that title after a swipe and overlays the first heading it finds.
 */
package mobi.weldator.view;

import unnamed.Callback;
import unnamed.Command2;
import unnamed.ColumnLayout;
import unnamed.EventConfig;
import unnamed.EventEntry;
import unnamed.Heading1;
import unnamed.Label;
import unnamed.Language;
import unnamed.Layout;
import unnamed.Log;
import unnamed.MenuScreen;
import unnamed.Screen;
import unnamed.SelectableList;
import unnamed.SwipeScreen;
import unnamed.Skin;
import unnamed.TextBlock;
import unnamed.Utils;

/**
 * Displays an event to the user
 * 
 */
public class PageEvent extends SwipeScreen implements Screen {
    private EventConfig event;
    private SelectableList eventList;
    private EventEntry eventInfo;

    
    public PageEvent(EventConfig event, SelectableList eventList) {
        this(event, eventList, true);
    }
    
    /**
     * The public constructor passes true; swipe neighbours pass false so building them does not
     * replace currentScreen while another page is shown.
     */
    private PageEvent(EventConfig event, SelectableList eventList, boolean setCurrent) {
        super(false, true);
        this.event=event;
        this.eventInfo=event.createEvent();
        this.eventList=eventList;
        if (setCurrent) {
            currentScreen=this;
        }

        Callback root=getRootView();
        
        Heading1 nameBlock=new Heading1(event.getTitle());
        nameBlock.setCentered(true);
        
        nameBlock.getPaint().setColor(Skin.getColorSelected());
        nameBlock.getBorderPaint().setColor(Skin.getColorSelected());
        
        Callback header;
        TextBlock dateBlock=new TextBlock(Language.translate("event.date")+": "+event.config.formatDate(true));
        dateBlock.getPaint().setAlignment(0);
        // With an image, the header holds the image label first and then a nested container with
        // name and date; without one, name and date go into the header directly.
        if (eventInfo.getImageData()!=null) {
            header=new MenuScreen(new Layout(1));
            Callback nameAndDate=new Callback(new Layout(2));
            nameAndDate.addChild(nameBlock);
            nameAndDate.addChild(dateBlock);
            
            Label imageLabel=new Label(eventInfo.getImageData());        
            imageLabel.setAlignment(0);
            header.addChild(imageLabel);
            header.addChild(nameAndDate);
        } else {
            header=new MenuScreen(new Layout(2));
            header.addChild(nameBlock);
            header.addChild(dateBlock);
        }
        root.addChild(header);

        // Each row adds a label and then its value, so the column layout pairs them. A row with an
        // empty value is skipped whole, which keeps the pairs aligned.
        Callback eventDetails=new Callback(new ColumnLayout());
        String eventTiming=event.describeItems();
        if (!Utils.isEmpty(eventTiming)) {
            eventDetails.addChild(new Label(Language.translate("event.time")));
            eventDetails.addChild(new TextBlock(eventTiming));
        }
        if (!Utils.isEmpty(event.title)) {
            eventDetails.addChild(new Label(Language.translate("general.venue")));
            // The venue link is command 101, with the value of event.width under "ID".
            eventDetails.addChild(new EventMenu(this, new Command2(event.title, 101).putInt("ID", event.width)));
        }
        if (!Utils.isEmpty(eventInfo.tel)) {
            eventDetails.addChild(new Label(Language.translate("v.tel")));
            // The phone link (15) and website link (16) pass the raw string under "STR".
            eventDetails.addChild(new EventMenu(this, new Command2(eventInfo.tel, 15).put("STR", eventInfo.tel)));
        }
        if (!Utils.isEmpty(eventInfo.web)) {
            eventDetails.addChild(new Label(Language.translate("v.web")));
            eventDetails.addChild(new EventMenu(this, new Command2("Website", 16).put("STR", eventInfo.web)));
        }
        root.addChild(eventDetails);
        
        Callback details=new Callback(new Layout(2));
        MenuScreen detailsHeader=new MenuScreen(new Layout(2));
        detailsHeader.addChild(new Heading1(Language.translate("event.details")));
        details.addChild(detailsHeader);
        
        String detailsText=eventInfo.text;
        // An empty description is replaced by a translated placeholder.
        if (Utils.isEmpty(eventInfo.text)) {
            detailsText=Language.translate("event.nodesc");
        }
        details.addChild(new TextBlock(detailsText));
        root.addChild(details);
        
        setTitle(getTitle());
    }

    public final int getFormId() {
        return 66;
    }
    
    @Override
    protected final String getHelpKey() {
        return "news";
    }

    public final String getTitle() {
        // For example, selected index 2 in a list of 7 gives the date followed by " (3/7)";
        // without a list, the title is the date alone.
        String title=this.event.config.formatDate(false);
        if (eventList != null) {
            title += " ("+(eventList.getSelectedIndex() + 1) + "/" + eventList.size() + ")";
        }

        return title;
    }
    
    @Override
    protected final void onRefresh() {
        super.onRefresh();
        setTitle(getTitle());
        // Make sure we always show the topic
        Heading1 topicLabel=findHeading(getContainer());
        // The overlay is shown only when a heading is found in the container.
        if (topicLabel!=null) {
            showOverlay(topicLabel);
        }
    }
    
    public final boolean handleEvent(Command2 event) {
        return false;
    }

    public String toString() {
        return "PageEvent: "+this.eventInfo.toString();
    }
    
    // Swipe interface
    public final boolean hasRightScreen() {
        return (eventList!=null && eventList.size() > 1);
    }

    public final boolean hasLeftScreen() {
        return (eventList!=null && eventList.size() > 1);
    }

    public final Screen createRightScreen() {
        return createAdjacentEvent(false);
    }

    public final Screen createLeftScreen() {
        return createAdjacentEvent(true);
    }

    private Screen createAdjacentEvent(boolean isNext) {
        // The shared selection moves before it is read; a left swipe (isNext true) uses nextIndex.
        // Each call advances it again, and every page's title reads it.
        eventList.setSelectedIndex((isNext ?eventList.nextIndex() : eventList.previousIndex()));
        Object selectedObject=null;
        try {
            selectedObject=eventList.getSelected();
            // A selected entry that is not an EventConfig gives no neighbour page.
            if (!(selectedObject instanceof EventConfig)) {
                return null;
            }
            EventConfig nextEvent=(EventConfig)selectedObject;
            
            return new PageEvent(nextEvent,eventList,false);
        } catch (Exception e) {
            // Conversion fails
            Log.error(e);
            return null;
        }
    }

    public final boolean consumesKey(int keyCode) {
        return false;
    }
}
