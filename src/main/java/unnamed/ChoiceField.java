package unnamed;

/**
 * A drop-down of the forms.
 */
public class ChoiceField extends ChoiceBox {
}
