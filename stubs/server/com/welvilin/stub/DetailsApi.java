package com.welvilin.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Server stand-in controllers (see {@link StubServer}): product details ({@code product&a=info} for
 * baobao, bank and fund), favourites ({@code userProduct&a=favadd|favdel|favorites}), fund notices
 * ({@code fund&a=fundDiscInfo}), ratings and comments ({@code c=financing}, {@code financing&a=post})
 * and the file a product's app download points at.
 *
 * Read from a catalogue product (all optional but the name): baobao {@code pro_name, org_name, logo,
 * wfsy, qrnh, lcash, lcashtip, scash, scashtip, jjgm, hqbs, buy_url, wfsy_30day, wfsy_90day,
 * chart} (array of {date, wfsy}), {@code app} {app_logo, app_name, andro_package}, {@code org};
 * bank {@code pro_max_yld_de | pro_yld, entr_min_curncy, cycle, cycle_year, sell_org_date,
 * sell_end_date, iss_area, status}; fund {@code fund_code, is_hb, type, invst_type_mark, unit_net, accum_net,
 * accum_net_chng_pct, wfsy, qrnh, sgfl, shfl, fund_status, manager, disc, configData (array of {name,
 * value}, the asset allocation in %)}.
 */
final class DetailsApi {

	static final String[] KINDS = { "", "baobao", "bank", "fund" };
	static final String APP_PATH = "/download/app.apk";
	/** The address the real server gives for its own files (the app maps it to the stand-in). */
	static final String HOST = "http://203.0.113.10:8088";

	private DetailsApi() {
	}

