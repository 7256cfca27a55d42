package com.welvilin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Server stand-in controllers (see {@link StubServer}): rankings, search, the add-a-holding
 * catalogues and entering, editing and deleting holdings.
 *
 * Holdings ({@code Store.User.holdings}), one JSONObject each, all values strings:
 * <ul>
 * <li>every kind: {@code id} (the add_id), {@code type} ("baobao", "bank", "fund", "diy"),
 * {@code pro_id} (catalogue id; for diy the same as id), {@code pro_name}, {@code org_name},
 * {@code amount} (money, plain decimal "1000.00"), {@code income} (earned so far, plain decimal,
 * absent when not given: AssetsApi then computes it), {@code add_time} (yyyy-MM-dd).</li>
 * <li>baobao: also {@code wfsy}, {@code qrnh}, {@code logo} copied from the catalogue.</li>
 * <li>bank: {@code pro_max_yld} (yield %, plain decimal), {@code inc_date} (period),
 * {@code inc_date_unit} ("天"), {@code inc_org_date} (income start, yyyy-MM-dd), {@code logo}.</li>
 * <li>fund: {@code is_hb} ("1" money fund, "0" other), {@code fund_code}, {@code sfdt} ("0" lump sum,
 * "1" 定投), {@code sgfs}, {@code yg_date}, {@code ygfl}, {@code gmfe} (shares), {@code unit_net},
 * {@code kkzq}, {@code kkr}, {@code dt_start_date}, {@code dt_end_date}, {@code dt_amount}, {@code logo}.</li>
 * <li>diy: {@code pro_max_yld}, {@code buy_platform} ("0".."8", "100"), {@code sy_start_date},
 * {@code sy_end_date}.</li>
 * </ul>
 * The catalogue ({@code Store.catalogue}, catalogue.json) has arrays "baobao", "bank", "fund" of
 * products keyed by {@code id} (baobao: wfsy, qrnh; bank: pro_max_yld_de, cycle, income_type "1" 保本固定 / "2" 保本浮动 / "3" 非保本...; fund: fund_code,
 * type "1" money / "2" bond / "3" mix / "4" stock, is_hb, unit_net...).
 */
public final class CatalogueApi {

	private static final String[] KINDS = {"", "baobao", "bank", "fund"};
	private static final String[] MARKS = {"", "宝宝", "银行", "基金"};

	/** Reasons given by the exit survey ({@code c=userWhyLeave}), oldest first. */
	public static final List<String> leaveReasons = new ArrayList<String>();

	private CatalogueApi() {
	}

