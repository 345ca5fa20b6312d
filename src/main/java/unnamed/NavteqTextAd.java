package unnamed;

public final class NavteqTextAd extends TextAd {

    AdItem model;

    protected NavteqTextAd(AdItem data) {
        // The data's text goes to super, then the text item is emptied; the data itself is kept in
        // model.
        super(data.text, 4, null, null);
        this.model = data;
        // A 1 px margin on each side of the emptied text item.
        this.control.getMetrics().setMargin(1, 1, 1, 1);
        this.control.setText("");
    }

    /**
     * Each call makes a new listener bound to this ad.
     */
    public final AdVisitor createVisitor() {
        return new AdClickListener(this);
    }
}
