/*
 * Opens MainActivity, switches to its 播报 tab and works on the BroadcastActivity held by the tab's
 * local activity manager. It checks the baobao, bank and stock-fund rankings and a sort chosen in
 * the banner filter. It also checks the search start. Last, a guest pressing back is asked why
 * they leave, and the answer must reach CatalogueApi.leaveReasons.
 */
package com.welvilin.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.BroadcastActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.broadcast.SearchActivity;
import com.welvilin.entity.NetworkProductEntity;
import com.welvilin.stub.CatalogueApi;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's 播报 tab: rankings, the search entry, and the exit survey a guest answers on back. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastActivityTest {

	@Test
	public void rankingsThenGuestExitSurvey() throws Exception {
		Stub.signIn("b1_", "pw123456", false);
		MainActivity main = Catalogue.main();
		main.findViewById(R.id.channel2).performClick();
		// Idling the main looper lets the tab switch finish, so the manager holds the activity
		// looked up next.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		BroadcastActivity a = (BroadcastActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_TAG_BOBAO);
		final View root = a.getWindow().getDecorView();
		assertTrue("baobao ranking", Stub.pump(() -> Stub.find(root, "理财通") != null));
		a.findViewById(R.id.baobao_banner_view).performClick();
		Stub.findAnywhere("七日年化").performClick();
		Stub.findAnywhere("从小到大").performClick();
		Stub.findAnywhere(R.id.submit_condition_btn).performClick();
		final android.widget.ListView baobao = (android.widget.ListView) a.findViewById(R.id.listview_broadcast);
		// With 七日年化 sorted 从小到大, the adapter must hold 6 products with 百发 at position 1. Checking
		// the adapter rather than the text proves the order, not just the presence.
		assertTrue("sorted by the filter", Stub.pump(() -> baobao.getAdapter().getCount() == 6
				&& "百发".equals(((NetworkProductEntity) baobao.getAdapter().getItem(1)).getProName())));
		Stub.find(root, "银行").performClick();
		assertTrue("bank ranking", Stub.pump(() -> Stub.find(root, "招银月月盈28天") != null));
		Stub.find(root, "股票基金").performClick();
		assertTrue("stock fund ranking", Stub.pump(() -> Stub.find(root, "招商中证白酒指数") != null));

		a.findViewById(R.id.search_btn).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// The search carries product_view "1", the same extra that SearchActivityTest builds when
		// no state is given.
		assertEquals("1", search.getStringExtra("product_view"));

		// The static guest flag is set to "1" before back is pressed. The exit survey dialog then
		// opens, and its 我没有买理财产品 answer is sent.
		AssertActivity.is_guest = "1";
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_meimai).performClick();
		assertTrue(Stub.pump(() -> CatalogueApi.leaveReasons.contains("我没有买理财产品")));
	}
}
