/*
 * Stand-in for the app's own server (POST <ConnectionURL>/servlet/Mobile3), which cannot be had:
 * it speaks the app's binary protocol (stubs/PROTOCOL.md) and keeps real data: the seed city of
 * seed-city.txt, the string tables strings-<code>.txt, and the devices, users and records phones
 * send, held in memory and written to <data dir>/state.bin after every request.
 * Start: java -cp target/classes stubs.server.Server [port] (data dir: system property
 * server.data, default target/server-data); tests: new Server(0, dir), start(), getPort(), stop().
 */
package stubs.server;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class Server {
	/** Answers one request op: reads its payload from c and adds reply records to c. */
	interface Op {
		void run(Call c) throws IOException;
	}

	/** Stores one record uploaded in -62 (fields in the layout it was registered with); returns its new id or 0. */
	interface Upload {
		int store(Call c, Object[] fields) throws IOException;
	}

	final State state;
	/** language code to name, in the seed's order */
	final Map<String, String> languages = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> strings = new HashMap<>();
	private final Map<Integer, Op> ops = new HashMap<>();
	/** class id to {String layout; Upload} */
	final Map<String, Object[]> uploads = new HashMap<>();
	private final List<Op> pushes = new ArrayList<>();
	private final Map<String, HttpHandler> contexts = new LinkedHashMap<>();
	private final File file;
	private final int port;
	private HttpServer http;

	public Server(int port, File dataDir) throws IOException {
		this.port = port;
		dataDir.mkdirs();
		file = new File(dataDir, "state.bin");
		State s = null;
		if (file.exists()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				s = (State) in.readObject();
			} catch (Exception e) {
				System.err.println("server: " + file + " unreadable, starting from the seed: " + e);
			}
		}
		state = s != null ? s : new State();
		seed(s == null);
		contexts.put("/servlet/Mobile3", this::exchange);
		Accounts.register(this);
		Places.register(this);
		Sync.register(this);
		Extras.register(this);
	}

	public static void main(String[] args) throws IOException {
		Server s = new Server(args.length > 0 ? Integer.parseInt(args[0]) : 8765,
				new File(System.getProperty("server.data", "target/server-data")));
		s.start();
		System.out.println("server stand-in on http://localhost:" + s.getPort() + "/servlet/Mobile3, data in " + s.file);
	}

	public void start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		for (Map.Entry<String, HttpHandler> e : contexts.entrySet()) {
			http.createContext(e.getKey(), e.getValue());
		}
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	void on(int opcode, Op op) {
		ops.put(opcode, op);
	}

	void upload(String classId, String layout, Upload u) {
		uploads.put(classId, new Object[] {layout, u});
	}

	/** Runs after the ops of every request, to add what is waiting for the phone. */
	void push(Op op) {
		pushes.add(op);
	}

	/** Another HTTP path (before start), e.g. "/" for the outside hosts reached through the proxy. */
	void context(String path, HttpHandler h) {
		contexts.put(path, h);
	}

	/** The string table of a language; an unknown code gets the first language's. */
	Map<String, String> strings(String code) throws IOException {
		if (!languages.containsKey(code)) {
			code = languages.keySet().iterator().next();
		}
		Map<String, String> t = strings.get(code);
		if (t == null) {
			t = new LinkedHashMap<>();
			for (String line : lines("strings-" + code + ".txt")) {
				int eq = line.indexOf('=');
				if (eq > 0) {
					t.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim().replace("\\n", "\n"));
				}
			}
			strings.put(code, t);
		}
		return t;
	}

	/** A text of the default language's table. */
	String text(String key) throws IOException {
		String s = strings("").get(key);
		return s == null ? key : s;
	}

	private void exchange(HttpExchange ex) throws IOException {
		byte[] reply;
		synchronized (state) {
			reply = answer(readAll(ex.getRequestBody()));
			save();
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, reply.length);
		ex.getResponseBody().write(reply);
		ex.close();
	}

	byte[] answer(byte[] body) throws IOException {
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(res);
		try {
			Call c = new Call(this, new DataInputStream(new ByteArrayInputStream(body)));
			int n = c.in.readInt();
			for (int i = 0; i < n; i++) {
				c.op = c.in.readByte();
				Op op = ops.get(c.op);
				if (op == null) {
					throw c.fail("unsupported request " + c.op);
				}
				op.run(c);
			}
			for (Op p : pushes) {
				p.run(c);
			}
			out.writeInt(c.records() == 0 ? 0 : c.records() + 1);
			if (c.records() > 0) {
				out.write(c.bytes());
				out.writeByte(1);
			}
		} catch (Call.Fault f) {
			res.reset();
			f.write(out);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			res.reset();
			out.writeInt(-1);
		}
		return res.toByteArray();
	}

	private void save() throws IOException {
		File tmp = new File(file.getPath() + ".tmp");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
			out.writeObject(state);
		}
		Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Reads seed-city.txt: the languages always, the accounts where missing, the city and its venues
	 * only into a new state.
	 */
	private void seed(boolean fresh) throws IOException {
		Venue v = null;
		for (String line : lines("seed-city.txt")) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("language")) {
				languages.put(f[1], f[2]);
			} else if (f[0].equals("user") && state.user(Integer.parseInt(f[1])) == null) {
				State.User u = new State.User();
				u.id = Integer.parseInt(f[1]);
				u.fname = f[2];
				u.lname = f[3];
				u.gender = Integer.parseInt(f[4]);
				u.email = f[5];
				u.pwd = f[6];
				state.users.add(u);
			} else if (!fresh) {
				continue;
			} else if (f[0].equals("continent")) {
				state.continents.add(new Object[] {Integer.parseInt(f[1]), f[2]});
			} else if (f[0].equals("country")) {
				state.countries.add(new Object[] {Integer.parseInt(f[1]), f[2], f[3]});
			} else if (f[0].equals("city")) {
				state.cities.add(new Object[] {Integer.parseInt(f[1]), f[2], f[3]});
			} else if (f[0].equals("place")) {
				state.places.add(new Object[] {Integer.parseInt(f[1]), f[2], f[3], f[4]});
			} else if (f[0].equals("cell")) {
				state.cells.put(f[1] + "/" + f[2] + "/" + f[3] + "/" + f[4], new String[] {f[5], f[6]});
			} else if (f[0].equals("venue")) {
				v = new Venue();
				v.id = Integer.parseInt(f[1]);
				v.cityId = Integer.parseInt(f[2]);
				String[] t = f[3].split(",");
				v.types = new int[t.length];
				for (int i = 0; i < t.length; i++) {
					v.types[i] = Integer.parseInt(t[i]);
				}
				v.name = f[4];
				v.tags = f[5];
				v.lat = f[6];
				v.lon = f[7];
				v.partner = Integer.parseInt(f[8]);
				v.modified = System.currentTimeMillis();
				state.venues.put(v.id, v);
			} else if (f[0].equals("attr")) {
				v.attrs.put(Integer.parseInt(f[1]), f[2]);
			} else if (f[0].equals("review")) {
				v.reviews.add(new Object[] {state.next(), v.id, 0, f[1], f[3], 1, Integer.parseInt(f[2]), 0});
			}
		}
	}

	/** The lines of a data file, without blank lines and '#' comments. */
	static List<String> lines(String name) throws IOException {
		List<String> l = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(open(name), StandardCharsets.UTF_8))) {
			for (String s; (s = r.readLine()) != null; ) {
				if (!s.trim().isEmpty() && !s.startsWith("#")) {
					l.add(s);
				}
			}
		}
		return l;
	}

	/** A data file from the class path, else from stubs/src/main/resources of the working or the project directory. */
	private static InputStream open(String name) throws IOException {
		InputStream in = Server.class.getResourceAsStream("/" + name);
		if (in != null) {
			return in;
		}
		File f = new File("stubs/src/main/resources", name);
		if (!f.exists()) {
			File classes = new File(Server.class.getProtectionDomain().getCodeSource().getLocation().getPath());
			f = new File(classes, "../../stubs/src/main/resources/" + name);
		}
		return new FileInputStream(f);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
