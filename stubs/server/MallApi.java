/*
 * Small stand-in for the discount mall API (CommonValues.BASEURL "api/v1|v2|v3/...") and the VIP video checks
 * (CommonValues.NEWBASEURL "/api/video/..."), written from this project's calls in com.ixronor (the v2 mall tab:
 * YouhuishangchengActivity and the screens it opens) and BrowserActivity.
 * Reads the data key "mall": agents (agent_id -> key the app signs with), per_page, categories, models (home
 * entries), sections (goods lists by path name), goods, ddq (flash-sale session times "HH:mm" of today), hotkeys,
 * wallets (cash by number), orders (exchange orders by number), vip (key, videos, members); redeeming with phone
 * credit takes the money from "accounts".
 * Every call is signed: token = MD5("k1=v1&k2=v2..." (all sent parameters but time and token, keys in alphabetical
 * order) + time + key). Replies: {"code","msg","data"}, code "000000" = done (the video API: code 1 = done).
 * Pictures, goods pages and playback lines are served here under /mall/.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;

import server.StubServer.Reply;
import server.StubServer.Req;

class MallApi {
	static final String OK = "000000", BAD_SIGN = "100001", EXPIRED = "100002", NO_AGENT = "100003",
			NO_KEYWORD = "200001", NO_GOODS = "300001", NO_USER = "600001", NO_MONEY = "700001", REDEEMED = "700002",
			NO_ORDER = "800001";
	/** How far a request's time may be from the server's clock. */
	private static final long WINDOW_S = 600;

	private final StubServer s;
	/** "METHOD path" (a "*" segment matches any one segment; method "*" any method) -> handler, first match wins. */
	private final Map<String, Function<Req, Reply>> routes = new java.util.LinkedHashMap<>();

	MallApi(StubServer s) {
		this.s = s;
		// v2: the mall tab
		on("* /api/v2/index", r -> list(r, g -> true));
		on("* /api/v2/search", this::search);
		on("* /api/v2/goods/*", this::detail);
		on("* /api/v2/*", this::section);
		// v1 / v3 calls the v2 screens make
		on("* /api/v1/hotkey", this::hotkeys);
		on("* /api/v1/ddqtime", this::ddqSessions);
		on("* /api/v1/ddq", this::ddqGoods);
		on("GET /api/v3/exchange", this::orders);
		on("POST /api/v3/exchange", r -> redeem(r, "credit", false));
		on("POST /api/v3/cash", r -> redeem(r, "cash", false));
		on("POST /api/v3/compreex", r -> redeem(r, "any", false));
		on("POST /api/v1/exchange", r -> "delete".equals(r.p("act")) ? delete(r) : null);
		// VIP videos
		on("* /api/video/query_valid", this::vipValid);
		on("* /api/video/goods", this::vipPackage);
		on("* /api/video/exchange", this::vipExchange);
		on("* /api/video/channel", this::vipLines);
		// served files and pages
		on("* /mall/pic/*", this::picture);
		on("* /mall/item/*", r -> page(r, "item"));
		on("* /mall/coupon/*", r -> page(r, "coupon"));
		on("* /mall/play/*", this::playPage);
		on("* /mall/video/*", this::videoPage);
	}

	/** Adds a route; a later task adds the other versions' paths here the same way. */
	void on(String route, Function<Req, Reply> handler) {
		routes.put(route.toLowerCase(Locale.ROOT), handler);
	}

	/** The reply for a mall path, or null when the path (or method) is not the mall's. */
	Reply route(Req r) {
		String path = r.path.toLowerCase(Locale.ROOT);
		if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
		String[] have = path.split("/");
		for (Map.Entry<String, Function<Req, Reply>> e : routes.entrySet()) {
			String[] mp = e.getKey().split(" ", 2);
			if (!mp[0].equals("*") && !mp[0].equalsIgnoreCase(r.method)) continue;
			String[] want = mp[1].split("/");
			if (want.length != have.length) continue;
			boolean match = true;
			for (int i = 0; i < want.length && match; i++) match = want[i].equals("*") || want[i].equals(have[i]);
			if (!match) continue;
			Reply reply = e.getValue().apply(r);
			if (reply != null) return reply;
		}
		return null;
	}

	// ------------------------------------------------------------------ state

	private JsonObject mall() {
		return s.area("mall");
	}

	private JsonObject obj(String key) {
		JsonElement e = mall().get(key);
		if (e == null || !e.isJsonObject()) {
			e = new JsonObject();
			mall().add(key, e);
		}
		return e.getAsJsonObject();
	}

	private JsonArray arr(JsonObject o, String key) {
		JsonElement e = o.get(key);
		if (e == null || !e.isJsonArray()) {
			e = new JsonArray();
			o.add(key, e);
		}
		return e.getAsJsonArray();
	}

	List<JsonObject> goods() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : arr(mall(), "goods")) out.add(e.getAsJsonObject());
		return out;
	}

	JsonObject goods(int id) {
		for (JsonObject g : goods()) if (g.get("id").getAsInt() == id) return g;
		return null;
	}

	static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static double dbl(JsonObject o, String key) {
		try {
			return Double.parseDouble(StubServer.str(o, key));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** The coupon a redeem gives: the original price less the price after the coupon. */
	private static double saving(JsonObject g) {
		return Math.round((dbl(g, "itemfee") - dbl(g, "itemfee2")) * 100) / 100.0;
	}

	private static boolean inSection(JsonObject g, String section) {
		JsonElement e = g.get("sections");
		if (e == null || !e.isJsonArray()) return false;
		for (JsonElement x : e.getAsJsonArray()) if (x.getAsString().equalsIgnoreCase(section)) return true;
		return false;
	}

	private static String base(Req r) {
		return "http://" + r.host;
	}

	// ------------------------------------------------------------------ signing

	/** {"code","msg","data"}: code a String ("000000" = done) or an Integer (the video APIs: 1 = done). */
	static Reply answer(Object code, String msg, JsonElement data) {
		JsonObject o = new JsonObject();
		if (code instanceof Integer) o.addProperty("code", (Integer) code);
		else o.addProperty("code", String.valueOf(code));
		o.addProperty("msg", msg);
		if (data != null) o.add("data", data);
		return Reply.json(o);
	}

	/** MD5 of every sent parameter but time and token, keys in alphabetical order, then time and key. */
	static String sign(Map<String, String> params, String key) {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
			if (e.getKey().equals("time") || e.getKey().equals("token")) continue;
			if (b.length() > 0) b.append('&');
			b.append(e.getKey()).append('=').append(e.getValue());
		}
		return StubServer.md5(b + params.getOrDefault("time", "") + key);
	}

	/** Null when the request is signed with its agent's key and fresh, else the refusal. */
	Reply refused(Req r) {
		JsonElement agent = obj("agents").get(r.p("agent_id"));
		if (agent == null) return answer(NO_AGENT, "unknown agent " + r.p("agent_id"), null);
		String why = check(r, StubServer.str(agent.getAsJsonObject(), "key"));
		return why == null ? null : answer(why.startsWith("token") ? BAD_SIGN : EXPIRED, why, null);
	}

	static String check(Req r, String key) {
		long time = num(r.p("time"), -1);
		if (Math.abs(System.currentTimeMillis() / 1000 - time) > WINDOW_S) return "request expired, check the phone's clock";
		if (!r.p("token").equalsIgnoreCase(sign(r.params, key))) return "token mismatch";
		return null;
	}

	// ------------------------------------------------------------------ goods lists

	/** One page of the goods that pass the filter, sorted by the "order" parameter (1-6), as {current_page,...,data}. */
	private JsonObject page(Req r, Predicate<JsonObject> filter) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject g : goods()) if (filter.test(g)) all.add(g);
		Comparator<JsonObject> by = null;
		int order = num(r.p("order"), 0);
		// v3: 综合 as listed, 销量 the best-selling first, 价格 the lowest first
		if (r.v3) order = order == 2 ? 5 : order == 3 ? 4 : 0;
		switch (order) {
			case 1: case 2: by = Comparator.comparingDouble(MallApi::saving); break;
			case 3: case 4: by = Comparator.comparingDouble(g -> dbl(g, "itemfee2")); break;
			case 5: case 6: by = Comparator.comparingInt(g -> g.get("itemmsell").getAsInt()); break;
		}
		// odd orders are descending, even ones ascending
		if (by != null) all.sort(order % 2 == 1 ? by.reversed() : by);
		int per = mall().has("per_page") ? mall().get("per_page").getAsInt() : 10;
		int page = Math.max(1, num(r.p("page"), 1));
		int last = Math.max(1, (all.size() + per - 1) / per);
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) data.add(item(r, all.get(i)));
		JsonObject out = new JsonObject();
		out.addProperty("total", all.size());
		out.addProperty("per_page", per);
		out.addProperty("current_page", page);
		out.addProperty("last_page", last);
		out.add("data", data);
		return out;
	}

	/** A goods entry as the beans read it (CommdityBean.GoodData, CommdityDetailBean.Data). */
	JsonObject item(Req r, JsonObject g) {
		JsonObject o = new JsonObject();
		int id = g.get("id").getAsInt();
		int type = g.get("item_type").getAsInt();
		o.addProperty("id", id);
		o.addProperty("goods_id", id);
		o.addProperty("title", StubServer.str(g, "title"));
		o.addProperty("itemfee", StubServer.str(g, "itemfee"));
		o.addProperty("itemfee2", StubServer.str(g, "itemfee2"));
		o.addProperty("itemfee3", AccountApi.money(saving(g)));
		o.addProperty("itemmsell", g.get("itemmsell").getAsInt());
		o.addProperty("item_type", type);
		o.addProperty("istmall", type == 1 ? 1 : 0);
		o.addProperty("isjhs", inSection(g, "jhs") ? 1 : 0);
		o.addProperty("istqg", inSection(g, "tqg") ? 1 : 0);
		o.addProperty("supplier", inSection(g, "tqg") ? 4 : inSection(g, "jhs") ? 3 : 0);
		o.addProperty("itemid", "item" + id);
		o.addProperty("itempic", base(r) + "/mall/pic/" + StubServer.str(g, "pic") + ".png");
		o.addProperty("url", base(r) + "/mall/item/" + id);
		o.addProperty("platformurl", base(r) + "/mall/item/" + id);
		o.addProperty("itemsurl", base(r) + "/mall/coupon/" + id);
		o.addProperty("itemyhj_etime", StubServer.str(g, "itemyhj_etime"));
		return o;
	}

	/** Goods lists: the home page (cate_id narrows it), with the home entries. */
	private Reply list(Req r, Predicate<JsonObject> filter) {
		Reply no = refused(r);
		if (no != null) return no;
		int cate = num(r.p("cate_id"), 0);
		JsonObject data = new JsonObject();
		data.add("goods", page(r, g -> filter.test(g) && (cate == 0 || g.get("cate_id").getAsInt() == cate)));
		JsonArray models = new JsonArray();
		for (JsonElement e : arr(mall(), "models")) {
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("icon", base(r) + "/mall/pic/" + StubServer.str(m, "icon") + ".png");
			models.add(m);
		}
		data.add("model", models);
		return answer(OK, "ok", data);
	}

	/** A section (siftgoods, tqg, jhs and the home entries' lists): its categories and one page of its goods. */
	private Reply section(Req r) {
		String path = r.path.replaceAll("/+$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		JsonElement sec = obj("sections").get(name);
		if (sec == null) return null;
		Reply no = refused(r);
		if (no != null) return no;
		int cate = num(r.p("cate_id"), 0);
		JsonArray cates = new JsonArray();
		for (JsonElement e : arr(mall(), "categories")) {
			int id = e.getAsJsonObject().get("id").getAsInt();
			for (JsonObject g : goods()) {
				if (inSection(g, name) && g.get("cate_id").getAsInt() == id) {
					cates.add(e.deepCopy());
					break;
				}
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("name", sec.getAsString());
		data.add("cate", cates);
		data.add("goods", page(r, g -> inSection(g, name) && (cate == 0 || g.get("cate_id").getAsInt() == cate)));
		return answer(OK, "ok", data);
	}

	/** Search by keyword in the titles; type narrows it to a section ("" = all goods). */
	private Reply search(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		String key = r.p("keyword").trim().toLowerCase(Locale.ROOT);
		if (key.isEmpty()) return answer(NO_KEYWORD, "keyword must not be empty", null);
		String type = r.p("type");
		JsonObject data = new JsonObject();
		data.add("goods", page(r, g -> StubServer.str(g, "title").toLowerCase(Locale.ROOT).contains(key)
				&& (type.isEmpty() || !obj("sections").has(type) || inSection(g, type))));
		return answer(OK, data.getAsJsonObject("goods").get("total").getAsInt() + " goods found", data);
	}

	/** One goods by id; type is the platform it is on (1 Tmall, 2 Taobao, 3 JD). */
	private Reply detail(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		JsonObject g = goods(num(r.name, -1));
		if (g == null || g.get("item_type").getAsInt() != num(r.p("type"), -1)) {
			return answer(NO_GOODS, "this goods is not on sale any more", null);
		}
		return answer(OK, "ok", item(r, g));
	}

	private Reply hotkeys(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		StringBuilder b = new StringBuilder();
		for (JsonElement e : arr(mall(), "hotkeys")) b.append(b.length() > 0 ? "," : "").append(e.getAsString());
		JsonObject data = new JsonObject();
		data.addProperty("key", b.toString());
		return answer(OK, "ok", data);
	}

	// ------------------------------------------------------------------ flash sale (ddq)

	/** Today's start (seconds) of a session "HH:mm". */
	private static long start(String hhmm) {
		return LocalDate.now().atTime(LocalTime.parse(hhmm)).atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	/** The sessions of today: is_start 1 = not started, 2 = over (a later one started), 0 = on now. */
	private Reply ddqSessions(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		long now = System.currentTimeMillis() / 1000;
		List<Long> starts = new ArrayList<>();
		for (JsonElement e : arr(mall(), "ddq")) starts.add(start(e.getAsString()));
		starts.sort(null);
		JsonArray list = new JsonArray();
		for (int i = 0; i < starts.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("ddqstime", starts.get(i));
			boolean later = i + 1 < starts.size() && starts.get(i + 1) <= now;
			o.addProperty("is_start", starts.get(i) > now ? 1 : later ? 2 : 0);
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("data", list);
		return answer(OK, "ok", data);
	}

	/** The goods of the session that starts at ddqstime (seconds). */
	private Reply ddqGoods(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		long at = num(r.p("ddqstime"), -1);
		return answer(OK, "ok", page(r, g -> g.has("ddq") && start(StubServer.str(g, "ddq")) == at));
	}

	// ------------------------------------------------------------------ exchange orders

	private JsonArray ordersOf(String mobile) {
		return arr(obj("orders"), mobile);
	}

	/**
	 * Redeems a goods' coupon for the number: pay "credit" takes the saving from the phone credit (accounts),
	 * "cash" from the cash wallet, "any" from credit when it is enough, else from cash. One coupon per goods and number.
	 * v1 (MallV1V3Api): the call sends no platform type (any goods) and no from (order_from 0); no itemsurl in the reply.
	 */
	Reply redeem(Req r, String pay, boolean v1) {
		Reply no = refused(r);
		if (no != null) return no;
		String mobile = r.p("mobile");
		JsonObject acc = s.accounts().account(mobile);
		if (acc == null) return answer(NO_USER, "please log in with a registered number", null);
		JsonObject g = goods(num(r.p("goods_id"), -1));
		if (g == null || !v1 && g.get("item_type").getAsInt() != num(r.p("type"), -1)) {
			return answer(NO_GOODS, "this goods is not on sale any more", null);
		}
		for (JsonElement e : ordersOf(mobile)) {
			if (e.getAsJsonObject().get("goods_id").getAsInt() == g.get("id").getAsInt()) {
				return answer(REDEEMED, "You have already redeemed this coupon.\\nOpen it to buy the goods.", null);
			}
		}
		double cost = saving(g);
		double credit = acc.get("balance").getAsDouble();
		double cash = obj("wallets").has(mobile) ? obj("wallets").get(mobile).getAsDouble() : 0;
		if (pay.equals("any")) pay = credit >= cost ? "credit" : "cash";
		if (pay.equals("credit")) {
			if (credit < cost) return answer(NO_MONEY, "not enough phone credit: " + AccountApi.money(credit), null);
			acc.addProperty("balance", AccountApi.money(credit - cost));
		} else {
			if (cash < cost) return answer(NO_MONEY, "not enough cash: " + AccountApi.money(cash), null);
			obj("wallets").addProperty(mobile, AccountApi.money(cash - cost));
		}
		int id = 0;
		for (Map.Entry<String, JsonElement> u : obj("orders").entrySet()) {
			for (JsonElement e : u.getValue().getAsJsonArray()) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
		}
		long now = System.currentTimeMillis() / 1000;
		JsonObject order = new JsonObject();
		order.addProperty("id", id + 1);
		order.addProperty("order_sn", String.format("%d%06d", now, id + 1));
		order.addProperty("agent_id", num(r.p("agent_id"), 0));
		order.addProperty("goods_id", g.get("id").getAsInt());
		order.addProperty("item_type", g.get("item_type").getAsInt());
		order.addProperty("order_from", v1 ? 0 : num(r.p("from"), 0));
		order.addProperty("price", (int) Math.round(cost * 100));
		order.addProperty("pay", pay);
		order.addProperty("add_time", now);
		ordersOf(mobile).add(order);
		JsonObject data = new JsonObject();
		data.addProperty("order_sn", StubServer.str(order, "order_sn"));
		if (!v1) data.addProperty("itemsurl", base(r) + "/mall/coupon/" + g.get("id").getAsInt());
		return answer(OK, "redeemed with " + (pay.equals("credit") ? "phone credit" : "cash") + ": " + AccountApi.money(cost), data);
	}

	/** The number's exchange orders, newest first (OrderHistoryBean). */
	private Reply orders(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		String mobile = r.p("mobile");
		if (s.accounts().account(mobile) == null) return answer(NO_USER, "please log in with a registered number", null);
		JsonArray list = new JsonArray();
		JsonArray mine = ordersOf(mobile);
		for (int i = mine.size() - 1; i >= 0; i--) {
			JsonObject o = mine.get(i).getAsJsonObject();
			JsonObject row = new JsonObject();
			for (String k : new String[] {"id", "order_sn", "agent_id", "price", "goods_id", "add_time", "item_type", "order_from"}) {
				row.add(k, o.get(k));
			}
			row.addProperty("mobile", mobile);
			JsonObject g = goods(o.get("goods_id").getAsInt());
			if (g != null) {
				row.addProperty("supplier", item(r, g).get("supplier").getAsInt());
				row.add("goods", item(r, g));
			}
			list.add(row);
		}
		JsonObject data = new JsonObject();
		data.addProperty("total", list.size());
		data.addProperty("per_page", Math.max(1, list.size()));
		data.addProperty("current_page", 1);
		data.addProperty("last_page", 1);
		data.add("data", list);
		return answer(OK, "ok", data);
	}

	/** act=delete: removes one of the number's orders by id. */
	private Reply delete(Req r) {
		Reply no = refused(r);
		if (no != null) return no;
		JsonArray mine = ordersOf(r.p("mobile"));
		for (int i = 0; i < mine.size(); i++) {
			if (mine.get(i).getAsJsonObject().get("id").getAsInt() == num(r.p("id"), -1)) {
				mine.remove(i);
				return answer(OK, "order deleted", null);
			}
		}
		return answer(NO_ORDER, "no such order", null);
	}

	// ------------------------------------------------------------------ VIP videos (code 1 = done)

	private JsonObject vip() {
		return obj("vip");
	}

	/** Null when signed with the video key and the video exists, else the refusal. */
	private Reply vipRefused(Req r) {
		if (!obj("agents").has(r.p("agent_id"))) return answer(0, "unknown agent " + r.p("agent_id"), null);
		String why = check(r, StubServer.str(vip(), "key"));
		if (why != null) return answer(0, why, null);
		if (video(r) == null) return answer(0, "unknown video " + r.p("video_id"), null);
		return null;
	}

	private JsonObject video(Req r) {
		JsonElement v = vip().has("videos") ? vip().getAsJsonObject("videos").get(r.p("video_id")) : null;
		return v == null ? null : v.getAsJsonObject();
	}

	/** Seconds until which the number is a member of the video, or 0. */
	private long validUntil(String mobile, String video) {
		JsonObject m = vip().has("members") ? vip().getAsJsonObject("members").getAsJsonObject(mobile) : null;
		return m == null || !m.has(video) ? 0 : m.get(video).getAsLong();
	}

	private Reply vipValid(Req r) {
		Reply no = vipRefused(r);
		if (no != null) return no;
		long until = validUntil(r.p("mobile"), r.p("video_id"));
		if (until <= System.currentTimeMillis() / 1000) return answer(0, "not a member", null);
		JsonObject data = new JsonObject();
		data.addProperty("valid_time", until);
		return answer(1, "ok", data);
	}

	private Reply vipPackage(Req r) {
		Reply no = vipRefused(r);
		if (no != null) return no;
		JsonObject v = video(r);
		JsonObject data = new JsonObject();
		data.addProperty("text", StubServer.str(v, "days") + " days of " + StubServer.str(v, "name") + " VIP for "
				+ StubServer.str(v, "price") + " from your phone credit");
		return answer(1, "ok", data);
	}

	/** Buys the membership with phone credit: days added from the later of now and the current end. */
	private Reply vipExchange(Req r) {
		Reply no = vipRefused(r);
		if (no != null) return no;
		String mobile = r.p("mobile");
		JsonObject acc = s.accounts().account(mobile);
		if (acc == null) return answer(0, "please log in with a registered number", null);
		JsonObject v = video(r);
		double price = dbl(v, "price"), credit = acc.get("balance").getAsDouble();
		if (credit < price) return answer(0, "not enough phone credit: " + AccountApi.money(credit), null);
		acc.addProperty("balance", AccountApi.money(credit - price));
		long from = Math.max(System.currentTimeMillis() / 1000, validUntil(mobile, r.p("video_id")));
		long until = from + v.get("days").getAsLong() * 86400;
		JsonObject members = vip().has("members") ? vip().getAsJsonObject("members") : new JsonObject();
		vip().add("members", members);
		if (!members.has(mobile)) members.add(mobile, new JsonObject());
		members.getAsJsonObject(mobile).addProperty(r.p("video_id"), until);
		return answer(1, StubServer.str(v, "name") + " VIP for " + v.get("days").getAsInt() + " days", null);
	}

	/** The playback lines of the video: {0} in a url stands for the page being watched. */
	private Reply vipLines(Req r) {
		Reply no = vipRefused(r);
		if (no != null) return no;
		JsonArray lines = new JsonArray();
		for (JsonElement e : arr(video(r), "lines")) {
			JsonObject l = new JsonObject();
			l.addProperty("title", StubServer.str(e.getAsJsonObject(), "title"));
			l.addProperty("url", base(r) + StubServer.str(e.getAsJsonObject(), "url"));
			lines.add(l);
		}
		return answer(1, "ok", lines);
	}

	// ------------------------------------------------------------------ served files

	private Reply picture(Req r) {
		String name = r.name.endsWith(".png") ? r.name.substring(0, r.name.length() - 4) : r.name;
		boolean known = false;
		for (JsonObject g : goods()) known |= name.equals(StubServer.str(g, "pic"));
		for (JsonElement m : arr(mall(), "models")) known |= name.equals(StubServer.str(m.getAsJsonObject(), "icon"));
		return known ? new Reply(200, "image/png", XmlApi.png(240, 240, name)) : Reply.status(404, "no such picture");
	}

	static Reply html(String title, String body) {
		String h = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=UTF-8", h.getBytes(StandardCharsets.UTF_8));
	}

	/** The goods' page on its platform (item) or its coupon page (coupon). */
	private Reply page(Req r, String kind) {
		JsonObject g = goods(num(r.name, -1));
		if (g == null) return Reply.status(404, "no such goods");
		String title = StubServer.str(g, "title");
		return kind.equals("item")
				? html(title, "<p>Price " + StubServer.str(g, "itemfee") + "</p>")
				: html("Coupon: " + title, "<p>" + AccountApi.money(saving(g)) + " off, pay " + StubServer.str(g, "itemfee2") + "</p>");
	}

	/** A video site's home page: /mall/video/{id}. */
	private Reply videoPage(Req r) {
		JsonElement v = obj("vip").has("videos") ? obj("vip").getAsJsonObject("videos").get(r.name) : null;
		return v == null ? Reply.status(404, "no such video") : html(StubServer.str(v.getAsJsonObject(), "name"), "");
	}

	private Reply playPage(Req r) {
		return html("Playing " + r.p("url"), "<p>line " + r.name + "</p>");
	}
}
