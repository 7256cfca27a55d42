package com.welvilin.assets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Test support for the assets tab: a signed-in user with holdings, and finding texts on screen. */
final class Assets {

	static StubServer server;
	static Store.User user;

	private Assets() {
	}

	/** A user with a session the stand-in issued, kept in prefs "data" as the sign-in does. */
	static Store.User signIn(boolean guest) throws Exception {
		server = Stub.server();
		user = Stub.signIn(guest ? "游客" : "user", "secret", guest);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Versiondata", 0).edit()
				.putString("version", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
		app.getSharedPreferences("earning", 0).edit().putBoolean("myearning_key", false).commit();
		return user;
	}

	/** A holding in the catalogue's shape (see CatalogueApi). */
	static JSONObject hold(String type, String proId, String name, String amount, String income, String addTime) {
		JSONObject h = new JSONObject(true);
		h.put("id", server.store.newId());
		h.put("type", type);
		h.put("pro_id", proId);
		h.put("pro_name", name);
		h.put("org_name", "");
		h.put("amount", amount);
		h.put("income", income);
		h.put("add_time", addTime);
		user.holdings.add(h);
		return h;
	}

	static TextView findText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = findText(((ViewGroup) v).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
