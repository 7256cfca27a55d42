/*
 * Robolectric tests for the action dialog opened by long-pressing a holding on the dashboard:
 * history, single delete, batch delete, amount update and reminders. The longPress helpers find a
 * holding by its visible name, climb to its row and long-click it, then check that an ActionDialog
 * opened. Each assertion on a started screen reads the Intent back from a shadow. The deletions
 * are checked against Assets.user.holdings as well as the screen.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.InputFundProductActivity;
import com.welvilin.broadcast.SetRemindersNonMonetaryFund;
import com.welvilin.broadcast.ProductHistoryActivity;
import com.welvilin.broadcast.ProductMoreActivity;
import com.welvilin.dialog.ActionDialog;
import com.welvilin.entity.ProductEntity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Long-press on a holding opens its actions: history, delete, batch edit. */
@RunWith(RobolectricTestRunner.class)
public class HoldingActionsTest {

	@Test
	public void longPressActions() throws Exception {
		Assets.signIn(false);
		Assets.hold("baobao", "101", "余额宝", "10000.00", "12.50", "2026-01-01");
		Assets.hold("bank", "201", "招银月月盈28天", "50000.00", "0.00", "2026-01-01");
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		Stub.pump(() -> Assets.findText(root, "招银月月盈28天") != null);

		Dialog actions = longPress(a, root);
		actions.findViewById(R.id.set_history).performClick();
		Intent history = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductHistoryActivity.class.getName(), history.getComponent().getClassName());
		// A baobao holding is sent with proId 101 and pro_type "1".
		assertEquals("101", history.getStringExtra("proId"));
		assertEquals("1", history.getStringExtra("pro_type"));

		longPress(a, root).findViewById(R.id.delete_btn).performClick();
		// Deleting asks for confirmation, and only the confirm click removes the holding.
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		assertTrue(Stub.pump(() -> Assets.findText(root, "余额宝") == null));
		// The deletion reached the server too: one of the two holdings is left.
		assertEquals(1, Assets.user.holdings.size());

		// 更多: the holdings left, all selected and deleted as the single delete does
		longPress(a, root, "招银月月盈28天").findViewById(R.id.more_btn).performClick();
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductMoreActivity.class.getName(), more.getComponent().getClassName());
		ProductMoreActivity m = Robolectric.buildActivity(ProductMoreActivity.class, more).setup().get();
		ListView list = m.findViewById(R.id.product_list);
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 1));
		ProductEntity row = (ProductEntity) list.getAdapter().getItem(0);
		// The row's organisation is not taken from org_name, which hold leaves empty.
		assertEquals("招银月月盈28天 招商银行 50000.00", row.getName() + " " + row.getOrg() + " " + row.getAmount());
		m.findViewById(R.id.check_all).performClick();
		m.findViewById(R.id.del_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
		// Both screens must update: the dashboard shows its empty state and the batch list is
		// empty.
		assertTrue(Stub.pump(() -> a.findViewById(R.id.no_product_view).getVisibility() == View.VISIBLE
				&& list.getAdapter().getCount() == 0));
		assertTrue(Assets.user.holdings.isEmpty());
	}

	@Test
	public void fundUpdateAndRemindLookUpTheFund() throws Exception {
		Assets.signIn(false);
		// The ygfl value is expected to travel into the edit screen's extras.
		Assets.hold("fund", "304", "富国天惠成长混合", "8000.00", "400.00", "2026-01-01").put("ygfl", "1.50");
		AssertActivity a = Robolectric.buildActivity(AssertActivity.class).setup().get();
		View root = a.getWindow().getDecorView();
		Stub.pump(() -> Assets.findText(root, "富国天惠成长混合") != null);

		longPress(a, root, "富国天惠成长混合").findViewById(R.id.update_amount).performClick();
		Intent[] next = new Intent[1];
		// This start is read from the application's shadow rather than the activity's, and only
		// after pumping.
		Stub.pump(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(InputFundProductActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("304", next[0].getStringExtra("pro_id"));
		// is_hb "0" for a fund holding. isEdit must be true because the screen is opened to change
		// an existing holding.
		assertEquals("0", next[0].getStringExtra("is_hb"));
		assertEquals("1.50", next[0].getStringExtra("ygfl"));
		assertTrue(next[0].getBooleanExtra("isEdit", false));

		longPress(a, root, "富国天惠成长混合").findViewById(R.id.set_remind).performClick();
		Stub.pump(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(SetRemindersNonMonetaryFund.class.getName(), next[0].getComponent().getClassName());
	}

	private static Dialog longPress(AssertActivity a, View root) {
		// Long-presses the baobao holding, the default target of the first test.
		return longPress(a, root, "余额宝");
	}

	private static Dialog longPress(AssertActivity a, View root, String name) {
		View item = Assets.findText(root, name);
		// The text must sit inside a row with id type_item_view. Otherwise the climb runs past the
		// view tree and fails.
		while (item.getId() != R.id.type_item_view) {
			item = (View) item.getParent();
		}
		item.performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The latest dialog must be the action dialog, not an earlier confirmation.
		assertTrue(d instanceof ActionDialog);
		return d;
	}
}
