package com.welvilin.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's memory: users and their sessions, the catalogue read from
 * {@code catalogue.json}, and what each user holds. Controllers keep their own extra state.
 */
public class Store {

	/** One account. Fields the controllers add (nickname, sex, open ids...) go in {@link #info}. */
	public static class User {
		public final String uid;
		public String username;
		public String password;
		public boolean guest;
		public final JSONObject info = new JSONObject(true);
		/** Holdings: each a JSON object with at least "type" (baobao, bank, fund, diy) and "id". */
		public final List<JSONObject> holdings = new ArrayList<JSONObject>();
		/** Points history, newest first: title, amount, time. */
		public final List<JSONObject> points = new ArrayList<JSONObject>();

		User(String uid) {
			this.uid = uid;
		}
	}

	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, String> sessions = new LinkedHashMap<String, String>();
	public final JSONObject catalogue;
	/** Reminders ({@link RiskApi}) by "uid/kind/pro_id": the values saved and the conditions already noticed. */
	final Map<String, JSONObject> reminders = new LinkedHashMap<String, JSONObject>();
	private int nextUid = 1000;
	private int nextId = 1;

	public Store() {
		catalogue = load("catalogue.json");
	}

	static JSONObject load(String name) {
		try (InputStream in = Store.class.getResourceAsStream(name)) {
			return in == null ? new JSONObject() : JSON.parseObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized User addUser(String username, String password, boolean guest) {
		User u = new User(String.valueOf(nextUid++));
		u.username = username;
		u.password = password;
		u.guest = guest;
		users.put(u.uid, u);
		return u;
	}

	public synchronized User findByName(String username) {
		for (User u : users.values()) {
			if (username != null && username.equals(u.username)) {
				return u;
			}
		}
		return null;
	}

	/** Opens a session and returns its id. */
	public synchronized String login(User u) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, u.uid);
		return sid;
	}

	/** The signed-in user of a request: {@code sess_uid} and {@code sess_sessionid} must match. */
	public synchronized User user(Request r) {
		String sid = r.param("sess_sessionid");
		String uid = sid == null ? null : sessions.get(sid);
		if (uid == null || !uid.equals(r.param("sess_uid", uid))) {
			return null;
		}
		return users.get(uid);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The catalogue's products of one kind (baobao, bank, fund). */
	public JSONArray products(String kind) {
		JSONArray a = catalogue.getJSONArray(kind);
		return a == null ? new JSONArray() : a;
	}

	/** A catalogue product by kind and id, or null. */
	public JSONObject product(String kind, String id) {
		for (Object o : products(kind)) {
			JSONObject p = (JSONObject) o;
			if (String.valueOf(p.get("id")).equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** The newest app version the stand-in offers ({@code c=version}, {@code /app.apk}) and what it brings. */
	public String appVersion = "1.0";
	public String appUpdateContent = "修复已知问题##优化资产页面";
}
