/*
 * Base class for the app's screens. The constructor sets up the title bar, puts the header into
 * its busy or idle form, and installs the entries from buildMenu as commands, with the screen
 * itself as command listener. Command events reach visit, which offers each one to handleCommand
 * and hands any it declines to ScreenNavigator.dispatchCommand. The title and busy fields hold the
 * header state, and refreshBusyState switches the header between the Progress handler and a
 * PlainTitle; it runs on construction, on show and on leave. Subclasses supply the form id and
 * help key, and can drop menu entries by overriding the has*Command hooks.
 */
package unnamed;

import java.util.Vector;

import mobi.weldator.App;

public abstract class BaseScreen extends ScrollableScreen implements AdVisitor, Screen {

    /**
     * The title last requested. It is shown only while not busy and is put back when progress
     * ends.
     */
    private String title;
    /**
     * The busy state seen by the last switch in refreshBusyState; it starts false.
     */
    private boolean busy = false;

    public BaseScreen() {
        this((String) null);
    }

    public BaseScreen(String title) {
        this(title, false, true);
    }

    public BaseScreen(String title, boolean modal, boolean scrollable) {
        // A null title reaches the superclass as a single space. The stored title is then read
        // back from the bar, so it holds whatever text the bar actually got.
        super(title == null ? " " : title, modal, scrollable);
        String initialTitle = this.getTitleBar().getText();
        this.title = initialTitle;
        // Force is needed here because busy starts false: when idle and not forced, none of the
        // branches in refreshBusyState runs, and no header handler would be installed.
        this.refreshBusyState(true);
        this.getTitleBar().setAlignment(1);
        Dimension dm;
        (dm = this.getTitleBar().getPreferredSize()).setHeight(28);
        this.getTitleBar().setPreferredSize(dm);
        // The menu is built once here; later changes go through setMenu, which removes these
        // commands first.
        SelectableList tempList = this.buildMenu();

        for (int i = 0; i < tempList.size(); ++i) {
            MenuItem menuItem = (MenuItem) tempList.getItem(i);
            this.addCommand(menuItem);
        }

        // Registers this screen as the listener, so command events arrive at visit.
        this.setCommandListener((AdVisitor) this);
    }

    public abstract int getFormId();

    public final int getId() {
        return this.getFormId();
    }

    /**
     * The title shows at once unless the header is showing progress status.
     */
    protected final void setTitle(String title) {
        this.title = title;
        if (!this.busy) {
            this.setTitleText(title);
        }
    }

    /**
     * Returns whatever the bar shows at the moment, which is either the title or the progress
     * status.
     */
    public String getStatusText() {
        return this.getTitleBar().getText();
    }

    /**
     * Writes the bar only and leaves the title field alone, so the next switch back to idle shows
     * the title again.
     */
    public void setStatusText(String text) {
        this.setTitleText(text);
    }

    public Callback getContent() {
        return this.getActiveContainer();
    }

    public Callback getRootView() {
        return this.getContent();
    }

    public Callback getContainer() {
        return this.getContent();
    }

    public Panel getDefaultPage() {
        return null;
    }

    public Item getHeading() {
        return null;
    }

    /**
     * Builds a fresh list on every call, and buildMenu also registers its new back command as a
     * side effect.
     */
    public SelectableList getCommands() {
        return this.buildMenu();
    }

    public boolean consumesKey(int keyCode) {
        return false;
    }

    public boolean handles(Command2 command) {
        return false;
    }

    /**
     * Entries appear in a fixed order: the default command (touch devices only), back (code 3),
     * quit (48), help (68) and home (80). Each one is omitted when its hook says no.
     */
    public SelectableList buildMenu() {
        SelectableList myMenuItems = new SelectableList();
        MenuItem menuItem;
        if (Platform.getInstance().isTouchDevice() && (menuItem = this.getDefaultCommand()) != null) {
            myMenuItems.addItem(menuItem);
        }

        if (this.hasBackCommand()) {
            // The back item is also registered as the screen's back command. buildCommandList
            // leaves out items with code 3.
            menuItem = new Command2(Language.translate("back"), 3);
            myMenuItems.addItem(menuItem);
            this.setBackCommand((MenuItem) menuItem);
        }

        if (this.hasQuitCommand()) {
            Command2 quitCommand;
            (quitCommand = new Command2(Language.translate("menu.quit"), 48)).dirty = true;
            myMenuItems.addItem(quitCommand);
        }

        if (this.hasHelpCommand()) {
            // The help command carries the list from getHelpCommands under the key "LST".
            myMenuItems.addItem(new Command2(Language.translate("menu.help"), 68).put("LST", this.getHelpCommands()));
        }

        if (this.hasHomeCommand()) {
            myMenuItems.addItem(new Command2(Language.translate("menu.home"), 80));
        }

        return myMenuItems;
    }

