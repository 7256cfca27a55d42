/*
 * Tests how the launcher routes. On a fresh install it shows the guide and on the next start the
 * login screen. With a saved session it goes to MainActivity, or to GestureActivity in checking
 * mode when a lock pattern is set. Each start builds Welcome_Activity from the real launch Intent
 * and waits out the splash.
 */
package com.welvilin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvilin.broadcast.AppGuideActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.login.Welcome_Activity;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher routes by first run, saved session and gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Builds the splash with the package's launch Intent and advances the main looper by 3 s so
	 * its delayed routing runs. It then asserts that the splash finished and returns the Intent it
	 * started.
	 */
	private Intent start() {
		Context c = RuntimeEnvironment.getApplication();
		Intent launch = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
		Activity welcome = Robolectric.buildActivity(Welcome_Activity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(welcome.isFinishing());
		return shadowOf(welcome).getNextStartedActivity();
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void freshInstallShowsGuideThenLogin() {
		GestureActivity.setStatus(0);
		assertEquals(AppGuideActivity.class.getName(), start().getComponent().getClassName());
		// Only the first start shows the guide; the second goes to login, so the first start must
		// have cleared the first-run state.
		assertEquals(Login_Activity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void savedSessionGoesToMainOrGesture() throws Exception {
		GestureActivity.setStatus(0);
		// Setting isFirstRun to false skips the guide.
		app().getSharedPreferences("welcome", 0).edit().putBoolean("isFirstRun", false).commit();
		StubServer server = Stub.server();
		Store.User u = server.store.addUser("starter01", "123456", false);
		// A username, uid and a live session id in "data" make the start route to MainActivity.
		app().getSharedPreferences("data", 0).edit().putString("username", u.username).putString("uid", u.uid)
				.putString("sessionid", server.store.login(u)).commit();
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
		// the splash kept the assets answer as offline data
		assertTrue(Stub.pump(() -> app().getSharedPreferences("data", 0).getString("earning_data", "").contains("success")));

		// With the lock flag on and a pattern stored, the start asks for the pattern and sets the
		// static status to 2.
		app().getSharedPreferences("info", 0).edit().putBoolean("gestureIsOpenKey", true).commit();
		app().getSharedPreferences("gesture_file", 0).edit().putString("gesture", "01258").commit();
		Intent next = start();
		assertEquals(GestureActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("输入手势密码", next.getStringExtra("note"));
		assertEquals(2, GestureActivity.getStatus());
	}
}
