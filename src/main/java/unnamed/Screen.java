package unnamed;

public final class Screen extends TextAd {

    TextAdData model;

    protected Screen(TextAdData data) {
        // The data's text goes to super, then the text item is emptied; the data itself is kept in
        // model.
        super(data.text, 4, null, null);
        this.model = data;
        this.textItem.getMetrics().setMargin(1, 1, 1, 1);
        this.textItem.setText("");
    }

    public final AdVisitor createVisitor() {
        return new AdClickListener(this);
    }
}
