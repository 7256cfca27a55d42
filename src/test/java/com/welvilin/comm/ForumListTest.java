/*
 * Checks the community screens against the server's forum data: the home tabs of
 * CommunityActivity, the section screen CommunityBarActivity and the user centre. Lists here bind
 * rows only after a layout pass, so Community.layout is called on the view tree after each change
 * of tab or selection. Two tests point the system property welvilin.server at a local address
 * where requests fail. They put the saved URL back in a finally block, so later tests still reach
 * the working server. The guest test restores the static is_guest flag the same way.
 */
package com.welvilin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.community.CommunityActivity;
import com.welvilin.community.CommunityCenterActivity;
import com.welvilin.dialog.NetRequestErrorDialog;
import com.welvilin.erorr.NetErorrDialog;
import com.welvilin.community_sub.CommunityBarActivity;
import com.welvilin.community_sub.Forum;
import com.welvilin.stub.CatalogueApi;
import com.welvilin.testing.Stub;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The forum tabs and a section screen list threads, refresh and load more; the exit survey. */
@RunWith(RobolectricTestRunner.class)
public class ForumListTest {

	@Test
	public void homeTabsListRefreshAndLoadMore() throws Exception {
		// Community.signIn also saves a nickname under prefs "data".
		Community.signIn();
		// the 社区 tab of the main screen
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.channel3).performClick();
		CommunityActivity home = (CommunityActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_TAG_SHEQU);
		View root = main.getWindow().getDecorView();
		// Measuring and laying out at 480 by 800 lets the ViewPager and its lists create and bind
		// rows, which starts the first page request.
		Community.layout(root);
		ListView latest = Community.lists(home.findViewById(R.id.viewpager_community)).get(0);
		// getCount here includes two rows that are not posts, so the first page holds 10 posts.
		assertTrue(Stub.pump(() -> latest.getCount() - 2 == 10));

		// the 10th row shown asks for page 2
		latest.setSelection(9);
		// A new layout pass is needed after setSelection so that the 10th row is actually bound.
		Community.layout(latest);
		assertTrue(Stub.pump(() -> latest.getCount() - 2 > 10));

		// pulling the list down reloads page 1
		Community.pull(latest);
		// After the pull the count is back to exactly 10, so a refresh replaces the loaded pages
		// instead of appending to them.
		assertTrue(Stub.pump(() -> latest.getCount() - 2 == 10));

		// 精华 in 推荐 lists only digest threads
		LinearLayout page = (LinearLayout) latest.getParent().getParent().getParent();
		((LinearLayout) page.getChildAt(0)).getChildAt(2).performClick();
		ListView digest = Community.lists(page).get(0);
		// Waiting for more than the two extra rows ensures the loop below checks at least one
		// post.
		assertTrue(Stub.pump(() -> digest.getCount() > 2));
		for (Forum f : Community.rows(digest)) {
			assertEquals("1", f.getDigest());
		}

		// tab 宝宝军团 lists section 5
		((LinearLayout) home.findViewById(R.id.sliding_tabs_community)).getChildAt(1).performClick();
		Community.layout(root);
		// The page is laid out again so that the second list in the pager, which belongs to this
		// tab, exists and loads.
		ListView baobao = Community.lists(home.findViewById(R.id.viewpager_community)).get(1);
		assertTrue(Stub.pump(() -> baobao.getCount() > 2));
		for (Forum f : Community.rows(baobao)) {
			assertEquals("5", f.getFid());
		}
	}

	@Test
	public void sectionScreenShowsNewestAndHotThreads() throws Exception {
		Community.signIn();
		// as ProductInfoActivity opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBarActivity.class)
				.putExtra("fid", "5").putExtra("title", "宝宝军团");
		CommunityBarActivity bar = Robolectric.buildActivity(CommunityBarActivity.class, intent).setup().get();
		assertEquals("宝宝军团", ((TextView) bar.findViewById(R.id.community_bar_Title_bar_tv)).getText().toString());
		ListView newest = Community.lists(bar.findViewById(R.id.community_bar_Add_layout)).get(0);
		// At least four posts beyond the two extra rows must load for section 5.
		assertTrue(Stub.pump(() -> newest.getCount() - 2 >= 4));
		List<String> subjects = Community.subjects(newest);
		assertTrue(subjects.contains("新人报到，请多指教"));

		// Switching to the hot view puts a new ListView in the layout, so it is looked up again.
		// hot != newest proves the swap.
		bar.findViewById(R.id.community_bar_height).performClick();
		ListView hot = Community.lists(bar.findViewById(R.id.community_bar_Add_layout)).get(0);
		assertTrue(hot != newest);
		assertTrue(Stub.pump(() -> hot.getCount() - 2 >= 4));
		for (Forum f : Community.rows(hot)) {
			assertEquals("5", f.getFid());
		}
	}

	@Test
	public void networkErrorOffersARetry() throws Exception {
		Community.signIn();
		String server = Stub.server().url();
		// The property is set before the activity is built, so its first requests fail and a
		// NetRequestErrorDialog shows.
		System.setProperty("welvilin.server", "http://127.0.0.1:9");
		CommunityCenterActivity center;
		try {
			center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
			assertTrue(Stub.pump(() -> ShadowDialog.getLatestDialog() instanceof NetRequestErrorDialog
					&& ShadowDialog.getLatestDialog().isShowing()));
		} finally {
			// Restored even when the wait fails, so no later test inherits the failing address.
			System.setProperty("welvilin.server", server);
		}
		// one list is retried from the dialog, the other pulled down; both load and show they are empty
		ShadowDialog.getLatestDialog().findViewById(R.id.request_ok).performClick();
		List<ListView> lists = Community.lists(center.findViewById(R.id.community_center_fragment));
		Community.pull(lists.get(0));
		Community.pull(lists.get(1));
		View noPosts = ((View) lists.get(0).getParent()).findViewById(R.id.community_list_null);
		View noReplies = ((View) lists.get(1).getParent()).findViewById(R.id.community_list_no_reply);
		assertTrue(Stub.pump(() -> noPosts.getVisibility() == View.VISIBLE && noReplies.getVisibility() == View.VISIBLE));
	}

	@Test
	public void fundTabReportsANetworkError() throws Exception {
		Community.signIn();
		String server = Stub.server().url();
		System.setProperty("welvilin.server", "http://127.0.0.1:9");
		try {
			CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
			((LinearLayout) home.findViewById(R.id.sliding_tabs_community)).getChildAt(3).performClick();
			// Layout makes the tab's page load, which triggers the failing request.
			Community.layout(home.getWindow().getDecorView());
			assertTrue(Stub.pump(() -> ShadowDialog.getLatestDialog() instanceof NetErorrDialog
					&& ShadowDialog.getLatestDialog().isShowing()));
		} finally {
			System.setProperty("welvilin.server", server);
		}
	}

	@Test
	public void guestLeavingAnswersTheExitSurvey() throws Exception {
		Community.signIn();
		// is_guest is static, so its old value is kept here and put back in finally.
		String wasGuest = AssertActivity.is_guest;
		AssertActivity.is_guest = "1";
		try {
			CommunityActivity home = Robolectric.buildActivity(CommunityActivity.class).setup().get();
			home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_meimai).performClick();
			assertTrue(Stub.pump(() -> CatalogueApi.leaveReasons.contains("我没有买理财产品")));
		} finally {
			AssertActivity.is_guest = wasGuest;
		}
	}
}
