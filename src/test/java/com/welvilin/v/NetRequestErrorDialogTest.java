package com.welvilin.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welvilin.R;
import com.welvilin.dialog.NetRequestErrorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetRequestErrorDialogTest {

	@Test
	public void showsAndRetries() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NetRequestErrorDialog dialog = new NetRequestErrorDialog(activity);
		dialog.show();
		final int[] retries = { 0 };
		dialog.setListener(() -> retries[0]++);
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.request_ok).performClick();
		assertEquals(1, retries[0]);
		assertFalse(dialog.isShowing());
	}
}
