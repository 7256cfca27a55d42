package com.welvilin.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Server stand-in controllers (see {@link StubServer}) of the assets tab: the dashboard
 * ({@code UserProduct&a=center}) computed from the user's holdings, deleting baobao, bank and fund
 * holdings (CatalogueApi deletes diy ones and answers the fund form), the version check and the update package ({@code /app.apk}, {@code /welvilin.apk}), the checks ({@code c=detection}, {@code dorun},
 * {@code expire}), the records, history and calendar ({@code userWealthHistory}) and the daily
 * earnings ({@code myrates}).
 *
 * A holding earns each day from the day after its income start (inc_org_date, sy_start_date, yg_date
 * or dt_start_date as sent, else its add_time): baobao amount × wfsy / 10000, bank and diy amount ×
 * pro_max_yld% / 365, fund its income spread over the days held. Its income is the one the app sent,
 * else the sum of those days up to yesterday.
 * History is derived: each holding (current or deleted) gives 转入 on its add_time and 收益/亏损 of its
 * income; a delete gives 转出.
 */
final class AssetsApi {

	static final String[] KINDS = { "baobao", "bank", "fund", "diy" };
	static final String[] TYPE_NAMES = { "全部", "收益", "亏损", "转入", "转出" };

	private AssetsApi() {
	}

