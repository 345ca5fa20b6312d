package unnamed;

import java.util.Vector;

/**
 * A multi-line text item that wraps its text to the available width.
 *
 * Tab and carriage-return characters are shown as spaces when the text is
 * wrapped; the stored text itself is not changed.
 */
public class TextArea extends Item {
    // Default width for new text areas.
	private static int defaultWidth = 124;

	/**
	 * Never read or written after initialization in this class.
	 */
	private static boolean enabled = false;

	private static boolean focusable = false;

	/**
	 * Number of lines scrolled per navigation step.
	 */
	private int scrollStep = 1;

	/**
	 * Characters that are shown as spaces when wrapping.
	 */
	private String ignoredChars = "\t\r";

	/**
	 * Input constraint passed to the platform editor; not used when wrapping lines.
	 */
	private int constraint = 0;

	/**
	 * The raw text that's to be rendered.
	 */
	private String text = "";

	/** Enables editing of the text area. */
	private boolean editable = true;

	/**
	 * Maximum size passed to the text editor; grows to fit the text.
	 */
	private int maxSize = defaultWidth;

	/**
	 * Number of rows.
	 */
	private int rows = 1;

	/**
	 * Width in characters; set to the widest line when auto-sizing.
	 */
	private int maxLines = 3;

	private static String typeName = "TextArea";

	private Vector lines;

	private int cachedWidth = -1;

	/**
	 * Space (in pixels) between lines.
	 */
	private int padding = 2;

	/**
	 * Set when the last navigation action was fire.
	 */
	private boolean trackingScroll;

	/**
	 * Never read or written after initialization in this class.
	 */
	private Vector cachedLines = null;

	private boolean autoSize = true;

	private static char measureChar = 'W';

	/**
	 * More passes than this through the wrap loop print the text being wrapped to standard output.
	 */
	private static int loopWarnLimit = 1000;

	/**
	 * Past this many passes the counter resets and wrapping aborts with a RuntimeException. The
	 * counter starts again at each wrap.
	 */
	private static int loopMaxLimit = 1002;

	private int loopCounter = 0;

	/**
	 * Creates an empty <code>TextArea</code>. The size arguments are not
	 * used; fixed defaults apply.
	 */
	public TextArea(int cols, int rowCount) {
		// Both arguments are dropped: maxSize is defaultWidth, one row, 20 as maxLines.
		this("", defaultWidth, 1, 20, 0);
	}


	public TextArea(String initialText, int rows, int maxLines) {
		this(initialText, defaultWidth, rows, maxLines, 0);
	}

	/**
	 * Initial text, desired fixed width
	 */
	private TextArea(String initialText) {
		// Widens past the default for long text, e.g. 200 characters gives maxSize 200 instead of
		// 124.
		this(initialText, Math.max(defaultWidth, initialText.length()), 1, 3, 0);
	}


	public TextArea() {
		this("");
	}

	/**
	 * Construct a new <code>TextArea</code> object with a given initial
	 * contents, width, rows and line width.
	 *
	 * @param initialText The initial text displayed in the <code>TextArea</code>.
	 * @param maxSize The maximum size passed to the text editor.
	 * @param rows The height in rows.
	 * @param maxLines The width in characters.
	 * @param layout Not used.
	 */
	private TextArea(String initialText, int maxSize, int rows, int maxLines, int layout) {
		this.maxSize = maxSize;
		// Runs before rows and maxLines are assigned, so the update it triggers sees the field
		// defaults.
		this.setText(initialText);
		this.constraint = 0;
		this.rows = rows;
		this.maxLines = maxLines;
		setStyle(AppContext.getInstance().getPainter().getTextAreaStyle());
	}


	public final void setConstraint(int i) {
		constraint = i;
	}

	public final int getConstraint() {
		return constraint;
	}

