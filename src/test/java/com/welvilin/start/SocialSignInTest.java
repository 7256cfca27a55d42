/*
 * Tests signing in with QQ, Weibo and WeChat from the login screen. Each sign-in must reach
 * MainActivity and save a non-guest uid. The uid must belong to a server user whose info holds
 * that service's openid key.
 */
package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QQ, Weibo and WeChat sign-in through the SDK stand-ins and c=account. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

	/**
	 * Clicks the service button and waits for MainActivity. It reads the uid from prefs "data",
	 * looks up that user on the server, and asserts the openid key and is_guest "0".
	 */
	private Store.User signIn(StubServer server, int button, String openidKey) {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, new Intent()).setup().get();
		login.findViewById(button).performClick();
		Intent[] next = new Intent[1];
		Stub.pump(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		String uid = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getString("uid", null);
		Store.User u = server.store.users.get(uid);
		assertNotNull(u.info.getString(openidKey));
		assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getString("is_guest", null));
		return u;
	}

	@Test
	public void qqWeiboAndWechat() throws Exception {
		GestureActivity.setStatus(0);
		StubServer server = Stub.server();
		Store.User qq = signIn(server, R.id.qq_login_btn, "openid_1");
		Store.User weibo = signIn(server, R.id.login_button_default, "openid_2");
		Store.User wx = signIn(server, R.id.wx_login_btn, "openid_3");
		// the same QQ account signs in again to the same user
		assertEquals(qq.uid, signIn(server, R.id.qq_login_btn, "openid_1").uid);
		// The set size of 3 shows that the three services made three different users.
		assertEquals(3, new java.util.HashSet<>(java.util.Arrays.asList(qq.uid, weibo.uid, wx.uid)).size());
	}
}
