package com.welvilin.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in controllers of the risk test and the reminders (see {@link StubServer}).
 *
 * Risk test ({@code /survey/index.php/admin/remotecontrol/...}): how many took each survey, the
 * questions of a survey (type 1 普通版, type 2 专业版), a response scored from the answers sent
 * (answer indexes, 0 = the most careful; the share of the highest possible score picks the type
 * 1 保守 .. 5 激进, and the products suited are those of that type and below) and a type's notes.
 *
 * Reminders ({@code c=userRemind}): per user and product, {@code baobao}/{@code baobaoform} (money
 * products), {@code bank}/{@code bankform} (bank and custom products: days before maturity) and
 * {@code fund}/{@code fundform} (funds: the money-fund fields qrnh_* and wfsy_* and the net value
 * fields netval_* and disc_open, both kept). A form answers the saved values, or all off and empty.
 * Saving a reminder, or listing the user's product notices, raises a notice for each condition
 * that holds ({@link #raiseNotices}).
 */
final class RiskApi {

	private static final String SURVEY = "/survey/index.php/admin/remotecontrol/";

	private static final String[][][] QUESTIONS = {
		{
			{ "您的年龄是？", "60岁以上", "46-60岁", "36-45岁", "26-35岁", "25岁以下" },
			{ "您的家庭年收入是？", "5万元以下", "5-10万元", "10-20万元", "20-50万元", "50万元以上" },
			{ "用于投资的资金占家庭资产的比例？", "10%以下", "10%-25%", "25%-50%", "50%以上" },
			{ "您的投资经验有多少年？", "没有经验", "1年以内", "1-3年", "3-5年", "5年以上" },
			{ "您计划的投资期限是？", "1年以内", "1-3年", "3-5年", "5年以上" },
		},
		{
			{ "您最看重投资的哪一点？", "本金安全", "稳定收益", "收益与风险平衡", "较高收益", "最高收益" },
			{ "您能承受的最大亏损是？", "不能亏损", "5%以内", "5%-15%", "15%-30%", "30%以上" },
			{ "您投资过以下哪类产品？", "储蓄和宝宝类", "银行理财", "债券或混合基金", "股票或股票基金", "期货、分级杠杆" },
			{ "投资下跌20%时您会？", "全部卖出", "卖出一部分", "继续持有", "少量加仓", "大量加仓" },
			{ "您的投资知识如何？", "几乎不了解", "了解一些", "比较了解", "非常了解" },
		},
	};

	private static final String[] NAMES = { "保守型", "谨慎型", "稳健型", "积极型", "激进型" };
	private static final String[] RESULTS = { "保守", "谨慎", "稳健", "积极", "激进" };
	private static final String[] DESCRIBE = {
		"您几乎不能承受本金的损失，适合宝宝类、保本银行理财和货币基金。",
		"您能承受很小的波动，可以在稳妥产品之外配置债券基金和非保本银行理财。",
		"您能承受一定的波动，可以配置混合型基金，兼顾收益与风险。",
		"您愿意为较高收益承受较大波动，可以配置一部分股票基金。",
		"您能承受较大的亏损，追求高收益，可以配置股票和分级杠杆等产品。",
	};
	private static final String[] EXPLAIN = {
		"投资首要目标是保住本金",
		"在保住本金的前提下追求稳定收益",
		"追求资产的稳健增长",
		"追求资产较快增长",
		"追求资产高速增长",
	};

	private RiskApi() {
	}

	static void register(StubServer s) {
		final Store st = s.store;
		final int[] takers = new int[QUESTIONS.length];
		final Map<String, Integer> responses = new HashMap<String, Integer>();
		final Map<String, JSONObject> reminders = st.reminders;

		s.onPath(SURVEY + "survey", r -> {
			JSONObject data = new JSONObject(true);
			synchronized (takers) {
				data.put("subjective", people(takers[0]));
				data.put("objective", people(takers[1]));
			}
			return StubServer.ok(data);
		});
		s.onPath(SURVEY + "questions", r -> {
			int type = r.intParam("survey_type", 0);
			if (type < 1 || type > QUESTIONS.length) {
				return StubServer.fail("问卷不存在");
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < QUESTIONS[type - 1].length; i++) {
				String[] q = QUESTIONS[type - 1][i];
				JSONObject o = new JSONObject(true);
				o.put("qid", String.valueOf(type * 100 + i + 1));
				o.put("type", "L");
				o.put("question", q[0]);
				JSONArray answers = new JSONArray();
				for (int j = 1; j < q.length; j++) {
					answers.add(q[j]);
				}
				o.put("answerlist", answers);
				list.add(o);
			}
			JSONObject data = new JSONObject(true);
			data.put("surveyID", String.valueOf(type));
			data.put("questionList", list);
			return StubServer.ok(data);
		});
		s.onPath(SURVEY + "add_response", r -> {
			int type = r.intParam("survey_type", 0);
			if (type < 1 || type > QUESTIONS.length || !String.valueOf(type).equals(r.param("survey_id"))) {
				return StubServer.fail("问卷不存在");
			}
			String[][] questions = QUESTIONS[type - 1];
			String[] answers = r.param("response_data", "").split(",");
			if (answers.length != questions.length) {
				return StubServer.fail("请回答全部问题");
			}
			int score = 0;
			int max = 0;
			for (int i = 0; i < questions.length; i++) {
				int a;
				try {
					a = Integer.parseInt(answers[i].trim());
				} catch (NumberFormatException e) {
					return StubServer.fail("答案无效");
				}
				if (a < 0 || a > questions[i].length - 2) {
					return StubServer.fail("答案无效");
				}
				score += a;
				max += questions[i].length - 2;
			}
			int financing = Math.min(NAMES.length, 1 + score * NAMES.length / (max + 1));
			String id = st.newId();
			synchronized (takers) {
				takers[type - 1]++;
				responses.put(id, financing);
			}
			StringBuilder level = new StringBuilder("1");
			for (int k = 2; k <= financing; k++) {
				level.append(',').append(k);
			}
			JSONObject data = new JSONObject(true);
			data.put("survey_id", id);
			data.put("financing_type", String.valueOf(financing));
			data.put("financing_name", NAMES[financing - 1]);
			data.put("level", level.toString());
			return StubServer.ok(data);
		});
		StubServer.Action detail = r -> {
			Integer financing;
			synchronized (takers) {
				financing = responses.get(r.param("survey_id"));
			}
			if (financing == null) {
				int t = r.intParam("financing_type", 0);
				financing = t >= 1 && t <= NAMES.length ? t : null;
			}
			if (financing == null) {
				return StubServer.fail("测试结果不存在");
			}
			JSONObject data = new JSONObject(true);
			data.put("type", String.valueOf(financing));
			data.put("result", RESULTS[financing - 1]);
			data.put("describe", DESCRIBE[financing - 1]);
			data.put("explain", EXPLAIN[financing - 1]);
			return StubServer.ok(data);
		};
		s.onPath(SURVEY + "result_detail", detail);
		s.onPath("/" + SURVEY + "result_detail", detail);

		s.on("userRemind", "bankform", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONObject p = bankProduct(st, u, r.param("pro_id"));
			if (p == null) {
				return StubServer.fail("产品不存在");
			}
			JSONObject data = new JSONObject(true);
			data.put("pro_name", p.getString("pro_name"));
			data.put("pro_yld", p.containsKey("pro_max_yld_de") ? p.getString("pro_max_yld_de") : p.getString("pro_max_yld") + "%");
			data.putAll(saved(reminders, u, "bank", r.param("pro_id"), "pre_day", "remind_open"));
			return StubServer.ok(data);
		});
		s.on("userRemind", "bank", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (bankProduct(st, u, r.param("pro_id")) == null) {
				return StubServer.fail("产品不存在");
			}
			if ("1".equals(r.param("remind_open")) && r.intParam("pre_day", 0) <= 0) {
				return StubServer.fail("请填写到期前提醒天数");
			}
			return save(s, u, "bank", r, "pre_day", "remind_open");
		});
		s.on("userRemind", "baobaoform", r -> form(st, reminders, r, "baobao"));
		s.on("userRemind", "fundform", r -> form(st, reminders, r, "fund"));
		s.on("userRemind", "baobao", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (st.product("baobao", r.param("pro_id")) == null) {
				return StubServer.fail("产品不存在");
			}
			return saveRates(s, u, "baobao", r, MONEY_FIELDS);
		});
		s.on("userRemind", "fund", r -> {
			Store.User u = st.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (st.product("fund", r.param("pro_id")) == null) {
				return StubServer.fail("产品不存在");
			}
			return saveRates(s, u, "fund", r, FUND_FIELDS);
		});
	}

	/** Money-product reminder fields: each switch and the value it watches. */
	private static final String[][] MONEY_FIELDS = {
		{ "qrnh_greater_open", "qrnh_greater_rate" }, { "qrnh_less_open", "qrnh_less_rate" },
		{ "wfsy_greater_open", "wfsy_greater" }, { "wfsy_less_open", "wfsy_less" },
	};
	private static final String[][] FUND_FIELDS = {
		{ "qrnh_greater_open", "qrnh_greater_rate" }, { "qrnh_less_open", "qrnh_less_rate" },
		{ "wfsy_greater_open", "wfsy_greater" }, { "wfsy_less_open", "wfsy_less" },
		{ "netval_greater_open", "netval_greater" }, { "netval_less_open", "netval_less" },
		{ "disc_open", null },
	};

	private static JSONObject people(int n) {
		JSONObject o = new JSONObject(true);
		o.put("people", String.valueOf(n));
		return o;
	}

	/** A bank product of the catalogue, or the user's own custom product of that id. */
	private static JSONObject bankProduct(Store st, Store.User u, String id) {
		JSONObject p = st.product("bank", id);
		if (p != null) {
			return p;
		}
		synchronized (u) {
			for (JSONObject h : u.holdings) {
				if ("diy".equals(h.getString("type")) && String.valueOf(h.get("pro_id")).equals(id)) {
					return h;
				}
			}
		}
		return null;
	}

	private static Object form(Store st, Map<String, JSONObject> reminders, Request r, String kind) {
		Store.User u = st.user(r);
		if (u == null) {
			return StubServer.fail("请先登录");
		}
		JSONObject p = st.product(kind, r.param("pro_id"));
		if (p == null) {
			return StubServer.fail("产品不存在");
		}
		JSONObject data = new JSONObject(true);
		data.put("pro_name", p.getString("pro_name"));
		data.put("qrnh", p.getString("qrnh"));
		data.put("wfsy", p.getString("wfsy"));
		if ("fund".equals(kind)) {
			data.put("pro_code", p.getString("fund_code"));
			data.put("is_hb", p.getString("is_hb"));
			data.put("netvalue", p.getString("unit_net"));
		}
		String[][] fields = "fund".equals(kind) ? FUND_FIELDS : MONEY_FIELDS;
		for (String[] f : fields) {
			data.putAll(saved(reminders, u, kind, r.param("pro_id"), f[1] == null ? new String[] { f[0] } : f));
		}
		return StubServer.ok(data);
	}

	private static Object saveRates(StubServer s, Store.User u, String kind, Request r, String[][] fields) {
		for (String[] f : fields) {
			if (f[1] != null && "1".equals(r.param(f[0])) && !isNumber(r.param(f[1]))) {
				return StubServer.fail("请填写提醒数值");
			}
		}
		String[] keys = new String[fields.length * 2];
		int n = 0;
		for (String[] f : fields) {
			keys[n++] = f[0];
			if (f[1] != null) {
				keys[n++] = f[1];
			}
		}
		String[] used = new String[n];
		System.arraycopy(keys, 0, used, 0, n);
		return save(s, u, kind, r, used);
	}

	/** The saved values of these keys ("_open" switches "0" and values "" when never saved). */
	private static JSONObject saved(Map<String, JSONObject> reminders, Store.User u, String kind, String proId, String... keys) {
		JSONObject o = new JSONObject(true);
		synchronized (reminders) {
			JSONObject rem = reminders.get(u.uid + "/" + kind + "/" + proId);
			for (String k : keys) {
				String v = rem == null ? null : rem.getString(k);
				o.put(k, v != null ? v : k.endsWith("_open") ? "0" : "");
			}
		}
		return o;
	}

	/** Keeps the values sent for these keys (a key not sent keeps its saved value), then checks the reminders. */
	private static Object save(StubServer s, Store.User u, String kind, Request r, String... keys) {
		Map<String, JSONObject> reminders = s.store.reminders;
		synchronized (reminders) {
			String key = u.uid + "/" + kind + "/" + r.param("pro_id");
			JSONObject rem = reminders.get(key);
			if (rem == null) {
				rem = new JSONObject(true);
				reminders.put(key, rem);
			}
			for (String k : keys) {
				String v = r.param(k);
				if (v != null) {
					rem.put(k, v);
				}
			}
		}
		raiseNotices(s, u);
		return StubServer.ok("");
	}

	/** Whether the user has a reminder switched on for this product (kind as saved: diy under bank). */
	static boolean hasReminder(Store st, Store.User u, String kind, String proId) {
		synchronized (st.reminders) {
			JSONObject rem = st.reminders.get(u.uid + "/" + kind + "/" + proId);
			if (rem != null) {
				for (String k : rem.keySet()) {
					if (k.endsWith("_open") && !k.startsWith("fired_") && "1".equals(rem.getString(k))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Rate and net value conditions: switch, value set, catalogue figure, its name, the word, unit, how it compares. */
	private static final String[][] CONDITIONS = {
		{ "qrnh_greater_open", "qrnh_greater_rate", "qrnh", "七日年化收益率", "高于", "%", ">" },
		{ "qrnh_less_open", "qrnh_less_rate", "qrnh", "七日年化收益率", "低于", "%", "<" },
		{ "wfsy_greater_open", "wfsy_greater", "wfsy", "万份收益", "高于", "元", ">" },
		{ "wfsy_less_open", "wfsy_less", "wfsy", "万份收益", "低于", "元", "<" },
		{ "netval_greater_open", "netval_greater", "unit_net", "单位净值", "涨到", "", ">=" },
		{ "netval_less_open", "netval_less", "unit_net", "单位净值", "跌到", "", "<=" },
	};

	/**
	 * Raises a product notice for each of the user's reminder conditions that holds against the
	 * catalogue's current figures (a bank or custom product: its end within the days set), once
	 * per condition and value set.
	 */
	static void raiseNotices(StubServer s, Store.User u) {
		List<String[]> due = new ArrayList<String[]>();
		synchronized (s.store.reminders) {
			for (Map.Entry<String, JSONObject> e : s.store.reminders.entrySet()) {
				String[] key = e.getKey().split("/", 3);
				JSONObject rem = e.getValue();
				if (!key[0].equals(u.uid)) {
					continue;
				}
				if ("bank".equals(key[1])) {
					JSONObject p = bankProduct(s.store, u, key[2]);
					String end = p == null ? null : endDate(u, p, key[2]);
					String set = rem.getString("pre_day") + "@" + end;
					if (end != null && "1".equals(rem.getString("remind_open")) && !set.equals(rem.getString("fired_remind_open"))) {
						int left = -AssetsApi.daysSince(end);
						if (left >= 0 && left <= AssetsApi.parseInt(rem.getString("pre_day"))) {
							rem.put("fired_remind_open", set);
							due.add(new String[] { p.getString("pro_name") + "到期提醒",
									p.getString("pro_name") + "将于" + end + "到期，距到期还有" + left + "天。" });
						}
					}
					continue;
				}
				JSONObject p = s.store.product(key[1], key[2]);
				for (String[] c : CONDITIONS) {
					String set = rem.getString(c[1]);
					if (p == null || !"1".equals(rem.getString(c[0])) || !isNumber(set) || set.equals(rem.getString("fired_" + c[0]))) {
						continue;
					}
					double now = AssetsApi.parse(AssetsApi.str(p, c[2])), limit = Double.parseDouble(set.trim());
					boolean holds = ">".equals(c[6]) ? now > limit : "<".equals(c[6]) ? now < limit
							: ">=".equals(c[6]) ? now >= limit : now <= limit;
					if (holds) {
						rem.put("fired_" + c[0], set);
						due.add(new String[] { p.getString("pro_name") + c[3] + "提醒", p.getString("pro_name") + c[3] + "为"
								+ p.getString(c[2]) + c[5] + "，已" + c[4] + "您设置的" + set.trim() + c[5] + "。" });
					}
				}
			}
		}
		for (String[] n : due) {
			MoreApi.notify(s, u, n[0], n[1]);
		}
	}

	/** When the user's holding of this bank or custom product ends, else the catalogue product's end. */
	private static String endDate(Store.User u, JSONObject product, String id) {
		synchronized (u) {
			for (JSONObject h : u.holdings) {
				String end = String.valueOf(h.get("pro_id")).equals(id) ? AssetsApi.endDate(h) : null;
				if (end != null) {
					return end;
				}
			}
		}
		String end = AssetsApi.str(product, "inc_end_date");
		return end.length() == 10 ? end : null;
	}

	private static boolean isNumber(String s) {
		try {
			return s != null && Double.parseDouble(s.trim()) >= 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
