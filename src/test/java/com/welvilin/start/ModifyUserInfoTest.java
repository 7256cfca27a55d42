/*
 * Tests a guest becoming a registered user. A guest account is created on the server and its
 * session is written into prefs "data". ModifyUserInfoActivity then turns it into a named account,
 * and the same starting Intent is reused to bind QQ and then Weibo. Each step waits for
 * MainActivity to start and then checks both prefs and the server's user record.
 */
package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.ModifyUserInfoActivity;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A visitor becomes a registered user; then he binds QQ, and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class ModifyUserInfoTest {

	@Test
	public void guestRegistersThenBindsQq() throws Exception {
		GestureActivity.setStatus(0);
		StubServer server = Stub.server();
		// A null password and guest flag true make a guest account; login returns the session id
		// the app will send.
		Store.User guest = server.store.addUser("游客9", null, true);
		String sid = server.store.login(guest);
		SharedPreferences data = RuntimeEnvironment.getApplication().getSharedPreferences("data", 0);
		// Puts the prefs into a signed-in guest state with is_guest "1".
		data.edit().putString("username", guest.username).putString("uid", guest.uid)
				.putString("sessionid", sid).putString("is_guest", "1").commit();
		// as the dashboard's 完善资料 button starts it
		Intent intent = new Intent().putExtra("username", guest.username).putExtra("uid", guest.uid).putExtra("sessionid", sid);
		ModifyUserInfoActivity a = Robolectric.buildActivity(ModifyUserInfoActivity.class, intent).setup().get();
		((EditText) a.findViewById(R.id.username_modify)).setText("myname01");
		((EditText) a.findViewById(R.id.password_modify)).setText("mypass01");
		a.findViewById(R.id.modify_btn).performClick();
		Intent[] next = new Intent[1];
		Stub.pump(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("myname01", data.getString("username", null));
		assertEquals("0", data.getString("is_guest", null));
		// The server's record is changed in place: it gets the new password and is no longer a
		// guest, while prefs never receive the password.
		assertEquals("mypass01", guest.password);
		assertFalse(guest.guest);
		assertFalse(data.contains("password"));

		// The QQ bind reuses the original guest Intent; afterwards is_guest stays "0" and the
		// stored uid is kept for comparison.
		ModifyUserInfoActivity bind = Robolectric.buildActivity(ModifyUserInfoActivity.class, intent).setup().get();
		bind.findViewById(R.id.modify_qq_login_btn).performClick();
		Stub.pump(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("0", data.getString("is_guest", null));
		String qqUid = data.getString("uid", null);

		ModifyUserInfoActivity weibo = Robolectric.buildActivity(ModifyUserInfoActivity.class, intent).setup().get();
		weibo.findViewById(R.id.modify_sina_login_btn).performClick();
		Stub.pump(() -> (next[0] = shadowOf(weibo).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		// After the Weibo bind, the uid in prefs names a user whose info holds openid_2, and that
		// uid differs from the one saved after the QQ bind.
		assertNotNull(server.store.users.get(data.getString("uid", null)).info.getString("openid_2"));
		assertNotEquals(qqUid, data.getString("uid", null));
	}
}
