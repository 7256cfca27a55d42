/*
 * Tests registration. A new name becomes a non-guest account with the chosen password and gender,
 * and the user lands on MainActivity. Registering the same name again is refused with a toast.
 */
package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Register_Activity;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration makes an account that can sign in; a taken name is refused. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Fills the given name and the fixed password pass123, picks the women option and submits; the
	 * result arrives asynchronously.
	 */
	private Register_Activity register(String name) {
		Register_Activity a = Robolectric.buildActivity(Register_Activity.class, new Intent()).setup().get();
		((EditText) a.findViewById(R.id.username_register)).setText(name);
		((EditText) a.findViewById(R.id.password_register)).setText("pass123");
		a.findViewById(R.id.sex_women).performClick();
		a.findViewById(R.id.register_btn).performClick();
		return a;
	}

	@Test
	public void registers() throws Exception {
		GestureActivity.setStatus(0);
		StubServer server = Stub.server();
		Register_Activity a = register("newuser01");
		Intent[] next = new Intent[1];
		Stub.pump(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		Store.User u = server.store.findByName("newuser01");
		assertEquals("pass123", u.password);
		// Choosing the women option is stored on the server as gender "1".
		assertEquals("1", u.info.getString("gender"));
		assertFalse(u.guest);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).contains("password"));

		// The second registration uses the same name, which now exists on the server.
		register("newuser01");
		// The test waits for this exact toast, since an earlier toast may still be the latest one.
		Stub.pump(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
	}
}
