/*
 * Covers the product comment screens. Comment_Info_Activity, opened with a rate_id, shows the
 * product name, comment count, average grade and list, and its button starts
 * Submit_Comment_Activity for ratings and text. The first test posts a comment and checks the list
 * screen after pausing and resuming it, which makes it reload. The second test clears the saved
 * session, expects the failure toast, and expects the submit screen to stay open.
 */
package com.welvilin.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welvilin.R;
import com.welvilin.broadcast.Comment;
import com.welvilin.broadcast.Comment_Info_Activity;
import com.welvilin.broadcast.Submit_Comment_Activity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** A comment posted on the rating screen shows in the product's comment list. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@Test
	public void postedCommentShowsInList() throws Exception {
		Stub.signIn("b2user", "123456", false);
		// as ProductInfoActivity's grade views open it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Comment_Info_Activity.class)
				.putExtra("rate_id", "103");
		// The controller is kept so the same list screen can be paused and resumed after
		// submitting, which is when the new comment is read back.
		ActivityController<Comment_Info_Activity> controller = Robolectric.buildActivity(Comment_Info_Activity.class, intent).setup();
		Comment_Info_Activity info = controller.get();
		TextView count = info.findViewById(R.id.comment_info_comments_num);
		// Waiting for the zero count ensures the first load has finished before the product name
		// and button are used.
		assertTrue(Stub.pump(() -> "用户评论（0条）".equals(count.getText().toString())));
		assertEquals("百发", ((TextView) info.findViewById(R.id.comment_info_product_name)).getText().toString());

		info.findViewById(R.id.comment_info_btn).performClick();
		Intent next = shadowOf(info).getNextStartedActivity();
		Submit_Comment_Activity submit = Robolectric.buildActivity(Submit_Comment_Activity.class, next).setup().get();
		((RatingBar) submit.findViewById(R.id.sy_ratingbar)).setRating(4);
		((RatingBar) submit.findViewById(R.id.aq_ratingbar)).setRating(5);
		((RatingBar) submit.findViewById(R.id.ty_ratingbar)).setRating(3);
		((EditText) submit.findViewById(R.id.user_comment)).setText("收益稳定");
		// Clicking kp_tv adds its tag word to the text: the stored content becomes "收益稳定 靠谱", the
		// typed text plus a space and the tag.
		submit.findViewById(R.id.kp_tv).performClick();
		submit.findViewById(R.id.submit_btn).performClick();
		assertTrue(Stub.pump(submit::isFinishing));

		controller.pause().resume();
		// The count goes from 0 to 1 only after the resume reload.
		assertTrue(Stub.pump(() -> "用户评论（1条）".equals(count.getText().toString())));
		ListView list = info.findViewById(R.id.comment_info_list);
		assertEquals("收益稳定 靠谱", ((Comment) list.getAdapter().getItem(0)).getContent());
		// With the single comment rated 4, 5 and 3, the average grade field shows "4.0".
		assertEquals("4.0", ((TextView) info.findViewById(R.id.comment_info_avg_grade)).getText().toString());
	}

	@Test
	public void commentWithoutSessionIsRefused() throws Exception {
		// Stub.server() starts the stub without signing in, and clearing the "data" preferences
		// removes any saved session before the screen opens.
		Stub.server();
		RuntimeEnvironment.getApplication().getSharedPreferences("data", 0).edit().clear().commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Submit_Comment_Activity.class)
				.putExtra("rate_id", "104");
		Submit_Comment_Activity submit = Robolectric.buildActivity(Submit_Comment_Activity.class, intent).setup().get();
		((EditText) submit.findViewById(R.id.user_comment)).setText("还行");
		submit.findViewById(R.id.submit_btn).performClick();
		assertTrue(Stub.pump(() -> "评论失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
		// A refused comment leaves the submit screen open, so the text is not lost.
		assertFalse(submit.isFinishing());
	}
}
