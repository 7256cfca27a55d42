/*
 * Checks the points screen. Two point actions recorded through PointsUtil appear in
 * MyPointsActivity with their total and a signed amount per row. The rule button opens
 * PointsRuleActivity, which holds one child view for each entry in the StaticClass tables. The row
 * helper here is shared with MessagesTest.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.MyPointsActivity;
import com.welvilin.broadcast.PointsRuleActivity;
import com.welvilin.common.StaticClass;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;
import com.welvilin.util.PointsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsTest {

	@Test
	public void awardedPointsShowInTheListAndTheRulesOpen() throws Exception {
		final Store.User u = Session.signIn("secret1");
		PointsUtil.doPointAction(13);
		// Each action is waited on until the server has stored it before the next is sent, so the
		// two records are added one after another.
		assertTrue(Stub.pump(() -> u.points.size() == 1));
		PointsUtil.doPointAction(16);
		assertTrue(Stub.pump(() -> u.points.size() == 2));

		MyPointsActivity a = Robolectric.buildActivity(MyPointsActivity.class).setup().get();
		final TextView count = a.findViewById(R.id.points_count);
		// The total is the sum of the rows: -50 plus +20 gives -30.
		assertTrue(Stub.pump(() -> "(积分-30)".equals(count.getText().toString())));
		ListView list = a.findViewById(R.id.points_list);
		// Row 1 is the share entry, worth +20, and row 0 is the -50 entry.
		View share = row(list, 1);
		assertEquals("分享任何内容", ((TextView) share.findViewById(R.id.item_name)).getText().toString());
		assertEquals("+20", ((TextView) share.findViewById(R.id.item_amount)).getText().toString());
		assertEquals("-50", ((TextView) row(list, 0).findViewById(R.id.item_amount)).getText().toString());

		a.findViewById(R.id.rule_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		PointsRuleActivity rules = Robolectric.buildActivity(PointsRuleActivity.class, next).setup().get();
		// The rule page adds one child view for each entry of ADD_POINT_INFO and of DEGREE_INFO.
		assertEquals(StaticClass.ADD_POINT_INFO.length,
				((LinearLayout) rules.findViewById(R.id.add_point_view)).getChildCount());
		assertEquals(StaticClass.DEGREE_INFO.length,
				((LinearLayout) rules.findViewById(R.id.degree_view)).getChildCount());
	}

	/**
	 * Builds a row view straight from the adapter wrapped inside the HeaderViewListAdapter, so
	 * positions count data rows only. The list's adapter must be a HeaderViewListAdapter, or the
	 * cast throws.
	 */
	static View row(ListView list, int position) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}
}
