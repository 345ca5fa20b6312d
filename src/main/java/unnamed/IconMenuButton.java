/*
 * A link item shown as an icon-only menu button for a Command2. Its default and focused styles are
 * static "IconMenu" metrics, loaded once when the class initialises. setSelected switches the
 * current style between the platform style and the alternate style.
 */
package unnamed;

final public class IconMenuButton extends LinkItem {
    private static LayoutMetrics focusedStyle;
    private static LayoutMetrics defaultStyle;

    static {
        IconMenuButton.defaultStyle = AppContext.getInstance().getMetrics("IconMenu");
        // These static metrics are handed to every button, so changing one changes all of them.
        IconMenuButton.defaultStyle.setStyle(Skin.getPlatformStyle(), true);
        IconMenuButton.focusedStyle = AppContext.getInstance().getFocusedStyle("IconMenu");
        IconMenuButton.focusedStyle.setStyle(Skin.getPlatformAltStyle(), true);
    }

    public IconMenuButton(final Command2 command) {
        super(command);
        // A blank icon is replaced by no icon.
        if (Skin.isBlank(getIcon())) {
            setIcon((AdOptions) null);
        }
        this.setFocusedStyle(IconMenuButton.focusedStyle);
        this.setDefaultStyle(IconMenuButton.defaultStyle);
        this.setIconPosition(2);
        this.setIconSize(4);
    }

    public final boolean isIconOnly() {
        return true;
    }

    public final void setSelected(final boolean b) {
        super.setSelected(b);
        this.getStyle().setStyle(b ? Skin.getPlatformAltStyle() : Skin.getPlatformStyle(), true);
    }
}
