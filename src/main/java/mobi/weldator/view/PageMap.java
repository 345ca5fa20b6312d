/*
 * Shows a static map for one coordinate pair on a canvas 1.5 times the page size in each
 * direction, which the user scrolls around. The offsets centre the viewport in that canvas and are
 * recomputed on resize. Loading runs on a background thread through PageMapLoader: on show, on
 * every zoom and on every map type change. Menu commands and number keys lead to back, zoom and
 * type toggling. Static helpers build the open and back transitions, with a slide as fallback.
 */
package mobi.weldator.view;

import javax.microedition.lcdui.Canvas;

import mobi.weldator.App;

import unnamed.PanelPair;
import unnamed.ScreenNavigator;

public class PageMap extends unnamed.Page implements unnamed.GeoPoint, unnamed.MapListener {
	/**
	 * Example: a 240 by 320 page gives a 360 by 480 map, with offsets of 60 and 80, which places
	 * the page in the middle of the map.
	 */
	int mapWidth = (int)(getPageWidth() * 1.5);
	int mapHeight = (int)(getPageHeight() * 1.5);
	private int offsetX = mapWidth / 2 - getPageWidth() / 2; 
	private int offsetY = mapHeight / 2 - getPageHeight() / 2;	

	/**
	 * Kept as strings. If either is null, hasCoordinates and isValid report false.
	 */
	private String latitude;
	private String longitude;	
	
	private boolean canGoBack = true;	
	
    boolean mapLoading = false;
	
	public PageMap(String caption, unnamed.Booking location) {
		this(caption, location.latitude, location.longitude);
	}
	
	public PageMap(String caption, String latitude, String longitude) {
		super(caption, true, true);
		this.latitude = latitude;
		this.longitude = longitude;
		getScroll().setFlingTimeout(this.mapWidth / 4);
	}
	
	protected final String getHelpKey() { return "locations"; }
	
	public final String getSubtitle() { return null; }
	
	public final String getLatitude() { return latitude; }
	
	public final String getLongitude() { return longitude; }
	
	public final boolean hasCoordinates() { 
		return latitude != null && longitude != null;
	}

	public final boolean isValid() { return hasCoordinates(); }

	public final String getLabel() { return getTitle(); }
	
	public final void handleKey(int keyCode) {
		if (!handleKeyCode(keyCode)) {
			super.handleKey(keyCode);
		}
	}	
	
	public final boolean handleKeyCode(int keyCode) {
		// Direction keys are matched by game action and handed to the scroll; zoom keys are
		// matched by raw key code.
		int action = unnamed.Platform.getInstance().getGameAction(keyCode);
		// Direction keys scroll the map
		if (action == Canvas.DOWN || action == Canvas.UP ||
				action == Canvas.LEFT || action == Canvas.RIGHT) {
			getScroll().handleKey(keyCode);
			return true;
		}		
		if (keyCode == Canvas.KEY_NUM3) {
			zoomIn();
			return true;
		}			
		if (keyCode == Canvas.KEY_NUM1) {
			zoomOut();
			return false;
		}
		
		return false;
	}		
	
	public final void onResize() {
		// Recompute the centre offsets for the new page size and scroll back to the centre.
		offsetX = mapWidth / 2 - getPageWidth() / 2;
		offsetY = mapHeight / 2 - getPageHeight() / 2;
		recenterMap();
		getScroll().setFlingTimeout(getPageWidth() / 4);
	}
	
	protected final void onShow() {
        startMapLoad();
        super.onShow();
	}
	
	void recenterMap() {
		getScroll().setScrollX(this.offsetX);
		getScroll().setScrollY(this.offsetY);
		updateLayout();
		refreshView();
	}
	
	public final unnamed.SelectableList buildMenu() {		
		unnamed.SelectableList menu = new unnamed.SelectableList(1);
		menu.addItem(new unnamed.Command2(unnamed.Language.translate("back"), 10));
		menu.addItem(new unnamed.Command2(
				unnamed.Language.translate("map.zoom.out") + " (1)", 13));
		menu.addItem(new unnamed.Command2(
				unnamed.Language.translate("map.zoom.in") + " (3)", 12));
		// isHybrid returns a Boolean. With null the type toggle is left out; otherwise the entry
		// names the type to switch to.
		if (unnamed.StaticMaps.isHybrid() != null) {
			if (unnamed.StaticMaps.isHybrid().booleanValue()) {
				menu.addItem(new unnamed.Command2(
						unnamed.Language.translate("map.type.map"),
						11));
			} else {
				menu.addItem(new unnamed.Command2(
					unnamed.Language.translate("map.type.sat"), 11));
			}
		}
		return menu;
	}
	
	public final int getFormId() { return 81; }	    

    /** Loads the map in a background thread unless a load is already running. */
    private void startMapLoad() {
        // While mapLoading is set, a further request is only logged; it is not queued.
        if (!mapLoading) {
		    new Thread(new PageMapLoader(this, this)).start();
        } else {
            unnamed.Log.info("trying to load two maps at once: rejected");
        }
    }
    
    protected final boolean handleCommand(unnamed.Command2 command) {
    	return processCommand(command);
    }

	public final boolean processCommand(unnamed.Command2 command) {
    	if (command.getCommandId() == 10) { //BACK
    	    // When going back is disabled, the command is left unconsumed for other handling.
    	    if (!canGoBack) {
    	        return false;
    	    }
    		ScreenNavigator.getInstance().goBackWithTransition(PageMap.createBackTransition());
    		return true;
        } else if (command.getCommandId() == 11) { //Switch type
        	unnamed.StaticMaps.toggleMapType();
        	startMapLoad();
        	setMenu(null);
        	return true;
        } else if (command.getCommandId() == 12) { //Zoom in 
            zoomIn();
        	return true;
        } else if (command.getCommandId() == 13) { //Zoom out
            zoomOut();
        	return true;
        }
    	return false;
    }
    
    private void zoomIn() {
    	unnamed.StaticMaps.adjustZoom(true);
    	startMapLoad();    	
    }
    
    private void zoomOut() {
    	unnamed.StaticMaps.adjustZoom(false);
    	startMapLoad();
    }
    
	public final String getTitle() { return getCaption(); }    
    
    public static PanelPair createOpenTransition() {
    	// Blackberry devices, and any failure while building the map transition, fall back to a
    	// 1300 slide. The back transition mirrors this with the opposite direction flag.
    	try {
        	if (App.isBlackberry()) {
        		throw new Exception("Blackberry incompatible");
        	}    		
    		return unnamed.MapFactory.create(500, false);
    	} catch (Throwable e) {
				return unnamed.Transition.createSlide(
                    1, true, 1300, false);    		
    	}
    }
    
    public static PanelPair createBackTransition() {
    	try {
        	if (App.isBlackberry()) {
        		throw new Exception("Blackberry incompatible");
        	}    	    		
    		return unnamed.MapFactory.create(500, true);
    	} catch (Throwable e) {
				return unnamed.Transition.createSlide(
                    1, false, 1300, false);    		
    	}
    }    
    
}
