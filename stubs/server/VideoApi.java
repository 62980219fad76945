/*
 * Small stand-in for the agent's video, ad and charge API (CommonValues.NEWBASEURL "/api/video/lists",
 * ADBASEURL "/api/agentad/index", "/api/agentmodule/index", "/api/video_card/query", "/api/flowrate/query" and the pay
 * page "/api/pay/query"), written from this project's calls in com.valreno (videoPageActivity, newVideoPageActivity,
 * ChargeBalanceActivity) and com.ixronor (videoPageFragment, newVideoPageFragment, VideoPageTypeFragment,
 * V3DiscountMallFragment, ModuleActivity). Paths are matched by their end (the API sits under "/index.php" on its host).
 * Reads the data key "video": agents (agent_id -> key), sites (video sites; their ids are the VIP video ids of the mall
 * data), types (site groups of the typed list), ads (by position), modules (the app's module configuration), cards
 * (video membership cards by site), flowrate (carriers by number prefix and the data plans), payments (pay orders made).
 * Signed as the mall: token = MD5(sorted "k=v&..." of the sent parameters but time and token + time + key).
 * Replies {"code","msg","data"}: code 1 = done (lists, ads, modules), "3000" = done (cards, data plans: chargeable).
 * Payment is a plain stand-in: the pay page records the order and answers that it is not paid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Locale;

import server.StubServer.Reply;
import server.StubServer.Req;

import static server.MallApi.answer;

class VideoApi {
	private final StubServer s;

	VideoApi(StubServer s) {
		this.s = s;
	}

	/** The reply for a video/ad/charge path, or null when the path is not one of them. */
	Reply route(Req r) {
		String path = r.path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
		if (path.endsWith("/api/video/lists")) return lists(r);
		if (path.endsWith("/api/agentad/index")) return ads(r);
		if (path.endsWith("/api/agentmodule/index")) return modules(r);
		if (path.endsWith("/api/video_card/query")) return cards(r);
		if (path.endsWith("/api/flowrate/query")) return plans(r);
		if (path.endsWith("/api/pay/query")) return pay(r);
		if (path.startsWith("/video/pic/")) return new Reply(200, "image/png", XmlApi.png(120, 120, r.name));
		if (path.startsWith("/video/site/")) return site(r);
		return null;
	}

	// ------------------------------------------------------------------ state

	private JsonObject video() {
		return s.area("video");
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private JsonObject site(int id) {
		for (JsonElement e : array(video(), "sites")) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	/** An address of this server for a path of the data ("/..."), other addresses as they are. */
	private static String here(Req r, String path) {
		return path.startsWith("/") ? "http://" + r.host + path : path;
	}

	/** Null when the request is fresh and signed with its agent's key, else why not. */
	private String refused(Req r) {
		JsonElement agent = video().has("agents") ? video().getAsJsonObject("agents").get(r.p("agent_id")) : null;
		if (agent == null) return "unknown agent " + r.p("agent_id");
		return MallApi.check(r, StubServer.str(agent.getAsJsonObject(), "key"));
	}

	// ------------------------------------------------------------------ video sites, ads, modules (code 1 = done)

	private JsonObject siteItem(Req r, JsonObject site, boolean typed) {
		JsonObject o = new JsonObject();
		o.addProperty(typed ? "video_id" : "id", site.get("id").getAsInt());
		if (typed) o.addProperty("cateName", StubServer.str(site, "cate"));
		o.addProperty("name", StubServer.str(site, "name"));
		o.addProperty("icon", here(r, "/video/pic/" + StubServer.str(site, "icon") + ".png"));
		o.addProperty("url", here(r, StubServer.str(site, "url")));
		o.addProperty("regex", StubServer.str(site, "regex"));
		return o;
	}

	/** The video sites (VideoListBean), or with act=listsWithCat the sites by type (NewVideoListBean). */
	private Reply lists(Req r) {
		String no = refused(r);
		if (no != null) return answer(0, no, null);
		JsonArray out = new JsonArray();
		if (!r.p("act").equals("listsWithCat")) {
			for (JsonElement e : array(video(), "sites")) out.add(siteItem(r, e.getAsJsonObject(), false));
			return answer(1, "ok", out);
		}
		for (JsonElement e : array(video(), "types")) {
			JsonObject type = e.getAsJsonObject();
			JsonArray sites = new JsonArray();
			boolean grouped = false;
			for (JsonElement id : array(type, "sites")) {
				JsonObject site = site(id.getAsInt());
				if (site == null) continue;
				grouped |= !StubServer.str(site, "cate").isEmpty();
				sites.add(siteItem(r, site, true));
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", type.get("id").getAsInt());
			o.addProperty("name", StubServer.str(type, "name"));
			o.addProperty("hasChild", grouped ? 1 : 0);
			o.addProperty("ad_position", StubServer.str(type, "ad_position"));
			o.add("data", sites);
			out.add(o);
		}
		return answer(1, "ok", out);
	}

	/** The ads of a position (AdverModel): img, url, text. */
	private Reply ads(Req r) {
		String no = refused(r);
		if (no != null) return answer(0, no, null);
		JsonArray list = new JsonArray();
		for (JsonElement e : array(video().getAsJsonObject("ads"), r.p("position"))) {
			JsonObject ad = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("img", ad.has("img") ? here(r, "/video/pic/" + StubServer.str(ad, "img") + ".png") : "");
			o.addProperty("url", here(r, StubServer.str(ad, "url")));
			o.addProperty("text", StubServer.str(ad, "text"));
			list.add(o);
		}
		if (list.size() == 0) return answer(0, "no ads at position " + r.p("position"), null);
		return answer(1, "ok", list);
	}

	/** The app's modules (ModuleBeans): a screen class each, with its title and extra. */
	private Reply modules(Req r) {
		String no = refused(r);
		if (no != null) return answer("0", no, null);
		JsonArray list = new JsonArray();
		for (JsonElement e : array(video(), "modules")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("mode_extra", here(r, StubServer.str(m, "mode_extra")));
			list.add(m);
		}
		return answer("1", "ok", list);
	}

	private Reply site(Req r) {
		JsonObject site = site(MallApi.num(r.name, -1));
		return site == null ? Reply.status(404, "no such site") : MallApi.html(StubServer.str(site, "name"), "");
	}

	// ------------------------------------------------------------------ charge ("3000" = done)

	/** Membership cards (VideoPackageBean) of one site, or of all with video_id 0. */
	private Reply cards(Req r) {
		String no = refused(r);
		if (no != null) return answer("0", no, null);
		JsonArray list = new JsonArray();
		for (JsonElement e : array(video(), "cards")) {
			JsonObject card = e.getAsJsonObject().deepCopy();
			if (!r.p("video_id").equals("0") && !StubServer.str(card, "id").equals(r.p("video_id"))) continue;
			card.addProperty("login_url", here(r, StubServer.str(card, "login_url")));
			list.add(card);
		}
		JsonObject data = new JsonObject();
		data.add("data", list);
		return answer("3000", "ok", data);
	}

	/** The carrier of a number by its prefix, or null. */
	private JsonObject carrier(String mobile) {
		for (JsonElement e : array(video().getAsJsonObject("flowrate"), "carriers")) {
			for (JsonElement p : array(e.getAsJsonObject(), "prefixes")) {
				if (mobile.length() == 11 && mobile.startsWith(p.getAsString())) return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * The data plans (FlowratePackageBean) for a number: code "3000" when its carrier is served (type = the carrier),
	 * else the plans to look at with another code (no number yet, or a number no carrier here serves).
	 */
	private Reply plans(Req r) {
		String no = refused(r);
		if (no != null) return answer("0", no, null);
		String mobile = r.p("mobile");
		JsonObject carrier = carrier(mobile);
		JsonArray list = new JsonArray();
		for (JsonElement e : array(video().getAsJsonObject("flowrate"), "plans")) {
			JsonObject plan = e.getAsJsonObject().deepCopy();
			plan.addProperty("province", carrier == null ? "" : StubServer.str(carrier, "area"));
			list.add(plan);
		}
		JsonObject data = new JsonObject();
		data.addProperty("type", carrier == null ? "" : StubServer.str(carrier, "name"));
		data.add("data", list);
		if (mobile.isEmpty()) return answer("3001", "enter the number to top up", data);
		if (carrier == null) return answer("3002", mobile + " can't be topped up here", data);
		return answer("3000", mobile + " can be topped up", data);
	}

	/** A package (card or data plan) by its sid: {name, money}, or null. */
	private JsonObject pack(String sid) {
		for (JsonElement c : array(video(), "cards")) {
			for (JsonElement p : array(c.getAsJsonObject(), "packages")) {
				if (StubServer.str(p.getAsJsonObject(), "sid").equals(sid)) return p.getAsJsonObject();
			}
		}
		for (JsonElement plan : array(video().getAsJsonObject("flowrate"), "plans")) {
			for (JsonElement p : array(plan.getAsJsonObject(), "packages")) {
				if (StubServer.str(p.getAsJsonObject(), "sid").equals(sid)) {
					JsonObject o = p.getAsJsonObject().deepCopy();
					o.addProperty("name", StubServer.str(plan.getAsJsonObject(), "flowrate_num") + " data");
					return o;
				}
			}
		}
		return null;
	}

	/**
	 * act=pay (the page the app opens): records a pay order for the package and number and answers that it is not
	 * paid, payment being out of reach here. act=chargeOppt: the state of a pay order ("3000" only once paid).
	 */
	private Reply pay(Req r) {
		String no = refused(r);
		JsonArray payments = array(video(), "payments");
		video().add("payments", payments);
		if (r.p("act").equals("chargeOppt")) {
			if (no != null) return answer("0", no, null);
			for (JsonElement e : payments) {
				if (StubServer.str(e.getAsJsonObject(), "out_trade_no").equals(r.p("outTradeNo"))) {
					return "paid".equals(StubServer.str(e.getAsJsonObject(), "state")) ? answer("3000", "paid", null) : answer("3003", "not paid", null);
				}
			}
			return answer("3004", "no such order", null);
		}
		JsonObject pack = pack(r.p("sid"));
		String body;
		if (no != null) {
			body = "<p>" + no + "</p>";
		} else if (pack == null || r.p("mobile").length() != 11) {
			body = "<p>no such package or number</p>";
		} else {
			JsonObject order = new JsonObject();
			order.addProperty("out_trade_no", String.format("P%d%04d", System.currentTimeMillis() / 1000, payments.size() + 1));
			order.addProperty("mobile", r.p("mobile"));
			order.addProperty("sid", r.p("sid"));
			order.addProperty("type", r.p("type"));
			order.addProperty("money", StubServer.str(pack, "charge"));
			order.addProperty("state", "unpaid");
			payments.add(order);
			body = "<p>Order " + StubServer.str(order, "out_trade_no") + ": " + StubServer.str(pack, "name") + " for "
					+ r.p("mobile") + ", " + StubServer.str(pack, "charge") + " to pay.</p><p>Not paid: payment is not available.</p>";
		}
		return MallApi.html("Pay", body);
	}
}
