/*
 * Checks the personal centre against stub data prepared before it opens. The data is two threads
 * of the signed-in user, plus a reply to and a favourite of another user's thread, both posted
 * straight to the server under the user's session. The first test checks the changed nickname. It
 * then checks the posts, replies and favourites lists at pager positions 0, 1 and 2, deletes the
 * first row of each through the delete helper, and confirms each result on the screen or on the
 * server. The other two tests cover the daily sign-in button: accepted once then answered as
 * already done, and a click after a sign-in already posted to the server, which must leave the
 * button unchanged with no toast.
 */
package com.welvilin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.community.CommunityCenterActivity;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My posts, my replies and my favourites, each row deleted where it was tapped; the daily sign-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	/**
	 * The row is a data index, so headers are added and the first visible position subtracted,
	 * because getChildAt covers only children on screen. With one header and nothing scrolled, row
	 * 0 is child 1. The confirm dialog's find_pass_ok button then carries out the delete.
	 */
	private static void delete(ListView list, int row, int button) {
		Community.layout(list);
		list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition()).findViewById(button).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.find_pass_ok).performClick();
	}

	@Test
	public void myPostsRepliesAndFavouritesAreListedAndDeleted() throws Exception {
		Store.User me = Community.signIn();
		String first = Community.threadBy(me, "12", "先发的帖子", 0);
		Community.threadBy(me, "13", "后发的帖子", 0);
		Store.User other = Stub.server().store.addUser("author" + System.nanoTime(), "123456", false);
		String theirs = Community.threadBy(other, "5", "别人的帖子", 0);
		// The session fragment starts with "&" so it can be appended to other form fields. Further
		// down, substring(1) drops that "&" where the fragment is the whole body.
		String session = "&sess_uid=" + me.uid + "&sess_sessionid="
				+ Stub.server().store.login(me);
		// The URL-encoded content is the one-character reply that the replies list is later
		// expected to show as 顶.
		Community.post("c=post&a=doreply&_getJson=1&tid=" + theirs, "atc_content=%E9%A1%B6" + session);
		Community.post("c=mylike&a=doLike", "fromid=" + theirs + "&is_like=0" + session);

		// The nickname is changed on the stub user before the centre is built, so the header must
		// load it from the server.
		me.info.put("nickname", "理财达人");
		CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
		TextView name = center.findViewById(R.id.community_center_louzhu_Username);
		assertTrue(Stub.pump(() -> "理财达人".equals(name.getText().toString())));
		List<ListView> lists = Community.lists(center.findViewById(R.id.community_center_fragment));
		ListView posts = lists.get(0);
		ListView replies = lists.get(1);
		// Posts are listed newest first, so the thread created second comes before the first one.
		assertTrue(Stub.pump(() -> Community.subjects(posts).equals(Arrays.asList("后发的帖子", "先发的帖子"))));
		delete(posts, 0, R.id.myforum_delete);
		assertTrue(Stub.pump(() -> Community.subjects(posts).equals(Arrays.asList("先发的帖子"))));
		// After deleting row 0 (the newer thread), the older thread can still be read from the
		// server, so only the tapped row was removed.
		assertTrue(Community.post("c=read&tid=" + first, "").contains("先发的帖子"));

		assertTrue(Stub.pump(() -> Community.rows(replies).size() == 1));
		assertEquals("顶", Community.rows(replies).get(0).getmReplyContent());
		delete(replies, 0, R.id.myreply_delete);
		assertTrue(Stub.pump(() -> Community.rows(replies).isEmpty()));

		((ViewPager) center.findViewById(R.id.viewpager_community)).setCurrentItem(2);
		Community.layout(center.getWindow().getDecorView());
		ListView favs = Community.lists(center.findViewById(R.id.community_center_fragment)).get(2);
		assertTrue(Stub.pump(() -> Community.subjects(favs).equals(Arrays.asList("别人的帖子"))));
		delete(favs, 0, R.id.community_myfav_delete);
		assertTrue(Stub.pump(() -> Community.rows(favs).isEmpty()));
		// The server's favourite list for this session must now have an empty data array.
		assertTrue(Community.post("c=mylike", session.substring(1)).contains("\"data\":[]"));
	}

	@Test
	public void signInOncePerDay() throws Exception {
		Community.signIn();
		CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
		Button sign = center.findViewById(R.id.community_center_sign_btn);
		sign.performClick();
		assertTrue(Stub.pump(() -> "已签到".equals(sign.getText().toString())));
		assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
		sign.performClick();
		assertEquals("您今天已经签到过了，请明天再来！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedSignInIsNotShownAsDone() throws Exception {
		Store.User me = Community.signIn();
		// A sign-in posted straight to the server records today's sign-in before the screen opens,
		// so the button's click is answered as refused.
		Community.post("c=userinfo&a=registration", "sess_uid=" + me.uid + "&sess_sessionid=" + Stub.server().store.login(me));
		CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
		Button sign = center.findViewById(R.id.community_center_sign_btn);
		sign.performClick();
		// There is no state change to wait for, so the pump is given 1.5 seconds of wall time for
		// the request to finish. Its own result is ignored; only the unchanged text and the
		// missing toast are asserted.
		long until = System.currentTimeMillis() + 1500;
		Stub.pump(() -> System.currentTimeMillis() > until);
		assertEquals("签到", sign.getText().toString());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}
}
