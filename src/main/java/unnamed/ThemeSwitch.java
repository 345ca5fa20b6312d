package unnamed;

final class ThemeSwitch extends Label
{
    ThemeSwitch(final Theme theme) {
        // The theme argument is not used.
        this.getLayout().setMargin(0, 0, 0, 0);
        this.getLayout().setAlignment(0);
    }

    /**
     * Switches border and text colour between the selected and normal look.
     */
    public final void setSelected(final boolean selected) {
        if (selected) {
            this.getLayout().setBorder(Theme.getSelectedBorder());
            this.getLayout().setColor(Skin.getColorBlue());
        }
        else {
            this.getLayout().setBorder(Theme.getNormalBorder());
            this.getLayout().setColor(Skin.getColorDarkGray());
        }
    }
}