	/**
	 * Set the text string used by this <code>TextArea</code>.
	 * @param text The new text; null is treated as empty.
	 */
	public void setText(String text) {
		this.text = (text != null? text: "");
		
		setDirty(true);
		
		// Grows maxSize only, e.g. maxSize 124 with 130 characters becomes 131; it never shrinks.
		if (maxSize < this.text.length()) {
			maxSize = this.text.length() + 1;
		}
		
		setScrollX(0);
		setScrollY(0);
		// Drops the cached wrap so the next line query rewraps the new text.
		lines = null;
		update();
	}

	public final String getText() {
		return text;
	}

	public final boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}


	public final void setMaxSize(int i) {
		// The argument is ignored; maxSize always becomes 500.
		maxSize = 500;
	}

	public void handleNavigation(int keyCode) {
		super.handleNavigation(keyCode);

		int action = Platform.getInstance().getGameAction(keyCode);

		// Action 8 is fire.
		trackingScroll = ((action == 8) ? true : false);

		Bounds bounds = new Bounds(getScrollX(), getScrollY(),
                getWidth(), getHeight());

		GlyphBase glyph = getStyle().getFont();
		// Action 6 is down.
		if (action == 6) {
			// Bottom edge of the visible area; scrolling continues while it is above the total
			// text height.
			int remainingSpace = getScrollY() + getHeight();

			if (remainingSpace < (
					padding + getStyle().getFont().getHeight()
			) * getLineCount()) {

				bounds.setY(bounds.getY() +
                        (glyph.getHeight() + padding) *
						scrollStep);
				scrollTo(bounds, this);
			}
			else {
				setScrollMode(false);
			}
		}
		// Action 1 is up.
		else if (action == 1) {
			// Scroll up while there are lines above the top, otherwise leave scroll mode.
			if (getScrollY() > 0) {
				// Clamped at 0 so one step never scrolls above the first line.
				bounds.setY(
						Math.max(
						0,
						bounds.getY() -
						(glyph.getHeight() + padding) *
						scrollStep)
				);
				scrollTo(bounds, this);
			}
			else {
				setScrollMode(false);
			}
		}
	}

	protected void onActivate() {
		notifyChanged();
	}


	protected boolean canEdit() {
		return editable;
	}

	public void handleKeyRelease(int keyCode) {
		int action = Platform.getInstance().getGameAction(keyCode);

		if (editable) {
			// Only a fire press that also set trackingScroll in handleNavigation reopens the
			// editor.
			if (this.trackingScroll) {
				if (action == 8) {
					this.trackingScroll = false;
					notifyChanged();
				}
			}
		}
	}

	public boolean needsScroll() {
		boolean needs = (
				padding + getStyle().getFont().getHeight()
		) * getLineCount() > getHeight();
		return needs;
	}

	protected final void paintScrollbar(Canvas2 g) {
		int totalPixels = (
				padding + getStyle().getFont().getHeight()
		) * getLineCount();
		// Divides by the total text height; with zero lines or a zero-height font this is a float
		// division by zero.
		float scrollStart = ((float) getScrollY() / (
				(float) totalPixels)
				);
		float scrollExtent = ((float) getHeight() / (
				(float) totalPixels
		));

		AppContext.getInstance().getPainter().paintScrollbar(
				g,
				this,
				scrollStart,
				scrollExtent);
	}

	void notifyChanged() {
		if (editable) {
			renderText();
		}
	}

	final void renderText() {
		Platform.getInstance().editText(this, maxSize, constraint, text);
	}

	/**
	 * Moves the item and, unless it is validated, opens the text for
	 * editing when the area is editable.
	 */
	public void handlePointerRelease(int x, int y) {
		// A validated item is only moved; the editor is not opened.
		if (isValidated()) {
			super.handlePointerRelease(x, y);

			return;
		}

		super.handlePointerRelease(x, y);

		if (editable) {
			notifyChanged();
		}
	}

	void updateScrollState() {
		super.updateScrollState();

		setScrollMode(needsScroll());
	}

	void resetScrollState() {
		super.resetScrollState();

		setScrollMode(false);
	}


	public final int getMaxLines() {
		return maxLines;
	}

	public final int getEffectiveRows() {
		if (this.autoSize) {
			return Math.max(this.rows, this.getLineCount());
		}
		return this.rows;
	}

	public final int getRows() {
		return rows;
	}


	public final void setMaxLines(int maxLines) {
		setDirty(true);

		this.maxLines = maxLines;
	}

	public final void setRows(int n) {
		setDirty(true);

		this.rows = n;
	}

	protected String getTypeName() {
		return typeName;
	}

	final void prepareLayout() {
		// Wrapping runs before the superclass layout so the line count is current during
		// measuring.
		wrapLines();
		super.prepareLayout();
	}

	private Vector wrapLines() {
		// The cache is rebuilt when text changed (lines is null) or the item width differs from
		// the width last wrapped for.
		if (lines == null || cachedWidth != getWidth()) {
			lines = new Vector();
			cachedWidth = getWidth();
			loopCounter = 0;

			if (text != null && !text.equals("")) {

				String str = text;
				char[] chars = str.toCharArray();
				LayoutMetrics layout = getStyle();
				GlyphBase glyph = layout.getFont();
				int cw = glyph.charWidth(measureChar);
				int renderWidth = getWidth() -
						layout.getMargin(1) -
						layout.getMargin(3) -
						layout.getPadding(1) -
						layout.getPadding(3);

				// With no room left after margins and borders, falls back to up to 10 measure-char
				// widths.
				if (renderWidth <= 0) {
					renderWidth = Math.min(10, maxLines) * cw;
				}

				// At least one column, so the divisions below never divide by zero.
				int cols = Math.max(1, renderWidth / cw);
				int start = 0;
				// Never past the end, so short text with newlines is still split.
				int end = Math.min(cols, chars.length);

				// More than max(2, rows) full lines of text means a scrollbar is likely, so the
				// usable width is narrowed.
				if ((chars).length /
						cols >
						Math.max(2, rows)
				) {
					// Leave room for the scrollbar.
					renderWidth -= AppContext.getInstance().getPainter().getScrollbarWidth();

					renderWidth -= (cw / 2);
				}

				// Show ignored characters as spaces.
				char[] validChars = chars;
				for (int i = 0; i < validChars.length; i++) {
					char c = validChars[i];
					if (ignoredChars.indexOf(c) > -1) {
						validChars[i] = ' ';
					}
				}

				// Seeded with maxLines, so auto-size never reports fewer columns than before.
				int widestLine = this.maxLines;

				if ((
						chars).length > cols ||
						(
								new String(chars).indexOf("\n")
						) !=
						-1
				) {
					do {
						int wrapIndex = -1;
						String chunk = "";
						if (loopCounter++ > loopWarnLimit) {
							System.out.println("text(" + new String(chars) + "/" +
									new String(chars).substring(start) + ")");
							if (loopCounter > loopMaxLimit) {
								loopCounter = 0;
								throw new RuntimeException("Looping forever!");
							}
						}
						int newLineIndex;
						if ((
								(
										newLineIndex = indexOfNewline(chars, '\n', start)
								) == -1
						) ||
								newLineIndex > end
						) {
							int pos;
							for (pos = end; pos < (
									(validChars)).length; pos++) {
								// A character fits if the estimate using the measure char, or the
								// real glyph widths, stays under renderWidth.
								if (
										(
												pos - start
										) *
												cw < renderWidth ||
												glyph.charsWidth(chars, start, pos - start) < renderWidth
								) {
									char c = (
											validChars
									)[pos];
									if (c == ' ' || c == '\n' ||
											c == '-') {
										wrapIndex = pos;

										if (c == '\n') {
											break;
										}
									}
								}
								else {
									break;
								}
								end++;
							}
							// Reaching the end of the text ends the line there.
							if (pos >= (
									(validChars)).length) {
								wrapIndex = pos;
							}

							if (wrapIndex != -1) {
								chunk = new String(chars, start, wrapIndex - start);
								end = (
										start = wrapIndex + 1
								);
							}
							else {
								// Scans back for a space, which is dropped, or a hyphen, which
								// stays on the line.
								for (int i = end;
										wrapIndex == -1 && i >= start;
										i--) {
									if ((
											validChars
									)[i] == ' ') {
										wrapIndex = i;
										chunk = new String(chars, start,
												wrapIndex - start);
										end = (
												start = wrapIndex + 1
										);
									}
									else if (
											chars[i] == '-') {
										wrapIndex = i + 1;
										chunk = new String(chars, start,
												wrapIndex - start);
										end = (
												start = wrapIndex
										);
									}
								}

								// No break point left: hyphenate the line.
								if (wrapIndex == -1) {
									// Backs off one character to make room for the added hyphen;
									// an empty chunk ends the loop.
									--end;
									if (
											(
													chunk = new String(
															chars, start, end - start
													)
											).length() != 0) {
										chunk += "-";
										start = end;
									}
									else {
										break;
									}
								}
							}
						}
						else {
							chunk = new String(chars, start,
									newLineIndex - start);
							end = (
									start = newLineIndex + 1
							);
						}

						try {
							lines.addElement(chunk);
						}
						catch (Exception e) {
							System.out.println("text(" + chars + "): " + e);
							e.printStackTrace();
						}
						widestLine = Math.max(widestLine, chunk.length());

						// Leading spaces of the next line are skipped.
						while (
								end < (
										chars
								).length
										&& chars[end] ==
										' '
								) {
							end++;
						}

						start = end;

						if (end < (
								(
										chars
								)).length) {
							end = start + cols;
							if (end > (
									(
											chars
									)).length) {
								end =
										(
												(
														chars
												)).length;
							}
						}
					}
					while (start != end);
				}
				else {
					lines.addElement(new String(chars));
				}

				// Auto-size sets maxLines to the widest line in characters and rows to the line
				// count, at least 1.
				if (autoSize) {
					maxLines = widestLine;
					this.rows = Math.max(1, lines.size());
				}
			} else {
				lines.addElement("");
			}
			
			setDirty(true);
		}
		return lines;
	}

	public final int getLineCount() {
		Vector allLines = wrapLines();
		// Trims the cached vector's spare capacity on every call.
		allLines.trimToSize();

		int size = allLines.size();
		if (autoSize) {
			// Auto-size keeps rows equal to the current line count, including 1 for empty text.
			rows = size;
		}
		return size;
	}

	public final String getLine(int i) {
		Vector allLines = wrapLines();

		return (String) allLines.elementAt(i);
	}

	/**
	 * The c argument is not used; the search is always for '\n'.
	 */
	private static int indexOfNewline(char[] chars, char c, int offset) {
		for (int i = offset; i < chars.length; i++) {
			if (chars[i] == '\n') {
				return i;
			}
		}

		return -1;
	}

	public final int getPadding() {
		return padding;
	}

	public void paint(Canvas2 g) {
		AppContext.getInstance().getPainter().paintTextArea(g, this);
	}

	protected Dimension createLayoutState() {
		return AppContext.getInstance().getPainter().measureTextArea(this, true);
	}


	protected final Dimension createDefaultRenderer() {
		return AppContext.getInstance().getPainter().measureTextArea(this, false);
	}

	final void onDetach() {
	}

	protected void applyText(String s) {
		setText(s);
	}

	/**
	 * Set the default width for new text areas.
	 */
	public static void setDefaultWidth(int defaultWidth) {
		TextArea.defaultWidth = defaultWidth;
	}


	public final void setAutoSize(boolean autoSize) {
		this.autoSize = autoSize;
	}

	public static char getMeasureChar() {
		return measureChar;
	}


	public void onSizeChanged(int i) {
		super.onSizeChanged(i);

		if (lines == null || i != cachedWidth) {
			if (autoSize) {
				wrapLines();
			}

			// Shrink to the wrapped line count.
			if (autoSize) {
				// Only a multi-row area is shrunk or grown to its line count.
				if (
						rows > 1 && rows != lines.size()) {
					rows = Math.max(1, lines.size());
					setDirty(true);
				}
			}
		}
	}

	/**
	 * Passes the current text to the platform editor again.
	 */
	final public void refresh() {
		renderText();
	}
}
