/*
 * Derives display text, detail text and an icon for list items by checking their runtime type;
 * subclasses supply the width.
 */
package unnamed;

public abstract class ItemLabel {

	private String placeholder = "--";
	public static int maxLabelLength = 50;

	/**
	 * Checks run in order and the first match wins, so an object matching several of these types
	 * uses the earliest; anything else falls back to string concatenation, which turns null into
	 * "null".
	 */
	public static String getDisplayText(Object item) {
		if (item instanceof LabeledItem)
			return ((LabeledItem) item).title;
		if (item instanceof Command2)
			return ((Command2) item).getText();
		if (item instanceof KeyValue)
			return ((KeyValue) item).getValue();
		if (item instanceof Titled)
			return ((Titled) item).getTitle();
		if (item instanceof Message2) {
			String label = ((Message2) item).subject;
			if (((Message2) item).timestamp != null) {
				label += "  " + ((Message2) item).timestamp.describeRelative(true, false);
			}
			return label;
		}
		if (item instanceof NamedItem)
			return ((NamedItem) item).name;

		if (item instanceof String)
			return (String) item;

		return "" + item;
	}

	/**
	 * Blank results become the placeholder "--", except for messages, which return the truncated
	 * subject directly; non-urgent subjects first pass through the "msg.unread.subject"
	 * translation.
	 */
	protected final String getDetailText(Object item) {

		String s = null;
		if (item instanceof Venue)
			s = ((Venue) item).getDisplayName();
		else if (item instanceof LabeledItem) {
			s = ((LabeledItem) item).detail;
		} else if (item instanceof Message2) {
			Message2 m = (Message2) item;
			s = m.subject;
			if (!m.urgent) {
				s = Language.translate("msg.unread.subject", s);
			}
			return Utils.truncate(s, maxLabelLength);
		} else if (item instanceof Message) {
			s = ((Message) item).getText();
		} else if (item instanceof TextItem) {
			s = ((TextItem) item).text;
		}
		
		if (Utils.isBlank(s))
			return getDefPlaceholder();
		else
			return s;
	}

	protected String getDefPlaceholder() {
		return placeholder;
	}

	/**
	 * Any exception, such as a venue with an empty types array, is logged and yields null.
	 */
	public static AdOptions getPayload(Object holder) {
			
		try {
			if (holder instanceof KeyValue)
				return ((KeyValue) holder).getStyle().data;

			if (holder instanceof Venue)
				return TypeIds.getCategoryIcon(((Venue) holder).types[0]).data;

			if (holder instanceof Command2)
				return ((Command2) holder).getIcon();
		} catch (Exception e) {
			Log.error(e);
		}

		return null;
	}

	public abstract int getWidth();

}
