/*
 * Walks AddProductActivity through its baobao, bank and fund catalogue tabs and checks which entry
 * form each row click starts, and with which id extra. The helper next pops one queued activity
 * start at a time, so the assertions must follow the order of the clicks. The bank tab is driven
 * through the BankProductActivity instance it hosts, where the banner's bank filter narrows the
 * rows. A presale fund must show a toast instead of starting a form.
 */
package com.welvilin.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AddProductActivity;
import com.welvilin.broadcast.BankProductActivity;
import com.welvilin.broadcast.InputBankProductActivity;
import com.welvilin.broadcast.InputFundProductActivity;
import com.welvilin.broadcast.InputInternetProductActivity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The baobao, bank (with the bank filter) and fund catalogues lead to the entry forms. */
@RunWith(RobolectricTestRunner.class)
public class AddProductActivityTest {

	/**
	 * Waits for a queued start, consumes it, checks its target class and returns the named extra.
	 * Because the intent is consumed, each call sees only starts made after the previous call.
	 */
	private static String next(AddProductActivity a, Class<?> expected, String extra) {
		assertTrue(Stub.pump(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i.getStringExtra(extra);
	}

	@Test
	public void cataloguesAndBankFilter() throws Exception {
		Stub.signIn("b1_", "pw123456", false);
		AddProductActivity a = Robolectric.buildActivity(AddProductActivity.class).setup().get();
		final View root = a.getWindow().getDecorView();
		assertTrue(Stub.pump(() -> Stub.find(root, "余额宝") != null));
		Catalogue.clickRow(Catalogue.listOf(root, "余额宝"), "余额宝");
		assertEquals("101", next(a, InputInternetProductActivity.class, "product_id"));

		// The bank rows live in a BankProductActivity reached through its static instance, so its
		// banner and list are looked up there rather than under root.
		Stub.find(root, "银行").performClick();
		assertTrue(Stub.pump(() -> Stub.find(root, "招银季季丰91天") != null));
		final BankProductActivity bank = BankProductActivity.getInstance();
		bank.findViewById(R.id.banner_view).performClick();
		Stub.findAnywhere("工行").performClick();
		Stub.findAnywhere(R.id.submit_condition_btn).performClick();
		// After 工行 is chosen with no range, the label reads "工行/--至--".
		assertEquals("工行/--至--", ((TextView) bank.findViewById(R.id.invest_bank)).getText().toString());
		// The filter must both bring in the 工银 row and drop the 招银 one.
		assertTrue(Stub.pump(() -> Stub.find(bank, "工银财富半年盈") != null && Stub.find(bank, "招银月月盈28天") == null));
		Catalogue.clickRow(Catalogue.listOf(bank, "工银财富半年盈"), "工银财富半年盈");
		// The bank row's start is still recorded on a, the outer activity.
		assertEquals("203", next(a, InputBankProductActivity.class, "product_id"));

		Stub.find(root, "基金").performClick();
		assertTrue(Stub.pump(() -> Stub.find(root, "富国天惠成长混合") != null));
		ListView funds = Catalogue.listOf(root, "富国天惠成长混合");
		Catalogue.clickRow(funds, "富国天惠成长混合");
		// Clicking a presale fund shows only this toast. The next start popped therefore belongs
		// to the listed fund.
		assertEquals("该产品为预售状态，请添加已上市产品！", ShadowToast.getTextOfLatestToast());
		Catalogue.clickRow(funds, "易方达稳健收益债券A");
		// Fund forms take their id as "pro_id", not "product_id".
		assertEquals("302", next(a, InputFundProductActivity.class, "pro_id"));
		// Nothing else is queued, so the presale click started no activity.
		assertNull(shadowOf(a).getNextStartedActivity());

		a.findViewById(R.id.add_product_search_btn).performClick();
		// Search opened from this screen passes state "add", the add mode of SearchActivity.
		assertEquals("add", next(a, com.welvilin.broadcast.SearchActivity.class, "state"));
	}
}
