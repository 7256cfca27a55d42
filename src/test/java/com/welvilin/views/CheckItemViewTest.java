package com.welvilin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.CheckActivity;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A peer row of the comparison: what the user's amount earns there (amount × 万元收益 / 10000), against what it earned. */
@RunWith(RobolectricTestRunner.class)
public class CheckItemViewTest {

	@Test
	public void peerEarningsAreComparedWithTheUsersOwn() throws Exception {
		Store.User u = Views.signIn();
		JSONObject h = new JSONObject(true);
		h.put("id", Stub.server().store.newId());
		h.put("type", "baobao");
		h.put("pro_id", "101");
		h.put("pro_name", "余额宝");
		h.put("amount", "10000.00");
		h.put("income", "30.00");
		h.put("add_time", "2026-01-01");
		u.holdings.add(h);
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		assertTrue(Stub.pump(() -> Stub.find(a.getWindow().getDecorView(), "余额宝") != null));
		a.findViewById(R.id.check_btn).performClick();
		// The shadow only records the intent. The test builds CheckActivity from it itself, so
		// whatever extras the dashboard put in reach the new screen.
		Intent start = shadowOf(a).getNextStartedActivity();
		CheckActivity c = Robolectric.buildActivity(CheckActivity.class, start).setup().get();
		LinearLayout compare = c.findViewById(R.id.compare_view);
		// The peer rows arrive asynchronously; the test waits until the 百发 row is shown.
		assertTrue(Stub.pump(() -> Stub.find(compare, "百发") != null));

		// one month: 理财通 1.1208 × 30 = 33.62 per 10000, 3.62 more than the 30.00 earned
		View better = row(compare, "理财通");
		assertEquals("￥33.62", text(better, R.id.check_item_earnning));
		assertEquals("￥+3.62", text(better, R.id.check_earnning_diff));
		// The percent is taken from the rounded difference: 3.62 / 30.00 = 12.07%, where the
		// unrounded 3.624 would give 12.08%.
		assertEquals("+12.07%", text(better, R.id.check_earnning_percent));
		// A gain over the user's own earning is shown in red_color.
		assertEquals(c.getResources().getColor(R.color.red_color), ((TextView) better.findViewById(R.id.check_earnning_diff)).getCurrentTextColor());
		// 百发 0.9856 × 30 = 29.57: less, in green
		View worse = row(compare, "百发");
		assertEquals("￥-0.43", text(worse, R.id.check_earnning_diff));
		// Likewise -0.43 / 30.00 = -1.43%, whereas the unrounded 29.568 - 30 = -0.432 would give
		// -1.44%.
		assertEquals("-1.43%", text(worse, R.id.check_earnning_percent));
		assertEquals(c.getResources().getColor(R.color.green_color), ((TextView) worse.findViewById(R.id.check_earnning_diff)).getCurrentTextColor());
	}

	private static View row(LinearLayout compare, String name) {
		for (int i = 0; i < compare.getChildCount(); i++) {
			if (Stub.find(compare.getChildAt(i), name) != null) {
				return compare.getChildAt(i);
			}
		}
		// A peer that never appears fails with its name as the message.
		throw new AssertionError(name);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
