/*
 * Works out the user's location as a small state machine and shows the screen for the current
 * step. On first show it chooses one path: reuse a fresh saved location, offer the saved or last
 * GPS location for confirmation, locate by cell and then GPS, or show manual options. The `state`
 * field picks what rebuildView lays out, and `mode` records which locating method is running.
 * Results come back through onCommand as id 27. A failed method is marked tried so startAutoLocate
 * moves on, and the page falls back to the options once no method is left.
 */
package mobi.weldator.view;

import unnamed.Booking;
import unnamed.Command2;
import unnamed.Config2;
import unnamed.LinkItem;
import unnamed.ScreenNavigator;
import unnamed.ScreenWidthBox;
import unnamed.Spinner;
import unnamed.StyledButton;

public class PageLocateMe extends unnamed.Page {
	
	/**
	 * Command ids of the admin-only debug links; handleCommand restarts GPS or cell locating when
	 * it receives them.
	 */
	private static int debugGpsCommand = 40;
	private static int debugCellCommand = 42;	
	
	//===========Page states==========
	/** Initial state, nothing decided yet. */
	private int stateNone = 0;
	
	/** Show spinner while loading from cell. */
	int stateCellLoading = 1;
	
	/** Show spinner & cancel link while loading from GPS. */
	private int stateGpsLoading = 2;
	
	/** Saved location is there. Show it with Yes/No confirmation. */
	private int stateOldSaved = 3;
	
	/** Last GPS location is there. Show it with Yes/No confirmation. */
	private int stateOldLast = 4;
	
	/** Show options to pick a venue or enter an address. */
	int stateOptions = 5;
	
	/** Show street address form. */
	int stateAddressSubmit = 6;
	
	/** Show location with Yes/No/Wrong buttons for publishing. */
	private int statePublishConfirm = 7;
	
	/** Ask whether to retry the address that was not found. */
	private int stateRetryAddress = 8;
	
	/** Location is saved; nothing to show. */
	private int stateDone = 9;
	//===============================
	
	int state = 0;	
	
	/**
	 * Values for mode. When no valid location arrives, onCommand uses mode to choose what to do:
	 * an address search asks to retry, while a cell or GPS attempt is marked tried.
	 */
	private int modeCell = 1;
	private int modeGps = 2;
	private int modeVenue = 3;
	int modeAddress = 4;

	/**
	 * Once a flag is set, startAutoLocate never starts that method again, and nothing in this
	 * class clears the flags.
	 */
	private boolean cellTried = false;
	private boolean gpsTried = false;
	
	/** Current request mode. Used only for some states. */
	int mode = 0;	
	
	/**
	 * Spinner caption, set by startGpsLocate or startCellLocate before the loading state is drawn.
	 */
	private String loadingMessage = null;
	
	/** The address input field. */
	unnamed.TextArea addressField;	
	/**
	 * Launch arguments; may be null. A VEN entry sends onShow straight to publish confirmation,
	 * and a true force flag makes a fresh saved location be offered for confirmation rather than
	 * saved at once.
	 */
	private Command2 launchArgs;	
	
	/** Returns false if there is no further auto locate options. */
	private boolean startAutoLocate() {
		// Cell is preferred over GPS, and each call starts at most one method. Example: on a
		// device with both, the first call starts cell; after a cell failure sets cellTried, the
		// next call starts GPS; after both have failed it returns false.
		if (!cellTried && unnamed.Config.isCellAvailable()) {
			startCellLocate();
			return true;
		} else if (!gpsTried && unnamed.Config.isGpsAvailable()) {
			//We don't do cell and gps at same time.
			startGpsLocate();
			return true;
		} else {
			return false;
		}
	}
	
	public PageLocateMe(unnamed.Command2 launchHints) {
		super(unnamed.Language.translate("locateme.head"));
		this.launchArgs = launchHints;		
	}
	
	protected final String getHelpKey() { return "locations"; }
	
