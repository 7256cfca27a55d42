/*
 * Tests the gesture lock. A pattern is set and confirmed, then checked once with a wrong pattern
 * and once with the right one. Switching the lock off in Settings clears the stored pattern, after
 * which a password login goes straight to MainActivity. The static GestureActivity status chooses
 * between setting and checking, so it is set before each activity is built.
 */
package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.MailLoginActivity;
import com.welvilin.testing.Stub;
import com.welvilin.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Set a pattern (as Settings starts it), verify it as the start does; once off, sign-in goes straight in. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

	/** Drags a finger through the given dots (0..8, row by row) of the lock view. */
	private static void draw(GestureActivity a, int... dots) {
		// The view is cut into a 3 by 3 grid of side min(width, height) / 3. Dot d sits at column
		// d % 3 and row d / 3, so dot 5 is drawn at x = 2.5 cells and y = 1.5 cells. The first dot
		// gets DOWN, the rest MOVE, and the last one also gets UP.
		View v = a.findViewById(R.id.gesture_lock_view);
		float cell = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			float x = (dots[i] % 3 + 0.5f) * cell, y = (dots[i] / 3 + 0.5f) * cell;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == dots.length - 1) {
				v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	@Test
	public void setThenVerify() throws Exception {
		// Turns the lock flag on in prefs "info" before setting a pattern.
		RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).edit().putBoolean("gestureIsOpenKey", true).commit();
		GestureActivity.setStatus(1);
		GestureActivity set = Robolectric.buildActivity(GestureActivity.class,
				new Intent().putExtra("note", "设置手势密码")).setup().get();
		assertEquals("设置手势密码", ((TextView) set.findViewById(R.id.gesture_note)).getText().toString());
		// The first drawing enters the pattern and the identical second one confirms it. Only then
		// does the screen finish and store the dot indices as the string "01258".
		draw(set, 0, 1, 2, 5, 8);
		draw(set, 0, 1, 2, 5, 8);
		assertTrue(set.isFinishing());
		assertEquals("01258", RuntimeEnvironment.getApplication().getSharedPreferences("gesture_file", 0).getString("gesture", ""));

		// Status 2 is the checking mode, the same one the launcher sets when the lock is on.
		GestureActivity.setStatus(2);
		GestureActivity check = Robolectric.buildActivity(GestureActivity.class,
				new Intent().putExtra("note", "输入手势密码")).setup().get();
		// A wrong pattern starts nothing; the right one then opens MainActivity.
		draw(check, 0, 3, 6, 7);
		assertNull(shadowOf(check).getNextStartedActivity());
		draw(check, 0, 1, 2, 5, 8);
		assertEquals(MainActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

		// off in Settings: the start no longer asks for it
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
		CheckBox box = settings.findViewById(R.id.check_gesture);
		// The settings box shows the flag saved in prefs "info".
		assertTrue(box.isChecked());
		box.setChecked(false);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("info", 0).getBoolean("gestureIsOpenKey", true));
		// Unchecking also empties the stored pattern to "", not just the flag.
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("gesture_file", 0).getString("gesture", null));
		Stub.server().store.addUser("licai001", "secret1", false);
		MailLoginActivity login = Robolectric.buildActivity(MailLoginActivity.class,
				new Intent().putExtra("name", "licai001")).setup().get();
		((EditText) login.findViewById(R.id.mail_login_password)).setText("secret1");
		login.findViewById(R.id.mail_login_login_btn).performClick();
		Intent[] next = new Intent[1];
		Stub.pump(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
	}
}
