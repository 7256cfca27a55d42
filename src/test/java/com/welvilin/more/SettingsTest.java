/*
 * Tests the settings screen: the update download with its package check, cache size and clearing,
 * the about version, the gesture toggle, logout and feedback. Each test signs in through Session
 * and then builds SettingActivity. Confirmation dialogs are answered by clicking find_pass_ok on
 * ShadowDialog's latest dialog, right after the action that opens them.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AboutActivity;
import com.welvilin.broadcast.SuggestActivity;
import com.welvilin.common.StaticClass;
import com.welvilin.gesturelock.GestureActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.testing.Stub;
import com.welvilin.ui.SettingActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void aNewerVersionIsDownloadedAndRefusedWhenNotSignedLikeTheApp() throws Exception {
		Session.signIn("secret1");
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Writes versionName 99.0 into prefs "version" before the check runs, so an update is
		// offered and the download dialog appears.
		a.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("versionName", "99.0").commit();
		a.findViewById(R.id.check_update_view).performClick();
		// Confirms the download in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		// the package arrives (a zip, not an error page) before the main looper checks and deletes it
		File apk = new File(Environment.getExternalStorageDirectory(), "dandanlicai.apk");
		// Polls up to 500 times with 10 ms sleeps, about 5 s in all, on the test thread while the
		// download writes the file.
		for (int i = 0; i < 500 && !startsWithZipHeader(apk); i++) {
			Thread.sleep(10);
		}
		assertTrue(startsWithZipHeader(apk));
		// Only after the file has arrived does pumping the main looper let the app check the
		// package, toast 更新包校验失败 and remove it.
		assertTrue(Stub.pump(() -> "更新包校验失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "dandanlicai.apk").exists());
	}

	/**
	 * Returns true only if two bytes can be read and they are 'P' then 'K'; a missing file gives
	 * false instead of an exception, so polling can begin before the download creates it.
	 */
	private static boolean startsWithZipHeader(File f) throws java.io.IOException {
		byte[] head = new byte[2];
		try (java.io.FileInputStream in = new java.io.FileInputStream(f)) {
			return in.read(head) == 2 && head[0] == 'P' && head[1] == 'K';
		} catch (java.io.FileNotFoundException e) {
			// A missing file means the download has not started writing yet, so the poll keeps
			// waiting.
			return false;
		}
	}

	@Test
	public void cacheAboutGestureAndLogout() throws Exception {
		Session.signIn("secret1");
		File cache = new File(Environment.getExternalStorageDirectory(), "dandanlicai/img");
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "a.jpg"))) {
			out.write(new byte[2048]);
		}
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = a.findViewById(R.id.size_text);
		// The 2048-byte file written into dandanlicai/img shows as 2048 / 1024 = 2.00 with two
		// decimals, hence "2.00K".
		assertEquals("2.00K", size.getText().toString());
		a.findViewById(R.id.clear_cache).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		// After the clear is confirmed, the same view shows "0B" without a reload.
		assertEquals("0B", size.getText().toString());

		a.findViewById(R.id.about_welvilin).performClick();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The about screen must show the same version string as the settings row.
		assertEquals(((TextView) a.findViewById(R.id.version_text)).getText().toString(),
				((TextView) about.findViewById(R.id.setup_app_version)).getText().toString());

		((CheckBox) a.findViewById(R.id.check_gesture)).setChecked(true);
		// Checking the box opens a dialog; confirming it starts GestureActivity with the note
		// 设置手势密码 and sets gestureIsOpenKey in StaticClass.FILENAME.
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		Intent gesture = shadowOf(a).getNextStartedActivity();
		assertEquals(GestureActivity.class.getName(), gesture.getComponent().getClassName());
		assertEquals("设置手势密码", gesture.getStringExtra("note"));
		assertTrue(a.getSharedPreferences(StaticClass.FILENAME, 0).getBoolean("gestureIsOpenKey", false));
		((CheckBox) a.findViewById(R.id.check_gesture)).setChecked(false);
		// Unchecking needs no dialog; the default of true in the read proves false was actually
		// written.
		assertFalse(a.getSharedPreferences(StaticClass.FILENAME, 0).getBoolean("gestureIsOpenKey", true));

		a.findViewById(R.id.loggout_view).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logout removes sessionid from prefs "data", starts the login screen and finishes
		// settings.
		assertNull(a.getSharedPreferences("data", Context.MODE_PRIVATE).getString("sessionid", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		Session.signIn("secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.reply_view).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		SuggestActivity a = Robolectric.buildActivity(SuggestActivity.class, next).setup().get();
		((EditText) a.findViewById(R.id.reply_title)).setText("建议");
		((EditText) a.findViewById(R.id.reply_qq)).setText("12345678");
		((EditText) a.findViewById(R.id.reply_text)).setText("希望增加黄金类产品");
		a.findViewById(R.id.reply_btn).performClick();
		// Sending the feedback is asynchronous, so the test pumps until the suggest screen
		// finishes and then reads the toast.
		assertTrue(Stub.pump(a::isFinishing));
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
	}
}