	static void register(StubServer s) {
		final Store st = s.store;
		// uid -> holdings deleted (each with "del_time"), for the history
		final Map<String, List<JSONObject>> deleted = new HashMap<String, List<JSONObject>>();

		s.on("UserProduct", "center", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			return StubServer.ok(center(st, u));
		});
		String[][] dels = { { "baobaodel", "baobao" }, { "bankdel", "bank" }, { "funddel", "fund" } };
		for (final String[] del : dels) {
			s.on("userProduct", del[0], r -> {
				Store.User u = st.user(r);
				if (u == null) {
					return failData("登录已失效，请重新登录");
				}
				String addId = r.param("add_id", "");
				synchronized (st) {
					for (JSONObject h : u.holdings) {
						if (del[1].equals(h.getString("type")) && addId.equals(h.getString("id"))) {
							u.holdings.remove(h);
							JSONObject gone = new JSONObject(true);
							gone.putAll(h);
							gone.put("del_time", today());
							List<JSONObject> list = deleted.get(u.uid);
							if (list == null) {
								deleted.put(u.uid, list = new ArrayList<JSONObject>());
							}
							list.add(gone);
							return StubServer.ok("");
						}
					}
				}
				return failData("没有找到该产品");
			});
		}
		s.on("myrates", "editincome", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			double amount;
			try {
				amount = Double.parseDouble(r.param("amount", ""));
			} catch (NumberFormatException e) {
				return failData("金额不正确");
			}
			u.info.put("edit_income", money(amount));
			return StubServer.ok("");
		});
		s.on("myrates", "index", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			JSONArray rates = new JSONArray();
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < 7; i++) {
				c.add(Calendar.DATE, -1);
				JSONObject row = new JSONObject(true);
				row.put("date", fmt(c.getTime()));
				row.put("earn", money(dayEarning(st, u, fmt(c.getTime()))));
				rates.add(row);
			}
			JSONObject d = new JSONObject(true);
			d.put("ratelist", rates);
			return StubServer.ok(d);
		});
		s.on("version", "index", r -> {
			JSONObject d = new JSONObject(true);
			d.put("serverVersion", st.appVersion);
			d.put("update_content", st.appUpdateContent);
			return StubServer.ok(d);
		});
		s.onPath("/app.apk", r -> new StubServer.Raw("application/vnd.android.package-archive", apk(st.appVersion)));
		s.onPath("/welvilin.apk", r -> new StubServer.Raw("application/vnd.android.package-archive", apk(st.appVersion)));
		s.on("detection", "index", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			return StubServer.ok(detection(st, u, r.param("type", "1"), r.intParam("month", 1)));
		});
		s.on("detection", "dorun", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			return StubServer.ok(dorun(st, u));
		});
		s.on("detection", "expire", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			JSONArray list = new JSONArray();
			for (JSONObject h : u.holdings) {
				String end = endDate(h);
				if (end != null) {
					JSONObject row = new JSONObject(true);
					row.put("add_id", h.getString("id"));
					row.put("pro_name", h.getString("pro_name"));
					row.put("pro_type", typeCode(h.getString("type")));
					row.put("expiration_time", end);
					row.put("logo", str(h, "logo"));
					list.add(row);
				}
			}
			JSONObject d = new JSONObject(true);
			d.put("financing_type", "");
			d.put("list", list);
			return StubServer.ok(d);
		});
		s.on("userWealthHistory", "oneProductList", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			String kind = kindOf(r.param("pro_type", ""));
			String proId = r.param("pro_id", "");
			String type = r.param("type", "0");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject e : events(st, u, deleted)) {
				if (kind.equals(e.getString("kind")) && proId.equals(e.getString("pro_id"))
						&& ("0".equals(type) || type.equals(e.getString("type")))) {
					JSONObject row = new JSONObject(true);
					row.put("amount", e.getString("balance"));
					row.put("chg_mount", e.getString("chg_mount"));
					row.put("type", TYPE_NAMES[Integer.parseInt(e.getString("type"))]);
					row.put("add_time", e.getString("date"));
					rows.add(row);
				}
			}
			int size = Math.max(1, r.intParam("row", 10));
			int page = Math.max(1, r.intParam("page", 1));
			JSONObject o = StubServer.ok(new JSONArray(new ArrayList<Object>(
					rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)))));
			o.put("pages", (rows.size() + size - 1) / size);
			return o;
		});
		s.on("userWealthHistory", "investList", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			Map<String, Map<String, Double>> byDate = new LinkedHashMap<String, Map<String, Double>>();
			for (JSONObject e : events(st, u, deleted)) {
				Map<String, Double> types = byDate.get(e.getString("date"));
				if (types == null) {
					byDate.put(e.getString("date"), types = new LinkedHashMap<String, Double>());
				}
				Double sum = types.get(e.getString("type"));
				types.put(e.getString("type"), (sum == null ? 0 : sum) + d(e, "chg_mount"));
			}
			JSONArray days = new JSONArray();
			for (Map.Entry<String, Map<String, Double>> day : byDate.entrySet()) {
				double total = 0;
				JSONArray list = new JSONArray();
				for (Map.Entry<String, Double> t : day.getValue().entrySet()) {
					total += t.getValue();
					JSONObject row = new JSONObject(true);
					row.put("type", t.getKey());
					row.put("type_name", TYPE_NAMES[Integer.parseInt(t.getKey())]);
					row.put("amounts", signed(t.getValue()));
					row.put("tag", t.getValue() >= 0 ? "0" : "1");
					row.put("add_time", day.getKey());
					list.add(row);
				}
				JSONObject o = new JSONObject(true);
				o.put("date", day.getKey());
				o.put("amounts", signed(total));
				o.put("list", list);
				days.add(o);
			}
			return StubServer.ok(days);
		});
		s.on("userWealthHistory", "investDetail", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			String type = r.param("type", "0");
			String date = r.param("date", "");
			double total = 0;
			JSONArray rows = new JSONArray();
			for (JSONObject e : events(st, u, deleted)) {
				if (date.equals(e.getString("date")) && ("0".equals(type) || type.equals(e.getString("type")))) {
					total += d(e, "chg_mount");
					JSONObject row = new JSONObject(true);
					row.put("pro_name", e.getString("pro_name"));
					row.put("chg_mount", e.getString("chg_mount"));
					row.put("add_time", e.getString("date"));
					rows.add(row);
				}
			}
			JSONObject o = StubServer.ok(rows);
			o.put("amounts", signed(total));
			o.put("type", TYPE_NAMES[Math.max(0, Math.min(4, parseInt(type)))]);
			o.put("tag", total >= 0 ? "0" : "1");
			return o;
		});
		s.on("userWealthHistory", "calendar", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return failData("登录已失效，请重新登录");
			}
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(new SimpleDateFormat("yyyy-MM").parse(r.param("month", "")));
			} catch (ParseException e) {
				return failData("月份不正确");
			}
			String today = today();
			JSONArray days = new JSONArray();
			for (int m = c.get(Calendar.MONTH); c.get(Calendar.MONTH) == m && fmt(c.getTime()).compareTo(today) < 0; c.add(Calendar.DATE, 1)) {
				double earn = dayEarning(st, u, fmt(c.getTime()));
				if (earn != 0) {
					JSONObject o = new JSONObject(true);
					o.put("date", fmt(c.getTime()));
					o.put("tag", earn > 0 ? "0" : "1");
					o.put("amount", money(earn));
					days.add(o);
				}
			}
			return StubServer.ok(days);
		});
	}

	/** A fail answer whose data is the message (AssertActivity shows {@code data}). */
	static JSONObject failData(String message) {
		JSONObject o = StubServer.fail(message);
		o.put("data", message);
		return o;
	}

	static JSONObject center(Store st, Store.User u) {
		String today = today();
		String yesterday = shift(today, -1);
		JSONObject data = new JSONObject(true);
		double totalAmount = 0, totalIncome = 0, totalYesterday = 0, totalToday = 0;
		for (String kind : KINDS) {
			List<JSONObject> hs = holdings(u, kind);
			if (hs.isEmpty()) {
				continue;
			}
			double amount = 0, income = 0, yes = 0;
			JSONArray list = new JSONArray();
			for (JSONObject h : hs) {
				double a = d(h, "amount"), inc = earned(st, h);
				double y = daily(st, h, yesterday), t = daily(st, h, today);
				amount += a;
				income += inc;
				yes += y;
				totalToday += t;
				JSONObject row = new JSONObject(true);
				row.put("add_id", h.getString("id"));
				row.put("pro_name", h.getString("pro_name"));
				row.put("amount", money(a));
				row.put("income", money(inc));
				row.put("is_remind", RiskApi.hasReminder(st, u, "diy".equals(kind) ? "bank" : kind, h.getString("pro_id")) ? "1" : "0");
				row.put("today_income", money(t));
				row.put("count_time", today);
				row.put("pro_type", typeCode(kind));
				row.put("pro_id", h.getString("pro_id"));
				row.put("add_time", str(h, "add_time"));
				row.put("logo", str(h, "logo"));
				row.put("yes_income", money(y));
				row.put("td_income", money(t));
				row.put("is_updated", "1");
				row.put("day_val", "1");
				JSONObject p = "diy".equals(kind) ? null : st.product(kind, h.getString("pro_id"));
				row.put("org_name", first(h, p, "org_name"));
				if ("baobao".equals(kind)) {
					row.put("qrnh", first(h, p, "qrnh"));
					row.put("wfsy", first(h, p, "wfsy"));
					row.put("wfsy_30day", first(h, p, "wfsy_30day"));
					row.put("rank", rank(st, kind, h.getString("pro_id"), "wfsy"));
				} else if ("bank".equals(kind)) {
					row.put("pro_max_yld", String.valueOf(d(h, "pro_max_yld")));
					row.put("inc_date_day", first(h, p, "inc_date"));
					row.put("org_rank", rank(st, kind, h.getString("pro_id"), "pro_max_yld"));
					row.put("date_rank", rank(st, kind, h.getString("pro_id"), "pro_max_yld"));
					String end = endDate(h);
					row.put("is_maturity", end != null && end.compareTo(today) <= 0 ? "1" : "0");
				} else if ("fund".equals(kind)) {
					row.put("is_hb", first(h, p, "is_hb"));
					row.put("unit_net", first(h, p, "unit_net"));
					row.put("gmfe", str(h, "gmfe"));
					row.put("income_rate", a > 0 ? money(inc * 100 / a) + "%" : "0.00%");
					row.put("rank", rank(st, kind, h.getString("pro_id"), "unit_net"));
					row.put("grade_morningstar", first(h, p, "grade_morningstar"));
				}
				list.add(row);
			}
			JSONObject section = new JSONObject(true);
			section.put("income", money(income));
			section.put("amount", money(amount));
			section.put("yesterday_income", money(yes));
			if (!"diy".equals(kind)) {
				section.put("menu", menu(kind));
			}
			section.put("list", list);
			data.put(kind, section);
			totalAmount += amount;
			totalIncome += income;
			totalYesterday += yes;
		}
		data.put("total_amount", money(totalAmount));
		data.put("total_income", money(totalIncome));
		data.put("total_today_income", money(totalToday));
		data.put("total_count_time", today);
		data.put("total_yesterday_income", money(totalYesterday));
		return data;
	}

	static JSONArray menu(String kind) {
		String[] names = "baobao".equals(kind) ? new String[] { "昨日盈亏", "今日盈亏", "累计盈亏", "收益排名", "购买日期", "七日年化", "万元收益", "万元30日收益" }
				: "bank".equals(kind) ? new String[] { "昨日盈亏", "今日盈亏", "累计盈亏", "购买日期", "同行排名", "同期排名" }
				: new String[] { "昨日盈亏", "今日盈亏", "累计盈亏", "收益率", "持有份额", "购买日期", "最新净值", "同类排名", "机构评级" };
		JSONArray a = new JSONArray();
		for (int i = 0; i < names.length; i++) {
			JSONObject o = new JSONObject(true);
			o.put("text", names[i]);
			o.put("val", String.valueOf(i));
			a.add(o);
		}
		return a;
	}

	/** The user's peer comparison for one kind ("1" baobao, "2" bank, "3" fund) over {@code month} months. */
	static JSONArray detection(Store st, Store.User u, String type, int month) {
		String kind = kindOf(type);
		int days = month >= 100 ? Calendar.getInstance().get(Calendar.DAY_OF_YEAR) : month * 30;
		JSONArray out = new JSONArray();
		for (JSONObject h : holdings(u, kind)) {
			JSONObject p = st.product(kind, h.getString("pro_id"));
			JSONObject prod = new JSONObject(true);
			prod.put("add_id", h.getString("id"));
			prod.put("pro_name", h.getString("pro_name"));
			prod.put("amount", money(d(h, "amount")));
			prod.put("incomes", money(earned(st, h)));
			prod.put("logo", str(h, "logo"));
			prod.put("pro_id", h.getString("pro_id"));
			prod.put("day", String.valueOf(daysSince(incomeStart(h))));
			prod.put("org_name", first(h, p, "org_name"));
			prod.put("wfsys", money(periodWfsy(kind, h, p, days)));
			prod.put("gmfe", str(h, "gmfe"));
			prod.put("fund_code", first(h, p, "fund_code"));
			prod.put("invst_type_mark", str(p, "type"));
			prod.put("unit_net", first(h, p, "unit_net"));
			prod.put("unit_net_trend", first(h, p, "unit_net_trend"));
			prod.put("yestoday_unit_net", first(h, p, "yestoday_unit_net"));
			JSONArray comparison = new JSONArray();
			for (Object o : st.products(kind)) {
				JSONObject c = (JSONObject) o;
				if (comparison.size() < 3 && !String.valueOf(c.get("id")).equals(h.getString("pro_id"))) {
					JSONObject row = new JSONObject(true);
					row.put("pro_id", String.valueOf(c.get("id")));
					row.put("pro_name", str(c, "pro_name"));
					row.put("org_name", str(c, "org_name"));
					row.put("logo", str(c, "logo"));
					row.put("wfsys", money(periodWfsy(kind, null, c, days)));
					comparison.add(row);
				}
			}
			JSONObject item = new JSONObject(true);
			item.put("product", prod);
			item.put("comparison", comparison);
			out.add(item);
		}
		return out;
	}

	/** Earnings of 10000 yuan over {@code days} days. */
	static double periodWfsy(String kind, JSONObject h, JSONObject p, int days) {
		if ("baobao".equals(kind)) {
			return parse(first(h, p, "wfsy")) * days;
		}
		if ("bank".equals(kind)) {
			return parse(first(h, p, "pro_max_yld")) * 100 * days / 365;
		}
		return h != null && d(h, "amount") > 0 ? d(h, "income") * 10000 / d(h, "amount") : 0;
	}

	/** The four results of the assets check: risk, investment, expiry, monitoring. */
	static JSONArray dorun(Store st, Store.User u) {
		int funds = 0, expiring = 0;
		double amount = 0, income = 0;
		String soon = shift(today(), 7);
		for (JSONObject h : u.holdings) {
			amount += d(h, "amount");
			income += earned(st, h);
			if ("fund".equals(h.getString("type")) && !"1".equals(str(h, "is_hb"))) {
				funds++;
			}
			String end = endDate(h);
			if (end != null && end.compareTo(soon) <= 0) {
				expiring++;
			}
		}
		int n = u.holdings.size();
		JSONArray a = new JSONArray();
		a.add(det("风险检测", "1", "非货币基金" + funds + "个", funds > 0 ? "建议完成风险测评" : "风险较低"));
		a.add(det("投资检测", "2", "共持有" + n + "个产品，" + money(amount) + "元", "累计收益" + money(income) + "元"));
		a.add(det("到期检测", "3", "7天内到期" + expiring + "个", expiring > 0 ? "请及时处理到期产品" : "暂无到期产品"));
		a.add(det("收益监控", "4", "监控中" + n + "个产品", n > 0 ? "收益正常" : "暂无产品"));
		return a;
	}

	static JSONObject det(String name, String sort, String tip, String result) {
		JSONObject o = new JSONObject(true);
		o.put("name", name);
		o.put("sort", sort);
		o.put("tip", tip);
		o.put("result", result);
		return o;
	}

	/** History events of the user, newest first: kind, pro_id, pro_name, type "1".."4", chg_mount, balance, date. */
	static List<JSONObject> events(Store st, Store.User u, Map<String, List<JSONObject>> deleted) {
		List<JSONObject> all = new ArrayList<JSONObject>(u.holdings);
		List<JSONObject> gone = deleted.get(u.uid);
		if (gone != null) {
			all.addAll(gone);
		}
		List<JSONObject> ev = new ArrayList<JSONObject>();
		for (JSONObject h : all) {
			double a = d(h, "amount"), inc = earned(st, h);
			String date = str(h, "add_time");
			ev.add(event(h, "3", signed(a), money(a), date.length() > 0 ? date : today()));
			if (inc != 0) {
				ev.add(event(h, inc > 0 ? "1" : "2", signed(inc), money(a + inc), h.containsKey("del_time") ? h.getString("del_time") : today()));
			}
			if (h.containsKey("del_time")) {
				ev.add(event(h, "4", signed(-(a + inc)), "0.00", h.getString("del_time")));
			}
		}
		ev.sort((x, y) -> y.getString("date").compareTo(x.getString("date")));
		return ev;
	}

	static JSONObject event(JSONObject h, String type, String chg, String balance, String date) {
		JSONObject e = new JSONObject(true);
		e.put("kind", h.getString("type"));
		e.put("pro_id", h.getString("pro_id"));
		e.put("pro_name", h.getString("pro_name"));
		e.put("type", type);
		e.put("chg_mount", chg);
		e.put("balance", balance);
		e.put("date", date);
		return e;
	}

	/** All holdings' earnings on one day (those added before it). */
	static double dayEarning(Store st, Store.User u, String date) {
		double sum = 0;
		for (JSONObject h : u.holdings) {
			sum += daily(st, h, date);
		}
		return sum;
	}

	/** The day a holding's income starts: the start date the app sent, else the day it was recorded. */
	static String incomeStart(JSONObject h) {
		for (String k : new String[] { "inc_org_date", "sy_start_date", "yg_date", "dt_start_date" }) {
			if (str(h, k).matches("\\d{4}-\\d{2}-\\d{2}")) {
				return h.getString(k);
			}
		}
		return str(h, "add_time");
	}

	/** Earnings so far: the income the app sent, else each day's earnings after the income start, up to yesterday or the delete. */
	static double earned(Store st, JSONObject h) {
		String start = incomeStart(h);
		if (h.containsKey("income") || start.length() != 10) {
			return d(h, "income");
		}
		String end = h.containsKey("del_time") ? h.getString("del_time") : today();
		double sum = 0;
		for (String day = shift(start, 1); day.compareTo(end) < 0; day = shift(day, 1)) {
			sum += daily(st, h, day);
		}
		return sum;
	}

	/** One holding's earnings on {@code date}: nothing on or before its income start. */
	static double daily(Store st, JSONObject h, String date) {
		String added = incomeStart(h);
		if (added.length() > 0 && date.compareTo(added) <= 0) {
			return 0;
		}
		String kind = h.getString("type");
		double a = d(h, "amount");
		if ("baobao".equals(kind)) {
			return a * parse(first(h, st.product(kind, h.getString("pro_id")), "wfsy")) / 10000;
		}
		if ("bank".equals(kind) || "diy".equals(kind)) {
			return a * d(h, "pro_max_yld") / 100 / 365;
		}
		int held = Math.max(1, daysSince(added));
		return d(h, "income") / held;
	}

	/** When a bank or diy holding ends (yyyy-MM-dd), or null. */
	static String endDate(JSONObject h) {
		String kind = h.getString("type");
		if ("diy".equals(kind) && str(h, "sy_end_date").length() == 10) {
			return h.getString("sy_end_date");
		}
		if ("bank".equals(kind)) {
			String start = str(h, "inc_org_date").length() == 10 ? h.getString("inc_org_date") : str(h, "add_time");
			int days = parseInt(str(h, "inc_date"));
			if (start.length() == 10 && days > 0) {
				return shift(start, days);
			}
		}
		return null;
	}

	/** 1-based place of a product among its kind by a field, high first, as "n/total". */
	static String rank(Store st, String kind, String id, String field) {
		JSONObject me = st.product(kind, id);
		JSONArray all = st.products(kind);
		if (me == null) {
			return "";
		}
		int place = 1;
		for (Object o : all) {
			if (parse(str((JSONObject) o, field)) > parse(str(me, field))) {
				place++;
			}
		}
		return place + "/" + all.size();
	}

	static List<JSONObject> holdings(Store.User u, String kind) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		synchronized (u.holdings) {
			for (JSONObject h : u.holdings) {
				if (kind.equals(h.getString("type"))) {
					out.add(h);
				}
			}
		}
		return out;
	}

	/**
	 * The package served is a zip holding only version.txt, so unlike a real update package it is
	 * no installable APK.
	 */
	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bo)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(version.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bo.toByteArray();
	}

	static String typeCode(String kind) {
		for (int i = 0; i < KINDS.length; i++) {
			if (KINDS[i].equals(kind)) {
				return String.valueOf(i + 1);
			}
		}
		return "";
	}

	static String kindOf(String code) {
		int i = parseInt(code);
		return i >= 1 && i <= 4 ? KINDS[i - 1] : "";
	}

	static String first(JSONObject h, JSONObject p, String key) {
		String v = h == null ? "" : str(h, key);
		return v.length() > 0 || p == null ? v : str(p, key);
	}

	static String str(JSONObject o, String key) {
		Object v = o == null ? null : o.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static double d(JSONObject o, String key) {
		return parse(str(o, key));
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s.replace(",", "").replace("%", "").replace("+", "").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int parseInt(String s) {
		return (int) parse(s);
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String signed(double v) {
		return (v >= 0 ? "+" : "") + money(v);
	}

	static String today() {
		return fmt(new Date());
	}

	static String fmt(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static String shift(String date, int days) {
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			c.add(Calendar.DATE, days);
			return fmt(c.getTime());
		} catch (ParseException e) {
			return date;
		}
	}

	static int daysSince(String date) {
		try {
			long from = new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
			long to = new SimpleDateFormat("yyyy-MM-dd").parse(today()).getTime();
			return (int) ((to - from) / 86400000L);
		} catch (ParseException e) {
			return 0;
		}
	}
}
