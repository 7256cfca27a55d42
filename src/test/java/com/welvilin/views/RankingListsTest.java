package com.welvilin.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.BroadcastActivity;
import com.welvilin.broadcast.FundInfoActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.entity.FundProductEntity;
import com.welvilin.testing.Stub;
import com.welvilin.view.BankProductList;
import com.welvilin.view.FundProductList;
import com.welvilin.view.InvestConditionView;
import com.welvilin.view.NetworkProductList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 播报 tab's ranking lists: what a filter picks reaches the request, the list and its rows; offline the last list stays. */
@RunWith(RobolectricTestRunner.class)
public class RankingListsTest {

	@After
	public void forgetPicks() {
		// the popup keeps its picks in static maps for the whole process
		for (int k = 1; k <= 11; k++) {
			// Puts 0 back under each of the keys 1 to 11, so every test's popup starts from the
			// same picks.
			InvestConditionView.selectmap.put(k, 0);
		}
	}

	private static BroadcastActivity rankings() throws Exception {
		Views.signIn();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until AssertActivity.getInstance() is set before clicking the tab bar; pump's
		// result is not checked here.
		Stub.pump(() -> AssertActivity.getInstance() != null);
		main.findViewById(R.id.channel2).performClick();
		// One idle of the main looper lets the tab switch run, so the 播报 activity is registered
		// under TAB_TAG_BOBAO when it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return (BroadcastActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_TAG_BOBAO);
	}

	private static void pick(String... texts) {
		for (String t : texts) {
			// An option may only show once the popup is up or an earlier pick has run, so each
			// text is awaited first. A text that never shows fails with that text as the message.
			assertTrue(t, Stub.pump(() -> Stub.findAnywhere(t) != null));
			Stub.findAnywhere(t).performClick();
		}
		// 确定 is looked up without waiting, once every pick has shown.
		Stub.findAnywhere("确定").performClick();
	}

	@Test
	public void aNonMoneyFundTypeSortsByItsKeyAndItsRowOpensThatFund() throws Exception {
		BroadcastActivity a = rankings();
		View root = a.getWindow().getDecorView();
		assertTrue(Stub.pump(() -> Stub.find(root, "基金") != null));
		Stub.find(root, "基金").performClick();
		assertTrue(Stub.pump(() -> Stub.find(root, "华夏现金增利货币A") != null));
		FundProductList funds = Stub.first(root, FundProductList.class);
		// The banner opens the filter popup in its own window, which is why pick searches all
		// windows.
		funds.findViewById(R.id.fund_banner_view).performClick();
		pick("股票型", "近一月", "从低到高");

		ListView list = funds.findViewById(R.id.listview_broadcast);
		// getAdapter counts header and footer rows too. 2 + 2 is the two funds plus the pull
		// header before them and one row after them.
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 2 + 2));
		// The banner summary joins the three picks with slashes.
		assertEquals("股票型/近一月/从低到高", ((TextView) funds.findViewById(R.id.fund_value)).getText().toString());
		assertEquals("南方积极配置混合", ((FundProductEntity) list.getItemAtPosition(1)).getProName());
		assertEquals("招商中证白酒指数", ((FundProductEntity) list.getItemAtPosition(2)).getProName());

		// row 0 of the ListView is the pull header: the first fund is at 1 and opens with its own id
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(FundInfoActivity.class.getName(), open.getComponent().getClassName());
		// The fund's own id goes out as product_id, with money false for this non-money type.
		assertEquals("306", open.getStringExtra("product_id"));
		assertFalse(open.getBooleanExtra("money", true));
		assertTrue(open.getBooleanExtra("flag", false));
	}

	@Test
	public void aBankFilterNothingMatchesShowsTheEmptyNoteAndTheSummary() throws Exception {
		BroadcastActivity a = rankings();
		View root = a.getWindow().getDecorView();
		assertTrue(Stub.pump(() -> Stub.find(root, "银行") != null));
		Stub.find(root, "银行").performClick();
		assertTrue(Stub.pump(() -> Stub.find(root, "招银月月盈28天") != null));
		BankProductList banks = Stub.first(root, BankProductList.class);
		// The empty note stays hidden while the unfiltered bank list has rows.
		assertEquals(View.GONE, banks.findViewById(R.id.seach_fail).getVisibility());

		banks.findViewById(R.id.rank_banner_view).performClick();
		pick("工行", "1年以内");
		assertTrue(Stub.pump(() -> Stub.find(root, "工银财富半年盈") != null));
		// The 工行 filter drops the 招银 row that the unfiltered list showed.
		assertEquals(null, Stub.find(root, "招银月月盈28天"));

		banks.findViewById(R.id.rank_banner_view).performClick();
		// Reopening the popup keeps 工行 and changes only the term; the summary below shows that the
		// slots never picked still read 不限.
		pick("1个月以内");
		// Nothing matches 工行 within one month, so the empty note turns visible.
		assertTrue(Stub.pump(() -> banks.findViewById(R.id.seach_fail).getVisibility() == View.VISIBLE));
		assertEquals("工行/不限金额/1个月以内/不限利率/不限类型",
				((TextView) banks.findViewById(R.id.invest_value)).getText().toString());
	}

	@Test
	public void offlineTheBaobaoListShowsTheLastAnswer() throws Exception {
		BroadcastActivity a = rankings();
		View root = a.getWindow().getDecorView();
		assertTrue(Stub.pump(() -> Stub.find(root, "理财通") != null));
		ListView list = (ListView) Stub.first(root, NetworkProductList.class).findViewById(R.id.listview_broadcast);
		int rows = list.getAdapter().getCount();

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the app is made to see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		// The list is moved to its top and given an explicit 480×800 size. A drag from y 0 down to
		// 400 with one timestamp can then be read as a pull to refresh.
		list.setSelection(-1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		// Idling runs the work posted when the pull was released, so the toast exists before it is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("网络出错啦！", ShadowToast.getTextOfLatestToast());
		// Same row count as before going offline: the failed refresh did not clear the list.
		assertEquals(rows, list.getAdapter().getCount());
		assertTrue(Stub.find(root, "理财通") != null);
	}
}
