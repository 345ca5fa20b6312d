package unnamed;

import mobi.weldator.App;

/**
 * A screen that moves to left or right neighbours on a horizontal swipe or key action.
 */
public abstract class SwipeScreen extends BaseScreen {

    protected Screen currentScreen;
    /**
     * depth counts screen shows not yet balanced by a finishShow.
     */
    private int depth = 0;
    private int touchX = 0;
    private int touchY = 0;
    /**
     * Swipe tolerances: a swipe must stay within an eighth of the screen height vertically and
     * move over a tenth of its width.
     */
    private int verticalSlop = App.getHeight() / 8;
    private int horizontalSlop = App.getWidth() / 10;

    private final Panel page = new Panel();
    private Item heading;

    /**
     * The screen's own page takes the place of the scroll pane in the root panel.
     */
    protected SwipeScreen(boolean sticky, boolean memory) {
        super("", false, true);
        getContentPane().replaceComponent(getContentPane().getChild(0), page, null);
    }

    public Panel getContent() {
        return page;
    }

    public Callback getPanel() {
        return page;
    }

    public Panel getDefaultPage() {
        return page;
    }

    /**
     * The page shown now: after a swipe, the neighbour's page stands in place of this screen's own.
     */
    public Callback getContainer() {
        return currentScreen != null ? currentScreen.getDefaultPage() : page;
    }

    public Item getHeading() {
        return heading != null ? heading : findHeading(page);
    }

    /**
     * Sets the heading kept on top of the page (the first Heading1 of the page unless set).
     */
    public void setHeading(Item item) {
        heading = item;
    }

    public boolean handles(Command2 command) {
        return handleEvent(command);
    }

    /**
     * Menu and button commands go to the shown page first, then to this screen's handleEvent.
     */
    protected boolean handleCommand(Command2 command) {
        return dispatchEvent(command);
    }

    /**
     * Frees the page of a screen that is not shown, so another swipe screen can show it.
     */
    public void hide() {
        Callback parent = page.getParent();
        if (parent != null && page.getForm() != Platform.getInstance().getCurrent()) {
            parent.removeComponent(page);
        }
    }

    private void switchScreen(Screen s, boolean forward) {
        showOverlay((Item) null);
        Transition transition = forward
                ? Transition.createSlide(0, false, 500, false)
                : Transition.createSlide(0, true, 500, false);
        // A switch made while another show is pending has no animation.
        if (depth > 0) {
            transition = null;
        }
        showScreen(s, null, transition);
    }

    protected final void showScreen(Screen s, Panel p, PanelPair transition) {
        // Raised here and lowered in finishShow.
        depth++;
        s.hide();
        if (p == null) {
            p = s.getDefaultPage();
        }
        p.prepare();
        getContentPane().replaceComponent(getContentPane().getChild(0), p, transition);
        currentScreen = s;
        setPage(p);
        setEventHandler(null);
        setActive(true);
        // Without a transition nothing else finishes the show, so finishShow runs at once.
        if (transition == null) {
            finishShow();
        }
    }

    /**
     * Overlay errors are logged rather than thrown so a screen switch continues.
     */
    public final void showOverlay(Item p) {
        try {
            setOverlay(p);
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public final void setFocus(Focusable f) {
        if (currentScreen != null && depth > 0) {
            finishShow();
        }
        super.setFocus(f);
    }

    protected void finishShow() {
        showOverlay(currentScreen.getHeading());
        setMode(getMode());
        layout();
        SelectableList cmds = currentScreen.getCommands();
        // The shown screen's commands replace the previous ones (an equal command would be kept).
        removeAllCommands();
        for (int i = 0; i < cmds.size(); i++) {
            addCommand((Command2) cmds.getItem(i));
        }
        depth--;
        repaint();
        onRefresh();
    }

    protected void onRefresh() {
    }

    protected boolean hasLeftScreen() {
        return false;
    }

    protected boolean hasRightScreen() {
        return false;
    }

    protected abstract Screen createLeftScreen();

    protected abstract Screen createRightScreen();

    public final void handleKey(int keyCode) {
        // Direction keys move screens only when the current screen does not consume the key and no
        // show is pending.
        if (currentScreen == null || (!currentScreen.consumesKey(keyCode) && depth == 0)) {
            int action = Platform.getInstance().getGameAction(keyCode);
            if (action == 2 && hasRightScreen()) {
                switchScreen(createRightScreen(), false);
                return;
            }
            if (action == 5 && hasLeftScreen()) {
                switchScreen(createLeftScreen(), true);
                return;
            }
            super.handleKey(keyCode);
        }
    }

    public abstract boolean handleEvent(Command2 c);

    protected boolean dispatchEvent(Command2 c) {
        if (currentScreen != null && currentScreen.handles(c)) {
            setMenu(currentScreen.getCommands());
            return true;
        }
        return handleEvent(c);
    }

    public final Heading1 findHeading(Callback item) {
        for (int i = 0; i < item.size(); i++) {
            Item f = item.getChild(i);
            if (f instanceof Heading1) {
                return (Heading1) f;
            }
            if (f instanceof Callback) {
                f = findHeading((Callback) f);
                if (f != null) {
                    return (Heading1) f;
                }
            }
        }
        return null;
    }

    private void setTouchDown(int x, int y) {
        touchX = x;
        touchY = y;
    }

    private boolean handleSwipe(int x, int y) {
        boolean swipe = false;
        // A touchY of 0 means no press is recorded, so a press on the top row never starts a
        // swipe.
        if (touchY != 0 && y > touchY - verticalSlop && y < touchY + verticalSlop) {
            if (x < touchX - horizontalSlop && hasLeftScreen()) {
                switchScreen(createLeftScreen(), true);
                swipe = true;
            } else if (x > touchX + horizontalSlop && hasRightScreen()) {
                switchScreen(createRightScreen(), false);
                swipe = true;
            }
        }
        // A swipe clears the recorded press, so one press gives at most one swipe; a drag too short
        // to swipe keeps it for the next drag or the release.
        if (swipe) {
            touchX = 0;
            touchY = 0;
        }
        return swipe;
    }

    public final void pointerPressed(int[] x, int[] y) {
        setTouchDown(x[0], y[0]);
        super.pointerPressed(x, y);
    }

    public final void pointerReleased(int[] x, int[] y) {
        // For multi-point events the last point is taken as the release position.
        if (!handleSwipe(x[x.length - 1], y[y.length - 1])) {
            super.pointerReleased(x, y);
        }
    }

    public final void pointerPressed(int x, int y) {
        setTouchDown(x, y);
        super.pointerPressed(x, y);
    }

    public final void pointerDragged(int x, int y) {
        if (handleSwipe(x, y)) {
            return;
        }
        super.pointerDragged(x, y);
    }
}
