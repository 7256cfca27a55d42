/*
 * Tests of the three reminder screens: bank product, money fund and non-money fund. Each test
 * fills in and saves a reminder, waits for the screen to finish, then builds a new screen for the
 * same proId and checks that the values and switches reload from the StubServer. MoreSupport.pump
 * is used for the waits because it also moves the main looper's clock forward each round, which
 * runs delayed work.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.SetRemindersFinancialProductsActivity;
import com.welvilin.broadcast.SetRemindersMonetaryFundActivity;
import com.welvilin.broadcast.SetRemindersNonMonetaryFund;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	/**
	 * The intent carries only proId; the reload screens are built without proName, so the reload
	 * must not depend on that extra.
	 */
	private static Intent remind(Class<?> screen, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("proId", id);
	}

	/** A bank reminder saved reloads with its days; switched off, it reloads off. */
	@Test
	public void bankReminderReloadsAndSwitchesOff() throws Exception {
		// The test signs in as user remind. The toggle below starts unchecked, which shows that no
		// bank reminder is saved for product 201 yet.
		Store.User u = Stub.signIn("remind", "secret", false);
		// as the dashboard's remind action starts it
		Intent intent = remind(SetRemindersFinancialProductsActivity.class, "201").putExtra("proName", "招银");
		SetRemindersFinancialProductsActivity a = Robolectric.buildActivity(SetRemindersFinancialProductsActivity.class, intent).setup().get();
		TextView yield = a.findViewById(R.id.set_reminders_financial_products_wysy);
		// The yield label fills in once the product data arrives, so the form is only touched
		// after that.
		assertTrue(MoreSupport.pump(() -> yield.getText().length() > 0));
		CheckBox toggle = a.findViewById(R.id.set_reminders_financial_products_toggle1);
		assertFalse(toggle.isChecked());
		// The toggle is switched on and 5 is entered as the days value before saving.
		toggle.performClick();
		((EditText) a.findViewById(R.id.set_reminders_financial_products_daoqi)).setText("5");
		a.findViewById(R.id.set_reminders_financial_products_send_btn).performClick();
		assertTrue(MoreSupport.pump(() -> a.isFinishing()));
		assertEquals("设置提醒成功！", ShadowToast.getTextOfLatestToast());
		// Adding a reminder also records a points entry titled 每添加一个. hasPoints scans u.points
		// while holding the user's lock.
		assertTrue(MoreSupport.pump(() -> MoreSupport.hasPoints(u, "每添加一个")));

		SetRemindersFinancialProductsActivity b = Robolectric.buildActivity(SetRemindersFinancialProductsActivity.class,
				remind(SetRemindersFinancialProductsActivity.class, "201")).setup().get();
		EditText days = b.findViewById(R.id.set_reminders_financial_products_daoqi);
		// The second screen reloads 5 days with the toggle checked, which shows the saved reminder
		// came back from the server.
		assertTrue(MoreSupport.pump(() -> "5".equals(days.getText().toString())));
		CheckBox on = b.findViewById(R.id.set_reminders_financial_products_toggle1);
		assertTrue(on.isChecked());
		// The reminder is switched off and saved again without clearing the days value.
		on.performClick();
		b.findViewById(R.id.set_reminders_financial_products_send_btn).performClick();
		assertTrue(MoreSupport.pump(() -> b.isFinishing()));

		SetRemindersFinancialProductsActivity c = Robolectric.buildActivity(SetRemindersFinancialProductsActivity.class,
				remind(SetRemindersFinancialProductsActivity.class, "201")).setup().get();
		EditText again = c.findViewById(R.id.set_reminders_financial_products_daoqi);
		// Switched off, the reminder still reloads its 5 days, and only its toggle comes back
		// unchecked.
		assertTrue(MoreSupport.pump(() -> "5".equals(again.getText().toString())));
		assertFalse(((CheckBox) c.findViewById(R.id.set_reminders_financial_products_toggle1)).isChecked());
	}

	/** 七日年化 高于 left empty is named as 高于; filled in, the money reminder reloads. */
	@Test
	public void moneyReminderNamesTheEmptyFieldAndReloads() throws Exception {
		Stub.signIn("remind", "secret", false);
		SetRemindersMonetaryFundActivity a = Robolectric.buildActivity(SetRemindersMonetaryFundActivity.class,
				remind(SetRemindersMonetaryFundActivity.class, "101").putExtra("proName", "余额宝")).setup().get();
		TextView name = a.findViewById(R.id.set_reminders_monetary_found_pro_name);
		// Both the product name and the rate label must be filled before the form is used, since
		// both come from loaded data.
		assertTrue(MoreSupport.pump(() -> name.getText().toString().equals("余额宝")
				&& ((TextView) a.findViewById(R.id.set_reminders_monetary_found_qrnh_text)).getText().length() > 0));
		// tapping the 高于 field switches it on
		a.findViewById(R.id.set_reminders_monetary_found_qrnhgy_edit).performClick();
		// Tapping the 高于 field alone checks its switch.
		assertTrue(((CheckBox) a.findViewById(R.id.set_reminders_monetary_found_qrnhgy_tbtn)).isChecked());
		((CheckBox) a.findViewById(R.id.set_reminders_monetary_found_qrnhdy_tbtn)).performClick();
		((EditText) a.findViewById(R.id.set_reminders_monetary_found_qrnhdy_edit)).setText("3.5");
		a.findViewById(R.id.set_reminders_monetary_found_send_btn).performClick();
		// A save with a switched-on but empty threshold is refused, and the toast names that
		// threshold.
		assertEquals("七日年化收益率高于不能为空！", ShadowToast.getTextOfLatestToast());

		((EditText) a.findViewById(R.id.set_reminders_monetary_found_qrnhgy_edit)).setText("4.2");
		// With 4.2 filled in, both switched-on thresholds have values, and the save succeeds.
		a.findViewById(R.id.set_reminders_monetary_found_send_btn).performClick();
		assertTrue(MoreSupport.pump(() -> a.isFinishing()));

		SetRemindersMonetaryFundActivity b = Robolectric.buildActivity(SetRemindersMonetaryFundActivity.class,
				remind(SetRemindersMonetaryFundActivity.class, "101")).setup().get();
		EditText greater = b.findViewById(R.id.set_reminders_monetary_found_qrnhgy_edit);
		// Both thresholds reload their values: 4.2 for 高于 and 3.5 for the other.
		assertTrue(MoreSupport.pump(() -> "4.2".equals(greater.getText().toString())));
		assertEquals("3.5", ((EditText) b.findViewById(R.id.set_reminders_monetary_found_qrnhdy_edit)).getText().toString());
		assertTrue(((CheckBox) b.findViewById(R.id.set_reminders_monetary_found_qrnhgy_tbtn)).isChecked());
		// Only switches turned on reload checked; the wfsygy switch was never touched and stays
		// off.
		assertFalse(((CheckBox) b.findViewById(R.id.set_reminders_monetary_found_wfsygy_tbtn)).isChecked());
	}

	/** A fund's net value reminder reloads with its values and the announcement switch. */
	@Test
	public void fundReminderReloads() throws Exception {
		Stub.signIn("remind", "secret", false);
		SetRemindersNonMonetaryFund a = Robolectric.buildActivity(SetRemindersNonMonetaryFund.class,
				remind(SetRemindersNonMonetaryFund.class, "302")).setup().get();
		TextView net = a.findViewById(R.id.set_reminders_non_monetary_jingzhi);
		// The wait ends when the net value label shows 1.2860, the value loaded for product 302.
		assertTrue(MoreSupport.pump(() -> "1.2860".equals(net.getText().toString())));
		((CheckBox) a.findViewById(R.id.set_reminders_non_monetary_toggle)).performClick();
		((EditText) a.findViewById(R.id.set_reminders_non_monetary_zhangdao)).setText("1.5");
		// The toggle is switched on and 1.5 entered as the zhangdao value, then the reminder is
		// saved.
		a.findViewById(R.id.set_reminders_non_monetary_send_btn).performClick();
		assertTrue(MoreSupport.pump(() -> a.isFinishing()));

		SetRemindersNonMonetaryFund b = Robolectric.buildActivity(SetRemindersNonMonetaryFund.class,
				remind(SetRemindersNonMonetaryFund.class, "302")).setup().get();
		EditText up = b.findViewById(R.id.set_reminders_non_monetary_zhangdao);
		assertTrue(MoreSupport.pump(() -> "1.5".equals(up.getText().toString())));
		// The reload shows the toggle that was switched on as checked, with 1.5 restored.
		assertTrue(((CheckBox) b.findViewById(R.id.set_reminders_non_monetary_toggle)).isChecked());
		// toggle1 was never touched and reloads unchecked.
		assertFalse(((CheckBox) b.findViewById(R.id.set_reminders_non_monetary_toggle1)).isChecked());
	}
}
