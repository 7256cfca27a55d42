/*
 * Checks the More screen. It shows the signed-in username, and each entry starts its own activity.
 * When the user is a guest, the back key opens an exit dialog, and the leave reason chosen there
 * is recorded by CatalogueApi.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.AppDownloadActivity;
import com.welvilin.broadcast.AssertActivity;
import com.welvilin.broadcast.MoreActivity;
import com.welvilin.broadcast.MyMessageList;
import com.welvilin.broadcast.MyPointsActivity;
import com.welvilin.broadcast.ProductCollectListActivity;
import com.welvilin.community.CommunityCenterActivity;
import com.welvilin.stub.CatalogueApi;
import com.welvilin.testing.Stub;
import com.welvilin.ui.PersonInfoActivity;
import com.welvilin.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void entriesOpenTheirScreensAndBackAsksWhyAGuestLeaves() throws Exception {
		Session.signIn("secret1");
		MoreActivity a = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.more_activity_username)).getText().toString().startsWith("c1user"));
		// entries and screens are parallel arrays: a click on entries[i] must start screens[i], so
		// a change to one array needs the matching change in the other.
		int[] entries = { R.id.more_activity_setting, R.id.more_activity_my_integral, R.id.more_activity_my_remind,
				R.id.more_activity_product_collect, R.id.more_activity_my_community, R.id.more_activity_compile,
				R.id.more_activity_tuijian };
		Class<?>[] screens = { SettingActivity.class, MyPointsActivity.class, MyMessageList.class,
				ProductCollectListActivity.class, CommunityCenterActivity.class, PersonInfoActivity.class,
				AppDownloadActivity.class };
		for (int i = 0; i < entries.length; i++) {
			a.findViewById(entries[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop step reads only
			// the activity started by its own click.
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}

		// is_guest is a static field on AssertActivity. Setting it to 1 makes back open the leave
		// dialog, and it is set back to null after the screen finishes.
		AssertActivity.is_guest = "1";
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The exit_dialog_buzhunque button submits 收益计算不准确 as the leave reason, as the check on
		// CatalogueApi.leaveReasons confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.exit_dialog_buzhunque).performClick();
		assertTrue(Stub.pump(a::isFinishing));
		AssertActivity.is_guest = null;
		assertTrue(CatalogueApi.leaveReasons.contains("收益计算不准确"));
	}
}
