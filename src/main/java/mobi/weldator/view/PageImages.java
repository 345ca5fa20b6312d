/*
 * Shows a vertical list of photos for a venue (command key "VEN") or a channel (key "ID"). Photos
 * already in SlotCache are added at once. Otherwise a -28 load command with a target width is
 * dispatched, and results come back through onCommand -28 carrying either a remaining count under
 * "INT" or one photo under "IMG". addImage inserts each photo, with optional caption and tags, at
 * the running itemIndex. It removes the spinner once imagesDisplayed reaches expectedImages.
 */
package mobi.weldator.view;

import mobi.weldator.App;

import unnamed.ArtistStore;
import unnamed.BaseScreen;
import unnamed.Callback;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.Dimension;
import unnamed.DividerView;
import unnamed.Label;
import unnamed.Language;
import unnamed.Layout;
import unnamed.Log;
import unnamed.Photo2;
import unnamed.ScreenNavigator;
import unnamed.SelectableList;
import unnamed.SlotCache;
import unnamed.Spinner;
import unnamed.TextBlock;
import unnamed.Venue;
import unnamed.DataManager;
import unnamed.Channel;

public class PageImages extends BaseScreen {
    private TextBlock statusLabel;
    private Callback imageGrid;
    /**
     * Next insert position in imageGrid; each inserted view advances it by one.
     */
    private int itemIndex=0;
    private int imagesDisplayed=0;
    /**
     * Count at which the spinner is removed. It is set from the cached list size or the given
     * total, and is later replaced by each remaining count that arrives.
     */
    private int expectedImages;
    private Spinner spinner;
    private Venue venue;
    private int gridMargin=4;
    
    
    public PageImages(Command2 command) {
        super(Language.translate("imgs.head"));
        spinner=Spinner.create(20, Language.translate("spin.loading"));

        if (command.containsKey("VEN")) {
            venue=(Venue)command.get("VEN");
            SelectableList venueDetails=SlotCache.getInstance().getVenuePhotos(venue.getVenueNumber());
            Command2 loadMoreCommand=new Command2(-28).putInt("ID", venue.getVenueNumber())
            .putInt("TYPE", ArtistStore.VENUE);
            populateGrid(venueDetails, venue.listingId, loadMoreCommand);
        } else {
            int channelId=command.getInt("ID");
            Channel channel=DataManager.getInstance().getChannel(channelId);
            if (channel==null) {
                // An unknown channel id throws rather than showing an empty page.
                throw new RuntimeException("Couldn't find channel with id "+channelId);
            }
            populateGrid(SlotCache.getInstance().getChannelPhotos(channelId), channel.getTotal(3), new Command2(-28).putInt("ID", channelId).putInt("TYPE", ArtistStore.CHANNEL));
        }
    }

    @Override
    protected final String getHelpKey() {
        return null;
    }
    
    private void populateGrid(SelectableList existingImages, int populatedSize, Command2 loadMoreCommand) {
        this.imageGrid=new Callback(new Layout(2));
        
        // A null list means nothing is cached, so a load is started; an empty list means there are
        // no photos and only the status text is shown.
        if (existingImages==null) {
            expectedImages=populatedSize;
            addChild(imageGrid);
            // The width is the screen width minus the larger of 8 and App.getWidthScrolled(), as
            // in PageImage.
            final int availableWidth = this.getWidth()-Math.max(2*gridMargin,App.getWidthScrolled());
            loadMoreCommand.put("DIM", new Dimension(availableWidth,-1));
            ScreenNavigator.dispatchCommand(loadMoreCommand);
            addChild(spinner);
        } else if (existingImages.size()==0) {
            statusLabel=new TextBlock(Language.translate("imgs.empty"));
            addChild(statusLabel);
        } else {
            addChild(imageGrid);
            expectedImages=existingImages.size();
            for (int i=0; i<existingImages.size(); i++) {
                Photo2 image=(Photo2)existingImages.getItem(i);
                addImage(image);
            }
        }
    }

    public final void onCommand(Command2 command) {
        if (command.getId()==-28) {
            // An "INT" above -1 is a progress count. A positive count updates the status text,
            // while zero shows the empty text and removes the spinner.
            if ( command.getInt("INT") > -1 ) {

                int remainingImages = command.getInt("INT");
                if (this.statusLabel == null) {
                    this.statusLabel = new TextBlock("");
                }
                if ( remainingImages > 0 ) {
                    this.statusLabel.setText(Language.translate(
                                "imgs.downloading",  remainingImages+""));
                    // imagesDisplayed counts all photos shown so far, so with 5 remaining the
                    // spinner stays until the total displayed reaches 5.
                    expectedImages = remainingImages;
                } else {
                    this.statusLabel.setText(Language.translate(
                                "imgs.empty"));
                    getRootView().removeChild(spinner);
                    refreshLayout();
                }
                // The status label is added only if it is not already on the page.
                if ( ! this.containsItem(statusLabel)) {
                    addChild(statusLabel);
                }

            } else if (command.containsKey("IMG")) {
                try {
                    Photo2 image=(Photo2)command.get("IMG");
                    addImage(image);
                } catch (Exception e) {
                    Log.error(e);
                }
            } else {
                ScreenNavigator.getInstance().showError(Language.translate("imgs.empty"));
                // With neither a count nor a photo, an error is shown and the spinner stops
                // spinning but stays on the page.
                spinner.setSpinning(false);
            }
        } else {
            super.onCommand(command);
        }  
    }
    
    private void addImage(Photo2 image) {
        if (this.statusLabel != null) {
            getRootView().removeChild(statusLabel);
        }
        
        // Each photo after the first is preceded by a divider.
        if (imagesDisplayed>0) {
            imageGrid.insertChild(itemIndex++, new DividerView());
        }

        imagesDisplayed++;
        imageGrid.insertChild(itemIndex++, new Label(image.getImageBuffer()));

        if (image.caption != null) {
          imageGrid.insertChild(itemIndex++, new TextBlock(image.caption));
        }

        if (image.tags != null) {
          imageGrid.insertChild(itemIndex++, new TextBlock(Language.translate("general.tags")+": "+image.tags));
        }

        // Extra photos beyond the expected count cause no harm, because the test is greater than
        // or equal.
        if (imagesDisplayed >= expectedImages ) {
          getRootView().removeChild(spinner);
        }

        refreshLayout();
        refreshLayout();
    }

    public final int getFormId() {
        return 71;
    }
    
    @Override
    public final SelectableList buildMenu() {
        SelectableList commands=super.buildMenu();
        if(Config2.supportsCamera()) {
            // The camera command carries the venue, which is null on channel pages.
            commands.addItem(new Command2(Language.translate("img.capture.take"), 73).put("VEN", venue));
        }

        return commands;
    }
}
