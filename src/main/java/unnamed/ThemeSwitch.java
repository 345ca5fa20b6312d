/*
 * A label with zero margins and alignment 0. setSelected switches between the theme's selected
 * border with blue text and the normal border with dark gray text.
 */
package unnamed;

final class ThemeSwitch extends Label
{
    ThemeSwitch(final Theme theme) {
        this.getStyle().setMargin(0, 0, 0, 0);
        this.getStyle().setAlignment(0);
    }

    public final void setSelected(final boolean selected) {
        if (selected) {
            this.getStyle().setBorder(Theme.getSelectedBorder());
            this.getStyle().setColor(Skin.getColorBlue());
        }
        else {
            this.getStyle().setBorder(Theme.getNormalBorder());
            this.getStyle().setColor(Skin.getColorDarkGray());
        }
    }
}