    protected boolean hasBackCommand() {
        // A back entry appears only when the navigator has history to return to.
        return ScreenNavigator.getInstance().hasHistory();
    }

    protected boolean hasQuitCommand() {
        return true;
    }

    protected boolean hasHomeCommand() {
        Config2.getInstance();
        // Form 80 never gets a home entry, and no screen gets one without a user id.
        return Config2.hasUserId() && this.getFormId() != 80;
    }

    protected boolean hasHelpCommand() {
        return true;
    }

    /**
     * Switches the header only when the busy state changed or force is set. While busy and
     * unchanged, only the status text is refreshed. busy holds the last busy state seen.
     */
    public final void refreshBusyState(boolean force) {
        boolean nowBusy;
        // Traced cases: when progress starts, the Progress header is shown with its status. When
        // progress ends, a new PlainTitle is shown with the saved title. When the screen is idle,
        // unchanged and not forced, nothing happens.
        if ((nowBusy = Progress.isBusy()) && (!this.busy || force)) {
            this.switchTo(Progress.getInstance(), Progress.getInstance().getStatus());
            this.busy = nowBusy;
        } else if (!nowBusy && (this.busy || force)) {
            this.switchTo(new PlainTitle(), this.title);
            this.busy = nowBusy;
        } else if (nowBusy) {
            this.setTitleText(Progress.getInstance().getStatus());
            this.getTitleBar().repaint();
        }

    }

    protected void onShow() {
        super.onShow();
        this.refreshBusyState(false);
    }

    protected void onLeave() {
        super.onLeave();
        this.refreshBusyState(false);
        // Commands that onCommand queued while this screen was showing are flushed once it is
        // left.
        ScreenNavigator.getInstance().flushQueue();
    }

    private void switchTo(EventHandler handler, String text) {
        this.getTitleBar().setHandler(handler);
        // A null text is shown as an empty string rather than passed on.
        if (text != null) {
            this.setTitleText(text);
        } else {
            this.setTitleText("");
        }

        this.getTitleBar().repaint();
    }

    public void visit(AdEvent evt) {
        // Events already consumed are skipped. Only events whose source is a Command2 are handled
        // and consumed; any other event is left unconsumed.
        if (!evt.isConsumed()) {
            try {
                if (evt.getSource() instanceof Command2) {
                    Command2 command = (Command2) evt.getSource();
                    // The default handleCommand returns false, so unless a subclass claims the
                    // command, every command goes to the navigator.
                    if (!this.handleCommand(command)) {
                        ScreenNavigator.dispatchCommand(command);
                    }

                    evt.consume();
                }
            } catch (ClassCastException e) {
                System.err.println(new StringBuffer().append("ignoring: ").append(evt.getSource()).append(" from ").append(evt.getSource()).toString());
                e.printStackTrace();
            } catch (Exception e) {
                Log.error(e);
            }

        }
    }

    protected boolean handleCommand(Command2 cmd) {
        return false;
    }

    public void handleKey(int keycode) {
        super.handleKey(keycode);
    }

    /**
     * A null model restores the default menu. Either way, all current commands are replaced.
     */
    public final void setMenu(SelectableList model) {
        SelectableList menuCommands = model;
        if (model == null) {
            menuCommands = this.buildMenu();
        }
        this.removeAllCommands();
        for (int i = 0; i < menuCommands.size(); i++) {
            MenuItem menuItem = (MenuItem) menuCommands.getItem(i);
            this.addCommand(menuItem);
        }
    }

    public String toString() {
        return new StringBuffer().append("View(").append(this.getClass().getName()).append(")ID(").append(this.getFormId()).append("): ").append(super.toString()).toString();
    }

    public final void startApp() {
        // The platform is initialised with the app instance before the screen is shown.
        Platform.init(App.get());
        super.show();
    }

    protected final Callback getLayoutFor(StyledButton par1Button, int par2Alignment) {
        return createLayout(par1Button, par2Alignment, this.getActiveContainer());
    }

