/*
 * Robolectric tests for the statistics, earnings calendar, investment records and product history
 * screens. Each test signs in, seeds holdings dated a few days back with daysAgo, builds the
 * screen or follows a started Intent into it, and uses Stub.pump to wait for data loaded in the
 * background. List counts are checked after removing header and footer views, so only data rows
 * count.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.AssetsStatisticsActivity;
import com.welvilin.broadcast.InvestmentRecordsActivity;
import com.welvilin.broadcast.InvestmentRecordsInfoActivity;
import com.welvilin.broadcast.ProductHistoryActivity;
import com.welvilin.calendar.CalendarViewActivity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Statistics, the earnings calendar, investment records and their detail, a product's history. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

	/**
	 * Same helper as in ExtrasTest: the local date n days back, as yyyy-MM-dd.
	 */
	private static String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void statisticsShowShares() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "3000.00", "0.00", daysAgo(3));
		Assets.hold("diy", "x", "我的理财", "1000.00", "0.00", daysAgo(3));
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		Stub.pump(() -> Assets.findText(a.getWindow().getDecorView(), "余额宝") != null);
		// Tapping the top summary opens the statistics screen.
		a.findViewById(R.id.top_bottom_view).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		AssetsStatisticsActivity s = Robolectric.buildActivity(AssetsStatisticsActivity.class, next).setup().get();

		assertEquals("3000.00", text(s, R.id.assets_statistics_activity_baobao_amuont));
		// Shares of the 4000.00 total: 3000.00 gives 75.00% and 1000.00 gives 25.00%. With no bank
		// holding the bank share is 0.00%.
		assertEquals("75.00%", text(s, R.id.assets_statistics_activity_baobao));
		assertEquals("25.00%", text(s, R.id.assets_statistics_activity_zidingyi));
		assertEquals("0.00%", text(s, R.id.assets_statistics_activity_bank));
	}

	@Test
	public void calendarShowsDailyEarnings() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "0.00", daysAgo(70));
		CalendarViewActivity c = Robolectric.buildActivity(CalendarViewActivity.class).setup().get();
		// Moves to the previous month, which the holding bought 70 days ago already covers.
		c.findViewById(R.id.calendar_prev_btn).performClick();
		View grid = c.findViewById(R.id.calendar_grid);
		Stub.pump(() -> {
			// Measures and lays out the grid on every pump pass, since its cells may only be
			// created and shown after layout.
			grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			grid.layout(0, 0, 480, 800);
			return Assets.findText(grid, "1.05") != null;
		});

		assertNotNull(Assets.findText(grid, "1.05"));
	}

	@Test
	public void recordsOpenTheirDetail() throws Exception {
		Assets.signIn(false);
		Assets.hold("bank", "201", "招银月月盈28天", "50000.00", "0.00", daysAgo(5));
		InvestmentRecordsActivity r = Robolectric.buildActivity(InvestmentRecordsActivity.class).setup().get();
		ListView list = r.findViewById(R.id.records_activity_list);
		Stub.pump(() -> list.getAdapter().getCount() > 0);
		// Builds the first row straight from the adapter, with no view to reuse.
		View day = list.getAdapter().getView(0, null, list);
		// Records are grouped by day, and this day is the holding's add date.
		assertEquals(daysAgo(5), ((TextView) day.findViewById(R.id.records_item_time)).getText().toString());
		((android.view.ViewGroup) day.findViewById(R.id.records_activity_item_list)).getChildAt(0).performClick();
		Intent next = shadowOf(r).getNextStartedActivity();
		// Type "3" marks the bank record.
		assertEquals("3", next.getStringExtra("type"));

		InvestmentRecordsInfoActivity info = Robolectric.buildActivity(InvestmentRecordsInfoActivity.class, next).setup().get();
		ListView rows = info.findViewById(R.id.investment_records_info_activity_list);
		Stub.pump(() -> rows.getAdapter() != null);
		// The detail shows the amount as a signed inflow with status "转入" and a single entry.
		assertEquals("+50000.00", text(info, R.id.investment_records_info_activity_title_text));
		assertEquals("转入", text(info, R.id.investment_records_info_activity_title_zhuangtai));
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void historyFilters() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "12.50", daysAgo(5));
		Intent intent = new Intent().putExtra("proName", "余额宝").putExtra("proId", "101").putExtra("pro_type", "1");
		ProductHistoryActivity h = Robolectric.buildActivity(ProductHistoryActivity.class, intent).setup().get();
		ListView list = h.findViewById(R.id.product_history_list_view);
		// Waits for more than one data row. Header and footer views are subtracted, because the
		// adapter counts them too.
		Stub.pump(() -> list.getAdapter().getCount() > 1 + list.getFooterViewsCount() + list.getHeaderViewsCount());
		assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());

		// The filter leaves only one of the two entries and shows the success view.
		h.findViewById(R.id.product_history_list_zhuanru_layout).performClick();
		Stub.pump(() -> list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() == 1);
		assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
		assertEquals(View.VISIBLE, h.findViewById(R.id.product_history_list_success).getVisibility());
	}

	/**
	 * Reads a TextView's text by id. It throws if the id is missing or is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
