package unnamed;

/**
 * A button with a gray border and, when centered, extra padding.
 *
 */
public class StyledButton extends ButtonBase {

    private Item input;
    private Item results;

    /**
     * Creates a new centered button item with the given command.
     *
     * @param command the command.
     */
    public StyledButton(final Command2 command) {
        // Subtype 4 is the centered variant that gets extra padding.
        this(command, 4);
    }

    /**
     * Creates a new button item with the given text and subtype.
     *
     * @param text the text of the item.
     * @param subtype the subtype.
     */
    public StyledButton(final String text, final int subtype) {
        super(text);
        setAlignment(subtype);
        if (subtype == 4) {
            getStyle().setPadding(5, 5, 7, 7);
        }
        // Every button gets this border whatever the subtype.
        getStyle().setBorder(Border.create(8, 8, 3355443));
    }

    /**
     * Creates a new button item with the given command and subtype.
     *
     * @param command the command.
     * @param subtype the subtype.
     */
    public StyledButton(final Command2 command, final int subtype) {
        super(command);
        setAlignment(subtype);
        if (subtype == 4) {
            getStyle().setPadding(5, 5, 7, 7);
        }
        getStyle().setBorder(Border.create(8, 8, 3355443));
    }

    public final void reset() {
        requestFocus();
    }

    /**
     * Left moves the focus to the input field, down to the results.
     */
    public final void setInput(Item input) {
        this.input = input;
    }

    public final void setResults(Item results) {
        this.results = results;
    }

    public void handleKey(int code) {
        int action = Platform.getInstance().getGameAction(code);
        Item target = action == 2 ? input : action == 6 ? results : null;
        if (target != null && target.isFocusable()) {
            target.requestFocus();
        } else {
            super.handleKey(code);
        }
    }
}