	protected final void onShow() {
		super.onShow();
		// Launch arguments are checked first, so a venue launch sets the state on every show, not
		// just the first.
		if (launchArgs != null && launchArgs.get("VEN") != null) {
			//Launched from venue page to confirm or overwrite
			this.state = statePublishConfirm;
			this.mode = modeVenue;
		} else if (this.state == stateNone) {
			if (unnamed.DataManager.getInstance().hasLocation()) {
				Booking location = unnamed.DataManager.getInstance().getLocation();
				// A fresh saved location is saved without asking unless force is set; a stale one
				// is offered with Yes/No.
				if (!location.isStale() && (launchArgs == null || !launchArgs.getBoolean("force"))) {
					saveLocation();
				} else {
					this.state = stateOldSaved;
				}
			} else {
				Booking lastLocation = null;
				// The last GPS fix is only consulted when GPS is available.
				if (unnamed.Config.isGpsAvailable()) {
					lastLocation = unnamed.Config.getLastLocation();
				}
				if (lastLocation != null) {
					this.state = stateOldLast;
				} else {
					// No location is known anywhere, so start cell or GPS, or show the manual
					// options if neither is available.
					boolean anyMethod = startAutoLocate();
					if (!anyMethod) {
						this.state = stateOptions;
					}
				}				
			}
		}
		rebuildView();
	}	

	/**
	 * Sends command 86 with HST 4 and moves to stateDone, so the next rebuildView draws nothing.
	 * Ids in the debug range 40 to 43 would go to this page's handleCommand; any other id is sent
	 * through ScreenNavigator.dispatchCommand.
	 */
	private void saveLocation() {		
		Command2 cmd = new Command2(86);
		cmd.putInt("HST", 4);
		if (cmd.getCommandId() >= 40 && cmd.getCommandId() <= 43) {
			handleCommand(cmd);
		} else {
			ScreenNavigator.dispatchCommand(cmd);
		}
		this.state = stateDone;
	}	
	
	/**
	 * The loading message includes the configured timeout. Only the fields change here; the caller
	 * must call rebuildView to show the spinner.
	 */
	private void startGpsLocate() {
		this.loadingMessage = unnamed.Language.translate("locateme.loading.gps", 
					unnamed.Config.timeout + "");
		unnamed.Config.startGps();
		this.state = stateGpsLoading;
		this.mode = modeGps;
	}
	
	/**
	 * Counterpart of startGpsLocate for cell; the cell spinner gets no cancel link.
	 */
	private void startCellLocate() {
		this.loadingMessage = unnamed.Language.translate("locateme.loading.cell");
		unnamed.Config.startCell();
		this.state = stateCellLoading;
		this.mode = modeCell;
	}	
	
	/**
	 * Static bridges that let listener classes in this package reach the private methods.
	 */
	static void rebuildViewFrom(PageLocateMe page) { page.rebuildView(); }

	static boolean startAutoLocateFrom(PageLocateMe page) { return page.startAutoLocate(); }

	static void startCellLocateFrom(PageLocateMe page) { page.startCellLocate(); }

	static void startGpsLocateFrom(PageLocateMe page) { page.startGpsLocate(); }

