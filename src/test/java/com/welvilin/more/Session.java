package com.welvilin.more;

import android.content.Context;

import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/** A signed-in user: an account and a session in the stand-in, the session in prefs "data". */
final class Session {

	private Session() {
	}

	static Store.User signIn(String password) throws IOException {
		Store.User u = Stub.signIn("c1user", password, false);
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("nickname", u.username).commit();
		return u;
	}
}