	static void register(StubServer s) {
		Store st = s.store;
		s.on("baobao", "toplist", r -> page(r, sorted(all(st.products("baobao")), r.param("order"), r.param("sort")), p -> pick(p,
				"pro_name", "wfsy", "qrnh", "org_name", "logo", "wfsy_30day")));
		s.on("bank", "toplist", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : all(st.products("bank"))) {
				if (orgMatches(st, p, r.param("org_id")) && atMost(p.getString("entr_min_curncy"), r.param("startMoney"))
						&& atMost(p.getString("cycle"), r.param("cycle")) && atMost(r.param("rate"), p.getString("pro_max_yld"))
						&& (r.param("incomeType", "").length() == 0 || r.param("incomeType").equals(p.getString("income_type")))) {
					list.add(p);
				}
			}
			return page(r, list, p -> pick(p, "pro_name", "org_name", "cycle", "pro_max_yld_de", "entr_min_curncy", "sell_end_date", "logo"));
		});
		s.on("fund", "toplist", r -> {
			String type = r.param("type", "1");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : all(st.products("fund"))) {
				if (type.length() == 0 || type.equals(p.getString("type"))) {
					list.add(p);
				}
			}
			String key = "1".equals(type) ? r.param("money_order", "wfsy") : r.param("nmoney_order", "on_top");
			return page(r, sorted(list, key, r.param("sort", "desc")), p -> pick(p, "pro_name", "fund_code", "wfsy", "qrnh",
					"unit_net", "accum_net", "hqbs", "unit_net_chng_pct", "logo", "wfsy_30day", "wfsy_90day", "rank", "on_top",
					"unit_net_chng_pct_1_mon", "unit_net_chng_pct_1_week", "unit_net_chng_pct_1_year", "unit_net_chng_pct_3_mon",
					"unit_net_chng_pct_6_mon"));
		});
		s.on("bank", "topmenu", r -> {
			JSONArray banks = new JSONArray();
			Set<String> seen = new HashSet<String>();
			for (JSONObject p : all(st.products("bank"))) {
				if (seen.add(p.getString("org_id"))) {
					JSONObject bank = new JSONObject(true);
					bank.put("org_id", p.getString("org_id"));
					bank.put("org_sname", p.getString("org_sname"));
					banks.add(bank);
				}
			}
			JSONObject data = new JSONObject(true);
			data.put("banks", banks);
			return StubServer.ok(data);
		});
		s.on("product", "topsearch", r -> {
			String word = r.param("keyword", "").trim().toLowerCase();
			int type = r.intParam("pro_type", 0);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int t = 1; t <= 3 && word.length() > 0; t++) {
				if (type != 0 && type != t) {
					continue;
				}
				for (JSONObject p : all(st.products(KINDS[t]))) {
					String text = (p.getString("pro_name") + " " + p.getString("org_name") + " " + p.getString("fund_code")).toLowerCase();
					if (text.contains(word)) {
						JSONObject o = pick(p, "pro_name", "org_name");
						o.put("pro_type", String.valueOf(t));
						o.put("pro_type_mark", MARKS[t]);
						o.put("fund_code", t == 3 ? p.getString("fund_code") : "");
						list.add(o);
					}
				}
			}
			return page(r, list, p -> p);
		});
		s.on("baobao", "addIndex", r -> {
			Store.User u = st.user(r);
			JSONArray hot = new JSONArray();
			JSONArray others = new JSONArray();
			for (JSONObject p : all(st.products("baobao"))) {
				JSONObject o = pick(p, "pro_name", "wfsy", "qrnh", "org_name", "logo", "first_word");
				o.put("added", added(u, "baobao", p) ? "1" : "0");
				("1".equals(p.getString("hot")) ? hot : others).add(o);
			}
			JSONObject data = new JSONObject(true);
			data.put("hotList", hot);
			data.put("baobaoList", others);
			return StubServer.ok(data);
		});
		s.on("bank", "addlist", r -> {
			Store.User u = st.user(r);
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : all(st.products("bank"))) {
				String end = p.getString("sell_end_date");
				if (orgMatches(st, p, r.param("org_id")) && (!isDate(r.param("start_date")) || end.compareTo(r.param("start_date")) >= 0)
						&& (!isDate(r.param("end_date")) || end.compareTo(r.param("end_date")) <= 0)) {
					list.add(p);
				}
			}
			JSONObject answer = page(r, list, p -> {
				JSONObject o = pick(p, "pro_name", "org_name", "entr_min_curncy", "pro_max_yld_de", "cycle", "sell_end_date", "logo");
				o.put("added", added(u, "bank", p) ? "1" : "0");
				return o;
			});
			if (list.isEmpty()) {
				answer.put("data", null);
				return JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue);
			}
			return answer;
		});
		s.on("fund", "addlist", r -> {
			Store.User u = st.user(r);
			return page(r, all(st.products("fund")), p -> {
				JSONObject o = pick(p, "pro_name", "org_name", "fund_code", "fund_status", "logo");
				o.put("added", added(u, "fund", p) ? "1" : "0");
				return o;
			});
		});
		s.on("userBaobao", "baobaoAddForm", r -> {
			JSONObject p = st.product("baobao", r.param("pro_id"));
			return p == null ? StubServer.fail("产品不存在") : StubServer.ok(pick(p, "buy_url", "andro_package"));
		});
		s.on("userProduct", "baobaoadd", r -> save(st, r, "baobao", (h, p) -> {
			copy(h, p, "org_name", "wfsy", "qrnh", "logo");
			income(h, r);
		}));
		s.on("userProduct", "bankaddform", r -> {
			JSONObject p = st.product("bank", r.param("pro_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			JSONObject o = pick(p, "pro_name", "pro_max_yld", "inc_date", "inc_date_unit", "inc_org_date");
			return StubServer.ok(o);
		});
		s.on("userProduct", "bankupdateform", r -> form(st, r, "bank", "pro_name", "pro_max_yld", "inc_date", "inc_date_unit", "inc_org_date"));
		s.on("userProduct", "bankadd", r -> {
			if (number(r.param("amount")) <= 0 || number(r.param("pro_max_yld")) <= 0 || number(r.param("inc_date")) <= 0
					|| !isDate(r.param("inc_org_date"))) {
				return StubServer.fail("参数错误");
			}
			return save(st, r, "bank", (h, p) -> {
				copy(h, p, "org_name", "inc_date_unit", "logo");
				h.put("pro_max_yld", money(r.param("pro_max_yld")));
				h.put("inc_date", r.param("inc_date"));
				h.put("inc_org_date", r.param("inc_org_date"));
				income(h, r);
			});
		});
		s.on("userProduct", "fundaddform", r -> {
			JSONObject p = st.product("fund", r.param("pro_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			JSONObject o = pick(p, "pro_name", "is_hb", "ygfl");
			o.put("pro_code", p.getString("fund_code"));
			return StubServer.ok(o);
		});
		s.on("userProduct", "fundadd", r -> {
			JSONObject p = st.product("fund", r.param("pro_id"));
			if (p != null && !"1".equals(p.getString("fund_status"))) {
				return StubServer.fail("该基金暂不可添加");
			}
			return save(st, r, "fund", (h, f) -> fundFields(h, f, r));
		});
		s.on("userProduct", "fundupdateform", r -> form(st, r, "fund", "sgfs", "yg_date", "amount", "ygfl", "sfdt", "kkzq", "kkr",
				"dt_start_date", "dt_end_date", "dt_amount", "gmfe"));
		s.on("userProduct", "fundupdate", r -> r.param("add_id") == null ? StubServer.fail("参数错误")
				: save(st, r, "fund", (h, f) -> fundFields(h, f, r)));
		s.on("fund", "netvalbydate", r -> {
			JSONObject p = st.product("fund", r.param("pro_id"));
			String date = r.param("date");
			if (p == null || !isDate(date) || date.compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) > 0) {
				return StubServer.fail("当前日期无净值");
			}
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
			int day = c.get(Calendar.DAY_OF_WEEK);
			if (day == Calendar.SATURDAY || day == Calendar.SUNDAY) {
				return StubServer.fail("当前日期无净值");
			}
			return StubServer.ok(pick(p, "unit_net", "wfsy"));
		});
		s.on("userProduct", "userDiyUpdateform", r -> form(st, r, "diy", "pro_name", "pro_max_yld", "buy_platform", "sy_start_date", "sy_end_date"));
		s.on("userProduct", "userDiyAdd", r -> diy(st, r));
		s.on("userProduct", "userDiyUpdate", r -> r.param("add_id") == null ? StubServer.fail("参数错误") : diy(st, r));
		s.on("userProduct", "userDiydel", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			synchronized (st) {
				JSONObject h = holding(u, "diy", r.param("add_id"));
				if (h == null) {
					return StubServer.fail("产品不存在");
				}
				u.holdings.remove(h);
			}
			return StubServer.ok("");
		});
		s.on("userWhyLeave", "", r -> {
			synchronized (leaveReasons) {
				leaveReasons.add(r.param("reason", ""));
			}
			return StubServer.ok("");
		});
	}

	private interface Fill {
		void fill(JSONObject holding, JSONObject product);
	}

	private interface Item {
		JSONObject item(JSONObject product);
	}

	/** Adds a holding of the catalogue product {@code pro_id}, or updates the user's holding {@code add_id}. */
	private static Object save(Store st, Request r, String kind, Fill fill) {
		Store.User u = st.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		synchronized (st) {
			JSONObject h = r.param("add_id") == null ? null : holding(u, kind, r.param("add_id"));
			if (r.param("add_id") != null && h == null) {
				return StubServer.fail("产品不存在");
			}
			JSONObject p = st.product(kind, h == null ? r.param("pro_id") : h.getString("pro_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			String amount = r.param("amount");
			if (h == null) {
				if (!"fund".equals(kind) && number(amount) <= 0) {
					return StubServer.fail("购买金额不能为空");
				}
				h = newHolding(st, kind);
				h.put("pro_id", p.getString("id"));
				h.put("pro_name", p.getString("pro_name"));
				u.holdings.add(h);
			}
			if (amount != null && amount.length() > 0) {
				h.put("amount", money(amount));
			}
			fill.fill(h, p);
			return StubServer.ok(h.getString("id"));
		}
	}

	/** Fund holding: the purchase fields as sent; shares from the amount and that day's net value when not given. */
	private static void fundFields(JSONObject h, JSONObject p, Request r) {
		copy(h, p, "org_name", "is_hb", "fund_code", "unit_net", "logo");
		for (String k : new String[] {"sgfs", "yg_date", "ygfl", "gmfe", "sfdt", "kkzq", "kkr", "dt_start_date", "dt_end_date", "dt_amount"}) {
			String v = r.param(k);
			if (v != null) {
				h.put(k, v);
			} else if (!h.containsKey(k)) {
				h.put(k, "");
			}
		}
		double net = number(p.getString("unit_net"));
		if ("1".equals(h.getString("sfdt")) && number(h.getString("amount")) <= 0) {
			h.put("amount", money(h.getString("dt_amount")));
		}
		if (number(h.getString("gmfe")) <= 0 && net > 0) {
			h.put("gmfe", money(String.valueOf(number(h.getString("amount")) / net)));
		} else if (number(h.getString("amount")) <= 0) {
			h.put("amount", money(String.valueOf(number(h.getString("gmfe")) * net)));
		}
		income(h, r);
	}

	private static Object diy(Store st, Request r) {
		Store.User u = st.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		if (r.param("pro_name", "").length() == 0 || number(r.param("amount")) <= 0 || !isDate(r.param("sy_start_date"))
				|| !isDate(r.param("sy_end_date"))) {
			return StubServer.fail("参数错误");
		}
		synchronized (st) {
			JSONObject h;
			if (r.param("add_id") != null) {
				h = holding(u, "diy", r.param("add_id"));
				if (h == null) {
					return StubServer.fail("产品不存在");
				}
			} else {
				h = newHolding(st, "diy");
				h.put("pro_id", h.getString("id"));
				h.put("org_name", "");
				u.holdings.add(h);
			}
			h.put("pro_name", r.param("pro_name"));
			h.put("amount", money(r.param("amount")));
			h.put("pro_max_yld", money(r.param("pro_max_yld")));
			h.put("buy_platform", r.param("buy_platform", "100"));
			h.put("sy_start_date", r.param("sy_start_date"));
			h.put("sy_end_date", r.param("sy_end_date"));
			return StubServer.ok(h.getString("id"));
		}
	}

	/** The edit form of one of the user's holdings: {@code pro_id} and the named fields. */
	private static Object form(Store st, Request r, String kind, String... keys) {
		Store.User u = st.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject h = holding(u, kind, r.param("add_id"));
		if (h == null) {
			return StubServer.fail("产品不存在");
		}
		JSONObject o = new JSONObject(true);
		o.put("pro_id", h.getString("pro_id"));
		for (String k : keys) {
			o.put(k, h.containsKey(k) ? h.getString(k) : "");
		}
		return StubServer.ok(o);
	}

	static JSONObject holding(Store.User u, String kind, String id) {
		for (JSONObject h : u.holdings) {
			if (kind.equals(h.getString("type")) && h.getString("id").equals(id)) {
				return h;
			}
		}
		return null;
	}

	private static boolean added(Store.User u, String kind, JSONObject p) {
		if (u != null) {
			for (JSONObject h : u.holdings) {
				if (kind.equals(h.getString("type")) && p.getString("id").equals(h.getString("pro_id"))) {
					return true;
				}
			}
		}
		return false;
	}

	private static void income(JSONObject h, Request r) {
		if (r.param("income") != null && r.param("income").length() > 0) {
			h.put("income", money(r.param("income")));
		}
	}

	/** {@code org_id}: "" any bank, "other" a bank not in the filter menu (none here), else that bank. */
	private static boolean orgMatches(Store st, JSONObject p, String orgId) {
		return orgId == null || orgId.length() == 0 || orgId.equals(p.getString("org_id"));
	}

	/** True when either side is empty or not a positive number (no limit), or {@code low} is not above {@code high}. */
	private static boolean atMost(String low, String high) {
		if (low == null || low.length() == 0 || number(low) <= 0 || number(high) <= 0) {
			return true;
		}
		return number(low) <= number(high);
	}

	private static List<JSONObject> all(JSONArray a) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : a) {
			list.add((JSONObject) o);
		}
		return list;
	}

	private static List<JSONObject> sorted(List<JSONObject> list, String key, String order) {
		List<JSONObject> out = new ArrayList<JSONObject>(list);
		if (key != null && key.length() > 0) {
			Comparator<JSONObject> c = Comparator.comparingDouble(p -> number(p.getString(key)));
			out.sort("asc".equalsIgnoreCase(order) ? c : c.reversed());
		}
		return out;
	}

	/** One page ({@code page} from 1, {@code row} per page, 10 by default) and {@code pages}. */
	private static JSONObject page(Request r, List<JSONObject> list, Item item) {
		int row = Math.max(1, r.intParam("row", 10));
		int page = Math.max(1, r.intParam("page", 1));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * row; i < list.size() && i < page * row; i++) {
			JSONObject o = item.item(list.get(i));
			if (!o.containsKey("pro_id")) {
				o.put("pro_id", list.get(i).getString("id"));
			}
			data.add(o);
		}
		JSONObject answer = StubServer.ok(data);
		answer.put("pages", (list.size() + row - 1) / row);
		return answer;
	}

	private static JSONObject pick(JSONObject p, String... keys) {
		JSONObject o = new JSONObject(true);
		if (p.containsKey("id")) {
			o.put("pro_id", p.getString("id"));
		}
		for (String k : keys) {
			o.put(k, p.containsKey(k) ? p.getString(k) : "");
		}
		return o;
	}

	private static void copy(JSONObject h, JSONObject p, String... keys) {
		for (String k : keys) {
			h.put(k, p.containsKey(k) ? p.getString(k) : "");
		}
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.replace(",", "").replace("%", "").trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(String s) {
		return String.format(Locale.US, "%.2f", number(s));
	}

	static boolean isDate(String s) {
		return s != null && s.matches("\\d{4}-\\d{2}-\\d{2}");
	}

	private static JSONObject newHolding(Store st, String kind) {
		JSONObject h = new JSONObject(true);
		h.put("id", st.newId());
		h.put("type", kind);
		h.put("amount", "0.00");
		h.put("add_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		return h;
	}
}