	private void rebuildView() {
		// Clears the scroll content so each state is built from scratch.
		getScroll().reset();
		if (state == stateAddressSubmit) {			
			add(new ScreenWidthBox(getScroll().getWidth(), 3));
			// The field is created once and reused, so typed text survives redraws and the retry
			// state can quote it.
			if (addressField == null) {
				addressField = new unnamed.NamedTextField(unnamed.Language.translate("locateme.address.format"), 0);
			}
			add(addressField);
			StyledButton ok = new StyledButton(
											new Command2(unnamed.Language.translate("locateme.address.submit"), -14), 3);
			ok.setListener(new LocateMeSearchListener(this));
			
			getLayoutFor(ok, 3);
			LinkItem cancel = new LinkItem(unnamed.Language.translate("cancel"), 3);
			cancel.setListener(new LocateMeHomeListener(this));
			add(cancel);
		} else if (state == stateRetryAddress) {
			// In this class addressField is only created in the address-submit branch, so it must
			// already exist by the time this state is drawn.
			getContent().add(new unnamed.TextBlock( 
					unnamed.Language.translate("locateme.address.tryAgain1", addressField.getText()) + "\n \n" +
					unnamed.Language.translate("locateme.address.tryAgain2")));
			LinkItem yes = new LinkItem(new Command2(unnamed.Language.translate("locateme.address.tryAgain.yes"), -1));
			LinkItem no = new LinkItem(new Command2(unnamed.Language.translate("locateme.address.tryAgain.no"), -1));
			yes.setListener(new LocateMeBackListener(this));
			no.setListener(new LocateMeCloseListener(this));
			getContent().add(yes);
			getContent().add(no);
		} else if (state == statePublishConfirm) {
			// When the location did not come from cell, a valid location is also stored as a cell
			// record, provided cell is available.
			if (this.mode != modeCell) {
				Booking location = unnamed.DataManager.getInstance().getLocation();
				if (unnamed.Config.isCellAvailable() && location != null && location.isValid()) {
					unnamed.CellRecord cell = new unnamed.CellRecord(location.latitude, location.longitude);
					cell.save();
				}
			
			}
			// loc must be non-null here. It is attached under LOC to yes (17) and to no (27). No
			// also sets nopub, so onCommand saves the location without publishing it.
			Booking loc = unnamed.DataManager.getInstance().getLocation();
			getContent().add(new unnamed.TextBlock( 
					unnamed.Language.translate("locateme.publish.confirm1", loc.toString()) + "\n \n" +
					unnamed.Language.translate("locateme.publish.confirm2")));
			StyledButton yes = new StyledButton(new Command2(
									unnamed.Language.translate("locateme.publish.confirm.yes"), 
									17).put("LOC", loc));			
			StyledButton no = new StyledButton(
				new Command2(unnamed.Language.translate("locateme.publish.confirm.no"), 27).put("LOC", loc).putBoolean("nopub", true));
			
			// This button has no command id of its own; its listener offers other ways to locate.
			StyledButton altLoc = new StyledButton(new Command2(unnamed.Language.translate("locateme.publish.confirm.wrong")));
			yes.setListener(new unnamed.ResponseHandler());
			no.setListener(new unnamed.ResponseHandler());			
			altLoc.setListener(new LocateMeRetryListener(this));
			add(yes);
			add(no);
			add(altLoc);
			// Admin users also get debug links that re-locate by GPS or by cell.
			if (Config2.getInstance().isAdminUser()) {
				if (unnamed.Config.isGpsAvailable()) {
					LinkItem gps = new LinkItem(new Command2("Debug: Locate me with GPS", debugGpsCommand));
					gps.setListener(new LocateMeLocationListener(this));					
					add(gps);
				}
				if (unnamed.Config.isCellAvailable()) {
					LinkItem cell = new LinkItem(new Command2("Debug: Locate me with CellID", debugGpsCommand));
					cell.setListener(new LocateMeRefreshListener(this));					
					add(cell);
				}
			}
		} else if (state == stateDone) {
			//Do nothing
		} else if (state == stateOptions) {
			getContent().add(new unnamed.TextBlock(unnamed.Language.translate("locateme.opts")));
			// The venue option appears only after at least one sync. Its command is marked
			// persistent.
			if (unnamed.DataManager.getInstance().getSyncCount() > 0) {				
				Command2 venLoc = new Command2(unnamed.Language.translate("locateme.opts.ven"), 78).putBoolean("GEO", false); 
				venLoc.persistent = true;
				StyledButton venueButton = new StyledButton(venLoc);
				venueButton.setListener(new unnamed.ResponseHandler());
				getContent().add(venueButton);
			}			
			StyledButton addrButton = new StyledButton(new Command2(unnamed.Language.translate("locateme.opts.addr"), -14));
			// The page itself is the listener here, and -14 is the id that handleCommand turns
			// into the address form.
			addrButton.setListener(this);
			getContent().add(addrButton);
		} else if (state == stateGpsLoading || state == stateCellLoading) {
			add(Spinner.create(20, loadingMessage));
			// Only GPS gets a cancel link, made the default item.
			if (state == stateGpsLoading) {
				//Add cancel button; cell need no cancel
				LinkItem cancelButton = new LinkItem(new Command2(unnamed.Language.translate("cancel"), -1));
				cancelButton.setListener(new LocateMeStopListener(this));
				setDefaultItem(cancelButton);
			}
		} else if (state == stateOldSaved || state == stateOldLast) {
			unnamed.TextBlock msg;
			if (state == stateOldLast) {
				Booking lastLoc = unnamed.Config.getLastLocation();
				// In this class stateOldLast is only set after a last location was found, so a
				// missing one at draw time is raised as an error.
				if (lastLoc == null) {
					throw new RuntimeException("Last location is not found!");
				}
				msg = new unnamed.TextBlock(
						unnamed.Language.translate("locateme.old1g", 
					lastLoc.time.toString()) + " " +
					unnamed.Language.translate("locateme.old2"));
			} else {
				Booking loc = unnamed.DataManager.getInstance().getLocation();
				msg = new unnamed.TextBlock(
						unnamed.Language.translate("locateme.old1", 
					new String[]{loc.toString(), loc.time.toString()}) + " " +
					unnamed.Language.translate("locateme.old2"));
			}
			getContent().add(msg);
			// Yes sends 27 carrying the date this view was built and the current state. From that,
			// onCommand knows whether to take the saved or the last location and what time to
			// stamp on it. No sends 27 with nopub through the fallback listener.
			StyledButton yes = new StyledButton(
					new Command2(unnamed.Language.translate("locateme.old.yes"), 27)
					.put("DAT", new unnamed.CalendarDate())
					.putInt("state", state));
			StyledButton no = new StyledButton(
					new Command2(unnamed.Language.translate("locateme.old.no"), 27)
					.putBoolean("nopub", true));				
			yes.setListener(new unnamed.ResponseHandler());
			no.setListener(new LocateMeFallbackListener(this));
			getContent().add(yes);
			getContent().add(no);
		}
		refresh();
		refreshView();
	}
	
