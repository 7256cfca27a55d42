/*
 * Robolectric tests for the check screens. Each test signs in, seeds holdings through Assets,
 * builds the screen and uses Stub.pump to wait for content loaded in the background. When a click
 * starts another screen, the test reads the started Intent back from the shadow and builds the
 * next activity from it, since nothing else launches it.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.AssetsDetectionActivity;
import com.welvilin.broadcast.CheckActivity;
import com.welvilin.broadcast.CheckEarnningPopActivity;
import com.welvilin.broadcast.CheckSetting;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.time.LocalDate;

/** The peer comparison (c=detection), the assets check (detection&a=dorun) and its alert settings. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {

	@Test
	public void comparisonWithPeers() throws Exception {
		// Sign-in must come first, because Assets.hold writes into the server and user that signIn
		// sets.
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "12.50", "2026-01-01");
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		Stub.pump(() -> Assets.findText(a.getWindow().getDecorView(), "余额宝") != null);
		a.findViewById(R.id.check_btn).performClick();
		// The click only records an Intent. Its "type" extra is checked, and the Intent then
		// drives the next activity.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("type"));

		CheckActivity c = Robolectric.buildActivity(CheckActivity.class, next).setup().get();
		LinearLayout compare = c.findViewById(R.id.compare_view);
		Stub.pump(() -> compare.getChildCount() > 0);
		// Expects one comparison row for each catalogue product of type baobao except one.
		assertEquals(Assets.server.store.products("baobao").size() - 1, compare.getChildCount());
		assertTrue(Assets.findText(compare, "理财通") != null);

		// another period reloads the pages: the old page goes, the new one alone stays
		ViewPager pager = c.findViewById(R.id.id_viewpager);
		// Keeps the current first page so the pump can tell when the pager holds a different last
		// child.
		View old = pager.getChildAt(0);
		c.findViewById(R.id.second_period).performClick();
		assertTrue(Stub.pump(() -> pager.getChildAt(pager.getChildCount() - 1) != old));
		// After the reload only the new page remains, not the old page and the new one side by
		// side.
		assertEquals(1, pager.getChildCount());
	}

	/** A bank product recorded today but bought 20 days ago earns from the start date the app sent. */
	@Test
	public void aHoldingEarnsFromItsIncomeStart() throws Exception {
		Assets.signIn(false);
		JSONObject h = Assets.hold("bank", "201", "招银月月盈28天", "10000.00", null, LocalDate.now().toString());
		// Removing income leaves the earnings to be worked out from the yield, the term and the
		// start date.
		h.remove("income");
		h.put("pro_max_yld", "3.65");
		h.put("inc_date", "90");
		h.put("inc_org_date", LocalDate.now().minusDays(20).toString());
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		Stub.pump(() -> Assets.findText(a.getWindow().getDecorView(), "招银月月盈28天") != null);
		// These values equal 10000 × 3.65% / 365 = 1.00 a day, and 19.00 = 19 such days from a
		// start date 20 days back.
		assertEquals("1.00", a.getKindList().get(0).getSectionEntity().getTodayIncome());
		assertEquals("19.00", a.getKindList().get(0).getSectionEntity().getEarning());

		a.findViewById(R.id.check_btn).performClick();
		CheckActivity c = Robolectric.buildActivity(CheckActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		LinearLayout compare = c.findViewById(R.id.compare_view);
		Stub.pump(() -> compare.getChildCount() > 0);
		String percent = ((TextView) compare.getChildAt(0).findViewById(R.id.check_earnning_percent)).getText().toString();
		// Passing the text as the message shows the actual value on failure. A match looks like
		// "+1.25%" or "-0.40%": a sign, digits, and exactly two decimals.
		assertTrue(percent, percent.matches("[+-]\\d+\\.\\d{2}%"));
	}

	@Test
	public void fundTrendAndPaging() throws Exception {
		Assets.signIn(false);
		Assets.hold("fund", "304", "富国天惠成长混合", "8000.00", "400.00", "2026-01-01");
		Assets.hold("fund", "303", "嘉实增长混合", "2000.00", "-50.00", "2026-01-01");
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		Stub.pump(() -> Assets.findText(a.getWindow().getDecorView(), "嘉实增长混合") != null);
		a.findViewById(R.id.check_btn).performClick();
		CheckActivity c = Robolectric.buildActivity(CheckActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// Waits until the WebView has been sent a javascript: call, which happens only after the
		// fund data is in.
		Stub.pump(() -> String.valueOf(shadowOf(c.getWebview()).getLastLoadedUrl()).startsWith("javascript:"));

		// The first page plots the first fund held (304). Arguments are passed as quoted strings.
		assertEquals("javascript:loadData('1','304')", shadowOf(c.getWebview()).getLastLoadedUrl());
		ViewPager pager = c.findViewById(R.id.id_viewpager);
		pager.setCurrentItem(1);
		// No pump is needed here, because turning the pager to page 1 issues the next loadData
		// call at once.
		assertEquals("javascript:loadData('1','303')", shadowOf(c.getWebview()).getLastLoadedUrl());
	}

	@Test
	public void assetsCheckAndSettings() throws Exception {
		Assets.signIn(false);
		Assets.hold("bank", "201", "招银月月盈28天", "50000.00", "0.00", "2026-01-01");
		AssetsDetectionActivity d = Robolectric.buildActivity(AssetsDetectionActivity.class).setup().get();
		LinearLayout list = d.findViewById(R.id.check_list);
		// Waits for all four check rows, then idles the main looper five seconds so the timed
		// detection can finish before its status is read.
		Stub.pump(() -> list.getChildCount() == 4);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("检测完成", ((TextView) d.findViewById(R.id.assets_detection_status_text)).getText().toString());
		assertTrue(Assets.findText(list, "共持有1个产品") != null);

		// The third row opens the alert settings.
		list.getChildAt(2).performClick();
		Intent setting = shadowOf(d).getNextStartedActivity();
		CheckSetting s = Robolectric.buildActivity(CheckSetting.class, setting).setup().get();
		s.findViewById(R.id.loss_btn).performClick();
		Intent pop = shadowOf(s).getNextStartedActivity();
		// Type "1" marks the loss alert popup.
		assertEquals("1", pop.getStringExtra("type"));
		CheckEarnningPopActivity p = Robolectric.buildActivity(CheckEarnningPopActivity.class, pop).setup().get();
		p.findViewById(R.id.tw_mark).performClick();
		p.findViewById(R.id.ok_text).performClick();
		// After choosing in the popup, the settings screen that opened it shows the chosen "20%"
		// and has its loss check box ticked.
		assertEquals("20%", ((Button) s.findViewById(R.id.loss_btn)).getText().toString());
		assertTrue(((CheckBox) s.findViewById(R.id.loss_check)).isChecked());
	}
}
