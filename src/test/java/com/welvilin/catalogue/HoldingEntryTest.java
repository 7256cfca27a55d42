/*
 * Builds each catalogue entry form straight from an Intent that carries the extras the catalogue
 * screens send. Each test fills the form in, confirms it, and reads the result from the signed-in
 * user's holdings in the server store. A second form of the same kind is then opened with the
 * saved holding's id. The test checks that the holding count stays at one while the same
 * JSONObject h shows the new values, so an edit changes the stored record in place. setUp signs in
 * and opens the main screen first, so that AssertActivity exists before any form runs.
 */
package com.welvilin.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.InputBankProductActivity;
import com.welvilin.broadcast.InputFundProductActivity;
import com.welvilin.broadcast.InputInternetProductActivity;
import com.welvilin.broadcast.ManuallyAddProductActivity;
import com.welvilin.dialog.FindPassDialog;
import com.welvilin.stub.Store;
import com.welvilin.stub.StubServer;
import com.welvilin.testing.Stub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Entering and editing holdings; each edit changes the holding instead of adding another. */
@RunWith(RobolectricTestRunner.class)
public class HoldingEntryTest {

	/**
	 * The server in use, fetched once per test in setUp.
	 */
	private StubServer s;
	/**
	 * The signed-in user. Its holdings list is the record every test reads after a form finishes.
	 */
	private Store.User u;

	@Before
	public void setUp() throws Exception {
		s = Stub.server();
		u = Stub.signIn("b1_", "pw123456", false);
		// Catalogue.main waits until AssertActivity has an instance. The baobao test reads that
		// instance to find the new holding in the assets tab.
		Catalogue.main();
	}

