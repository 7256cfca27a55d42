/*
 * Tests of the password change screen, reached from PersonInfoActivity. A correct old password
 * changes the password on the StubServer, finishes both screens, clears the stored sessionid and
 * starts MailLoginActivity with the username. A wrong old password and an unreachable server both
 * end in the same failure toast. The server's state is checked directly through Http.post to its
 * login action.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.welvilin.R;
import com.welvilin.broadcast.ModifyPassActivity;
import com.welvilin.login.MailLoginActivity;
import com.welvilin.stub.StubServer;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;
import com.welvilin.ui.PersonInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPassTest {

	@Test
	public void theNewPasswordIsTheOneThatLogsIn() throws Exception {
		StubServer s = Stub.server();
		Store.User u = Session.signIn("oldpass1");
		PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		person.findViewById(R.id.update_pass).performClick();
		// The update_pass entry passes the username as the name extra, and ModifyPassActivity is
		// then built from that same intent.
		Intent next = shadowOf(person).getNextStartedActivity();
		assertEquals(u.username, next.getStringExtra("name"));

		final ModifyPassActivity a = Robolectric.buildActivity(ModifyPassActivity.class, next).setup().get();
		((EditText) a.findViewById(R.id.old_pass)).setText("oldpass1");
		((EditText) a.findViewById(R.id.new_pass)).setText("newpass2");
		a.findViewById(R.id.reset_password_button_ok).performClick();
		// The screen finishing marks a successful change.
		assertTrue(Stub.pump(a::isFinishing));
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(MailLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(u.username, login.getStringExtra("name"));
		// The profile screen that started the change is finished as well.
		assertTrue(person.isFinishing());
		// The sessionid entry in the data preferences is removed, which signs the user out.
		assertNull(a.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));

		// On the server only the new password now logs in, and the old one gets state fail.
		assertEquals("fail", Http.post(s, "login", "dorun", "username=" + u.username + "&password=oldpass1").getString("state"));
		assertEquals("success", Http.post(s, "login", "dorun", "username=" + u.username + "&password=newpass2").getString("state"));
	}

	@Test
	public void aWrongOldPasswordIsRefused() throws Exception {
		Store.User u = Session.signIn("oldpass1");
		// This screen is built without an intent, so no name extra is passed.
		ModifyPassActivity a = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
		((EditText) a.findViewById(R.id.old_pass)).setText("guess123");
		((EditText) a.findViewById(R.id.new_pass)).setText("newpass2");
		a.findViewById(R.id.reset_password_button_ok).performClick();
		assertTrue(Stub.pump(() -> "修改失败，请重试。".equals(ShadowToast.getTextOfLatestToast())));
		// After the refused change, the server-side user still has the old password.
		assertEquals("oldpass1", u.password);
	}

	@Test
	public void aNetworkFailureIsReported() throws Exception {
		StubServer s = Stub.server();
		Session.signIn("oldpass1");
		ModifyPassActivity a = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
		// The welvilin.server property is pointed at localhost port 1, where nothing is expected
		// to listen, so the request made by the click fails to connect.
		System.setProperty("welvilin.server", "http://127.0.0.1:1");
		try {
			a.findViewById(R.id.reset_password_button_ok).performClick();
			assertTrue(Stub.pump(() -> "修改失败，请重试。".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// The property is restored in finally so that later tests reach the StubServer again,
			// even if the assertion throws.
			System.setProperty("welvilin.server", s.url());
		}
	}
}
