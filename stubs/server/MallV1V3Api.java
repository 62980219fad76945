/*
 * Small stand-in for the v1 and v3 discount mall API (CommonValues.BASEURL "api/v1/..." and "api/v3/..."), written from
 * this project's calls in com.ixronor: the v1 screens (V1YouhuishangchengActivity, V1CommdityCategoryActivity with
 * CategoryFragment, V1CommditySearchActivity, V1CommdityDetailActivity, V1OrderHistoryActivity) and the v3 ones
 * (V3DiscountMallFragment, V3CommditySearchActivity, V3SpecialCommdityDetailActivity).
 * It answers from the same data key "mall" as MallApi (the v2 API). A v1/v3 call that asks what a v2 call asks is
 * answered by MallApi's v2 rules and reshaped: v1 lists carry {"current_page","last_page","data"} directly under data
 * and their home entries point at the v1 paths; the v3 home adds the "areas" of the mall data (each entry a section:
 * its first goods, their pictures and the section's v2 path). The v1 category list and the v1 goods detail (no platform
 * type sent) are answered here; the v1 redeem (with phone credit, one coupon per goods and number) is MallApi's redeem.
 * Signed and coded as MallApi: token = MD5(sorted "k=v&..." of the sent parameters but time and token + time + key).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import server.StubServer.Reply;
import server.StubServer.Req;

class MallV1V3Api {
	private final StubServer s;
	private final MallApi mall;

	MallV1V3Api(StubServer s, MallApi mall) {
		this.s = s;
		this.mall = mall;
	}

	/** The reply for a v1/v3 mall path, or null when the path is not one of them. */
	Reply route(Req r) {
		String path = r.path.toLowerCase(Locale.ROOT).replaceAll("/+$", "");
		String name = path.substring(path.lastIndexOf('/') + 1);
		switch (path) {
			case "/api/v3/index": return v3Home(r);
			case "/api/v3/search": return v2(r, "/api/v2/search");
			case "/api/v1/index": return v1Home(r);
			case "/api/v1/category": return categories(r);
			case "/api/v1/search": return v1List(v2(r, "/api/v2/search"));
			case "/api/v1/exchange": return r.method.equals("GET") ? v2(r, "/api/v3/exchange") : mall.redeem(r, "credit", true);
		}
		if (path.startsWith("/api/v3/goods/")) return v2(r, "/api/v2/goods/" + name);
		if (path.startsWith("/api/v1/goods/")) return detail(r, name);
		if (path.startsWith("/api/v1/") && mall().getAsJsonObject("sections").has(name)) return v1List(v2(r, "/api/v2/" + name));
		return null;
	}

	// ------------------------------------------------------------------ answered by the v2 rules

	/** The same request put to MallApi under a v2 path. */
	private Reply v2(Req r, String path) {
		Req q = new Req();
		q.method = r.method;
		q.host = r.host;
		q.path = path;
		q.v3 = r.path.toLowerCase(Locale.ROOT).startsWith("/api/v3/");
		q.name = path.substring(path.lastIndexOf('/') + 1);
		q.params.putAll(r.params);
		return mall.route(q);
	}

	private static JsonObject json(Reply reply) {
		return JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private static boolean ok(JsonObject o) {
		return MallApi.OK.equals(StubServer.str(o, "code"));
	}

	/** v1 lists: the page itself under data (SearchCommdityBean). */
	private static Reply v1List(Reply reply) {
		JsonObject o = json(reply);
		if (ok(o)) o.add("data", o.getAsJsonObject("data").get("goods"));
		return Reply.json(o);
	}

	/** The v2 home, its entries pointing at the v1 lists. */
	private Reply v1Home(Req r) {
		JsonObject o = json(v2(r, "/api/v2/index"));
		if (ok(o)) {
			for (JsonElement m : o.getAsJsonObject("data").getAsJsonArray("model")) {
				JsonObject model = m.getAsJsonObject();
				model.addProperty("url", StubServer.str(model, "url").replaceFirst("^api/v2/", "api/v1/"));
			}
		}
		return Reply.json(o);
	}

	/** The v2 home with the areas: per entry its section's first goods (prices), two pictures and v2 path. */
	private Reply v3Home(Req r) {
		JsonObject o = json(v2(r, "/api/v2/index"));
		if (!ok(o)) return Reply.json(o);
		JsonArray areas = new JsonArray();
		for (JsonElement a : array(mall(), "areas")) {
			JsonArray entries = new JsonArray();
			for (JsonElement e : array(a.getAsJsonObject(), "data")) {
				JsonObject entry = e.getAsJsonObject();
				String section = StubServer.str(entry, "section");
				List<JsonObject> goods = new ArrayList<>();
				for (JsonObject g : mall.goods()) if (array(g, "sections").contains(new JsonPrimitive(section))) goods.add(g);
				JsonObject out = new JsonObject();
				out.addProperty("icon", picture(r, StubServer.str(entry, "icon")));
				out.addProperty("describe", StubServer.str(entry, "describe"));
				out.addProperty("url", "api/v2/" + section + "/");
				out.addProperty("method", "get");
				out.addProperty("flag", StubServer.str(entry, "flag"));
				JsonArray pics = new JsonArray();
				for (JsonObject g : goods.subList(0, Math.min(2, goods.size()))) {
					JsonObject pic = new JsonObject();
					pic.addProperty("itempic", picture(r, StubServer.str(g, "pic")));
					pics.add(pic);
				}
				out.add("recommend", pics);
				if (!goods.isEmpty()) out.add("goods", item(r, goods.get(0)));
				entries.add(out);
			}
			JsonObject area = new JsonObject();
			area.addProperty("icon", picture(r, StubServer.str(a.getAsJsonObject(), "icon")));
			area.add("data", entries);
			areas.add(area);
		}
		JsonObject data = o.getAsJsonObject("data");
		data.add("area", areas);
		data.addProperty("icon", picture(r, StubServer.str(mall(), "area_icon")));
		return Reply.json(o);
	}

	// ------------------------------------------------------------------ answered here

	private JsonObject mall() {
		return s.area("mall");
	}

	private static JsonArray array(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
	}

	private static String picture(Req r, String name) {
		return "http://" + r.host + "/mall/pic/" + name + ".png";
	}

	/** A goods as the beans read it (CommdityDetailBean.Data, CommdityBean.GoodData): these keys of MallApi's entry. */
	private JsonObject item(Req r, JsonObject g) {
		JsonObject all = mall.item(r, g), o = new JsonObject();
		for (String k : new String[] {"id", "title", "itemfee", "itemfee2", "itemmsell", "item_type", "istmall", "itempic", "url", "itemsurl"}) o.add(k, all.get(k));
		return o;
	}

	/** All categories (CategoryListBean): v1 shows every category of a list as a tab. */
	private Reply categories(Req r) {
		Reply no = mall.refused(r);
		return no != null ? no : MallApi.answer(MallApi.OK, "ok", array(mall(), "categories"));
	}

	private Reply detail(Req r, String id) {
		Reply no = mall.refused(r);
		if (no != null) return no;
		JsonObject g = mall.goods(MallApi.num(id, -1));
		return g == null ? MallApi.answer(MallApi.NO_GOODS, "this goods is not on sale any more", null) : MallApi.answer(MallApi.OK, "ok", item(r, g));
	}
}
