/*
 * A text area made read-only, non-focusable and fixed in size, with its style handler cleared,
 * placed at the given screen coordinates.
 */
package unnamed;

class MenuOption extends TextArea {

    private MenuOption(InputField owner, String label, int screenX, int screenY, byte dummy) {
        super(label, screenX, screenY);
        getStyle().setHandler((EventHandler) null);
        setEditable(false);
        setFocusable(false);
        setAutoSize(false);
    }

    MenuOption(InputField owner, String label, int screenX, int screenY){
        this(owner, label, screenX, screenY,  (byte)0);
    }

}
