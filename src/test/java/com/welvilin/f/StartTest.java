package com.welvilin.f;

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

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S1: the launcher routes by first run, saved session and gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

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
		assertEquals(Login_Activity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void savedSessionGoesToMainOrGesture() {
		GestureActivity.setStatus(0);
		app().getSharedPreferences("welcome", 0).edit().putBoolean("isFirstRun", false).commit();
		app().getSharedPreferences("data", 0).edit().putString("uid", "1000").putString("sessionid", "s1").commit();
		assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());

		app().getSharedPreferences("info", 0).edit().putBoolean("gestureIsOpenKey", true).commit();
		app().getSharedPreferences("gesture_file", 0).edit().putString("gesture", "01258").commit();
		Intent next = start();
		assertEquals(GestureActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("输入手势密码", next.getStringExtra("note"));
		assertEquals(2, GestureActivity.getStatus());
	}
}
