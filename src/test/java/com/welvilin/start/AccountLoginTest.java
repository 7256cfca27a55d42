/*
 * Tests account login. A slide on the login screen opens MailLoginActivity. A wrong password is
 * refused with a toast and nothing is started, while the right one opens MainActivity and stores
 * the username in two prefs files but never the password. Login results arrive asynchronously, so
 * both cases pump before asserting.
 */
package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.login.MailLoginActivity;
import com.welvilin.login.Register_Activity;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account login; a wrong password is refused with the app's message. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/**
	 * Builds the screen with the name extra, which fills in the username field, then types the
	 * password and clicks login; the answer arrives later, so callers pump.
	 */
	private MailLoginActivity open(String password) {
		MailLoginActivity a = Robolectric.buildActivity(MailLoginActivity.class,
				new Intent().putExtra("name", "licai001")).setup().get();
		assertEquals("licai001", ((EditText) a.findViewById(R.id.mail_login_username)).getText().toString());
		((EditText) a.findViewById(R.id.mail_login_password)).setText(password);
		a.findViewById(R.id.mail_login_login_btn).performClick();
		return a;
	}

	@Test
	public void slideOpensAccountLogin() {
		Login_Activity login = Robolectric.buildActivity(Login_Activity.class, new Intent()).setup().get();
		View button = login.findViewById(R.id.mainview_answer_1_button);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		// Takes the button's centre in window coordinates; the slide then moves 300 px to the
		// right of it.
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three events go through the decor view so the normal dispatch reaches the sliding
		// view; they share one timestamp.
		login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 300, y, 0));
		login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 300, y, 0));
		assertEquals(MailLoginActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginWithPassword() throws Exception {
		// The gesture status lives in static state on GestureActivity; setting it to 0 first keeps
		// this flow free of any value another test left there.
		GestureActivity.setStatus(0);
		StubServer server = Stub.server();
		server.store.addUser("licai001", "secret1", false);

		MailLoginActivity wrong = open("secret2");
		// Waits for any toast, then compares its text with the wrong-password message.
		Stub.pump(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或者密码错误，请重新输入！", ShadowToast.getTextOfLatestToast());
		// A refused login starts no activity.
		assertNull(shadowOf(wrong).getNextStartedActivity());

		MailLoginActivity right = open("secret1");
		Intent[] next = new Intent[1];
		// A one-element array carries the started Intent out of the lambda, since captured locals
		// must be effectively final.
		Stub.pump(() -> (next[0] = shadowOf(right).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("licai001", RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).getString("username", null));
		assertEquals("licai001", RuntimeEnvironment.getApplication().getSharedPreferences("userNameFile", 0).getString("username", null));
		// Neither "data" nor "maildata" may hold a password after login.
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).contains("password"));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("maildata", 0).contains("password"));

		right.findViewById(R.id.mail_login_register_btn).performClick();
		assertEquals(Register_Activity.class.getName(), shadowOf(right).getNextStartedActivity().getComponent().getClassName());
	}
}
