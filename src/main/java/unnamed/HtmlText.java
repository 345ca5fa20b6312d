/*
 * Turns a small HTML subset into a vertical stack of text blocks, one per tag pair, with the font
 * chosen by the tag name. The constructor normalises the markup and calls layoutBlocks, which
 * scans it, attaches loose text to a neighbouring block and adds the blocks as children. The three
 * fonts are static and shared by every instance; setNightMode swaps them and re-lays out only the
 * instance it is called on.
 */
package unnamed;

/**
 * HtmlText is a basic HTML renderer.
 * The HTMLString can only support the following tags:
 * <ul>
 * <li>&lt;h1&gt;</li>
 * <li>&lt;h2&gt;</li>
 * <li>&lt;p&gt;</li>
 * <li>&lt;br/&gt;</li>
 * </ul>
 * &lt;i&gt; tags are removed.
 */
public final class HtmlText extends Callback {
	/** The text that is being split into extra blocks. */
	private String text;
	/** Keeps track of the last TextBlock that was added to the content */
	private TextBlock currentBlock;
	/** Font of h1 blocks. */
	private static GlyphBase headingStyle =
			GlyphBase.create(64, 1, 0);
	/** Font of h2 blocks. */
	private static GlyphBase subheadingStyle =
			GlyphBase.create(64, 1, 8);
	private static GlyphBase paragraphStyle =
			GlyphBase.create(64, 0, 8);

	private static boolean nightMode = false;

	private HtmlText(String id, String text) {
		super(new BoxLayout(2));

		String temp;
		// The order matters: source newlines are dropped before each <br/> becomes a newline, so
		// only explicit breaks survive as line breaks.
		temp = Utils.replace(text, "<i>", "", true);
		temp = Utils.replace(temp, "</i>", "", true);
		temp = Utils.replace(temp, "\n", "", false);
		temp = Utils.replace(temp, "<br/>", "\n", false);
		this.text = temp.trim();

		layoutBlocks();
	}

	public HtmlText(String text) {
		this(null, text);
	}

	private void layoutBlocks() {
		clearChildren();
		currentBlock = null;
		String t = text;
		HtmlText thiis = this;
		SelectableList blocks = new SelectableList(10);
		StringBuffer textLines = new StringBuffer();
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			if (c == '<') {
				int startOpen = i + 1;
				int endOpen = t.indexOf('>', startOpen);
				// The tag name is everything up to the next '>', and its closing tag is searched
				// after it; any other tags inside become literal block text.
				String id = t.substring(startOpen, endOpen);
				String close = "</" + id + ">";
				int closeIndex = t.indexOf(close, endOpen);
				if (endOpen < 0 || closeIndex < 0) {
					throw new RuntimeException("Tags are inbalanced: " +
							"startOpen(" + startOpen + ") " +
							"endOpen(" + endOpen + ") " +
							"closeIndex(" + closeIndex + ") " +
							"near: " + t.substring(startOpen, startOpen + 5));
				}
				String inbetween = t.substring(endOpen + 1, closeIndex);
				// Loose text before this tag joins the previous block on a new line, or, before
				// the first block, is put in front of this tag's text.
				if (Utils.isBlank(textLines.toString()) == false) {
					if (thiis.currentBlock != null) {
						thiis.currentBlock.appendText("\n" + textLines.toString());
					}
					else {
						inbetween = textLines.toString() + "\n" + inbetween;
					}
					textLines = new StringBuffer();
				}
				thiis.currentBlock = createBlock(id, inbetween);
				if (thiis.currentBlock == null) {
					Log.warn("block is null!");
				}
				else {
					blocks.addItem(thiis.currentBlock);
				}
				// Sets i to the last character of the closing tag so the loop's increment lands
				// just after it; for "<p>ab</p>x", closeIndex is 5, i becomes 8 and the next
				// character read is the 'x' at 9.
				i += (closeIndex + close.length() - i) - 1;
			}
			else {
				textLines.append(c);
			}
		}

		// Trailing loose text joins the last block, or becomes a paragraph block when the text had
		// no tags at all.
		if (Utils.isBlank(textLines.toString()) == false) {
			if (thiis.currentBlock != null) {
				thiis.currentBlock.appendText("\n" + textLines.toString());
			}
			else {
				blocks.addItem(createBlock("p", textLines.toString()));
			}
		}

		for (int i = 0; i < blocks.size(); i++) {
			addChild((TextBlock) blocks.getItem(i));
		}
	}

	private static TextBlock createBlock(String command, String text) {
		TextBlock block = new TextBlock(text);
		if ("h1".equalsIgnoreCase(command)) {
			block.getStyle().setFont(headingStyle);
		}
		else if ("h2".equalsIgnoreCase(command)) {
			block.getStyle().setFont(subheadingStyle);
		}
		else if ("p".equalsIgnoreCase(command)) {
			block.getStyle().setFont(paragraphStyle);
		}
		else {
			// An unknown tag still yields a block, left in the TextBlock's own font.
			Log.warn("couldn't recognise this tag: " + command);
		}
		return block;
	}

	public static boolean isNightMode() {
		return nightMode;
	}

	public final void setNightMode(boolean nightMode) {
		// Fonts are rebuilt only on an actual change, but the layout is redone either way.
		if (nightMode != HtmlText.nightMode) {
			if(nightMode) {
				headingStyle =
					GlyphBase.create(64, 1, 16);
				subheadingStyle =
					GlyphBase.create(64, 1, 0);
				paragraphStyle =
					GlyphBase.create(64, 0, 0);	
			}
			else {
				headingStyle =
					GlyphBase.create(64, 1, 0);
				subheadingStyle =
					GlyphBase.create(64, 1, 8);
				paragraphStyle =
					GlyphBase.create(64, 0, 8);
			}
		}
		HtmlText.nightMode = nightMode;
		layoutBlocks();
	}
}
