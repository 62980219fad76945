/*
 * Small stand-in for the reseller (agent) API, written from this project's calls in com.valrotec.http.HttpRequestImpl:
 * /phoneapi3/api.php act=login (plain JSON for CommonResult) and /api/user2.0/payfacevaluelist.php,
 * /api/user2.0/payfacevalue.php, whose JSON replies are sealed the way ResponseHandler opens them
 * (DES/CBC/PKCS5Padding, key = the "desKey" secret, 8-character random iv, Base64, {"iv","data"}).
 * Reads the data keys "agents" (by login name, with the card stock by face value), "accounts" and "secrets".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import server.StubServer.Reply;
import server.StubServer.Req;

class AgentApi {
	private static final String IV_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private final StubServer s;
	private final SecureRandom random = new SecureRandom();

	AgentApi(StubServer s) {
		this.s = s;
	}

	private JsonObject agent(String name) {
		JsonObject all = s.area("agents");
		return all.has(name) ? all.getAsJsonObject(name) : null;
	}

	/** act=login: sign = MD5("login" + token + time + softId + versionNum), passwd = MD5(password). */
	Reply api(Req r) {
		JsonObject out = new JsonObject();
		out.addProperty("retCode", 0);
		JsonObject a = agent(r.p("name"));
		if (!"login".equals(r.p("act"))) {
			out.addProperty("msg", "unknown act " + r.p("act"));
		} else if (!StubServer.signed(r.p("sign"), "login" + s.secret("agentToken") + r.p("time") + r.p("softId") + r.p("versionNum"))) {
			out.addProperty("msg", "signature mismatch");
		} else if (a == null || !StubServer.signed(r.p("passwd"), StubServer.str(a, "password"))) {
			out.addProperty("msg", "wrong name or password");
		} else {
			out.addProperty("retCode", 1);
			out.addProperty("account", StubServer.str(a, "account"));
			out.addProperty("agent_name", StubServer.str(a, "agent_name"));
			out.addProperty("msg", "login ok");
		}
		return Reply.json(out);
	}

	/** The reseller's card stock: token = MD5(softid + name + time + key). */
	Reply cardList(Req r) {
		JsonObject out = new JsonObject();
		JsonObject a = agent(r.p("name"));
		if (!StubServer.signed(r.p("token"), r.p("softid") + r.p("name") + r.p("time") + s.secret("desKey"))) {
			fail(out, "token mismatch");
		} else if (a == null) {
			fail(out, "unknown reseller " + r.p("name"));
		} else {
			JsonArray data = new JsonArray();
			for (Map.Entry<String, JsonElement> e : stock(a).entrySet()) {
				int count = e.getValue().getAsJsonObject().get("count").getAsInt();
				if (count <= 0) continue;
				JsonObject card = new JsonObject();
				card.addProperty("facevalue", e.getKey());
				card.addProperty("count", String.valueOf(count));
				data.add(card);
			}
			out.addProperty("code", "1");
			out.addProperty("msg", data.size() + " face values in stock");
			out.add("data", data);
		}
		return seal(out);
	}

	/** Tops a user up from the reseller's stock: token = MD5(softid + name + money + mobile + time + key). */
	Reply charge(Req r) {
		JsonObject out = new JsonObject();
		String name = r.p("name"), money = r.p("money"), mobile = r.p("mobile");
		JsonObject a = agent(name);
		JsonObject acc = s.accounts().account(mobile);
		JsonObject item = a == null ? null : stock(a).getAsJsonObject(money);
		if (!StubServer.signed(r.p("token"), r.p("softid") + name + money + mobile + r.p("time") + s.secret("desKey"))) {
			fail(out, "token mismatch");
		} else if (a == null) {
			fail(out, "unknown reseller " + name);
		} else if (acc == null) {
			fail(out, "number " + mobile + " is not registered");
		} else if (item == null || item.get("count").getAsInt() <= 0) {
			fail(out, "no " + money + " cards in stock");
		} else {
			item.addProperty("count", item.get("count").getAsInt() - 1);
			AccountApi.credit(acc, Double.parseDouble(money), item.has("days") ? item.get("days").getAsInt() : 0);
			JsonObject data = new JsonObject();
			data.addProperty("balance", AccountApi.money(acc.get("balance").getAsDouble()));
			data.addProperty("valid", StubServer.str(acc, "valid"));
			out.addProperty("code", "1");
			out.addProperty("msg", "charged " + money + " to " + mobile);
			out.add("data", data);
		}
		return seal(out);
	}

	private static JsonObject stock(JsonObject agent) {
		if (!agent.has("stock")) agent.add("stock", new JsonObject());
		return agent.getAsJsonObject("stock");
	}

	private static void fail(JsonObject out, String msg) {
		out.addProperty("code", "0");
		out.addProperty("msg", msg);
	}

	private Reply seal(JsonObject plain) {
		try {
			StringBuilder iv = new StringBuilder();
			for (int i = 0; i < 8; i++) iv.append(IV_CHARS.charAt(random.nextInt(IV_CHARS.length())));
			Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE,
					SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(s.secret("desKey").getBytes(StandardCharsets.UTF_8))),
					new IvParameterSpec(iv.toString().getBytes(StandardCharsets.US_ASCII)));
			JsonObject out = new JsonObject();
			out.addProperty("iv", iv.toString());
			out.addProperty("data", Base64.getEncoder().encodeToString(c.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8))));
			return Reply.json(out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
