package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

public class SyncProtocolTest {
	@BeforeClass
	public static void startEmulator() throws Exception {
		Emulator.start();
		DataManager.getInstance().getStoreList();
	}

	/**
	 * An ack for one record as readAndApply reads it: store id, class id, record id, then an int
	 * 0.
	 */
	private static DataInputStream ack(int storeId, String classId, int id) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(storeId);
		out.writeUTF(classId);
		out.writeInt(id);
		out.writeInt(0);
		return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
	}

	@Test
	public void pendingRecordIsUploadedAndDroppedByItsAck() throws Exception {
		// The id comes from the clock, 700000 to 799999, so reruns against the same store rarely
		// reuse one.
		int id = 700000 + (int) (System.currentTimeMillis() % 100000);
		Measurement read = new Measurement(id);
		read.save();
		SelectableList pending = DataManager.getInstance().getStoreList();
		assertTrue(pending.contains(read));

		ByteArrayOutputStream request = new ByteArrayOutputStream();
		SyncProtocol.writeAll(new DataOutputStream(request));
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		DataOutputStream h = new DataOutputStream(header);
		h.writeInt(read.getStoreId());
		h.writeUTF("msr");
		h.writeInt(id);
		// The request starts with the count of pending records.
		assertEquals(pending.size(), new DataInputStream(new ByteArrayInputStream(request.toByteArray())).readInt());
		// ISO-8859-1 maps each byte to one char, so the header bytes can be searched as a
		// substring; > 0 because the count comes first.
		assertTrue(new String(request.toByteArray(), "ISO-8859-1").indexOf(new String(header.toByteArray(), "ISO-8859-1")) > 0);

		int size = pending.size();
		// An ack for another id changes nothing.
		SyncProtocol.readAndApply(ack(read.getStoreId(), "msr", id + 1));
		assertEquals(size, pending.size());

		SyncProtocol.readAndApply(ack(read.getStoreId(), "msr", id));
		assertFalse(pending.contains(read));
		SelectableList stored = Database.getInstance().list("msr", Measurement.class);
		for (int i = 0; i < stored.size(); i++) {
			assertFalse(((Measurement) stored.getItem(i)).getId() == id);
		}
	}
}
