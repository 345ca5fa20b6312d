package unnamed;

/**
 * A drop-down of the forms.
 */
public class DropDown extends ChoiceBox {
}
