/*
 * Drives AssertActivity's start-up version check against Assets.server, whose store reports the
 * app version. Each test first resets the "Versiondata" preference so that the check runs on this
 * start. The first test raises the server version to reach the update dialog and its download. The
 * second keeps the version equal and expects the assets view. The @After step puts the version
 * back to "1.0", so the tests do not depend on their order.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.testing.Stub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The first start of a day asks c=version; a newer version is offered, its apk fetched and refused unsigned. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	/**
	 * The server store is static and outlives a test. Without this reset, running the
	 * newer-version test first would leave "9.9", and the equal-version test would read a
	 * different versionName and fail.
	 */
	@After
	public void sameVersion() {
		Assets.server.store.appVersion = "1.0";
	}

	@Test
	public void newerVersionIsDownloadedButNotInstalledUnsigned() throws Exception {
		Assets.signIn(false);
		Assets.server.store.appVersion = "9.9";
		// The entry is committed before the activity is built, so the activity reads it on start.
		RuntimeEnvironment.getApplication().getSharedPreferences("Versiondata", 0).edit().putString("version", "0").commit();
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		// The dialog counts as ready only when it is showing and holds the title view, not merely
		// when it has been created.
		Stub.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.title_find_pass) != null);

		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("检测到新版本", ((TextView) update.findViewById(R.id.title_find_pass)).getText().toString());
		// The server's version is already saved under "versionName" in prefs "version" before the
		// user answers the dialog.
		assertEquals("9.9", a.getSharedPreferences("version", 0).getString("versionName", null));
		update.findViewById(R.id.find_pass_ok).performClick();
		// Clicking OK starts the download behind a.pBar. The test waits first for the bar to
		// close, then for no exampleapp.apk to remain in external storage.
		Stub.pump(() -> !a.pBar.isShowing());
		Stub.pump(() -> false == new File(Environment.getExternalStorageDirectory(), "exampleapp.apk").exists());

		assertFalse(a.pBar.isShowing());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "exampleapp.apk").exists());
		// No activity was started, so the unsigned package was not passed on for installing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void sameVersionLoadsAssets() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "0.00", "2026-01-01");
		RuntimeEnvironment.getApplication().getSharedPreferences("Versiondata", 0).edit().putString("version", "0").commit();
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		// Waits until the seeded 余额宝 holding is drawn in the decor view.
		Stub.pump(() -> Assets.findText(a.getWindow().getDecorView(), "余额宝") != null);

		assertEquals(View.VISIBLE, a.findViewById(R.id.asset_info_view).getVisibility());
		assertEquals("1.0", a.getSharedPreferences("version", 0).getString("versionName", null));
	}
}
