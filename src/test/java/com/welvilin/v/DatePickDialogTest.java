package com.welvilin.v;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import net.simonvt.datepicker.DatePickDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatePickDialogTest {

	@Test
	public void okSetsThePickedDateAndCancelKeepsTheInitialText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DatePickDialog dialog = new DatePickDialog(activity, "日期选择", "确定", "取消", "2015-03-08");
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		DatePicker picker = find(root, DatePicker.class, null);
		assertEquals(2, picker.getMonth());
		picker.updateDate(2016, 0, 5);
		find(root, Button.class, "取消").performClick();
		assertEquals("2015-03-08", DatePickDialog.date);

		dialog = new DatePickDialog(activity, "日期选择", "确定", "取消", "");
		dialog.show();
		root = dialog.getWindow().getDecorView();
		find(root, DatePicker.class, null).updateDate(2016, 0, 5);
		find(root, Button.class, "确定").performClick();
		assertEquals("2016-01-05", DatePickDialog.date);
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString())))
			return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
