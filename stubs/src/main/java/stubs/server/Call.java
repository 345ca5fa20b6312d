package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** One request of the app: its header, the payload being read and the reply records written so far. */
final class Call {
	final Server server;
	final State state;
	final DataInputStream in;
	final String version;
	final int jarId, cityId;
	final long now;
	/** The op being answered (for error replies). */
	int op;
	State.Device device;
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final DataOutputStream out = new DataOutputStream(buf);
	private int records;

	Call(Server server, DataInputStream in) throws IOException {
		this.server = server;
		this.state = server.state;
		this.in = in;
		Object[] h = Wire.read(in, "sislli");
		version = (String) h[0];
		jarId = (Integer) h[1];
		now = System.currentTimeMillis();
		cityId = (Integer) h[5];
		if (jarId > 0) {
			device = state.device(jarId);
			if (device == null) {
				device = new State.Device();
				device.jarId = jarId;
				device.devId = (String) h[2];
				state.devices.add(device);
			}
			device.lastContact = now;
			if (cityId > 0) {
				device.cityId = cityId;
			}
		}
	}

	/** Reads the op's payload fields. */
	Object[] read(String layout) throws IOException {
		return Wire.read(in, layout);
	}

	/** Adds a reply record. */
	void reply(int opcode, String layout, Object... v) throws IOException {
		out.writeByte(opcode);
		Wire.write(out, layout, v);
		records++;
	}

	/** The stream to write a reply record's payload to after calling it with its opcode. */
	DataOutputStream reply(int opcode) throws IOException {
		out.writeByte(opcode);
		records++;
		return out;
	}

	int records() {
		return records;
	}

	byte[] bytes() {
		return buf.toByteArray();
	}

	/** The calling phone; a phone that has not registered yet gets its device now. */
	State.Device device() {
		if (device == null) {
			device = new State.Device();
			device.jarId = state.next();
			device.lastContact = now;
			device.cityId = cityId;
			state.devices.add(device);
		}
		return device;
	}

	/** The logged-in user, or null. */
	State.User user() {
		return state.user(device().userId);
	}

	/** Whose favourites and location these are: the user id, or minus the jar id without a user. */
	int account() {
		State.User u = user();
		return u != null ? u.id : -device().jarId;
	}

	/** An error reply for the current op: a field error (-4), shown on the op's form when it has one. */
	Fault fail(int code, String field, String message) {
		return new Fault(-4, op, code, field, message);
	}

	/** An error reply for the current op with a plain message (-3). */
	Fault fail(String message) {
		return new Fault(-3, op, 0, null, message);
	}

	static final class Fault extends RuntimeException {
		final int kind, op, code;
		final String field;

		Fault(int kind, int op, int code, String field, String message) {
			super(message);
			this.kind = kind;
			this.op = op;
			this.code = code;
			this.field = field;
		}

		void write(DataOutputStream out) throws IOException {
			out.writeInt(kind);
			out.writeByte(op);
			if (kind == -4) {
				Wire.write(out, "bss", code, field, getMessage());
			} else {
				out.writeUTF(getMessage());
			}
		}
	}
}
