package com.welvilin.details;

import android.content.Context;

import com.welvilin.stub.StubServer;
import com.welvilin.stub.Store;

import org.robolectric.RuntimeEnvironment;

/** Test support: a signed-in user, as the sign-in screens leave prefs "data". */
final class Session {

	private static int next;

	private Session() {
	}

	static Store.User signIn(StubServer s) {
		Store.User u = s.store.addUser("b2user" + (next++), "123456", false);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("username", u.username).putString("uid", u.uid)
				.putString("sessionid", s.store.login(u)).putString("is_guest", "0").commit();
		return u;
	}
}
