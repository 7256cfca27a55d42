/*
 * Follows favourites from the detail screens into ProductCollectListActivity. A baobao favourite
 * is added from the detail screen and deleted in the list by long press and confirm. A fund
 * favourite is tapped on and then off, leaving the fund tab showing its empty view. The empty list
 * is also opened from the more tab, where its button closes the list and switches the main screen
 * to the bobao tab. Toasts and list changes are awaited through Stub.pump before being asserted.
 */
package com.welvilin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.FundInfoActivity;
import com.welvilin.broadcast.InternetCollcet;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.broadcast.ProductCollectListActivity;
import com.welvilin.broadcast.ProductInfoActivity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A favourite added on a detail screen shows in the favourites list and is deleted there. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

	@Test
	public void favouriteFromRankingShowsInListAndIsDeletedThere() throws Exception {
		Stub.signIn("b2user", "123456", false);
		// as the baobao ranking list opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
				.putExtra("flag", true).putExtra("product_id", "101").putExtra("wfsy", "1.0512");
		ProductInfoActivity info = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
		TextView name = info.findViewById(R.id.product_info_name);
		assertTrue(Stub.pump(() -> "余额宝".equals(name.getText().toString())));
		assertEquals("1.0630", ((TextView) info.findViewById(R.id.product_month_wysy)).getText().toString());
		assertEquals("1.0810", ((TextView) info.findViewById(R.id.product_three_month_wysy)).getText().toString());

		info.findViewById(R.id.collect_btn).performClick();
		assertTrue(Stub.pump(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

		ProductCollectListActivity favs = Robolectric.buildActivity(ProductCollectListActivity.class).setup().get();
		ListView list = favs.findViewById(R.id.internet_collect_list)
				.findViewById(R.id.listview_add_internet_product);
		// Header views wrap the list's adapter in a HeaderViewListAdapter, so the wrapped adapter
		// is read to count data rows only.
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(Stub.pump(() -> rows.getCount() == 1));
		assertEquals("余额宝", ((InternetCollcet) rows.getItem(0)).getPro_name());

		// long-press the first row, confirm
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		View empty = favs.findViewById(R.id.internet_collect_list).findViewById(R.id.product_collect_null);
		// Deleting the only favourite must both empty the adapter and show the empty view.
		assertTrue(Stub.pump(() -> rows.getCount() == 0 && empty.getVisibility() == View.VISIBLE));
	}

	@Test
	public void favouriteTappedTwiceLeavesTheFundListEmpty() throws Exception {
		Stub.signIn("b2user", "123456", false);
		// as a search result opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundInfoActivity.class)
				.putExtra("product_id", "302").putExtra("flag", true);
		FundInfoActivity fund = Robolectric.buildActivity(FundInfoActivity.class, intent).setup().get();
		TextView code = fund.findViewById(R.id.product_code);
		assertTrue(Stub.pump(() -> "代码：110007".equals(code.getText().toString())));
		fund.findViewById(R.id.collect_btn).performClick();
		assertTrue(Stub.pump(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
		// The second tap removes the favourite again, reported as 取消收藏, so the fund list has
		// nothing to show.
		fund.findViewById(R.id.collect_btn).performClick();
		assertTrue(Stub.pump(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast())));

		ProductCollectListActivity favs = Robolectric.buildActivity(ProductCollectListActivity.class).setup().get();
		// Selecting the fund tab makes the fund list visible; its empty view appears once loading
		// finishes.
		favs.findViewById(R.id.collect_tab_fund).performClick();
		View list = favs.findViewById(R.id.fund_collect_list);
		assertEquals(View.VISIBLE, list.getVisibility());
		View empty = list.findViewById(R.id.product_collect_null);
		assertTrue(Stub.pump(() -> empty.getVisibility() == View.VISIBLE));
	}

	@Test
	public void emptyFavouritesFromMoreTabLeadToRankings() throws Exception {
		Stub.signIn("b2user", "123456", false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.channel4).performClick();
		// The more tab's activity is looked up by its tag after channel4 selects it.
		Activity more = main.getLocalActivityManager().getActivity("more");
		more.findViewById(R.id.more_activity_product_collect).performClick();
		Intent next = shadowOf(more).getNextStartedActivity();
		// The started intent is recorded on either the tab activity or the hosting main activity,
		// so the main activity is checked when the tab's shadow has none.
		if (next == null) {
			next = shadowOf(main).getNextStartedActivity();
		}
		ProductCollectListActivity favs = Robolectric.buildActivity(ProductCollectListActivity.class, next).setup().get();
		View empty = favs.findViewById(R.id.internet_collect_list).findViewById(R.id.product_collect_null);
		assertTrue(Stub.pump(() -> empty.getVisibility() == View.VISIBLE));

		empty.findViewById(R.id.product_collect_sc_btn).performClick();
		// The empty view's button finishes the favourites screen and switches the main screen's
		// tab host to bobao.
		assertTrue(favs.isFinishing());
		assertEquals("bobao", main.getTabHost().getCurrentTabTag());
		// Clicking channel4 again must switch the tab host back to more.
		main.findViewById(R.id.channel4).performClick();
		assertEquals("more", main.getTabHost().getCurrentTabTag());
	}
}