	protected final boolean handleCommand(unnamed.Command2 cmd) {
		// -14 opens the address form; returning true marks the command as consumed.
		if (cmd.getCommandId() == -14) {
			this.state = stateAddressSubmit;
			rebuildView();
			return true;
		}
		if (cmd.getCommandId() == debugGpsCommand) {
			startGpsLocate();
			rebuildView();
			return true;
		}
		if (cmd.getCommandId() == debugCellCommand) {
			startCellLocate();
			rebuildView();
			return true;
		}
		return false;
	}
	
	public final void onCommand(unnamed.Command2 cmd) {
		// Id 27 carries the result of a locate step. The branches are told apart by keys: STR is
		// an error message, state answers an old-location prompt, and anything else means a new
		// location may have been saved.
		if (cmd.getCommandId() == 27) {
			try {
				if (cmd.containsKey("STR")) {
					//With message. In case of gps, a failover will be done.	
					String message = cmd.getString("STR");
					String title = unnamed.Language.translate("error");
                    String text = message;
					unnamed.Dialog.showError(title, text, null, null);
					// The options state set here can still be replaced by the auto-locate step
					// below if another method is left. A gps value of 0 marks GPS as tried.
					state = stateOptions;
					if (cmd.getInt("gps") == 0) {
						gpsTried = true;
					}					
				} else if (cmd.containsKey("state")) {
					//Something saved, or nothing.
					int oldState = cmd.getInt("state");
					Booking location = null;
					if (oldState == this.stateOldSaved) {
						location = unnamed.DataManager.getInstance().getLocation();
					} else if (oldState == this.stateOldLast) {
						location = unnamed.Config.getLastLocation();
					}
					if (location != null) {
						// The location is restamped with the DAT date before saving; saveLocation
						// then sets stateDone, so no auto-locate follows.
						location.time = (unnamed.CalendarDate)cmd.get("DAT");
						unnamed.DataManager.getInstance().setLocation(location);
						saveLocation();
					} else {
						unnamed.LogEntry.logMessage("location not found: " + cmd);
					}
				} else {
					//Something is saved
					if (unnamed.DataManager.getInstance().hasValidLocation()) {
						if (cmd.getBoolean("nopub")) {
							saveLocation();
						} else {
							this.state = statePublishConfirm;
						}
						rebuildView();
						return;
					}
					if (mode == modeAddress) {
						this.state = stateRetryAddress;
					} else {
						if (mode == modeCell) {
							cellTried = true;
						}
						if (mode == modeGps) {
							gpsTried = true;
						}
					}
				}
				//Do next action or fail to options; an address not found asks to retry it
				if (state != statePublishConfirm && state != stateDone && state != stateRetryAddress) {
					// Example: with both available, cell fails. cellTried is set and the state is
					// still cellLoading, so this starts GPS. If GPS then fails, this returns false
					// and the options are shown.
					if (!startAutoLocate()) {
						state = stateOptions;
					}
				}
				rebuildView();
			} catch (Exception e) {
				// Any exception while handling the result goes to the navigator's error handler
				// instead of propagating.
				ScreenNavigator.getInstance().handleError(e);				
			}
		} else if (cmd.getCommandId() == -52) {
			// -52 thanks the user for publishing and then saves the location.
			ScreenNavigator.getInstance().showMessage(unnamed.Language.translate("locateme.publish.thanks"));
			saveLocation();
		}
		// Id 5 shows the options. Every other id, including 27 and -52 after the handling above,
		// also goes to the superclass.
		if (cmd.getCommandId() == 5) {
			//Show options
			state = stateOptions;
			rebuildView();
		} else {
			super.onCommand(cmd);
		}
	}

	public final int getFormId() { return 78; }
	
}
