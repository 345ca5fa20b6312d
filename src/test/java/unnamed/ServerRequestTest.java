package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import mobi.weldator.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServerRequestTest {
	private static HttpServer server;
	private static final Vector requests = new Vector();
	private static final Vector replies = new Vector();

	@BeforeClass
	public static void startServer() throws Exception {
		Emulator.start();
		new App() {
			public void startMIDlet() {
			}
		}.startApp();
		// Port 0 lets the system pick a free port, which the connection URL below reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				try {
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					InputStream in = ex.getRequestBody();
					for (int b; (b = in.read()) >= 0;) {
						body.write(b);
					}
					// Vector is synchronized, so the server thread can add while the test thread
					// reads and clears.
					requests.addElement(body.toByteArray());
					// With no reply queued, four zero bytes are sent, the same as the empty reply
					// the retry test queues.
					byte[] reply = replies.isEmpty() ? new byte[4] : (byte[]) replies.remove(0);
					ex.sendResponseHeaders(200, reply.length);
					OutputStream out = ex.getResponseBody();
					out.write(reply);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		server.start();
		Config2.set("JAD-ConnectionURL", "http://127.0.0.1:" + server.getAddress().getPort());
		Config2.set("JAD-MIDlet-Version", "1.0");
		// Runs after both config values are set, so requests go to this server's port.
		ServerRequest.getInstance().refreshUrl();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Reads a request up to its first operation and returns the stream there. */
	private static DataInputStream firstOperation(byte[] request) throws Exception {
		// A request starts with the MIDlet version set above, then fields these tests skip, then
		// the operation count, which must be 1.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(request));
		assertEquals("1.0", in.readUTF());
		in.readInt();
		in.readUTF();
		in.readLong();
		in.readLong();
		in.readInt();
		assertEquals(1, in.readInt());
		return in;
	}

	@Test
	public void channelRequestIsWrittenAndItsReplyBecomesChannels() throws Exception {
		requests.clear();
		replies.clear();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream reply = new DataOutputStream(bytes);
		// The layout below is what the reply parser reads; the test checks only id 4242, the two
		// texts, total 5 at index 1 and total 2 at index 3.
		reply.writeInt(2);
		reply.writeByte(49);
		reply.writeBoolean(false);
		reply.writeInt(0);
		reply.writeInt(1);
		reply.writeInt(4242);
		reply.writeUTF("Jazz");
		reply.writeUTF("Live music");
		reply.writeInt(0);
		reply.writeInt(7);
		reply.writeInt(4);
		reply.writeInt(0);
		reply.writeInt(5);
		reply.writeInt(0);
		reply.writeInt(2);
		reply.writeByte(1);
		replies.addElement(bytes.toByteArray());

		ServerRequest.getInstance().enqueue(new Command2(-17).putInt("ID", 4242));
		// prepare runs one whole cycle on this thread: the request is sent and its reply applied
		// before it returns.
		ServerRequest.getInstance().prepare();

		assertEquals(1, requests.size());
		DataInputStream op = firstOperation((byte[]) requests.elementAt(0));
		assertEquals(-17, op.readByte());
		assertEquals(4242, op.readInt());
		assertEquals(0, op.readByte());

		Channel channel = (Channel) DataManager.getInstance().otherChannels.getItem(0);
		assertEquals(4242, channel.getChannelId());
		assertEquals("Jazz", channel.getTitle());
		assertEquals("Live music", channel.description);
		assertEquals(5, channel.getTotal(1));
		assertEquals(2, channel.getTotal(3));
		assertEquals(0, channel.getTotal(6));
	}

	@Test
	public void operationReportedAsFailedIsSentAgain() throws Exception {
		requests.clear();
		replies.clear();
		// The first reply reports the -42 operation as failed, so it is sent again; the second,
		// empty reply ends the cycle.
		replies.addElement(new byte[] {0, 0, 0, 1, 10, -42, 1});
		replies.addElement(new byte[] {0, 0, 0, 0});

		ServerRequest.getInstance().enqueue(new Command2(-42).putInt("ID", 11));
		ServerRequest.getInstance().prepare();

		assertEquals(2, requests.size());
		for (int i = 0; i < 2; i++) {
			DataInputStream op = firstOperation((byte[]) requests.elementAt(i));
			assertEquals(-42, op.readByte());
			assertEquals(11, op.readInt());
		}
		// A further prepare sends nothing: the operation left the queue once its resend got an
		// empty reply.
		ServerRequest.getInstance().prepare();
		assertEquals(2, requests.size());
	}

	@Test(timeout = 20000)
	public void errorReplyIsShownAndDropsTheSentOperation() throws Exception {
		requests.clear();
		replies.clear();
		replies.addElement(new byte[] {-1, -1, -1, -3, -42, 0, 4, 'b', 'o', 'o', 'm'});
		ServerRequest.getInstance().enqueue(new Command2(-42).putInt("ID", 12));
		// The error reply opens a Dialog and prepare does not return until it closes, so prepare
		// runs on its own thread while this one dismisses it.
		Thread pass = new Thread() {
			public void run() {
				try {
					ServerRequest.getInstance().prepare();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		pass.start();
		Keys shown;
		while (!((shown = Platform.getInstance().getCurrent()) instanceof Dialog)) {
			Thread.sleep(20);
		}
		shown.dismiss();
		pass.join();

		// The failed operation was dropped, so this prepare sends nothing and the count stays at
		// the one request.
		ServerRequest.getInstance().prepare();
		assertEquals(1, requests.size());
	}

	@Test
	public void fieldErrorMarksOnlyItsField() {
		FormException plain = new FormException("bad", 79);
		// StringTag ties the error to field "pwd"; only that field can recover, and a plain
		// FormException recovers none.
		FormException field = new StringTag("bad", 79, "pwd");
		assertEquals(79, field.getFormId());
		assertFalse(plain.canRecover("pwd"));
		assertTrue(field.canRecover("pwd"));
		assertFalse(field.canRecover("uname"));
	}

	/** Requests started from two threads at once (channel lists mine and all) never run side by side on one connection. */
	@Test
	public void startsFromTwoThreadsAtOnceRunOneCycleAtATime() throws Exception {
		final int[] active = new int[1];
		final boolean[] overlap = new boolean[1];
		// Overlap depends on timing, so up to 100 trials run, stopping at the first overlap seen.
		for (int trial = 0; trial < 100 && !overlap[0]; trial++) {
			final NetworkWorker worker = new NetworkWorker() {
				public void prepare() throws Exception {
					synchronized (active) {
						overlap[0] |= ++active[0] > 1;
					}
					// The sleep keeps each cycle open long enough for a second one to be counted
					// if two ran at once.
					Thread.sleep(5);
					synchronized (active) {
						active[0]--;
					}
				}

				public javax.microedition.io.Connection getConnection() {
					return null;
				}
			};
			// The barrier releases both threads together so their start calls race.
			final java.util.concurrent.CyclicBarrier together = new java.util.concurrent.CyclicBarrier(2);
			Runnable start = () -> {
				try {
					together.await();
					worker.start();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			};
			Thread a = new Thread(start), b = new Thread(start);
			a.start();
			b.start();
			a.join();
			b.join();
			// Gives a cycle still running time to end before the next trial.
			Thread.sleep(10);
		}
		assertFalse(overlap[0]);
	}
}