    /**
     * A button that already has a parent is not moved: its parent is returned and no row is added.
     * Padding indexes follow the layouts here (1 is the left side, 3 the right), so alignment 1
     * sets left padding to 6 and alignment 3 sets right padding to 6.
     */
    protected static Callback createLayout(StyledButton par0Button, int par1Alignment, Callback par2Container) {
        if (par0Button.getParent() != null) {
            return par0Button.getParent();
        }

        if (par1Alignment == 1) {
            par0Button.getMetrics().setPadding(1, 6);
        }

        if (par1Alignment == 3) {
            par0Button.getMetrics().setPadding(3, 6);
        }

        Callback row;
        (row = new Callback(new RowLayout(par1Alignment))).addComponent(par0Button);
        par2Container.addComponent(row);
        return row;
    }

    protected void addRoot(Item par1Component) {
        Callback frame;
        (frame = new Callback(new FrameLayout())).addComponent(par1Component);
        this.addComponent(frame);
    }

    public void onCommand(Command2 par1Command) {
        // Code 14 shows the command's "MSG" string at once. Every other code is queued with the
        // navigator, and the queue is flushed in onLeave.
        if (par1Command.getCode() == 14) {
            ScreenNavigator.getInstance();
            ScreenNavigator.showMessage(par1Command.getString("MSG"));
        } else {
            ScreenNavigator.getInstance().queueCommand(par1Command);
        }

    }

    public void onDismiss() {
        if (this.getMenu() != null) {
            // Resets the menu to state 0 when it is dismissed.
            this.getMenu().setState(0);
        }

    }

    public final int getHeight() {
        // The reported height is never below the minimum height.
        return Math.max(super.getHeight(), this.getMinimumHeight());
    }

    protected final boolean canFocusBetween(Item from, Item to) {
        // Only fullscreen screens apply the superclass's focus check. isFullscreen is false by
        // default, so focus can move between any two items.
        if (this.isFullscreen() && !super.canFocusBetween(from, to)) {
            return false;
        } else {
            return true;
        }
    }

    protected boolean isFullscreen() {
        return false;
    }

    public SelectableList getHelpCommands() {
        SelectableList myHelpKeys = new SelectableList();
        SelectableList nameParts = Utils.split(this.getClass().getName(), ".");
        // The first key is "help." plus the simple class name, the last segment after splitting on
        // dots; for example, a.b.MainScreen gives "help.MainScreen".
        myHelpKeys.addItem(new StringBuffer().append("help.").append((String) nameParts.getItem(nameParts.size() - 1)).toString());
        // A non-null help key from the subclass adds a second entry after the class-based one.
        if (this.getHelpKey() != null) {
            myHelpKeys.addItem(new StringBuffer().append("help.").append(this.getHelpKey()).toString());
        }

        return myHelpKeys;
    }

    protected abstract String getHelpKey();

    protected final Style buildCommandList(Vector menuItems) {
        // The trailing items are left out: one item, or two on touch devices. Example: with 5
        // items on a touch device, only indexes 0 to 2 are examined, and any of them with code 3
        // (back) is also dropped.
        int nItemsToRemove = 1;
        if (Platform.getInstance().isTouchDevice()) {
            nItemsToRemove = 2;
        }

        Vector filteredItems = new Vector(menuItems.size() - nItemsToRemove);

        for (int i = 0; i < menuItems.size() - nItemsToRemove; ++i) {
            MenuItem menuItem;
            if ((menuItem = (MenuItem) menuItems.elementAt(i)).getCode() != 3) {
                filteredItems.addElement(menuItem);
            }
        }

        Style commandList;
        (commandList = new Style(filteredItems)).setStyle(AppContext.getInstance().getMetrics("CommandList"));
        commandList.setSelectedStyle(AppContext.getInstance().getMetrics("CommandList"));
        ((Item) commandList.getRenderer()).setStyle(AppContext.getInstance().getMetrics("Command"));
        LayoutMetrics metrics;
        (metrics = AppContext.getInstance().getFocusedStyle("Command")).setBorder(AppContext.getInstance().getMetrics("Command").getBorder());
        ((Item) commandList.getRenderer()).setSelectedStyle(metrics);
        // The first remaining item starts selected.
        commandList.setSelectedIndex(0);
        return commandList;
    }

    protected MenuItem createDefaultItem() {
        // A placeholder command with empty text and code -1.
        return new Command2("", -1);
    }
}
