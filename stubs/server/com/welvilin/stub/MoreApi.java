package com.welvilin.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Server stand-in controllers of the more tab (see {@link StubServer}): points history, product and
 * system notices, profile and its update (form or multipart with an avatar), password change,
 * feedback, recommended apps and the protocol page.
 */
public final class MoreApi {

	static final int PAGE_SIZE = 10;
	/** Level names and the credit each starts at (the app's DEGREE_INFO table). */
	static final String[] LEVELS = { "铁蛋", "铜蛋", "银蛋", "金蛋", "白金蛋", "钻石蛋", "蛋蛋" };
	static final int[] LEVEL_FROM = { 0, 60, 200, 500, 2000, 5000, 7000 };

	private MoreApi() {
	}

	static void register(StubServer s) {
		Store store = s.store;
		JSONArray systemNotices = new JSONArray();
		systemNotices.add(notice(store, "欢迎使用", "欢迎使用微林理财，记录您的每一笔理财收益。"));
		systemNotices.add(notice(store, "积分规则", "分享、签到、完善资料都可以获得积分，积分越多等级越高。"));
		List<JSONObject> feedback = new ArrayList<JSONObject>();
		JSONArray apps = new JSONArray();
		apps.add(app("微林记账", "http://www.app-site.example/download/jizhang.apk", "com.example.jizhang"));
		apps.add(app("微林理财助手", "http://www.app-site.example/download/zhushou.apk", "com.example.zhushou"));

		s.on("userIntegralHistory", "add", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			addPoints(u, r.param("title", ""), r.intParam("integral", 0));
			return StubServer.ok("");
		});
		s.on("userIntegralHistory", "list", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONArray page = new JSONArray();
			List<JSONObject> points;
			synchronized (u) {
				points = new ArrayList<JSONObject>(u.points);
			}
			for (JSONObject p : page(points, r.intParam("page", 1))) {
				JSONObject row = new JSONObject(true);
				row.put("title", p.getString("title"));
				row.put("integral", p.getString("amount"));
				row.put("add_time", p.getString("time"));
				page.add(row);
			}
			JSONObject answer = StubServer.ok(page);
			answer.put("pages", pages(points.size()));
			answer.put("credit", String.valueOf(credit(u)));
			return answer;
		});

		s.on("ProductNotice", "", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			RiskApi.raiseNotices(s, u);
			return StubServer.ok(rows(page(list(notices(u)), r.intParam("page", 1))));
		});
		s.on("notice", "", r -> StubServer.ok(rows(page(list(systemNotices), r.intParam("page", 1)))));
		s.on("ProductNotice", "detail", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONObject n = find(notices(u), r.param("id"));
			if (n == null) {
				n = find(systemNotices, r.param("id"));
			}
			if (n == null) {
				return StubServer.fail("消息不存在");
			}
			n.put("is_read", "1");
			JSONObject data = new JSONObject(true);
			data.put("title", n.getString("title"));
			data.put("content", n.getString("content"));
			data.put("is_read", n.getString("is_read"));
			return StubServer.ok(data);
		});

		s.on("profile", "", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			JSONObject data = new JSONObject(true);
			data.put("username", u.username);
			data.put("uid", u.uid);
			data.put("mobile", u.info.getString("mobile") != null ? u.info.getString("mobile") : "");
			data.put("nickname", u.info.getString("nickname") != null ? u.info.getString("nickname") : u.username);
			data.put("gender", u.info.getString("gender") != null ? u.info.getString("gender") : "0");
			data.put("avatar", u.info.getString("avatar") != null ? u.info.getString("avatar") : "");
			data.put("groupname", level(credit(u)));
			return StubServer.ok(data);
		});
		s.on("userinfo", "update", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			String nickname = r.param("nickname", "").trim();
			if (nickname.length() == 0) {
				return StubServer.fail("昵称不能为空");
			}
			u.info.put("nickname", nickname);
			u.info.put("gender", "1".equals(r.param("gender")) ? "1" : "0");
			byte[] avatar = r.files.get("avatar");
			if (avatar != null) {
				String path = "/upload/avatar/" + u.uid + ".jpg";
				s.onPath(path, q -> new StubServer.Raw("image/jpeg", avatar));
				u.info.put("avatar", "http://203.0.113.10:8088" + path + "?v=" + store.newId());
			}
			JSONObject data = new JSONObject(true);
			data.put("avatar", u.info.getString("avatar") != null ? u.info.getString("avatar") : "");
			return StubServer.ok(data);
		});
		s.on("password", "edit", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			if (u.password == null || !u.password.equals(r.param("oldpwd"))) {
				return StubServer.fail("原密码错误");
			}
			String newpwd = r.param("newpwd", "");
			if (newpwd.length() < 6) {
				return StubServer.fail("新密码不能少于6位");
			}
			u.password = newpwd;
			return StubServer.ok("");
		});
		s.on("feedbook", "addFeedbook", r -> {
			if (r.param("title", "").length() == 0 || r.param("content", "").length() == 0) {
				return StubServer.fail("标题和内容不能为空");
			}
			JSONObject f = new JSONObject(true);
			f.put("uid", r.param("uid", ""));
			f.put("title", r.param("title"));
			f.put("content", r.param("content"));
			f.put("qq", r.param("qq", ""));
			synchronized (feedback) {
				feedback.add(f);
			}
			return StubServer.ok("");
		});
		s.on("recommend", "", r -> StubServer.ok(apps));
		s.onPath("/doc/protocol.html", r -> new StubServer.Raw("text/html; charset=utf-8",
				("<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>微林理财用户协议</h3>"
						+ "<p>使用本应用即表示您同意本协议。您的理财记录仅用于为您计算收益，不会提供给第三方。</p></body></html>")
						.getBytes(StandardCharsets.UTF_8)));
	}

	/** Adds a product notice for a user (what the backend does when a reminder fires) and returns its id. */
	public static String notify(StubServer s, Store.User u, String title, String content) {
		JSONObject n = notice(s.store, title, content);
		notices(u).add(0, n);
		return n.getString("id");
	}

	static void addPoints(Store.User u, String title, int amount) {
		JSONObject p = new JSONObject(true);
		p.put("title", title);
		p.put("amount", String.valueOf(amount));
		p.put("time", now());
		synchronized (u) {
			u.points.add(0, p);
		}
	}

	static int credit(Store.User u) {
		int sum = 0;
		synchronized (u) {
			for (JSONObject p : u.points) {
				sum += Integer.parseInt(p.getString("amount"));
			}
		}
		return sum;
	}

	static String level(int credit) {
		String name = LEVELS[0];
		for (int i = 0; i < LEVELS.length; i++) {
			if (credit >= LEVEL_FROM[i]) {
				name = LEVELS[i];
			}
		}
		return name;
	}

	private static synchronized JSONArray notices(Store.User u) {
		JSONArray a = u.info.getJSONArray("notices");
		if (a == null) {
			a = new JSONArray();
			u.info.put("notices", a);
		}
		return a;
	}

	private static JSONObject notice(Store store, String title, String content) {
		JSONObject n = new JSONObject(true);
		n.put("id", store.newId());
		n.put("title", title);
		n.put("content", content);
		n.put("is_read", "0");
		n.put("is_ignore", "0");
		n.put("created_time", now());
		return n;
	}

	private static JSONObject app(String name, String download, String pkg) {
		JSONObject a = new JSONObject(true);
		a.put("app_name", name);
		a.put("andro_download", download);
		a.put("andro_package", pkg);
		return a;
	}

	private static JSONObject find(JSONArray list, String id) {
		for (Object o : list) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : a) {
			l.add((JSONObject) o);
		}
		return l;
	}

	private static JSONArray rows(List<JSONObject> notices) {
		JSONArray rows = new JSONArray();
		for (JSONObject n : notices) {
			JSONObject row = new JSONObject(true);
			for (String k : new String[] { "id", "is_read", "is_ignore", "content", "created_time" }) {
				row.put(k, n.getString(k));
			}
			rows.add(row);
		}
		return rows;
	}

	/** Page {@code page} (from 1; below 1 reads as 1) of {@link #PAGE_SIZE} items. */
	static List<JSONObject> page(List<JSONObject> all, int page) {
		int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
		return from >= all.size() ? new ArrayList<JSONObject>() : all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
	}

	static int pages(int size) {
		return (size + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
