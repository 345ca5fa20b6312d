/*
 * Stand-ins for the outside hosts the app names by fixed URL, reached through the JVM http proxy
 * that start.sh points at this server (requests then carry absolute URIs): static map images
 * (maps.google.com/staticmap) and Navteq map images, which get a plain PNG of the asked size (no map
 * is drawn), ad images (a plain PNG), the update descriptor (*.jad, from app.jad) and its JAR, and
 * <ConnectionURL>/mobi/ua.jsp, which keeps the browser's User-Agent of a jar id.
 */
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;

final class OutsideHosts {
	private OutsideHosts() {
	}

	static void register(Server s) {
		s.context("/", ex -> answer(s, ex));
	}

	private static void answer(Server s, HttpExchange ex) throws IOException {
		URI u = ex.getRequestURI();
		String host = u.getHost() != null ? u.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
		String path = String.valueOf(u.getPath());
		Map<String, String> q = new HashMap<>();
		for (String p : String.valueOf(u.getRawQuery()).split("&")) {
			String[] kv = p.split("=", 2);
			q.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		byte[] body = null;
		String type = "image/png";
		File jar = jar();
		if (path.endsWith("/mobi/ua.jsp")) {
			synchronized (s.state) {
				s.state.table("ua").add(new Object[] {q.get("j"), ex.getRequestHeaders().getFirst("User-Agent"), System.currentTimeMillis()});
			}
			body = "<html><body><p>Thank you! Your phone is now known to the city guide.</p></body></html>".getBytes(StandardCharsets.UTF_8);
			type = "text/html";
		} else if (path.endsWith(".jad") && new File("app.jad").exists()) {
			StringBuilder b = new StringBuilder();
			for (String line : Files.readAllLines(new File("app.jad").toPath(), StandardCharsets.UTF_8)) {
				b.append(line.startsWith("MIDlet-Jar-") ? "" : line + "\n");
			}
			if (jar != null) {
				b.append("MIDlet-Jar-URL: http://" + host + path.replaceAll("\\.jad$", ".jar") + "\nMIDlet-Jar-Size: " + jar.length() + "\n");
			}
			body = b.toString().getBytes(StandardCharsets.UTF_8);
			type = "text/vnd.sun.j2me.app-descriptor";
		} else if (path.endsWith(".jar") && jar != null) {
			body = Files.readAllBytes(jar.toPath());
			type = "application/java-archive";
		} else if ("Map24MapletRemoteControl".equals(q.get("cgi"))) {
			body = new byte[0];
			type = "text/plain";
		} else if ("Map24RenderEngine".equals(q.get("cgi"))) {
			body = png(number(q.get("iw"), 240), number(q.get("ih"), 240), 0xe8e4d8);
		} else if (host.equals("maps.google.com") && path.equals("/staticmap")) {
			// Only the size is read here. Centre, zoom and markers are ignored, so every request
			// of one size gets the same plain image, unlike Google's static maps, which draw the
			// area that was asked for.
			String[] size = String.valueOf(q.get("size")).split("x");
			body = png(number(size[0], 240), number(size.length > 1 ? size[1] : null, 240), 0xe8e4d8);
		} else if (path.matches(".*\\.(png|gif|jpe?g)")) {
			body = png(number(q.get("w"), 176), number(q.get("h"), 40), 0x30506a);
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** The app's built JAR in target/, or null. */
	private static File jar() {
		File[] f = new File("target").listFiles((d, n) -> n.endsWith(".jar") && !n.endsWith("-sources.jar"));
		return f == null || f.length == 0 ? null : f[0];
	}

	private static int number(String s, int otherwise) {
		try {
			return Math.max(1, Math.min(1024, Integer.parseInt(s.trim())));
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** A PNG of one colour. */
	static byte[] png(int w, int h, int rgb) throws IOException {
		int[] px = new int[w * h];
		Arrays.fill(px, rgb);
		return png(w, h, px);
	}

	static byte[] png(int w, int h, int[] rgb) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		img.setRGB(0, 0, w, h, rgb, 0, w);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}
}
