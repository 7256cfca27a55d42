/*
 * A Robolectric test of MainActivity's bottom bar. Each channel button switches the TabHost to a
 * tab whose content is an activity held by the LocalActivityManager under the tab's tag. The test
 * also checks that switching tabs through the static setCurrentTabByTag updates the bar's colours,
 * and that the bar still responds afterwards.
 */
package com.welvilin.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.BroadcastActivity;
import com.welvilin.broadcast.MainActivity;
import com.welvilin.broadcast.MoreActivity;
import com.welvilin.community.CommunityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The bottom bar switches the four tabs, each opening its activity. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	@Test
	public void bottomBarSwitchesTabs() throws Exception {
		Assets.signIn(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Four tabs. The first shown is TAB_TAG_SHOUYI, whose activity under "shouyi" is
		// AssertActivity.
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertEquals(MainActivity.TAB_TAG_SHOUYI, main.getTabHost().getCurrentTabTag());
		assertEquals(AssertActivity.class, main.getLocalActivityManager().getActivity("shouyi").getClass());

		// channel2 to channel4 select the broadcast, community and more tabs, in that order.
		main.findViewById(R.id.channel2).performClick();
		assertEquals("bobao", main.getTabHost().getCurrentTabTag());
		assertEquals(BroadcastActivity.class, main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag()).getClass());
		main.findViewById(R.id.channel3).performClick();
		assertEquals(CommunityActivity.class, main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag()).getClass());
		main.findViewById(R.id.channel4).performClick();
		assertEquals(MoreActivity.class, main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag()).getClass());
		main.findViewById(R.id.channel1).performClick();
		assertEquals("shouyi", main.getTabHost().getCurrentTabTag());
		// The "more" activity stays registered after leaving its tab.
		assertNotNull(main.getLocalActivityManager().getActivity("more"));

		main.findViewById(R.id.channel4).performClick();
		MainActivity.setCurrentTabByTag("bobao");
		// the bottom bar follows: 播报 is lit and 更多 no longer is
		int unlit = ((TextView) main.findViewById(R.id.textView1)).getCurrentTextColor();
		assertEquals(unlit, ((TextView) main.findViewById(R.id.textView4)).getCurrentTextColor());
		assertNotEquals(unlit, ((TextView) main.findViewById(R.id.textView2)).getCurrentTextColor());
		// A click on channel4 must still switch tabs after the switch made in code.
		main.findViewById(R.id.channel4).performClick();
		assertEquals("more", main.getTabHost().getCurrentTabTag());
	}
}
