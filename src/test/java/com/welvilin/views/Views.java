package com.welvilin.views;

import android.content.Context;

import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Test support of the views: a signed-in user of the stand-in whose dashboard opens without its start dialogs. */
final class Views {

	private Views() {
	}

	/** A new account with an open session, saved in prefs "data" as the sign-in screens do. */
	static Store.User signIn() throws Exception {
		Store.User u = Stub.signIn("v_", "pw123456", false);
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Versiondata", 0).edit()
				.putString("version", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
		app.getSharedPreferences("earning", 0).edit().putBoolean("myearning_key", false).commit();
		return u;
	}
}
