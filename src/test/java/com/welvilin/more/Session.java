package com.welvilin.more;

import android.content.Context;

import com.welvilin.stub.StubServer;
import com.welvilin.stub.Store;

import org.robolectric.RuntimeEnvironment;

/** A signed-in user: an account and a session in the stand-in, the session in prefs "data". */
final class Session {

	private Session() {
	}

	static Store.User signIn(StubServer s, String password) {
		Store.User u = s.store.addUser("c1user" + System.nanoTime(), password, false);
		String sid = s.store.login(u);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("username", u.username).putString("uid", u.uid).putString("sessionid", sid)
				.putString("nickname", u.username).putString("is_guest", "0").commit();
		return u;
	}
}