	/**
	 * An explicit intent to the form class on the application context; each test adds that form's
	 * extras.
	 */
	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/**
	 * Sets the field text directly, with no key events.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void baobaoAddedThenEdited() {
		InputInternetProductActivity a = Robolectric.buildActivity(InputInternetProductActivity.class,
				intent(InputInternetProductActivity.class).putExtra("product_name", "余额宝").putExtra("product_id", "101")).setup().get();
		type(a, R.id.input_money_internet_product_money, "5000");
		a.findViewById(R.id.input_money_internet_product_ok_btn).performClick();
		// Holdings are read right after the form finishes, so waiting for isFinishing is the
		// test's sign that the save has ended.
		assertTrue(Stub.pump(a::isFinishing));
		JSONObject h = u.holdings.get(0);
		// The typed "5000" is stored as "5000.00", with two decimals.
		assertEquals("5000.00", h.getString("amount"));
		final android.view.View assets = AssertActivity.getInstance().getWindow().getDecorView();
		assertTrue("shown in the assets tab", Stub.pump(() -> Stub.find(assets, "余额宝") != null));

		InputInternetProductActivity e = Robolectric.buildActivity(InputInternetProductActivity.class,
				intent(InputInternetProductActivity.class).putExtra("product_name", "余额宝").putExtra("product_id", "101")
						.putExtra("addId", h.getString("id")).putExtra("money", "5000").putExtra("earnning", "12.50")).setup().get();
		type(e, R.id.input_money_internet_product_money, "6000");
		type(e, R.id.input_money_internet_earnning, "20");
		e.findViewById(R.id.input_money_internet_product_ok_btn).performClick();
		assertTrue(Stub.pump(e::isFinishing));
		// There is still one holding, and h itself now shows 6000.00 and 20.00. The edit therefore
		// updated the stored object instead of adding another.
		assertEquals(1, u.holdings.size());
		assertEquals("6000.00", h.getString("amount"));
		assertEquals("20.00", h.getString("income"));
	}

	@Test
	public void bankAddedWithPickedDateThenEdited() {
		InputBankProductActivity a = Robolectric.buildActivity(InputBankProductActivity.class,
				intent(InputBankProductActivity.class).putExtra("product_id", "201").putExtra("product_name", "招银月月盈28天")
						.putExtra("flag", true)).setup().get();
		final TextView rate = a.findViewById(R.id.input_money_bank_product_sy);
		// The form fills the rate itself. Waiting for "4.50" ensures that loading has ended before
		// anything is typed.
		assertTrue(Stub.pump(() -> "4.50".equals(rate.getText().toString())));
		type(a, R.id.input_money_bank_product_money, "50000");
		a.findViewById(R.id.input_money_bank_product_date).performClick();
		// pickDate takes 12 as December and passes 11 to the DatePicker, so the field reads
		// "2026-12-20".
		Catalogue.pickDate(2026, 12, 20);
		assertEquals("2026-12-20", ((TextView) a.findViewById(R.id.input_money_bank_product_date)).getText().toString());
		a.findViewById(R.id.input_money_bank_product_ok_btn).performClick();
		assertTrue(Stub.pump(a::isFinishing));
		JSONObject h = u.holdings.get(0);
		assertEquals("50000.00", h.getString("amount"));
		// The picked date is saved as inc_org_date.
		assertEquals("2026-12-20", h.getString("inc_org_date"));

		InputBankProductActivity e = Robolectric.buildActivity(InputBankProductActivity.class,
				intent(InputBankProductActivity.class).putExtra("product_id", "201").putExtra("product_name", "招银月月盈28天")
						.putExtra("addId", h.getString("id")).putExtra("money", "50000").putExtra("earnning", "0.00")).setup().get();
		final TextView date = e.findViewById(R.id.input_money_bank_product_date);
		// No date extra is passed on edit, so the form loads the saved date itself.
		assertTrue(Stub.pump(() -> "2026-12-20".equals(date.getText().toString())));
		type(e, R.id.input_money_bank_product_money, "60000");
		e.findViewById(R.id.input_money_bank_product_ok_btn).performClick();
		assertTrue(Stub.pump(e::isFinishing));
		assertEquals(1, u.holdings.size());
		assertEquals("60000.00", h.getString("amount"));
	}

	@Test
	public void fundBoughtByAmountOnANetValueDayThenEdited() {
		InputFundProductActivity a = Robolectric.buildActivity(InputFundProductActivity.class,
				intent(InputFundProductActivity.class).putExtra("pro_id", "303").putExtra("pro_name", "嘉实增长混合")
						.putExtra("pro_code", "070002").putExtra("is_hb", "0").putExtra("ygfl", "1.50")).setup().get();
		// Choosing the rengou mode and then tapping its date field opens the date picker for the
		// purchase day.
		a.findViewById(R.id.input_money_fund_product_rengou_click).performClick();
		a.findViewById(R.id.input_money_fund_product_rengou_edit).performClick();
		Catalogue.pickDate(2026, 12, 14);
		final TextView net = a.findViewById(R.id.input_money_fund_product_jingzhi_text);
		// The net value for the picked day, 2.4510, must appear before the amount is typed.
		assertTrue(Stub.pump(() -> "2.4510".equals(net.getText().toString())));
		type(a, R.id.input_money_fund_product_buy_edit, "10150");
		// The expected shares agree with 10150 divided by 1.015 (ygfl 1.50 percent), which is
		// 10000, then divided by 2.4510, which is 4079.967…, shown as 4079.97.
		assertEquals("4079.97", ((TextView) a.findViewById(R.id.input_money_fund_product_fene_edit)).getText().toString());
		a.findViewById(R.id.input_money_fund_product_ok_btn).performClick();
		assertTrue(Stub.pump(a::isFinishing));
		JSONObject h = u.holdings.get(0);
		assertEquals("10150.00", h.getString("amount"));
		assertEquals("4079.97", h.getString("gmfe"));
		// The purchase day is saved as yg_date.
		assertEquals("2026-12-14", h.getString("yg_date"));

		InputFundProductActivity e = Robolectric.buildActivity(InputFundProductActivity.class,
				intent(InputFundProductActivity.class).putExtra("pro_id", "303").putExtra("pro_name", "嘉实增长混合")
						.putExtra("pro_code", "070002").putExtra("is_hb", "0").putExtra("ygfl", "1.50").putExtra("isEdit", true)
						.putExtra("earnning", "0.00").putExtra("addId", h.getString("id"))).setup().get();
		final TextView shares = e.findViewById(R.id.input_money_fund_product_fene1_edit);
		assertTrue(Stub.pump(() -> "4079.97".equals(shares.getText().toString())));
		type(e, R.id.input_money_fund_product_fene1_edit, "5000");
		e.findViewById(R.id.input_money_fund_product_ok_btn).performClick();
		assertTrue(Stub.pump(e::isFinishing));
		assertEquals(1, u.holdings.size());
		// Shares typed as "5000" are stored exactly as typed, without the two decimals that
		// amounts get.
		assertEquals("5000", h.getString("gmfe"));
	}

	@Test
	public void customProductAddedEditedAndDeleted() {
		ManuallyAddProductActivity a = Robolectric.buildActivity(ManuallyAddProductActivity.class,
				intent(ManuallyAddProductActivity.class)).setup().get();
		type(a, R.id.manually_add_product_name, "朋友借款");
		type(a, R.id.manually_add_product_syl, "6");
		type(a, R.id.manually_add_product_jine, "20000");
		a.findViewById(R.id.manually_add_product_pingtai).performClick();
		// Chooses the "orther" button in the platform dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.platform_product_dialog_orther).performClick();
		a.findViewById(R.id.manually_add_product_start_data).performClick();
		Catalogue.pickDate(2026, 1, 1);
		a.findViewById(R.id.manually_add_product_end_data).performClick();
		Catalogue.pickDate(2026, 12, 31);
		a.findViewById(R.id.manually_add_product_ok_btn).performClick();
		assertTrue(Stub.pump(a::isFinishing));
		JSONObject h = u.holdings.get(0);
		// Custom products are saved with type "diy" and their end date as sy_end_date.
		assertEquals("diy", h.getString("type"));
		assertEquals("2026-12-31", h.getString("sy_end_date"));

		ManuallyAddProductActivity e = Robolectric.buildActivity(ManuallyAddProductActivity.class,
				intent(ManuallyAddProductActivity.class).putExtra("add_id", h.getString("id")).putExtra("amount", "20000.00")).setup().get();
		final TextView name = e.findViewById(R.id.manually_add_product_name);
		assertTrue(Stub.pump(() -> "朋友借款".equals(name.getText().toString())));
		type(e, R.id.manually_add_product_jine, "25000");
		// An existing custom holding is saved through update_btn, not the ok button.
		e.findViewById(R.id.manually_add_product_update_btn).performClick();
		assertTrue(Stub.pump(e::isFinishing));
		assertEquals("25000.00", h.getString("amount"));

		ManuallyAddProductActivity d = Robolectric.buildActivity(ManuallyAddProductActivity.class,
				intent(ManuallyAddProductActivity.class).putExtra("add_id", h.getString("id")).putExtra("amount", "25000.00")).setup().get();
		// Delete asks for confirmation in a FindPassDialog. Clicking its OK removes the holding,
		// after which the holdings list is empty.
		d.findViewById(R.id.delete_btn).performClick();
		((FindPassDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.find_pass_ok).performClick();
		assertTrue(Stub.pump(() -> u.holdings.isEmpty()));
	}
}
