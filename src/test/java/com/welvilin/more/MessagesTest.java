/*
 * Robolectric tests of the message screens. A reminder whose condition holds shows up in
 * MyMessageList as an unread product notice, and opening that row starts MessageInfoActivity with
 * the same title and text. The second tab shows the system notices, and building a row near the
 * end of the list fetches a further page. Each test signs in through Session and waits for
 * asynchronous results by asserting on Stub.pump with a condition.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.MessageInfoActivity;
import com.welvilin.broadcast.MyMessageList;
import com.welvilin.broadcast.SetRemindersMonetaryFundActivity;
import com.welvilin.broadcast.SystemMessageList;
import com.welvilin.stub.MoreApi;
import com.welvilin.stub.StubServer;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void aReminderThatHoldsListsAsAProductNoticeOnceAndOpensItsDetail() throws Exception {
		StubServer s = Stub.server();
		Session.signIn("secret1");
		// 余额宝's 七日年化 is 3.8420 in the catalogue, so a 高于 3.5 reminder holds
		SetRemindersMonetaryFundActivity remind = Robolectric.buildActivity(SetRemindersMonetaryFundActivity.class,
				new Intent().putExtra("proId", "101").putExtra("proName", "余额宝")).setup().get();
		final TextView rate = remind.findViewById(R.id.set_reminders_monetary_found_qrnh_text);
		// The rate label gets text only once the product data has arrived, so the form is filled
		// after loading rather than before.
		assertTrue(Stub.pump(() -> rate.getText().length() > 0));
		// Tapping the 高于 field first switches its reminder on, as RemindersTest checks, so the 3.5
		// entered next is saved as an active threshold.
		remind.findViewById(R.id.set_reminders_monetary_found_qrnhgy_edit).performClick();
		((EditText) remind.findViewById(R.id.set_reminders_monetary_found_qrnhgy_edit)).setText("3.5");
		remind.findViewById(R.id.set_reminders_monetary_found_send_btn).performClick();
		// The reminder screen finishing is the sign that the save went through.
		assertTrue(Stub.pump(remind::isFinishing));

		String notice = "余额宝七日年化收益率为3.8420%，已高于您设置的3.5%。";
		MyMessageList a = Robolectric.buildActivity(MyMessageList.class).setup().get();
		final ListView list = a.findViewById(R.id.listview_add_internet_product);
		// Three rows are expected for this user, and the new notice must be at position 0 as an
		// unread row.
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 3));
		View row = PointsTest.row(list, 0);
		assertEquals("未读", ((TextView) row.findViewById(R.id.my_message_list_state)).getText().toString());
		assertEquals(notice, ((TextView) row.findViewById(R.id.my_message_list_content)).getText().toString());

		// The click uses adapter position 1 with row 0's view. The adapter is a
		// HeaderViewListAdapter, and the asserted title and text show that this position opens the
		// first data row.
		list.performItemClick(row, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, open).setup().get();
		final TextView title = info.findViewById(R.id.message_info_title);
		assertTrue(Stub.pump(() -> "余额宝七日年化收益率提醒".equals(title.getText().toString())));
		assertEquals(notice, ((TextView) info.findViewById(R.id.message_info_context)).getText().toString());

		// A freshly built list still counts three rows, so opening the notice and loading the list
		// again did not raise a second notice.
		MyMessageList again = Robolectric.buildActivity(MyMessageList.class).setup().get();
		final ListView second = again.findViewById(R.id.listview_add_internet_product);
		assertTrue(Stub.pump(() -> second.getAdapter().getCount() == 3));
	}

	@Test
	public void theSecondTabListsSystemNotices() throws Exception {
		Session.signIn("secret1");
		MyMessageList a = Robolectric.buildActivity(MyMessageList.class).setup().get();
		((ViewGroup) a.findViewById(R.id.sliding_tabs)).getChildAt(1).performClick();
		ViewPager pager = a.findViewById(R.id.viewpager);
		assertEquals(1, pager.getCurrentItem());
		SystemMessageList system = null;
		// The pager's children are searched by type because the order of a ViewPager's children
		// need not follow its page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i) instanceof SystemMessageList) {
				system = (SystemMessageList) pager.getChildAt(i);
			}
		}
		final ListView list = system.findViewById(R.id.listview_add_internet_product);
		// The system tab holds four notices, with the welcome text first.
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 4));
		assertEquals("欢迎使用微林理财，记录您的每一笔理财收益。",
				((TextView) PointsTest.row(list, 0).findViewById(R.id.my_message_list_content)).getText().toString());
	}

	@Test
	public void theLastRowLoadsTheNextPageWithoutRepeatingTheFirst() throws Exception {
		StubServer s = Stub.server();
		Store.User u = Session.signIn("secret1");
		// Twelve notices are added through MoreApi.notify so that the list has more than a first
		// page to load.
		for (int i = 1; i <= 12; i++) {
			MoreApi.notify(s, u, "提醒" + i, "消息" + i);
		}
		MyMessageList a = Robolectric.buildActivity(MyMessageList.class).setup().get();
		final ListView list = a.findViewById(R.id.listview_add_internet_product);
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 12));
		// Only the view for row 9 is built, with no scrolling. The count rising from 12 to 14
		// shows that building this row is what starts the next-page load.
		PointsTest.row(list, 9);
		assertTrue(Stub.pump(() -> list.getAdapter().getCount() == 14));
		// Row 11 still holds 消息1, the first notice added and the last one on the first page. This
		// shows the two appended rows follow it instead of repeating the first page.
		assertEquals("消息1", ((TextView) PointsTest.row(list, 11).findViewById(R.id.my_message_list_content)).getText().toString());
	}
}
