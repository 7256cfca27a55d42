/*
 * Robolectric tests for the smaller asset screens: the daily earnings list, expiring products, the
 * calculator web page, the lottery and the first-run overlays. Most tests seed holdings through
 * Assets, build the screen, and use Stub.pump to wait for background results. Private fields are
 * read or set through ReflectionHelpers where the screen exposes no getter, so their names must
 * match the activity's fields.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.CaluteActivity;
import com.welvilin.broadcast.ChoujiangActivity;
import com.welvilin.broadcast.ChoujiangViewActivity;
import com.welvilin.broadcast.EarnDayListActivity;
import com.welvilin.broadcast.IntroduceActivity;
import com.welvilin.broadcast.ProductDeadlineActivity;
import com.welvilin.broadcast.ShowUserActivity;
import com.welvilin.dialog.ChoujiangResultDialog;
import com.welvilin.testing.Stub;
import com.welvilin.util.SharePreferUtil;
import com.welvilin.view.CustomWebview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** Daily earnings, expiring products, the calculator page, the lottery and the first-run overlays. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {

	/**
	 * Builds a date n days before today on the local calendar, as yyyy-MM-dd, the format the
	 * holdings' add_time uses. n = 30 gives the date thirty days back.
	 */
	private static String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void dailyEarningsAndDeadlines() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "0.00", daysAgo(30));
		// Holdings are stored in the order added, so index 1 below is this bank holding and
		// receives the 28-day term.
		Assets.hold("bank", "201", "招银月月盈28天", "50000.00", "0.00", daysAgo(30)).put("pro_max_yld", "4.50");
		Assets.user.holdings.get(1).put("inc_date", "28");
		EarnDayListActivity e = Robolectric.buildActivity(EarnDayListActivity.class,
				new Intent().putExtra("all_earning", "12.50")).setup().get();
		LinearLayout rows = e.findViewById(R.id.earn_list_view);
		// The list shows seven daily rows.
		Stub.pump(() -> rows.getChildCount() == 7);
		assertEquals(7, rows.getChildCount());
		// The total comes from the "all_earning" extra unchanged, not from the holdings.
		assertEquals("12.50", ((TextView) e.findViewById(R.id.all_earning_text)).getText().toString());
		assertNotNull(Assets.findText(rows, "7.22"));

		ProductDeadlineActivity d = Robolectric.buildActivity(ProductDeadlineActivity.class).setup().get();
		// The private "array" field stays null until the expiring products have loaded.
		Stub.pump(() -> ReflectionHelpers.getField(d, "array") != null);
		List<?> expiring = ReflectionHelpers.getField(d, "array");
		// Only one of the two holdings counts as expiring.
		assertEquals(1, expiring.size());
	}

	@Test
	public void calculatorPageAlerts() throws Exception {
		CaluteActivity c = Robolectric.buildActivity(CaluteActivity.class).setup().get();
		CustomWebview page = c.findViewById(R.id.calute_view);
		// The calculator is a page bundled in the app's assets.
		assertEquals("file:///android_asset/earn_html/html/tools-calcCon.html", shadowOf(page.getWebview()).getLastLoadedUrl());
		Object js = shadowOf(page.getWebview()).getJavascriptInterface("myInterfaceName");
		// The interface's class is not visible to this test, so alert is called through reflection
		// as the page's script would call it. The dialog must show the text.
		js.getClass().getMethod("alert", String.class).invoke(js, "请输入正确的金额、收益率和期限");
		Dialog tip = ShadowDialog.getLatestDialog();
		assertNotNull(Assets.findText(tip.getWindow().getDecorView(), "请输入正确的金额"));
	}

	@Test
	public void lotteryDraw() throws Exception {
		ChoujiangActivity c = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
		TextView count = c.findViewById(R.id.choujiang_count);
		// The user starts with three draws. One tap uses one, and "choujiangflag" records the
		// remaining 2.
		assertEquals("3", count.getText().toString());
		// the spin may outlive this test: keep it off the serial queue that later tasks share
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		c.findViewById(R.id.imv13).performClick();
		assertEquals("2", count.getText().toString());
		assertEquals(2, SharePreferUtil.getInt(c, "choujiangflag"));
		// Waits until either a lottery result is stored or a dialog appears, whichever the draw
		// produces.
		Stub.pump(() -> ReflectionHelpers.getField(c, "lotteryResult") != null || ShadowDialog.getLatestDialog() != null);

		// Both outcomes pass. State "1" must come with the result dialog, whose OK button opens
		// ChoujiangViewActivity. Any other outcome must leave the state "0".
		if ("1".equals(SharePreferUtil.getString(c, "choujiangstate"))) {
			Dialog won = ShadowDialog.getLatestDialog();
			assertTrue(won instanceof ChoujiangResultDialog);
			won.findViewById(R.id.choujiang_result_ok).performClick();
			assertEquals(ChoujiangViewActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		} else {
			assertEquals("0", SharePreferUtil.getString(c, "choujiangstate"));
		}
	}

	@Test
	public void aWonPrizeStaysWonAndEachSpinStopsOnItsOwnDraw() throws Exception {
		// The prize is already marked won before the screen is built, and a new spin must not
		// reset it.
		SharePreferUtil.putString(RuntimeEnvironment.getApplication(), "choujiangstate", "1");
		ChoujiangActivity c = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
		// Sets the private run_count to 0 before the tap.
		ReflectionHelpers.setField(c, "run_count", 0);
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		c.findViewById(R.id.imv13).performClick();
		assertEquals("1", SharePreferUtil.getString(c, "choujiangstate"));
		// The image index this tap drew. The spin must stop there even though winNum changes next.
		int drawn = ReflectionHelpers.getField(c, "winNum");
		// the next tap's draw, made while this spin still runs
		ReflectionHelpers.setField(c, "winNum", 2);
		ImageView[] images = ReflectionHelpers.getField(c, "array_imv");
		// pump returns whether the condition came true, so a spin stopping elsewhere fails here.
		assertTrue(Stub.pump(() -> images[drawn].getVisibility() == View.VISIBLE));
	}

	@Test
	public void firstRunOverlays() throws Exception {
		Assets.signIn(false);
		// Clearing the "earning" prefs that signIn wrote brings back the first-run overlay.
		RuntimeEnvironment.getApplication().getSharedPreferences("earning", 0).edit().clear().commit();
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		// For a registered user the overlay starts during setup, so it can be read without
		// waiting.
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowUserActivity.class.getName(), show.getComponent().getClassName());
		ShowUserActivity s = Robolectric.buildActivity(ShowUserActivity.class, show).setup().get();
		s.findViewById(R.id.want_invest_btn).performClick();
		assertTrue(s.isFinishing());

		Assets.signIn(true);
		RuntimeEnvironment.getApplication().getSharedPreferences("earning", 0).edit().clear().commit();
		AssertActivity g = Robolectric.buildActivity(AssertActivity.class).setup().get();
		// The one-slot array lets the lambda keep the Intent it finds. A guest's guide starts
		// later, so the test pumps for it.
		Intent[] next = new Intent[1];
		Stub.pump(() -> (next[0] = shadowOf(g).getNextStartedActivity()) != null);
		assertEquals(IntroduceActivity.class.getName(), next[0].getComponent().getClassName());
		// The default -1 makes a missing extra fail rather than read as 0.
		assertEquals(0, next[0].getIntExtra("guide_type", -1));
		IntroduceActivity i = Robolectric.buildActivity(IntroduceActivity.class, next[0]).setup().get();
		i.findViewById(R.id.guide_btn).performClick();
		assertTrue(i.isFinishing());
	}
}
