/*
 * Small stand-in for the app's XML endpoints (extapimd5.php settings, the update check, the ad lists, the old XML
 * balance query) and the files they point at (ad and settings images as small generated PNGs, uploaded head images,
 * the update APK), written from this project's calls in com.valrotec (VIVOActivity, GetAdertService, LatestActivity,
 * AnalysisXML). Reads the data keys "settings", "ads", "app" and "accounts".
 * The app's parsers replace "&" by "&amp;" before parsing, so text goes out with only "<" and ">" escaped.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.StubServer.Reply;
import server.StubServer.Req;

class XmlApi {
	private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	/** Settings the app parses with Integer/Float.valueOf whenever rcode is 0: sent even when the data lacks them. */
	private static final String[][] NUMERIC = {{"showMin", "0"}, {"rate", "1"}, {"baoyue", "0"}, {"subtitle", "0"},
			{"recharge", "0"}, {"callbackNumberVer", "0"}};
	/** Screen-width variants of a picture ad, in the order AnalysisXML indexes them (>=480, >=320, smaller). */
	private static final int[] WIDTHS = {480, 320, 240};
	private static final Pattern AD_IMAGE = Pattern.compile("(.+?)(?:_(480|320|240))?\\.(png|jpg)");

	private final StubServer s;

	XmlApi(StubServer s) {
		this.s = s;
	}

	private static String esc(String v) {
		return v.replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String tag(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	/** A path value of the data ("/…") made into an address of this server. */
	private static String absolute(Req r, String v) {
		return v.startsWith("/") ? "http://" + r.host + v : v.replace("@/", "@http://" + r.host + "/");
	}

	Reply dispatch(Req r) {
		if (r.xml.containsKey("adtype")) return ads(r);
		if (r.xml.containsKey("msisdn")) return balance(r);
		if (r.xml.containsKey("version") && r.xml.containsKey("mcid")) return update(r);
		if (r.xml.containsKey("md5") && r.xml.containsKey("cert")) return settings(r);
		return Reply.xml(HEAD + "<response><ret><code>-1</code><msg>unknown request</msg></ret></response>");
	}

	/** extapimd5.php: md5 = MD5(agentid + cert + platform + salt). */
	Reply settings(Req r) {
		if (r.xml == null || !StubServer.signed(r.x("md5"), r.x("agentid") + r.x("cert") + r.x("platform") + s.secret("salt")))
			return Reply.xml(HEAD + "<response><rcode>1</rcode><msg>signature mismatch</msg></response>");
		JsonObject set = s.area("settings");
		StringBuilder b = new StringBuilder(HEAD + "<response><rcode>0</rcode>");
		for (Map.Entry<String, JsonElement> e : set.entrySet()) {
			String v = e.getValue().getAsString();
			if (!v.isEmpty()) b.append(tag(e.getKey(), absolute(r, v)));
		}
		for (String[] n : NUMERIC) if (!set.has(n[0])) b.append(tag(n[0], n[1]));
		return Reply.xml(b.append("</response>").toString());
	}

	/** The update check: code 0 with the APK address when the server's version code is newer, else -1. */
	Reply update(Req r) {
		JsonObject app = s.area("app");
		int latest = app.has("versionCode") ? app.get("versionCode").getAsInt() : 0;
		int mine;
		try {
			mine = Integer.parseInt(r.x("version"));
		} catch (NumberFormatException e) {
			mine = 0;
		}
		String apk = StubServer.str(app, "apk");
		if (latest <= mine || apk.isEmpty())
			return Reply.xml(HEAD + "<response><ret><code>-1</code><msg>version " + mine + " is the latest</msg></ret></response>");
		return Reply.xml(HEAD + "<response><ret><code>0</code>" + tag("url", "http://" + r.host + "/download/" + apk)
				+ tag("version", String.valueOf(latest)) + "</ret></response>");
	}

	/** The older XML balance query (LatestActivity): <msisdn> names the account. */
	Reply balance(Req r) {
		JsonObject acc = s.area("accounts").has(r.x("msisdn")) ? s.area("accounts").getAsJsonObject(r.x("msisdn")) : null;
		if (acc == null) return Reply.xml(HEAD + "<response><ret><code>-1</code><msg>number not registered</msg></ret></response>");
		return Reply.xml(HEAD + "<response><ret><code>0</code>"
				+ tag("balance", AccountApi.money(acc.get("balance").getAsDouble())) + tag("valid", StubServer.str(acc, "valid"))
				+ "</ret></response>");
	}

	/**
	 * Ad lists by <adtype>. Picture ads with links (6, 7, 9) go out as "img480@img320@img240@link", the call ad (1) as
	 * the image path alone, the text ad (4) as text. Code -1 when the type has no entries.
	 */
	Reply ads(Req r) {
		String type = r.x("adtype");
		JsonElement list = s.area("ads").get(type);
		JsonArray items = list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray();
		if (items.size() == 0) return Reply.xml(HEAD + "<response><ret><code>-1</code><msg>no ads of type " + type + "</msg></ret></response>");
		StringBuilder b = new StringBuilder(HEAD + "<response><ret><code>0</code>");
		for (JsonElement e : items) {
			JsonObject ad = e.getAsJsonObject();
			String image = StubServer.str(ad, "image"), link = StubServer.str(ad, "link");
			String entry;
			if (type.equals("4")) {
				entry = StubServer.str(ad, "text");
			} else if (type.equals("1") || type.equals("3")) {
				entry = "/adimg/" + image + ".png";
			} else {
				StringBuilder v = new StringBuilder();
				for (int w : WIDTHS) v.append("/adimg/").append(image).append('_').append(w).append(".png@");
				entry = v.append(absolute(r, link)).toString();
			}
			b.append(tag("url", entry));
		}
		return Reply.xml(b.append("</ret></response>").toString());
	}

	// ------------------------------------------------------------------ files

	Reply file(Req r) {
		String n = r.name;
		JsonObject app = s.area("app");
		if (n.endsWith(".apk")) {
			if (!n.equalsIgnoreCase(StubServer.str(app, "apk"))) return Reply.status(404, "no such apk");
			return new Reply(200, "application/vnd.android.package-archive", apk(app));
		}
		String last = r.path.substring(r.path.lastIndexOf('/') + 1);
		byte[] head = s.accounts().heads.get(last);
		if (head != null) return new Reply(200, "image/png", head);
		for (Map.Entry<String, JsonElement> e : s.area("settings").entrySet()) {
			String v = e.getValue().getAsString();
			if (v.endsWith("/" + last)) return new Reply(200, "image/png", png(200, 200, last));
		}
		Matcher m = AD_IMAGE.matcher(last);
		if (m.matches() && adImage(m.group(1))) {
			int w = m.group(2) == null ? 480 : Integer.parseInt(m.group(2));
			return new Reply(200, "image/png", png(w, w * 2 / 5, m.group(1)));
		}
		return Reply.status(404, "no such image " + last);
	}

	private boolean adImage(String name) {
		for (Map.Entry<String, JsonElement> type : s.area("ads").entrySet())
			if (type.getValue().isJsonArray())
				for (JsonElement e : type.getValue().getAsJsonArray())
					if (name.equals(StubServer.str(e.getAsJsonObject(), "image"))) return true;
		return false;
	}

	/** A small zip standing in for the update package: it carries the version code. */
	private static byte[] apk(JsonObject app) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(out)) {
				zip.putNextEntry(new ZipEntry("version.txt"));
				zip.write(("versionCode=" + StubServer.str(app, "versionCode") + "\n").getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A w x h RGB PNG: two bands in colours taken from the name's MD5, so each picture differs. */
	static byte[] png(int w, int h, String name) {
		try {
			byte[] c = StubServer.md5(name).substring(0, 12).getBytes(StandardCharsets.ISO_8859_1);
			int[] rgb = new int[6];
			for (int i = 0; i < 6; i++) rgb[i] = Integer.parseInt(new String(c, i * 2, 2, StandardCharsets.ISO_8859_1), 16);
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					int o = y < h / 2 ? 0 : 3;
					for (int x = 0; x < w; x++) z.write(new byte[] {(byte) rgb[o], (byte) rgb[o + 1], (byte) rgb[o + 2]});
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(out);
			d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream hd = new DataOutputStream(ihdr);
			hd.writeInt(w);
			hd.writeInt(h);
			hd.write(new byte[] {8, 2, 0, 0, 0});
			chunk(d, "IHDR", ihdr.toByteArray());
			chunk(d, "IDAT", raw.toByteArray());
			chunk(d, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream d, String type, byte[] body) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.writeInt(body.length);
		d.write(t);
		d.write(body);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		d.writeInt((int) crc.getValue());
	}
}
