/*
 * A combo box that is drawn and measured by the app context's painter while closed, and by the
 * inherited list code while open. A null or empty model disables it and shows a single placeholder
 * entry instead. isOpen returns false here, so the painter path is the one taken.
 */
package unnamed;

public class ComboBox extends Style {

    protected String getTypeName() {
        return "ComboBox";
    }

    public final void setModel(ItemSource dataModel) {
        // Null and zero-count models are treated alike: the box can neither take focus nor act,
        // and it shows "Nowt" with value -1.
        if (dataModel == null || dataModel.getCount() == 0) {
            this.setFocusable(false);
            this.setEnabled(false);
            super.setModel(new SelectableList(new KeyValue[]{new KeyValue("Nowt", -1)}));
        } else {
            this.setFocusable(true);
            this.setEnabled(true);
            super.setModel(dataModel);
            // The box starts on the model's own selected index.
            this.setSelectedIndex(dataModel.getSelectedIndex());
        }
    }

    /** An open drop-down shows its rows as a list. */
    boolean isOpen() {
        return false;
    }

    public final void paint(Canvas2 c) {
        if (isOpen()) {
            super.paint(c);
        } else {
            AppContext.getInstance().getPainter().paint(c, this);
        }
    }

    protected final Dimension createLayoutState() {
        return isOpen() ? super.createLayoutState() : AppContext.getInstance().getPainter().measure(this);
    }

    public final String toString() {
        // Reports item 0 of the model, which is the placeholder when the box is empty.
        return "ComboBox [0]=" + this.getModel().getItem(0);
    }
}
