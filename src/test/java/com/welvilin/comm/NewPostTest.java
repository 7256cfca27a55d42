/*
 * Drives one new post through the community screens from start to finish. It first loads the
 * community tab of the main screen and pauses it, so that tab's list already holds rows before the
 * post exists. It then opens a section screen, follows its compose button into the compose screen,
 * types a title and text, adds the first emoji from the face panel and sends. Next it resumes the
 * same section and main instances and waits until the new subject appears in each. Last, it checks
 * the personal centre's first list, where the description keeps the emoji as its text token.
 */
package com.welvilin.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.community.CommunityActivity;
import com.welvilin.community.CommunityCenterActivity;
import com.welvilin.community_sub.CommunityAddActivity;
import com.welvilin.community_sub.CommunityBarActivity;
import com.welvilin.testing.Stub;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A new post from a section, with an emoji, shows in that section, the 社区 tab and my posts. */
@RunWith(RobolectricTestRunner.class)
public class NewPostTest {

	@Test
	public void postFromSectionShowsInSectionAndMyPosts() throws Exception {
		Community.signIn();
		// the 社区 tab of the main screen, loaded before the post
		ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainController.get();
		// The community tab's activity is looked up by its tag only after the click on channel3
		// has selected that tab.
		main.findViewById(R.id.channel3).performClick();
		CommunityActivity home = (CommunityActivity) main.getLocalActivityManager().getActivity(MainActivity.TAB_TAG_SHEQU);
		// The whole window is laid out before searching so the view pager has built its pages when
		// Community.lists looks inside it.
		Community.layout(main.getWindow().getDecorView());
		ListView before = Community.lists(home.findViewById(R.id.viewpager_community)).get(0);
		// More than two rows must be loaded before posting, so the later checks find the new
		// subject among existing rows rather than in a first load.
		assertTrue(Stub.pump(() -> before.getCount() > 2));
		// The main screen is paused rather than destroyed, so the same home activity and its list
		// can be resumed and checked at the end.
		mainController.pause();

		// The section id travels on to the compose screen under a different key, mFid, as the
		// assertion on the next intent shows.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommunityBarActivity.class)
				.putExtra("fid", "5").putExtra("title", "宝宝军团");
		ActivityController<CommunityBarActivity> barController = Robolectric.buildActivity(CommunityBarActivity.class, intent).setup();
		CommunityBarActivity bar = barController.get();
		bar.findViewById(R.id.community_bar_fatie).performClick();
		Intent next = shadowOf(bar).getNextStartedActivity();
		assertEquals("5", next.getStringExtra("mFid"));
		// Pausing and stopping keep this instance alive, so barController.start().resume() later
		// brings back the same section screen to reload its list.
		barController.pause().stop();

		CommunityAddActivity add = Robolectric.buildActivity(CommunityAddActivity.class, next).setup().get();
		// Reads the text colour of the baobao label on the freshly opened compose screen, before
		// any input.
		assertEquals(0xffdd4242, ((TextView) add.findViewById(R.id.community_add_baobao)).getCurrentTextColor());
		((EditText) add.findViewById(R.id.community_add_Title_ET)).setText("我的第一篇宝宝帖");
		EditText content = add.findViewById(R.id.community_add_Content_ET);
		content.setText("收益不错");
		// The cursor goes to the end and the field gets focus both on the view and in the activity
		// shadow. The emoji is expected at that spot: "收益不错" plus face 0 gives "收益不错[表情1]".
		content.setSelection(content.length());
		content.requestFocus();
		shadowOf(add).setCurrentFocus(content);
		add.findViewById(R.id.community_add_Biaoqing_btn).performClick();
		View panel = add.findViewById(R.id.ll_facechoose);
		assertEquals(View.VISIBLE, panel.getVisibility());
		// Layout lets the face ViewPager create its first page, so getChildAt(0) returns a
		// GridView instead of null.
		Community.layout(add.getWindow().getDecorView());
		GridView faces = (GridView) ((ViewPager) add.findViewById(R.id.vp_contains)).getChildAt(0);
		faces.performItemClick(null, 0, 0);
		assertEquals("收益不错[表情1]", content.getText().toString());

		add.findViewById(R.id.community_add_Send_btn).performClick();
		// The send is finished once the compose screen finishes itself.
		assertTrue(Stub.pump(() -> add.isFinishing()));

		// back in the section, the list is rebuilt and shows the post
		barController.start().resume();
		ListView newest = Community.lists(bar.findViewById(R.id.community_bar_Add_layout)).get(0);
		assertTrue(Stub.pump(() -> Community.subjects(newest).contains("我的第一篇宝宝帖")));

		// the 社区 tab, shown again, lists it too
		mainController.resume();
		// The lists are searched again inside the condition because the pager may hold new list
		// views after resuming. An empty result just keeps waiting instead of failing on get(0).
		assertTrue(Stub.pump(() -> {
			Community.layout(main.getWindow().getDecorView());
			List<ListView> lists = Community.lists(home.findViewById(R.id.viewpager_community));
			return !lists.isEmpty() && Community.subjects(lists.get(0)).contains("我的第一篇宝宝帖");
		}));

		CommunityCenterActivity center = Robolectric.buildActivity(CommunityCenterActivity.class).setup().get();
		ListView mine = Community.lists(center.findViewById(R.id.community_center_fragment)).get(0);
		assertTrue(Stub.pump(() -> Community.subjects(mine).contains("我的第一篇宝宝帖")));
		// Row 0 of the personal centre's first list is read as the newest post, and its
		// description holds the emoji token as plain text.
		assertEquals("收益不错[表情1]", Community.rows(mine).get(0).getDesc());
	}
}
