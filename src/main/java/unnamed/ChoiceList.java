package unnamed;

/**
 * A drop-down of options.
 */
public class ChoiceList extends ChoiceBox {
	public final void setOptions(SelectableList options) {
		// Replaces the whole option list.
		setItems(options);
	}
}
