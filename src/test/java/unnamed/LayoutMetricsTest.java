package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LayoutMetricsTest {

	@Test
	public void mirroredStylesShareChangesButNotColours() {
		LayoutMetrics a = new LayoutMetrics();
		LayoutMetrics b = new LayoutMetrics();
		StyleMirror mirror = new StyleMirror(a, b);
		a.addListener(mirror);
		b.addListener(mirror);
		a.setPadding(1, 7);
		b.setMargin(3, 4, 5, 6);
		a.setColor(0x123456);
		assertEquals(7, b.getPadding(1));
		assertEquals(6, a.getMargin(3));
		// Padding and margin are copied both ways, but the colour set on a leaves b at 0.
		assertEquals(0, b.getColor());
		assertEquals(0x300, LayoutMetrics.getFlags(a) & 0x300);
	}

	@Test
	public void overridableValuesStayUnflaggedAcrossTheMirror() {
		LayoutMetrics a = new LayoutMetrics();
		LayoutMetrics b = new LayoutMetrics();
		a.addListener(new StyleMirror(a, b));
		// With true the value is copied, yet bit 0x80 stays clear on both sides.
		a.setTransparency(80, true);
		assertEquals(80, b.getTransparency());
		assertEquals(0, LayoutMetrics.getFlags(a) & 0x80);
		assertEquals(0, LayoutMetrics.getFlags(b) & 0x80);
		// With false the mirror gets bit 0x80.
		a.setTransparency(90, false);
		assertEquals(0x80, LayoutMetrics.getFlags(b) & 0x80);
	}
}
