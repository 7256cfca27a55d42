package com.welvilin.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Test support: the in-process server stand-in, a signed-in user, pumping the paused main looper and finding views. */
public final class Stub {

	private static StubServer server;

	private Stub() {
	}

	/** Starts the stand-in once per sandbox and points {@code welvilin.server} at it. */
	public static synchronized StubServer server() throws IOException {
		if (server == null) {
			server = new StubServer().start(0);
		}
		System.setProperty("welvilin.server", server.url());
		return server;
	}

	/** Runs the main looper (loopj callbacks, posted work) until {@code done} holds or 10 s pass. */
	public static boolean pump(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return false;
	}

	/** A new account named {@code prefix} and a fresh id, with a session the stand-in issued, kept in prefs "data" as the sign-in screens do. */
	public static Store.User signIn(String prefix, String password, boolean guest) throws IOException {
		StubServer s = server();
		Store.User u = s.store.addUser(prefix + s.store.newId(), password, guest);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("username", u.username).putString("uid", u.uid).putString("sessionid", s.store.login(u))
				.putString("is_guest", guest ? "1" : "0").commit();
		return u;
	}

	/** The shown view whose text is {@code text}, or null. */
	public static TextView find(View root, String text) {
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
	public static TextView findAnywhere(String text) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			TextView t = find(g.getRootView(name), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/** The shown view with that id in any window, or null. */
	public static View findAnywhere(int id) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View v = g.getRootView(name).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		return null;
	}

	/** The first view of that class under {@code root}, or null. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				T v = first(g.getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
