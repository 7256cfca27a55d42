/*
 * Builds a BirthdayWheel on 1990-07-31 and checks that getDate gives that date back. Moving the
 * month wheel to item 1 must then clamp the day to 1990-02-28, because 1990 is not a leap year.
 */
package com.welvilin.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welvilin.R;
import com.welvilin.view.BirthdayWheel;
import com.welvilin.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BirthdayWheelTest {

	@Test
	public void wheelsGiveTheDateAndFebruaryHasNoThirtyFirst() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		BirthdayWheel wheel = new BirthdayWheel(activity, f.parse("1990-07-31"));
		assertEquals("1990-07-31", f.format(wheel.getDate()));

		WheelView month = wheel.getView().findViewById(R.id.registerBirthdayWheelView2);
		month.setCurrentItem(1);
		assertEquals("1990-02-28", f.format(wheel.getDate()));
	}
}
