/*
 * Small stand-in for the app's account API (act-based proxy.php / *.php form POSTs, the Qcloud fallback
 * /appapi/{call,balance,pay}.php and the abnormal.php log upload), written from this project's calls in com.valrotec.
 * Reads the data keys "accounts" (by number), "cards" (by pin), "notices" (by type) and "secrets".
 * The callback switch is not rebuilt: "call" checks the account and places no call.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import server.StubServer.Reply;
import server.StubServer.Req;

class AccountApi {
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	private static final long ONLINE_MS = 10 * 60 * 1000L;
	private static final long CODE_MS = 10 * 60 * 1000L;

	private final StubServer s;
	private final SecureRandom random = new SecureRandom();
	/** number -> {code, time made} for the SMS auth codes (verification and password recovery). */
	final Map<String, String[]> codes = new HashMap<>();
	/** number -> last time it was seen on a signed request. */
	private final Map<String, Long> seen = new HashMap<>();
	/** served head image file name -> bytes uploaded by "set user info". */
	final Map<String, byte[]> heads = new HashMap<>();
	final List<JsonObject> feedback = new ArrayList<>(), referrals = new ArrayList<>(), uploads = new ArrayList<>(),
			calls = new ArrayList<>(), faults = new ArrayList<>();

	AccountApi(StubServer s) {
		this.s = s;
	}

	private String salt() {
		return s.secret("salt");
	}

	JsonObject account(String mobile) {
		JsonObject all = s.area("accounts");
		return mobile == null || !all.has(mobile) ? null : all.getAsJsonObject(mobile);
	}

	private void touch(String mobile) {
		if (account(mobile) != null) seen.put(mobile, System.currentTimeMillis());
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static boolean expired(JsonObject acc) {
		String valid = StubServer.str(acc, "valid");
		try {
			return LocalDate.parse(valid, DAY).isBefore(LocalDate.now());
		} catch (Exception e) {
			return true;
		}
	}

	/** Adds value to the balance and moves the valid date days forward (from today if it already passed). */
	static void credit(JsonObject acc, double value, int days) {
		acc.addProperty("balance", money(acc.get("balance").getAsDouble() + value));
		if (days > 0) {
			LocalDate from = expired(acc) ? LocalDate.now() : LocalDate.parse(StubServer.str(acc, "valid"), DAY);
			acc.addProperty("valid", from.plusDays(days).format(DAY));
		}
	}

	private String newCert(JsonObject acc, String mobile) {
		String cert = StubServer.md5(mobile + System.nanoTime() + random.nextLong()).substring(0, 16).toUpperCase(Locale.ROOT);
		acc.addProperty("cert", cert);
		return cert;
	}

	private String makeCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis())});
		System.out.println("[stub] SMS to " + mobile + ": code " + code);
		return code;
	}

	private boolean checkCode(String mobile, String code) {
		String[] c = codes.get(mobile);
		if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > CODE_MS || !c[0].equals(code)) return false;
		codes.remove(mobile);
		return true;
	}

	// ------------------------------------------------------------------ dispatch

	Reply dispatch(Req r) {
		String act = r.params.get("act");
		if (act == null && r.path.contains("/appapi/")) {
			switch (r.name) {
				case "call.php": return call(r);
				case "balance.php": return balance(r);
				case "pay.php": return pay(r);
			}
		}
		if (act == null || act.isEmpty()) {
			// the app sends act "" for the SMS auth code and the user-info calls: use the file name Common gives
			// them, or (on proxy.php) their fields
			switch (r.name) {
				case "authcode.php": return authCode(r);
				case "getuserinfo.php": return getUserInfo(r);
				case "setuserinfo.php": return setUserInfo(r);
				case "nettest.php": return Reply.text("ok");
			}
			if (r.params.containsKey("auth_code")) return authCode(r);
			if (r.params.containsKey("nickname") || r.files.containsKey("headImage")) return setUserInfo(r);
			return getUserInfo(r);
		}
		switch (act) {
			case "login": return login(r);
			case "getmsg": return getMsg(r);
			case "balance": return balance(r);
			case "getinfo": return getInfo(r);
			case "call": return call(r);
			case "pay": return pay(r);
			case "modipass": return modiPass(r);
			case "getpass": return getPass(r);
			case "recom": return recom(r);
			case "submit": return submit(r);
			case "abnormal": return abnormal(r);
			case "fault": return fault(r);
			default: return Reply.text("0|unknown act " + act);
		}
	}

	// ------------------------------------------------------------------ acts

	Reply login(Req r) {
		String mobile = r.p("mobile"), pwd = r.p("password");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + pwd + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		if (!StubServer.str(acc, "password").equals(pwd)) return Reply.text("0|wrong password");
		touch(mobile);
		String id = StubServer.str(acc, "account");
		boolean verified = acc.has("verified") && acc.get("verified").getAsBoolean();
		return Reply.text("1|" + (id.isEmpty() ? mobile : id) + "|" + newCert(acc, mobile) + "|" + (verified ? "1" : "0"));
	}

	Reply authCode(Req r) {
		String mobile = r.p("mobile"), code = r.p("auth_code");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + code + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		if (code.isEmpty()) {
			makeCode(mobile);
			return Reply.text("1|code sent to " + mobile);
		}
		if (!checkCode(mobile, code)) return Reply.text("0|wrong or expired code");
		acc.addProperty("verified", true);
		touch(mobile);
		return Reply.text("1|number verified");
	}

	Reply getMsg(Req r) {
		String mobile = r.p("mobile"), type = r.p("type");
		if (!StubServer.signed(r.p("md5"), mobile + type + r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		touch(mobile);
		String text = StubServer.str(s.area("notices"), type);
		// no notice of that type: an empty text ("1|"), which the app answers by showing the text it cached
		return Reply.text("1|" + text);
	}

	Reply balance(Req r) {
		String mobile = r.p("mobile");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		touch(mobile);
		return Reply.text("1|" + money(acc.get("balance").getAsDouble()) + "|" + StubServer.str(acc, "valid"));
	}

	Reply getInfo(Req r) {
		if (!StubServer.signed(r.p("md5"), r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		touch(r.p("mobile"));
		long now = System.currentTimeMillis();
		seen.values().removeIf(t -> now - t > ONLINE_MS);
		return Reply.text("1|" + seen.size());
	}

	Reply call(Req r) {
		String mobile = r.p("mobile"), called = r.p("called");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + called + s.secret("callSalt")))
			return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		if (!called.matches("\\+?[0-9]{3,20}")) return Reply.text("0|invalid called number");
		if (acc.get("balance").getAsDouble() <= 0) return Reply.text("0|balance exhausted");
		if (expired(acc)) return Reply.text("0|account expired on " + StubServer.str(acc, "valid"));
		touch(mobile);
		JsonObject c = new JsonObject();
		c.addProperty("mobile", mobile);
		c.addProperty("called", called);
		c.addProperty("time", System.currentTimeMillis());
		calls.add(c);
		// stand-in for the callback switch: the request is accepted and logged, no call is placed
		return Reply.text("1|callback " + calls.size() + " queued: " + mobile + " to " + called);
	}

	/** Card recharge of the target number (both the act and the Qcloud pay.php form sign with it). */
	Reply pay(Req r) {
		String mobile = r.p("mobile"), pin = r.p("pin"), pwd = r.p("password");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + pwd + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		JsonObject cards = s.area("cards");
		if (!cards.has(pin)) return Reply.text("0|unknown card " + pin);
		JsonObject card = cards.getAsJsonObject(pin);
		if (!StubServer.str(card, "password").equals(pwd)) return Reply.text("0|wrong card password");
		if (card.has("used") && card.get("used").getAsBoolean()) return Reply.text("0|card " + pin + " already used");
		double value = card.get("value").getAsDouble();
		card.addProperty("used", true);
		card.addProperty("usedBy", mobile);
		credit(acc, value, card.has("days") ? card.get("days").getAsInt() : 0);
		touch(mobile);
		String cert = StubServer.str(acc, "cert");
		if (cert.isEmpty()) cert = newCert(acc, mobile);
		return Reply.text("1|recharge done|" + mobile + "|" + money(value) + "|" + money(acc.get("balance").getAsDouble())
				+ "|" + StubServer.str(acc, "valid") + "|" + cert);
	}

	Reply modiPass(Req r) {
		String mobile = r.p("mobile"), newPass = r.p("newpass");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		if (!StubServer.str(acc, "password").equals(r.p("oldpass"))) return Reply.text("0|old password is wrong");
		if (newPass.isEmpty() || newPass.contains("|")) return Reply.text("0|new password not accepted");
		acc.addProperty("password", newPass);
		return Reply.text("1|password changed");
	}

	Reply getPass(Req r) {
		String mobile = r.p("mobile"), code = r.p("auth_code");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		if (code.isEmpty()) {
			makeCode(mobile);
			return Reply.text("1|code sent to " + mobile);
		}
		if (!checkCode(mobile, code)) return Reply.text("0|wrong or expired code");
		return Reply.text("1|" + StubServer.str(acc, "password"));
	}

	Reply recom(Req r) {
		String mobile = r.p("mobile"), friend = r.p("friend");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		if (account(mobile) == null) return Reply.text("0|number " + mobile + " is not registered");
		if (!friend.matches("[0-9]{5,20}")) return Reply.text("0|invalid friend number");
		if (account(friend) != null) return Reply.text("0|" + friend + " is already a user");
		JsonObject ref = new JsonObject();
		ref.addProperty("mobile", mobile);
		ref.addProperty("friend", friend);
		referrals.add(ref);
		return Reply.text("1|invitation " + referrals.size() + " recorded for " + friend);
	}

	Reply submit(Req r) {
		String content = r.p("content");
		JsonObject out = new JsonObject();
		if (!StubServer.signed(r.p("md5"), r.p("user_id") + s.secret("feedbackSalt") + content)) {
			out.addProperty("rcode", "0");
			out.addProperty("msg", "signature mismatch");
		} else if (content.trim().isEmpty()) {
			out.addProperty("rcode", "0");
			out.addProperty("msg", "empty feedback");
		} else {
			JsonObject f = new JsonObject();
			f.addProperty("mobile", r.p("mobile"));
			f.addProperty("softid", r.p("user_id"));
			f.addProperty("content", content);
			feedback.add(f);
			out.addProperty("rcode", "1");
			out.addProperty("msg", "feedback " + feedback.size() + " received");
		}
		return Reply.json(out);
	}

	Reply getUserInfo(Req r) {
		String mobile = r.p("mobile");
		JsonObject out = new JsonObject();
		JsonObject acc = account(mobile);
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + salt()) || acc == null) {
			out.addProperty("retCode", "0");
			out.addProperty("msg", acc == null ? "number not registered" : "signature mismatch");
			return Reply.json(out);
		}
		out.addProperty("retCode", "1");
		out.addProperty("nickname", StubServer.str(acc, "nickname"));
		String head = StubServer.str(acc, "head");
		out.addProperty("headimage", head.isEmpty() ? "" : "http://" + r.host + head);
		String sex = StubServer.str(acc, "sex");
		out.addProperty("sex", sex.isEmpty() ? "0" : sex);
		out.addProperty("birthday", StubServer.str(acc, "birthday"));
		return Reply.json(out);
	}

	Reply setUserInfo(Req r) {
		String mobile = r.p("mobile");
		if (!StubServer.signed(r.p("md5"), mobile + r.p("softid") + salt())) return Reply.text("0|signature mismatch");
		JsonObject acc = account(mobile);
		if (acc == null) return Reply.text("0|number " + mobile + " is not registered");
		if (!r.p("nickname").isEmpty()) acc.addProperty("nickname", r.p("nickname"));
		if (r.p("sex").matches("[01]")) acc.addProperty("sex", r.p("sex"));
		if (!r.p("birthday").isEmpty()) acc.addProperty("birthday", r.p("birthday"));
		byte[] img = r.files.get("headImage");
		if (img != null && img.length > 0) {
			String name = mobile + "_" + (heads.size() + 1) + ".png";
			heads.put(name, img);
			acc.addProperty("head", "/head/" + name);
		}
		return Reply.text("1|profile saved");
	}

	/** Diagnostics log upload (multipart abnfile); kept in memory. */
	Reply abnormal(Req r) {
		byte[] file = r.files.get("abnfile");
		if (file == null) return Reply.text("0|no abnfile");
		JsonObject u = new JsonObject();
		u.addProperty("mobile", r.p("mobile"));
		u.addProperty("softid", r.p("softid"));
		u.addProperty("file", r.fileNames.get("abnfile"));
		u.addProperty("text", new String(file, StandardCharsets.UTF_8));
		uploads.add(u);
		return Reply.text("1|log " + uploads.size() + " stored (" + file.length + " bytes)");
	}

	/** Fault report (act "fault": the foreign IP the app saw). */
	Reply fault(Req r) {
		JsonObject f = new JsonObject();
		f.addProperty("mobile", r.p("mobile"));
		f.addProperty("ip", r.p("ip"));
		faults.add(f);
		return Reply.text("1|fault " + faults.size() + " recorded");
	}
}
