/*
 * Small stand-in for the app's own backend (the act-based proxy.php / *.php account API, the XML endpoints,
 * the reseller API), written from this project's calls in com.valrotec. Plain JDK com.sun.net.httpserver + Gson.
 * Routing is by URL path only (host ignored, absolute URIs from an HTTP proxy accepted). The state is read from a
 * JSON data file (default stubs/server/data.json) and kept in memory; every reply is computed from that state.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StubServer {
	private final HttpServer http;
	private final ExecutorService pool;
	/** The whole state (one JSON object, one key per area); every access holds this lock. */
	final JsonObject data;
	private final AccountApi account;
	private final XmlApi xml;
	private final AgentApi agent;
	private final MallApi mall;
	private final MallV1V3Api mallV1V3;
	private final VideoApi video;
	private final java.util.List<String> requests = new java.util.ArrayList<>();

	private StubServer(int port, File dataFile) throws IOException {
		try (Reader in = new InputStreamReader(Files.newInputStream(dataFile.toPath()), StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(in).getAsJsonObject();
		}
		account = new AccountApi(this);
		xml = new XmlApi(this);
		agent = new AgentApi(this);
		mall = new MallApi(this);
		mallV1V3 = new MallV1V3Api(this, mall);
		video = new VideoApi(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	public static StubServer start(int port, File dataFile) {
		try {
			return new StubServer(port, dataFile);
		} catch (IOException e) {
			throw new IllegalStateException("stub server: " + e, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The SMS code last sent to a number and not used yet ("" when none): what that phone receives. */
	public String sms(String mobile) {
		synchronized (data) {
			String[] c = account.codes.get(mobile);
			return c == null ? "" : c[0];
		}
	}

	/** "METHOD path act=..." of each request answered so far, in order (act=null: the request sent none). */
	public java.util.List<String> requests() {
		synchronized (data) {
			return new java.util.ArrayList<>(requests);
		}
	}

	/** The texts of the log files uploaded to abnormal.php so far. */
	public java.util.List<String> uploadedLogs() {
		synchronized (data) {
			java.util.List<String> out = new java.util.ArrayList<>();
			for (JsonObject u : account.uploads) out.add(str(u, "text"));
			return out;
		}
	}

	/** What users sent so far: feedback ("mobile: content") and invitations ("mobile>friend"), in order. */
	public java.util.List<String> feedback() {
		synchronized (data) {
			java.util.List<String> out = new java.util.ArrayList<>();
			for (JsonObject f : account.feedback) out.add(str(f, "mobile") + ": " + str(f, "content"));
			return out;
		}
	}

	public java.util.List<String> referrals() {
		synchronized (data) {
			java.util.List<String> out = new java.util.ArrayList<>();
			for (JsonObject r : account.referrals) out.add(str(r, "mobile") + ">" + str(r, "friend"));
			return out;
		}
	}

	/** Arguments: HTTP port (8080), data file, port of the SDK's report listener (8192, the SDK's own). */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File file = new File(args.length > 1 ? args[1] : "stubs/server/data.json");
		StubServer s = start(port, file);
		System.out.println("http://127.0.0.1:" + s.port());
		ReportListener reports = new ReportListener().start(args.length > 2 ? Integer.parseInt(args[2]) : 8192);
		System.out.println("report frames: 127.0.0.1:" + reports.port());
	}

	// ------------------------------------------------------------------ routing

	private Reply route(Req r) {
		String n = r.name;
		Reply m = mall.route(r);
		if (m != null) return m;
		if ((m = mallV1V3.route(r)) != null) return m;
		if ((m = video.route(r)) != null) return m;
		if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".apk")) return xml.file(r);
		if (r.path.contains("/phoneapi3/") && n.equals("api.php")) return agent.api(r);
		if (n.equals("payfacevaluelist.php")) return agent.cardList(r);
		if (n.equals("payfacevalue.php")) return agent.charge(r);
		if (n.equals("abnormal.php")) return account.abnormal(r);
		if (n.equals("extapimd5.php")) return xml.settings(r);
		if (r.xml != null) return xml.dispatch(r);
		if (n.endsWith(".php")) return account.dispatch(r);
		return Reply.status(404, "no such path: " + r.path);
	}

	private void handle(HttpExchange ex) throws IOException {
		Reply reply;
		try {
			Req r = Req.read(ex, port());
			String seen = r.method + " " + r.path + " act=" + r.params.get("act");
			synchronized (data) {
				reply = route(r);
				requests.add(seen);
			}
			System.out.println("[stub] " + seen + " -> " + reply.status);
		} catch (Exception e) {
			e.printStackTrace();
			reply = Reply.status(500, String.valueOf(e));
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(reply.body);
		}
	}

	// ------------------------------------------------------------------ helpers shared by the areas

	AccountApi accounts() {
		return account;
	}

	JsonObject area(String key) {
		JsonElement e = data.get(key);
		if (e == null || !e.isJsonObject()) {
			e = new JsonObject();
			data.add(key, e);
		}
		return e.getAsJsonObject();
	}

	String secret(String key) {
		JsonElement e = area("secrets").get(key);
		return e == null ? "" : e.getAsString();
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder b = new StringBuilder();
			for (byte x : d) b.append(String.format("%02x", x & 0xff));
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** True when the request's signature equals MD5(plain) (hex, any case). */
	static boolean signed(String sent, String plain) {
		return sent != null && sent.equalsIgnoreCase(md5(plain));
	}

	// ------------------------------------------------------------------ request / reply

	static final class Req {
		String method, path, name, host;
		/** Asked under /api/v3/: "order" is the v3 screens' 1 综合, 2 销量, 3 价格. */
		boolean v3;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		/** Tag name -> text of the first element with that name, when the body is XML. */
		Map<String, String> xml;

		String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		String x(String tag) {
			String v = xml == null ? null : xml.get(tag);
			return v == null ? "" : v;
		}

		static Req read(HttpExchange ex, int port) throws Exception {
			Req r = new Req();
			URI uri = ex.getRequestURI();
			r.method = ex.getRequestMethod();
			r.path = uri.getPath() == null ? "/" : uri.getPath().replaceAll("/{2,}", "/");
			r.name = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			r.host = uri.getAuthority() != null ? uri.getAuthority() : ex.getRequestHeaders().getFirst("Host");
			if (r.host == null || r.host.isEmpty()) r.host = "127.0.0.1:" + port;
			if (uri.getRawQuery() != null) form(uri.getRawQuery(), r.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			type = type == null ? "" : type;
			String text = new String(body, StandardCharsets.UTF_8).trim();
			if (type.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
				multipart(body, type, r);
			} else if (text.startsWith("<")) {
				r.xml = xml(text);
			} else if (!text.isEmpty()) {
				form(text, r.params);
			}
			return r;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		}

		private static void form(String s, Map<String, String> into) throws Exception {
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				int i = pair.indexOf('=');
				String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
				into.put(k, v);
			}
		}

		private static void multipart(byte[] body, String type, Req r) {
			String boundary = null;
			for (String part : type.split(";")) {
				part = part.trim();
				if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
			}
			if (boundary == null) return;
			// ISO-8859-1 maps bytes 1:1 to chars, so offsets stay byte offsets
			String all = new String(body, StandardCharsets.ISO_8859_1);
			String sep = "--" + boundary;
			for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
				int head = part.indexOf("\r\n\r\n");
				if (head < 0) continue;
				String headers = part.substring(0, head);
				String content = part.substring(head + 4);
				if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
				String name = attr(headers, "name"), file = attr(headers, "filename");
				if (name == null) continue;
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (file != null) {
					r.files.put(name, bytes);
					r.fileNames.put(name, file);
				} else {
					r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static String attr(String headers, String key) {
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
			return m.find() ? m.group(1) : null;
		}

		private static Map<String, String> xml(String text) {
			Map<String, String> out = new HashMap<>();
			try {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setExpandEntityReferences(false);
				Element root = f.newDocumentBuilder()
						.parse(new java.io.ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
				NodeList all = root.getElementsByTagName("*");
				for (int i = 0; i < all.getLength(); i++) {
					Node n = all.item(i);
					out.putIfAbsent(n.getNodeName(), n.getTextContent().trim());
				}
			} catch (Exception e) {
				out.put("_error", String.valueOf(e));
			}
			return out;
		}
	}

	static final class Reply {
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Reply text(String s) {
			return new Reply(200, "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Reply xml(String s) {
			return new Reply(200, "text/xml; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
		}

		static Reply json(JsonElement e) {
			return new Reply(200, "application/json; charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Reply status(int code, String msg) {
			return new Reply(code, "text/plain; charset=UTF-8", msg.getBytes(StandardCharsets.UTF_8));
		}
	}
}
