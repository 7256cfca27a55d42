package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "先试试看" opens a visitor account and its session is kept. */
@RunWith(RobolectricTestRunner.class)
public class VisitorSignInTest {

	@Test
	public void visitorSignsIn() throws Exception {
		GestureActivity.setStatus(0);
		StubServer server = Stub.server();
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, new Intent()).setup().get();
		login.findViewById(R.id.try_btn).performClick();
		Intent[] next = new Intent[1];
		// The answer is delivered on the paused main looper, so the looper is idled again and
		// again until an activity start is recorded. The one-element array lets the lambda hand
		// that intent out. If 10 s pass first, next[0] stays null and the assertion below throws
		// on it.
		Stub.pump(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
		assertEquals("1", data.getString("is_guest", null));
		String uid = data.getString("uid", null);
		assertNotNull(server.store.users.get(uid));
		assertEquals(uid, server.store.sessions.get(data.getString("sessionid", null)));
	}
}
