package unnamed;

/**
 * A button with a gray border and, when centered, extra padding.
 *
 */
final public class StyledButton extends BaseButton {

    /**
     * Creates a new centered button item with the given command.
     *
     * @param command the command.
     */
    public StyledButton(final AppCommand command) {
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
        setStyle(subtype);
        if (subtype == 4) {
            getLayout().setPadding(5, 5, 7, 7);
        }
        // Every button gets this border whatever the subtype.
        getLayout().setBorder(Border.create(8, 8, 3355443));
    }

    /**
     * Creates a new button item with the given command and subtype.
     *
     * @param command the command.
     * @param subtype the subtype.
     */
    public StyledButton(final AppCommand command, final int subtype) {
        super(command);
        setStyle(subtype);
        if (subtype == 4) {
            getLayout().setPadding(5, 5, 7, 7);
        }
        getLayout().setBorder(Border.create(8, 8, 3355443));
    }
}
