package unnamed;

/**
 * A message recipient: the name shown, the address and its kind (1 user id, 2 phone, 3 e-mail).
 */
public class CodedItem implements Titled {
	/**
	 * All fields are final, so a recipient never changes once created.
	 */
	private final String display;
	private final String address;
	private final int kind;

	public CodedItem(String display, String address, int kind) {
		this.display = display;
		this.address = address;
		this.kind = kind;
	}

	public final String getTitle() {
		return display;
	}

	public final String getAddress() {
		return address;
	}

	public final int getKind() {
		return kind;
	}
}
