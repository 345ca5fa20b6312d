/*
 * Form exception carrying a label; canRecover is true only for an equal label and needs a non-null
 * argument.
 */
package unnamed;

public final class StringTag extends FormException
{
	private String label;

	public StringTag(String myStr, int myInt, String label)
	{
		super(myStr, myInt);
		
		this.label = label;
	}

	public final String getLabel() { return label; }

	public final boolean canRecover(String label)
	{
		return label.equals(this.label);
	}
}
