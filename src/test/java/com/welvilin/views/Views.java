package com.welvilin.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Test support of the views: a signed-in user of the stand-in, and finding views on screen. */
final class Views {

	private Views() {
	}

	/** A new account with an open session, saved in prefs "data" as the sign-in screens do. */
	static Store.User signIn() throws Exception {
		StubServer s = Stub.server();
		Store.User u = s.store.addUser("v_" + s.store.newId(), "pw123456", false);
		String sid = s.store.login(u);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("data", 0).edit().putString("uid", u.uid).putString("sessionid", sid)
				.putString("username", u.username).putString("is_guest", "0").commit();
		app.getSharedPreferences("Versiondata", 0).edit()
				.putString("version", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
		app.getSharedPreferences("earning", 0).edit().putBoolean("myearning_key", false).commit();
		return u;
	}

	/** The shown view whose text is {@code text} in any window (activities, popups), or null. */
	static TextView text(String text) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			TextView t = find(g.getRootView(name), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static TextView find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The first view of that class under {@code root}, or null. */
	static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = first(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
