package com.welvilin.catalogue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Test support of the catalogue: a signed-in user of the stand-in, and finding views by their text. */
final class Catalogue {

	private Catalogue() {
	}

	/** A new account with an open session, saved in prefs "data" as the sign-in screens do. */
	static Store.User signIn(StubServer s) {
		Store.User u = s.store.addUser("b1_" + s.store.newId(), "pw123456", false);
		String sid = s.store.login(u);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("uid", u.uid).putString("sessionid", sid).putString("username", u.username)
				.putString("is_guest", "0").commit();
		return u;
	}

	/** The app's main screen with its assets tab, as the user has it when entering holdings. */
	static com.welvilin.broadcast.MainActivity main() {
		com.welvilin.broadcast.MainActivity m = org.robolectric.Robolectric.buildActivity(com.welvilin.broadcast.MainActivity.class).setup().get();
		Stub.pump(() -> com.welvilin.broadcast.AssertActivity.getInstance() != null);
		return m;
	}

	static StubServer server() {
		try {
			return Stub.server();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The shown view whose text is {@code text}, or null. */
	static TextView find(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				TextView t = find(g.getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** The shown view with that text in any window (activities, dialogs, popups), or null. */
	static TextView findAnywhere(String text) {
		android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			TextView t = find(g.getRootView(name), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The shown view with that id in any window, or null. */
	static View findAnywhere(int id) {
		android.view.WindowManagerGlobal g = android.view.WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = g.getRootView(name).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** The list showing a row with {@code text}. */
	static android.widget.ListView listOf(View root, String text) {
		View v = find(root, text);
		while (!(v instanceof android.widget.ListView)) {
			v = (View) v.getParent();
		}
		return (android.widget.ListView) v;
	}

	/** Clicks the row of a list that shows {@code text}. */
	static void clickRow(android.widget.ListView list, String text) {
		View t = find(list, text);
		int pos = list.getPositionForView(t);
		list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
	}

	/** Picks a date in the open DatePickDialog and confirms it. */
	static void pickDate(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		((DatePicker) first(root, DatePicker.class)).updateDate(year, month - 1, day);
		((Button) find(root, "确定")).performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static View first(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = first(g.getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
