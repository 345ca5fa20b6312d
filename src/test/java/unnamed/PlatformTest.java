package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformTest {

	@BeforeClass
	public static void boot() throws InterruptedException {
		Emulator.start();
	}

	@Test
	public void keyCodesMapToGameActions() {
		Platform p = Platform.getInstance();
		// Arrow and fire codes -1 to -5 map to game actions; the soft key -6 maps to 0.
		assertEquals(1, p.getGameAction(-1));
		assertEquals(6, p.getGameAction(-2));
		assertEquals(2, p.getGameAction(-3));
		assertEquals(5, p.getGameAction(-4));
		assertEquals(8, p.getGameAction(-5));
		assertEquals(0, p.getGameAction(-6));
	}

	@Test
	public void drawingIsClippedAndTranslated() {
		AdOptions img = AdOptions.createBlank(20, 20, 0);
		Canvas2 c = img.getGraphics();
		c.translate(5, 5);
		// After translate(5, 5) the 4 × 4 clip covers image pixels 5..8, so 5,5 and 8,8 are filled
		// while 4,4 and 9,9 stay 0xffffffff.
		c.clipRect(0, 0, 4, 4);
		c.setColor(0x00ff00);
		c.fillRect(-5, -5, 20, 20);
		int[] px = img.getPixels();
		assertEquals(0xff00ff00, px[5 * 20 + 5]);
		assertEquals(0xff00ff00, px[8 * 20 + 8]);
		assertEquals(0xffffffff, px[9 * 20 + 9]);
		assertEquals(0xffffffff, px[4 * 20 + 4]);
	}

	@Test
	public void imagesAreReadScaledAndTurnedFromTheirOwnData() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Three leading bytes, so the image is found only if the offset and length are honoured.
		png.write(new byte[3]);
		ImageIO.write(new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB), "png", png);
		byte[] data = png.toByteArray();
		assertEquals(2, AdOptions.createFromBytes(data, 3, data.length - 3).getWidth());
		AdOptions img = AdOptions.createFromArgb(new int[] {0xffff0000, 0xff0000ff, 0xff0000ff, 0xff0000ff}, 2, 2);
		int[] scaled = new int[4];
		// Scaling 2 × 2 to 2 × 2 must leave every pixel as it was.
		img.scaleInto(2, 2, 2, 2, new int[2], scaled);
		assertArrayEquals(img.getPixels(), scaled);
		// Rotating by 225 must draw the same pixels as rotating by 180 and then by 45.
		assertArrayEquals(drawn(img.rotate(225)), drawn(img.rotate(180).rotate(45)));
	}

	private static int[] drawn(AdOptions img) {
		AdOptions target = AdOptions.createBlank(4, 4, 0);
		target.getGraphics().drawImage(img, 0, 0);
		return target.getPixels();
	}

	/** An animation of one frame, and one whose changed rows all fall between the rows kept when scaled. */
	@Test
	public void animationsOfOneFrameOrScaledDownRows() throws IOException {
		AnimatedImage still = AnimatedImage.read(animation(1, 1, new byte[] {0}));
		still.nextFrame();
		// After its only frame, nextFrame() reports there is no other.
		assertFalse(still.nextFrame());
		AnimatedImage moving = AnimatedImage.read(animation(2, 2, new byte[] {0, 0, /* at 1 ms rows change: */ 0, 0, 0, 1, 0, 0, /* row 0 */ 0, 0, 0, /* end */ -1, -1}));
		// Scaled to one row, the rows that change are all dropped, and the result must still be 1
		// high.
		assertEquals(1, moving.scale(1, 1).getHeight());
	}

	/** A one-colour looping animation of 1 s, 1 pixel wide: its first frame, then the given bytes. */
	private static DataInputStream animation(int height, int frames, byte[] rest) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeByte(1);
		out.writeInt(0xff000000);
		out.writeShort(1);
		out.writeShort(height);
		out.writeByte(frames);
		// 1000 ms, the 1 s loop named above.
		out.writeInt(1000);
		out.writeBoolean(true);
		out.write(rest);
		return new DataInputStream(new ByteArrayInputStream(b.toByteArray()));
	}

	@Test
	public void keyPressReachesCurrentFormOnEventThread() throws InterruptedException {
		final Thread[] seen = new Thread[1];
		final int[] code = new int[1];
		Keys form = new Keys() {
			public void onKeyDown(int keyCode) {
				code[0] = keyCode;
				seen[0] = Thread.currentThread();
			}
		};
		Platform p = Platform.getInstance();
		// The key must reach the form on the event thread, not the test thread that fired it.
		p.dispatch(form);
		GameHost.onKeyPressed(p.getHost(), -5);
		for (int i = 0; i < 250 && seen[0] == null; i++) {
			Thread.sleep(20);
		}
		assertSame(form, p.getCurrent());
		assertEquals(-5, code[0]);
		assertTrue(seen[0] != Thread.currentThread());
	}

	@Test
	public void invokeAndBlockKeepsHandlingEventsUntilDone() throws InterruptedException {
		final boolean[] flag = new boolean[2];
		Platform.getInstance().runLater(new Runnable() {
			public void run() {
				Platform.getInstance().invokeAndBlock(new Runnable() {
					public void run() {
						Platform.getInstance().runLater(new Runnable() {
							public void run() {
								flag[0] = true;
							}
						});
						// Busy-waits for a task queued while blocked; this ends only if the event
						// thread keeps running tasks during invokeAndBlock, otherwise flag[1] is
						// never set.
						while (!flag[0]) {
							Thread.yield();
						}
					}
				});
				flag[1] = true;
			}
		});
		for (int i = 0; i < 250 && !flag[1]; i++) {
			Thread.sleep(20);
		}
		assertTrue(flag[1]);
	}

	/** An event queued behind a task that blocks (as a modal dialog does) is handled while it blocks. */
	@Test
	public void invokeAndBlockHandlesEventsQueuedBehindIt() throws InterruptedException {
		final Platform p = Platform.getInstance();
		final boolean[] flag = new boolean[3];
		p.runLater(new Runnable() {
			public void run() {
				// Queued first, so the blocking task is ahead of the one that sets flag[0].
				p.runLater(new Runnable() {
					public void run() {
						p.invokeAndBlock(new Runnable() {
							public void run() {
								for (int i = 0; i < 100 && !flag[0]; i++) {
									try {
										Thread.sleep(20);
									} catch (InterruptedException e) {
									}
								}
								flag[1] = flag[0];
							}
						});
						flag[2] = true;
					}
				});
				// flag[1] ends up true only if this task runs while the one above still blocks,
				// within its 100 × 20 ms = 2 s.
				p.runLater(new Runnable() {
					public void run() {
						flag[0] = true;
					}
				});
			}
		});
		for (int i = 0; i < 250 && !flag[2]; i++) {
			Thread.sleep(20);
		}
		assertTrue(flag[1]);
	}

	/** A command handed on while the old form is left may show another form; that one stays. */
	@Test
	public void aFormShownWhileTheOldOneIsLeftStaysCurrent() throws InterruptedException {
		final Platform p = Platform.getInstance();
		final Keys handedOn = new Keys();
		final Keys left = new Keys() {
			boolean once;

			// The guard stops a second dispatch when this form is left again on the way to
			// handedOn.
			protected void onLeave() {
				if (!once) {
					once = true;
					p.dispatch(handedOn);
				}
			}
		};
		p.dispatch(left);
		p.dispatch(new Keys());
		for (int i = 0; i < 250 && p.getCurrent() == left; i++) {
			Thread.sleep(20);
		}
		// Extra wait so a late switch away from handedOn would show up in the assert.
		Thread.sleep(200);
		assertSame(handedOn, p.getCurrent());
	}

	/** A reply handed to a shown page on another thread while the event thread paints it. */
	@Test
	public void aPageChangedFromAnotherThreadWrapsEachTextOnce() throws InterruptedException {
		Platform p = Platform.getInstance();
		p.setReady(true);
		Keys page = new Keys();
		p.dispatch(page);
		for (int i = 0; i < 250 && p.getCurrent() != page; i++) {
			Thread.sleep(20);
		}
		// Sixty headings are added from the test thread while the event thread may paint; all must
		// end with the same line count, so none is wrapped twice or at another width.
		for (int i = 0; i < 60; i++) {
			Heading1 heading = new Heading1("Choose the city you want to explore.");
			page.addComponent(heading);
			page.focusItem(heading);
			page.refreshLayout();
		}
		// Gives the event thread time to finish the layouts and paints.
		Thread.sleep(300);
		Callback pane = page.getContentPane();
		for (int i = 0; i < pane.getComponentCount(); i++) {
			Heading1 first = (Heading1) pane.getComponent(0), h = (Heading1) pane.getComponent(i);
			assertEquals("heading " + i, first.getLineCount(), h.getLineCount());
		}
	}

	/** Two notifications fired on another thread before the event thread takes them each reach the listener. */
	@Test
	public void notificationsFromAnotherThreadAreEachDelivered() throws InterruptedException {
		final boolean[] go = new boolean[1];
		final StringBuffer seen = new StringBuffer();
		Task listeners = new Task();
		listeners.addListener(new AdVisitor() {
			public void visit(AdEvent event) {
				seen.append(event.getKeyCode());
			}
		});
		// Holds the event thread until go is set, so both notifications are queued before either
		// is delivered.
		Platform.getInstance().runLater(new Runnable() {
			public void run() {
				for (int i = 0; i < 250 && !go[0]; i++) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
		});
		listeners.notifyEvent(new AdEvent(this, 1));
		listeners.notifyEvent(new AdEvent(this, 2));
		// Set only after both notifications are fired, so both wait behind the task above and must
		// arrive in order.
		go[0] = true;
		for (int i = 0; i < 250 && seen.length() < 2; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(100);
		assertEquals("12", seen.toString());
	}
}
