package com.welvilin.catalogue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;

import com.welvilin.testing.Stub;

import org.robolectric.shadows.ShadowDialog;

/** Test support of the catalogue: the main screen, rows of lists and the date picker. */
final class Catalogue {

	private Catalogue() {
	}

	/** The app's main screen with its assets tab, as the user has it when entering holdings. */
	static com.welvilin.broadcast.MainActivity main() {
		com.welvilin.broadcast.MainActivity m = org.robolectric.Robolectric.buildActivity(com.welvilin.broadcast.MainActivity.class).setup().get();
		Stub.pump(() -> com.welvilin.broadcast.AssertActivity.getInstance() != null);
		return m;
	}

	/** The list showing a row with {@code text}. */
	static android.widget.ListView listOf(View root, String text) {
		View v = Stub.find(root, text);
		while (!(v instanceof android.widget.ListView)) {
			v = (View) v.getParent();
		}
		return (android.widget.ListView) v;
	}

	/** Clicks the row of a list that shows {@code text}. */
	static void clickRow(android.widget.ListView list, String text) {
		View t = Stub.find(list, text);
		int pos = list.getPositionForView(t);
		list.performItemClick(t, pos, list.getItemIdAtPosition(pos));
	}

	/** Picks a date in the open DatePickDialog and confirms it. */
	static void pickDate(int year, int month, int day) {
		Dialog d = ShadowDialog.getLatestDialog();
		View root = d.getWindow().getDecorView();
		Stub.first(root, DatePicker.class).updateDate(year, month - 1, day);
		Stub.find(root, "确定").performClick();
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