	static void register(StubServer s) {
		final List<JSONObject> favs = new ArrayList<JSONObject>();
		final Map<String, List<JSONObject>> comments = new LinkedHashMap<String, List<JSONObject>>();

		s.on("product", "info", r -> {
			String type = r.param("pro_type", "1");
			String kind = kind(type);
			JSONObject p = kind == null ? null : s.store.product(kind, r.param("pro_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			Store.User u = s.store.user(r);
			JSONObject data;
			if ("1".equals(type)) {
				data = baobao(s, p);
			} else if ("2".equals(type)) {
				data = bank(p);
			} else {
				data = fund(p);
			}
			data.put("faved", u != null && fav(favs, u.uid, type, id(p)) != null ? "1" : "0");
			JSONObject answer = StubServer.ok(data);
			JSONObject holding = u == null ? null : holding(s.store, u, kind, id(p));
			if (holding != null) {
				answer.put("addInfo", addInfo(kind, p, holding));
			}
			return answer;
		});

		s.on("userProduct", "favadd", r -> {
			Store.User u = s.store.user(r);
			String type = r.param("pro_type");
			String kind = kind(type);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (kind == null || s.store.product(kind, r.param("pro_id")) == null) {
				return StubServer.fail("产品不存在");
			}
			JSONObject answer;
			synchronized (favs) {
				JSONObject f = fav(favs, u.uid, type, r.param("pro_id"));
				if (f != null) {
					favs.remove(f);
				} else {
					f = new JSONObject(true);
					f.put("fav_id", s.store.newId());
					f.put("uid", u.uid);
					f.put("pro_type", type);
					f.put("pro_id", r.param("pro_id"));
					favs.add(f);
				}
				answer = StubServer.ok("");
				answer.put("faved", favs.contains(f) ? "1" : "0");
			}
			return answer;
		});

		s.on("userProduct", "favdel", r -> {
			Store.User u = s.store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			synchronized (favs) {
				for (JSONObject f : favs) {
					if (f.getString("fav_id").equals(r.param("fav_id")) && f.getString("uid").equals(u.uid)) {
						favs.remove(f);
						return StubServer.ok("");
					}
				}
			}
			return StubServer.fail("收藏不存在");
		});

		s.on("userProduct", "favorites", r -> {
			Store.User u = s.store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			String type = r.param("pro_type", "1");
			JSONArray all = new JSONArray();
			synchronized (favs) {
				for (JSONObject f : favs) {
					JSONObject p = s.store.product(kind(type), f.getString("pro_id"));
					if (p == null || !f.getString("uid").equals(u.uid) || !type.equals(f.getString("pro_type"))) {
						continue;
					}
					JSONObject o = new JSONObject(true);
					o.put("pro_id", id(p));
					o.put("pro_name", str(p, "pro_name", ""));
					o.put("fav_id", f.getString("fav_id"));
					o.put("pro_type", type);
					o.put("org_name", str(p, "org_name", ""));
					o.put("logo", str(p, "logo", ""));
					o.put("fund_code", str(p, "fund_code", ""));
					all.add(o);
				}
			}
			int row = 10;
			int page = Math.max(1, r.intParam("page", 1));
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * row; i < all.size() && i < page * row; i++) {
				data.add(all.get(i));
			}
			JSONObject answer = StubServer.ok(data);
			answer.put("pages", (all.size() + row - 1) / row);
			return answer;
		});

		s.on("fund", "fundDiscInfo", r -> {
			for (Object o : s.store.products("fund")) {
				JSONObject p = (JSONObject) o;
				for (Object d : discs(p)) {
					JSONObject disc = (JSONObject) d;
					if (disc.getString("disc_id").equals(r.param("disc_id"))) {
						JSONObject data = new JSONObject(true);
						data.put("title", disc.getString("title"));
						data.put("source", str(disc, "source", str(p, "org_name", "")));
						data.put("declaredate", disc.getString("declaredate"));
						data.put("txt_content", str(disc, "txt_content", disc.getString("title")));
						return StubServer.ok(data);
					}
				}
			}
			return StubServer.fail("公告不存在");
		});

		s.on("financing", "", r -> {
			JSONObject p = s.store.product("baobao", r.param("rate_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			List<JSONObject> list;
			synchronized (comments) {
				list = new ArrayList<JSONObject>(comments.getOrDefault(id(p), new ArrayList<JSONObject>()));
			}
			double income = 0, safety = 0, experience = 0;
			JSONArray items = new JSONArray();
			for (int i = list.size() - 1; i >= 0; i--) {
				JSONObject c = list.get(i);
				income += c.getDoubleValue("income");
				safety += c.getDoubleValue("safety");
				experience += c.getDoubleValue("expericence");
				JSONObject item = new JSONObject(true);
				item.put("content", c.getString("content"));
				item.put("created_username", c.getString("created_username"));
				item.put("created_time", c.getString("created_time"));
				items.add(item);
			}
			int n = Math.max(1, list.size());
			JSONObject data = new JSONObject(true);
			data.put("logo", str(p, "logo", ""));
			data.put("name", str(p, "pro_name", ""));
			data.put("platform", str(p, "org_name", ""));
			data.put("avg_grade", String.format("%.1f", (income + safety + experience) / 3 / n));
			data.put("num", String.valueOf(list.size()));
			data.put("income_avg_grade", String.format("%.1f", income / n));
			data.put("safety_avg_grade", String.format("%.1f", safety / n));
			data.put("expericence_avg_grade", String.format("%.1f", experience / n));
			data.put("comments_num", String.valueOf(list.size()));
			data.put("comments", items);
			return StubServer.ok(data);
		});

		s.on("financing", "post", r -> {
			Store.User u = s.store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONObject p = s.store.product("baobao", r.param("rate_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			String content = r.param("content", "").trim();
			if (content.length() == 0) {
				return StubServer.fail("评论内容不能为空");
			}
			JSONObject c = new JSONObject(true);
			c.put("content", content);
			c.put("created_username", u.username);
			c.put("created_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			c.put("income", grade(r.param("income")));
			c.put("safety", grade(r.param("safety")));
			c.put("expericence", grade(r.param("expericence")));
			synchronized (comments) {
				comments.computeIfAbsent(id(p), k -> new ArrayList<JSONObject>()).add(c);
			}
			return StubServer.ok("");
		});

		s.onPath(APP_PATH, r -> new StubServer.Raw("application/vnd.android.package-archive", apk()));
	}

	static String kind(String type) {
		int t;
		try {
			t = Integer.parseInt(type);
		} catch (Exception e) {
			return null;
		}
		return t >= 1 && t <= 3 ? KINDS[t] : null;
	}

	static String id(JSONObject p) {
		return String.valueOf(p.get("id"));
	}

	static String str(JSONObject o, String key, String fallback) {
		Object v = o.get(key);
		return v == null ? fallback : String.valueOf(v);
	}

	static double num(JSONObject o, String key) {
		try {
			return Double.parseDouble(str(o, key, "0").replace("%", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static double grade(String v) {
		try {
			return Math.max(0, Math.min(5, Double.parseDouble(v)));
		} catch (Exception e) {
			return 0;
		}
	}

	static JSONObject fav(List<JSONObject> favs, String uid, String type, String proId) {
		synchronized (favs) {
			for (JSONObject f : favs) {
				if (f.getString("uid").equals(uid) && f.getString("pro_type").equals(type)
						&& f.getString("pro_id").equals(proId)) {
					return f;
				}
			}
		}
		return null;
	}

	static JSONObject holding(Store store, Store.User u, String kind, String proId) {
		synchronized (store) {
			for (JSONObject h : u.holdings) {
				if (kind.equals(h.getString("type")) && proId.equals(h.getString("pro_id"))) {
					return h;
				}
			}
		}
		return null;
	}

	static JSONObject org(JSONObject p) {
		JSONObject o = p.getJSONObject("org");
		JSONObject org = new JSONObject(true);
		org.put("org_id", o == null ? str(p, "org_id", "") : str(o, "org_id", ""));
		org.put("org_name", o == null ? str(p, "org_name", "") : str(o, "org_name", str(p, "org_name", "")));
		org.put("web_site", o == null ? "" : str(o, "web_site", ""));
		org.put("service_tel", o == null ? "" : str(o, "service_tel", ""));
		return org;
	}

	static JSONObject baobao(StubServer s, JSONObject p) {
		double wfsy = num(p, "wfsy");
		double qrnh = num(p, "qrnh");
		JSONObject d = new JSONObject(true);
		d.put("pro_name", str(p, "pro_name", ""));
		d.put("pro_id", id(p));
		d.put("logo", str(p, "logo", ""));
		d.put("wfsy", str(p, "wfsy", "0"));
		d.put("qrnh", str(p, "qrnh", "0"));
		d.put("pro_type", "1");
		d.put("lcash", str(p, "lcash", ""));
		d.put("lcashtip", str(p, "lcashtip", ""));
		d.put("scash", str(p, "scash", ""));
		d.put("scashtip", str(p, "scashtip", ""));
		d.put("jjgm", str(p, "jjgm", ""));
		d.put("hqbs", str(p, "hqbs", String.format("%.1f倍", qrnh / 0.35)));
		d.put("buy_url", str(p, "buy_url", ""));
		JSONArray all = s.store.products("baobao");
		int rank = 1;
		for (Object o : all) {
			if (num((JSONObject) o, "wfsy") > wfsy) {
				rank++;
			}
		}
		d.put("rank", String.valueOf(rank));
		d.put("total", String.valueOf(all.size()));
		d.put("org_name", str(p, "org_name", ""));
		d.put("wfsy_30day", str(p, "wfsy_30day", money(wfsy * 30)));
		d.put("wfsy_90day", str(p, "wfsy_90day", money(wfsy * 90)));
		JSONArray chart = p.getJSONArray("chart");
		if (chart == null) {
			chart = new JSONArray();
			JSONObject point = new JSONObject(true);
			point.put("date", today());
			point.put("wfsy", str(p, "wfsy", "0"));
			chart.add(point);
		}
		d.put("chartData", chart.toJSONString());
		JSONObject app = p.getJSONObject("app");
		if (app != null) {
			JSONObject a = new JSONObject(true);
			a.put("app_logo", str(app, "app_logo", ""));
			a.put("app_name", str(app, "app_name", ""));
			a.put("andro_download", HOST + APP_PATH);
			a.put("andro_download_back", "");
			a.put("andro_package", str(app, "andro_package", ""));
			d.put("app", a);
		}
		d.put("org", org(p));
		return d;
	}

	static JSONObject bank(JSONObject p) {
		String yld = str(p, "pro_yld", str(p, "pro_max_yld_de", "0"));
		JSONObject d = new JSONObject(true);
		d.put("pro_name", str(p, "pro_name", ""));
		d.put("entr_min_curncy", str(p, "entr_min_curncy", "元"));
		d.put("sell_org_date", str(p, "sell_org_date", "null"));
		d.put("sell_end_date", str(p, "sell_end_date", "null"));
		d.put("inc_org_date", str(p, "inc_org_date", "null"));
		d.put("inc_end_date", str(p, "inc_end_date", "null"));
		d.put("logo", str(p, "logo", ""));
		String cycle = str(p, "cycle", "null");
		boolean days = cycle.matches("\\d+");
		d.put("cycle", days ? cycle + "天" : cycle);
		d.put("cycle_year", days ? String.format("%.2f", Integer.parseInt(cycle) / 365.0) : str(p, "cycle_year", "null"));
		d.put("pro_yld", yld.endsWith("%") ? yld : yld + "%");
		d.put("pro_yld_js", str(p, "pro_yld_js", yld.replace("%", "")));
		d.put("is_retail", str(p, "is_retail", "1"));
		d.put("iss_area", str(p, "iss_area", "null"));
		d.put("status", str(p, "status", "在售"));
		d.put("org", org(p));
		return d;
	}

	static JSONObject fund(JSONObject p) {
		boolean money = "1".equals(str(p, "is_hb", "0"));
		String type = str(p, "type", money ? "1" : "3");
		JSONObject d = new JSONObject(true);
		d.put("pro_name", str(p, "pro_name", ""));
		d.put("fund_code", str(p, "fund_code", ""));
		d.put("pro_id", id(p));
		String status = str(p, "fund_status", "1");
		d.put("fund_status", status);
		d.put("fund_status_mark", "4".equals(status) ? "认购期" : "3".equals(status) ? "暂停申购" : "开放申购");
		double wfsy = num(p, "wfsy");
		d.put("wfsy_30day", str(p, "wfsy_30day", money(wfsy * 30)));
		d.put("wfsy_90day", str(p, "wfsy_90day", money(wfsy * 90)));
		JSONArray chart = p.getJSONArray("chart");
		if (chart == null) {
			chart = new JSONArray();
			JSONObject point = new JSONObject(true);
			point.put("date", today());
			point.put("value", money ? str(p, "wfsy", "0") : str(p, "unit_net", "1.0000"));
			chart.add(point);
		}
		d.put("incomeChart", chart.toJSONString());
		JSONArray config = p.getJSONArray("configData");
		if (config == null) {
			config = new JSONArray();
			String[][] parts = "1".equals(type) ? new String[][] { { "银行存款", "60" }, { "债券", "40" } }
					: "2".equals(type) ? new String[][] { { "债券", "85" }, { "现金", "15" } }
					: "4".equals(type) ? new String[][] { { "股票", "90" }, { "现金", "10" } }
					: new String[][] { { "股票", "60" }, { "债券", "30" }, { "现金", "10" } };
			for (String[] part : parts) {
				JSONObject o = new JSONObject(true);
				o.put("name", part[0]);
				o.put("value", part[1]);
				config.add(o);
			}
		}
		d.put("configData", config.toJSONString());
		d.put("sgfl", str(p, "sgfl", money ? "0%" : "1.50%"));
		d.put("shfl", str(p, "shfl", money ? "0%" : "0.50%"));
		d.put("invst_type_mark", str(p, "invst_type_mark",
				"1".equals(type) ? "货币型" : "2".equals(type) ? "债券型" : "4".equals(type) ? "股票型" : "混合型"));
		d.put("risk", str(p, "risk", ""));
		if (money) {
			JSONObject income = new JSONObject(true);
			income.put("hqbs", str(p, "hqbs", String.format("%.1f倍", num(p, "qrnh") / 0.35)));
			income.put("wfsy", str(p, "wfsy", "0"));
			income.put("qrnh", str(p, "qrnh", "0"));
			d.put("income", income);
		} else {
			JSONObject net = new JSONObject(true);
			net.put("unit_net", str(p, "unit_net", "1.0000"));
			net.put("accum_net", str(p, "accum_net", str(p, "unit_net", "1.0000")));
			net.put("accum_net_chng_pct", str(p, "accum_net_chng_pct",
					String.format("%.2f%%", (num(p, "accum_net") - 1) * 100)));
			d.put("netvalue", net);
		}
		d.put("org", org(p));
		JSONObject m = p.getJSONObject("manager");
		if (m != null) {
			JSONObject manager = new JSONObject(true);
			for (String k : new String[] { "name", "age", "gender_mark", "edu_mark", "resume", "years" }) {
				manager.put(k, str(m, k, ""));
			}
			d.put("manager", manager);
		}
		JSONArray disc = new JSONArray();
		for (Object o : discs(p)) {
			JSONObject n = (JSONObject) o;
			JSONObject item = new JSONObject(true);
			item.put("disc_id", n.getString("disc_id"));
			item.put("title", n.getString("title"));
			item.put("disc_code", str(n, "disc_code", str(p, "fund_code", "")));
			item.put("declaredate", n.getString("declaredate"));
			disc.add(item);
		}
		d.put("disc", disc);
		return d;
	}

	/** A fund's notices: its own {@code disc} list, or its founding notice. */
	static JSONArray discs(JSONObject p) {
		JSONArray disc = p.getJSONArray("disc");
		if (disc != null) {
			return disc;
		}
		disc = new JSONArray();
		JSONObject n = new JSONObject(true);
		n.put("disc_id", "f" + id(p));
		n.put("title", str(p, "pro_name", "") + "基金合同生效公告");
		n.put("declaredate", str(p, "found_date", today()) + " 00:00:00");
		n.put("source", str(p, "org_name", ""));
		n.put("txt_content", str(p, "pro_name", "") + "（基金代码：" + str(p, "fund_code", "") + "）基金合同已生效。");
		disc.add(n);
		return disc;
	}

	static JSONObject addInfo(String kind, JSONObject p, JSONObject h) {
		double amount = num(h, "amount");
		double day;
		if ("baobao".equals(kind)) {
			day = amount * num(p, "wfsy") / 10000;
		} else if ("bank".equals(kind)) {
			day = amount * num(h, "pro_max_yld") / 100 / 365;
		} else if ("1".equals(str(h, "is_hb", str(p, "is_hb", "0")))) {
			day = amount * num(p, "wfsy") / 10000;
		} else {
			day = 0;
		}
		JSONObject a = new JSONObject(true);
		a.put("amount", money("fund".equals(kind) && num(h, "gmfe") > 0 && !"1".equals(str(h, "is_hb", "0"))
				? num(h, "gmfe") * num(p, "unit_net") : amount));
		a.put("income", money(num(h, "income")));
		a.put("today_income", money(day));
		a.put("yesterday_income", money(day));
		a.put("add_time", str(h, "add_time", today()));
		a.put("count_time", today());
		a.put("today_updated", "1");
		if ("fund".equals(kind)) {
			a.put("gmfe", str(h, "gmfe", "0"));
			a.put("contrast_yesterday", "0.00");
		}
		return a;
	}

	/** A small package file: a zip holding one manifest entry. */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write("<manifest/>".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bo.toByteArray();
	}
}
