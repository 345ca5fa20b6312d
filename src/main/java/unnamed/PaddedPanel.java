/*
 * A label with fixed padding (4, 1, 1, 1) and zero margins.
 */
package unnamed;

final class PaddedPanel extends Label {

    PaddedPanel(PanelHost host) {
        this.getMetrics().setPadding(4, 1, 1, 1);
        this.getMetrics().setMargin(0, 0, 0, 0);
    }
}
