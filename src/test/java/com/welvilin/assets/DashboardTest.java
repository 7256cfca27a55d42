/*
 * Robolectric tests for AssertActivity, the dashboard. They cover a registered user with holdings,
 * an expired session, a guest, and a user with no holdings. Each test signs in through Assets,
 * seeds holdings before building the activity, and uses Stub.pump to wait for the screen state
 * that comes from background loading before asserting on it.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.capricorn.ArcMenu;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.CaluteActivity;
import com.welvilin.broadcast.RiskInfoActivity;
import com.welvilin.login.Login_Activity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The dashboard shows the totals and sections computed from the user's holdings. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@Test
	public void registeredUserSeesHoldings() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "12.50", "2026-01-01");
		Assets.hold("diy", "x", "我的理财", "5000.00", "3.00", "2026-01-01");
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		// Holdings arrive asynchronously, so assertions wait until a seeded name is on screen.
		Stub.pump(() -> Assets.findText(root, "余额宝") != null);

		assertNotNull(Assets.findText(root, "余额宝"));
		assertNotNull(Assets.findText(root, "我的理财"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.asset_info_view).getVisibility());
		// Three sections are built from the holdings. The first totals both holdings: 10000.00 +
		// 5000.00 = 15000.00.
		assertEquals(3, a.getKindList().size());
		assertEquals("15000.00", a.getKindList().get(0).getSectionEntity().getAmuont());

		ArcMenu box = a.findViewById(R.id.box_btn);
		assertEquals(View.VISIBLE, box.getVisibility());
		// Child 1 of the ArcMenu opens it, and child 0 holds its items. The menu is opened again
		// before each item is clicked.
		box.getChildAt(1).performClick();
		ViewGroup items = (ViewGroup) box.getChildAt(0);
		items.getChildAt(0).performClick();
		assertEquals(RiskInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		box.getChildAt(1).performClick();
		items.getChildAt(2).performClick();
		assertEquals(CaluteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void expiredSessionLeadsToLogin() throws Exception {
		Assets.signIn(false);
		// Clearing the server's sessions makes the session stored at sign-in no longer valid.
		Assets.server.store.sessions.clear();
		// Replaces the version date that signIn stored with "0".
		RuntimeEnvironment.getApplication().getSharedPreferences("Versiondata", 0).edit().putString("version", "0").commit();
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		// Waits for a dialog that has a confirm button, not just any dialog.
		Stub.pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok) != null);

		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		assertEquals(Login_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Confirming also removes the stored session id from prefs "data".
		assertNull(a.getSharedPreferences("data", 0).getString("sessionid", null));
	}

	@Test
	public void visitorSeesImproveInfo() throws Exception {
		// A guest gets the prompt to complete their info, and the assets block is hidden.
		Assets.signIn(true);
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		Stub.pump(() -> a.findViewById(R.id.improve_info_view).getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, a.findViewById(R.id.improve_info_view).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.asset_info_view).getVisibility());

		// Back on this screen asks for confirmation instead of leaving at once.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull(Assets.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定要退出吗？"));
	}

	@Test
	public void noProductShowsAddView() throws Exception {
		// With no holdings seeded, the empty-state view must appear.
		Assets.signIn(false);
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		Stub.pump(() -> a.findViewById(R.id.no_product_view).getVisibility() == View.VISIBLE);

		assertEquals(View.VISIBLE, a.findViewById(R.id.no_product_view).getVisibility());
	}
}
