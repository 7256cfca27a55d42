package com.welvilin.stub;

import com.alibaba.fastjson.JSONObject;

/**
 * Server stand-in controllers for sign-in: visitor accounts, registration, password login,
 * QQ/Weibo accounts by open id, and a visitor completing his account.
 */
final class SigninApi {

	private SigninApi() {
	}

	static void register(StubServer s) {
		Store store = s.store;
		// visitor: a new guest account with a session
		s.on("register", "autodorun", r -> {
			Store.User u;
			synchronized (store) {
				u = store.addUser(null, null, true);
				u.username = "游客" + u.uid;
			}
			u.info.put("nickname", u.username);
			return StubServer.ok(session(store, u));
		});
		s.on("register", "dorun", r -> {
			String name = r.param("username", "").trim();
			String password = r.param("password", "");
			if (name.length() < 6 || password.length() < 6) {
				return StubServer.fail("用户名和密码不能少于6位");
			}
			Store.User u;
			synchronized (store) {
				if (store.findByName(name) != null) {
					return StubServer.fail("用户名已存在");
				}
				u = store.addUser(name, password, false);
			}
			u.info.put("nickname", name);
			u.info.put("gender", "1".equals(r.param("gender")) ? "1" : "0");
			u.info.put("birthday", r.param("birthday", ""));
			return StubServer.ok(session(store, u));
		});
		s.on("login", "dorun", r -> {
			Store.User u = store.findByName(r.param("username"));
			if (u == null || u.password == null || !u.password.equals(r.param("password"))) {
				return StubServer.fail("用户名或者密码错误");
			}
			return StubServer.ok(session(store, u));
		});
		// QQ (type 1), Weibo (type 2) or WeChat (type 3): the account of that open id, made on first sign-in
		s.on("account", "", r -> {
			String type = r.param("type", "");
			String openid = r.param("openid", "");
			if (!("1".equals(type) || "2".equals(type) || "3".equals(type)) || openid.length() == 0) {
				return StubServer.fail("参数错误");
			}
			String key = "openid_" + type;
			Store.User u = null;
			synchronized (store) {
				for (Store.User x : store.users.values()) {
					if (openid.equals(x.info.getString(key))) {
						u = x;
					}
				}
				if (u == null) {
					u = store.addUser(null, null, false);
					u.username = ("1".equals(type) ? "qq_" : "2".equals(type) ? "weibo_" : "wx_") + openid;
					u.info.put(key, openid);
					u.info.put("nickname", r.param("2".equals(type) ? "screen_name" : "nickname", u.username));
					u.info.put("avatar", r.param("1".equals(type) ? "figureurl_2" : "profile_image_url", ""));
					u.info.put("gender", r.param("gender", ""));
				}
			}
			return StubServer.ok(session(store, u));
		});
		// a visitor chooses a user name and password
		s.on("userinfo", "edit", r -> {
			Store.User u = store.user(r);
			if (u == null) {
				return StubServer.fail("请先登录");
			}
			String name = r.param("username", "").trim();
			String password = r.param("password", "");
			if (name.length() < 6 || password.length() < 6) {
				return StubServer.fail("用户名和密码不能少于6位");
			}
			synchronized (store) {
				Store.User other = store.findByName(name);
				if (other != null && other != u) {
					return StubServer.fail("用户名已存在");
				}
				u.username = name;
				u.password = password;
				u.guest = false;
			}
			u.info.put("nickname", name);
			return StubServer.ok(session(store, u));
		});
	}

	/** Opens a session for the user and describes him as the sign-in answers do. */
	private static JSONObject session(Store store, Store.User u) {
		JSONObject d = new JSONObject(true);
		d.put("username", u.username);
		d.put("uid", u.uid);
		d.put("sessionid", store.login(u));
		d.put("is_guest", u.guest ? "1" : "0");
		d.put("avatar", u.info.getString("avatar") != null ? u.info.getString("avatar") : "");
		d.put("nickname", u.info.getString("nickname") != null ? u.info.getString("nickname") : u.username);
		d.put("groupname", u.guest ? "游客" : "理财新手");
		d.put("groupname_desc", u.guest ? "" : "刚开始理财");
		return d;
	}
}
