/*
 * Exercises the thread detail screen against the stub server. Each test creates a thread under a
 * fresh stub author through Community.threadBy, signs in, and opens DetailActivity with a Forum
 * extra the way a list row does. The helpers skip header and footer views, so every index and
 * count refers to floors only. The tests cover loading a second page (10 floors, then 12), a
 * favourite that succeeds, one refused under a broken session, sharing, and replies to the thread,
 * to a floor and to a reply inside the floor dialog.
 */
package com.welvilin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.community_detail.Detail;
import com.welvilin.community_detail.DetailActivity;
import com.welvilin.community_detail.DetailReply;
import com.welvilin.community_sub.Forum;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a thread page by page, replying to it and to a floor, favourite and share. */
@RunWith(RobolectricTestRunner.class)
public class ThreadTest {

	/**
	 * Only tid and fid travel in the Forum extra. The fid is always "12" here, even for threads
	 * created in another section.
	 */
	private static DetailActivity open(String tid) {
		// as a list row opens it
		Forum forum = new Forum();
		forum.setTid(tid);
		forum.setFid("12");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra(Forum.TAG, forum);
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	private static ListView floors(DetailActivity a) {
		return (ListView) a.findViewById(R.id.community_detail_List);
	}

	/**
	 * Floor i is the i-th data row, with header views added to reach its position. With one
	 * header, floor(a, 11) reads list position 12; floor 0 is the opening post.
	 */
	private static Detail floor(DetailActivity a, int i) {
		return (Detail) floors(a).getItemAtPosition(i + floors(a).getHeaderViewsCount());
	}

	/**
	 * Subtracting headers and footers leaves only floors, so a loading footer shown while the next
	 * page is fetched does not inflate the count.
	 */
	private static int count(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void readLoadMoreFavouriteAndShare() throws Exception {
		// The nanoTime suffix gives every test a new author, so the thread never belongs to the
		// user who signs in afterwards.
		Store.User other = Stub.server().store.addUser("author" + System.nanoTime(), "123456", false);
		// The last argument is the number of replies: eleven replies plus the opening post make 12
		// floors, of which the first page shows 10.
		String tid = Community.threadBy(other, "12", "十二层的帖子", 11);
		Community.signIn();
		DetailActivity detail = open(tid);
		assertTrue(Stub.pump(() -> count(floors(detail)) == 10));
		assertEquals("楼主", floor(detail, 0).getLou());
		assertEquals("十二层的帖子", floor(detail, 0).getSubject());

		// Selecting the tenth floor and laying out scrolls to the end of the list, which brings in
		// the remaining two floors and makes the count 12.
		floors(detail).setSelection(9);
		Community.layout(floors(detail));
		assertTrue(Stub.pump(() -> count(floors(detail)) == 12));
		assertEquals("第11条回复", floor(detail, 11).getmDes().get(0).getText());

		detail.findViewById(R.id.community_detail_collect_btn).performClick();
		assertTrue(Stub.pump(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));

		detail.findViewById(R.id.community_detail_share_btn).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals("十二层的帖子", share.getStringExtra("shareTitle"));
		// The shared link must end with the thread id that was opened.
		assertTrue(share.getStringExtra("shareUrl").endsWith("tid=" + tid));
	}

	@Test
	public void refusedFavouriteIsReported() throws Exception {
		Store.User other = Stub.server().store.addUser("author" + System.nanoTime(), "123456", false);
		String tid = Community.threadBy(other, "13", "收藏被拒", 0);
		Community.signIn();
		// The saved sessionid is overwritten after sign-in, so the favourite request carries a
		// session the server refuses and the screen must report 收藏失败.
		RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
				.putString("sessionid", "expired").commit();
		DetailActivity detail = open(tid);
		// Waiting for the single floor (0 replies) makes sure the thread has loaded before the
		// favourite button is pressed.
		assertTrue(Stub.pump(() -> count(floors(detail)) == 1));
		detail.findViewById(R.id.community_detail_collect_btn).performClick();
		assertTrue(Stub.pump(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void replyToThreadAndToAFloor() throws Exception {
		Store.User other = Stub.server().store.addUser("author" + System.nanoTime(), "123456", false);
		String tid = Community.threadBy(other, "5", "回复测试", 1);
		Store.User me = Community.signIn();
		DetailActivity detail = open(tid);
		assertTrue(Stub.pump(() -> count(floors(detail)) == 2));

		// tapping the opening post replies to the thread
		floors(detail).performItemClick(null, floors(detail).getHeaderViewsCount(), 0);
		((EditText) detail.findViewById(R.id.community_detail_Input_ET)).setText("支持楼主");
		detail.findViewById(R.id.community_detail_Reply_btn).performClick();
		assertTrue(Stub.pump(() -> count(floors(detail)) == 3));
		assertEquals("支持楼主", floor(detail, 2).getmDes().get(0).getText());
		assertEquals(me.username, floor(detail, 2).getCreatedUserName());

		// tapping a floor replies under it
		floors(detail).performItemClick(null, floors(detail).getHeaderViewsCount() + 1, 1);
		((EditText) detail.findViewById(R.id.community_detail_Input_ET)).setText("同意[表情1]");
		detail.findViewById(R.id.community_detail_Reply_btn).performClick();
		assertTrue(Stub.pump(() -> count(floors(detail)) == 3 && floor(detail, 1).getReplyList().size() == 1));
		DetailReply reply = floor(detail, 1).getReplyList().get(0);
		assertEquals("同意[表情1]", reply.getContent());

		// the reply shows under the floor with its emoji as a picture
		Community.layout(floors(detail));
		// ListView child indexes include header views, and child 2 is read here as floor 1's row.
		// Its [表情1] token must be drawn as exactly one ImageSpan.
		View row = floors(detail).getChildAt(2);
		Spanned line = (Spanned) ((TextView) row.findViewById(R.id.community_detail_item_reply_item_Content_TV)).getText();
		assertEquals(1, line.getSpans(0, line.length(), ImageSpan.class).length);

		// the floor's replies open in the dialog; a reply to a reply names whom it answers
		row.findViewById(R.id.community_detail_item_Reply_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.community_detail_item_reply_Listview)).performItemClick(null, 0, 0);
		((EditText) dialog.findViewById(R.id.just_use_for_showcommunitydetaildialog_Input_ET)).setText("好的");
		dialog.findViewById(R.id.just_use_for_showcommunitydetaildialog_Reply_btn).performClick();
		assertTrue(Stub.pump(() -> "回复成功！".equals(ShadowToast.getTextOfLatestToast())));
		// The floor's reply list is only checked for the second entry after the dialog is closed
		// with its back button.
		dialog.findViewById(R.id.detail_reply_Back_btn).performClick();
		assertTrue(Stub.pump(() -> floor(detail, 1).getReplyList().size() == 2));
		assertEquals("回复" + me.username + ":好的", floor(detail, 1).getReplyList().get(1).getContent());
	}
}
