/*
 * Tests of PersonInfoActivity. The nickname and sex are loaded from the StubServer user's info,
 * changed through dialogs, and saved with the update button. A gallery image is uploaded together
 * with the edited nickname, and its server URL is kept under profileUrl in the data preferences.
 * The upload also records a points entry titled 添加头像.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.stub.Store;
import com.welvilin.testing.Stub;
import com.welvilin.ui.PersonInfoActivity;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void editedNicknameAndSexAreSaved() throws Exception {
		final Store.User u = Session.signIn("secret1");
		// The nickname is put into the server-side info before the screen is built, so the
		// screen's first load shows it.
		u.info.put("nickname", "老王");
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		final TextView name = a.findViewById(R.id.edit_nicheng);
		assertTrue(Stub.pump(() -> "老王".equals(name.getText().toString())));
		assertEquals("男", ((TextView) a.findViewById(R.id.edit_sex)).getText().toString());

		a.findViewById(R.id.edit_nicheng_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText("小林");
		d.findViewById(R.id.ok_btn).performClick();
		a.findViewById(R.id.edit_sex_btn).performClick();
		// The dialog option with id second sets gender to 1, as the final check on u.info shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.second).performClick();
		a.findViewById(R.id.update_info_btn).performClick();

		// Saving is asynchronous, so both fields are checked in one condition; the wait ends only
		// once the server holds both.
		assertTrue(Stub.pump(() -> "小林".equals(u.info.getString("nickname")) && "1".equals(u.info.getString("gender"))));
	}

	@Test
	public void aGalleryAvatarIsUploadedWithTheNicknameAndAwardsItsPoints() throws Exception {
		final Store.User u = Session.signIn("secret1");
		PersonInfoActivity a = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
		final TextView name = a.findViewById(R.id.edit_nicheng);
		// With no nickname set, the nickname label shows the username once loading ends.
		assertTrue(Stub.pump(() -> u.username.equals(name.getText().toString())));

		a.findViewById(R.id.edit_nicheng_btn).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText("林妹妹");
		d.findViewById(R.id.ok_btn).performClick();
		a.findViewById(R.id.change_profile_view).performClick();
		// In the avatar dialog, the option with id second starts an activity for result, the
		// gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.second).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		Uri image = Uri.parse("content://media/external/images/1");
		// The content URI is registered with PNG bytes, so reading the picked image through the
		// ContentResolver returns a real image.
		shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png()));
		// Returns RESULT_OK to the pending pick, with the image URI as the result data.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		a.findViewById(R.id.update_info_btn).performClick();

		// The stored URL ends with /upload/avatar/ followed by the user's uid and .jpg, so the
		// upload is filed under that uid.
		assertTrue(Stub.pump(() -> a.getSharedPreferences("data", Context.MODE_PRIVATE)
				.getString("profileUrl", "").endsWith("/upload/avatar/" + u.uid + ".jpg")));
		assertEquals("林妹妹", u.info.getString("nickname"));
		assertTrue(Stub.pump(() -> !u.points.isEmpty()));
		// The avatar award is the user's first points record.
		assertEquals("添加头像", u.points.get(0).getString("title"));
	}

	/** A 2x2 PNG. */
	static byte[] png() {
		// A 2 by 2 ARGB bitmap is compressed as PNG. PNG ignores the quality value of 100, so the
		// bytes form a small, valid image file.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
