/*
 * Walks the risk survey from start to finish. The test signs in, waits for the info screen to
 * load, and starts the subjective survey. It then answers five questions, submits, and checks the
 * result, note and product screens. Each screen is built from the Intent that the previous
 * activity's shadow recorded as started, so the steps must run in this order. Loaded text is
 * awaited with MoreSupport.pump before any view is read or clicked, because the screens fill their
 * views asynchronously.
 */
package com.welvilin.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;


import com.welvilin.R;
import com.welvilin.broadcast.RiskInfoActivity;
import com.welvilin.broadcast.RiskNoteActivity;
import com.welvilin.broadcast.RiskProductActivity;
import com.welvilin.broadcast.RiskQuestionActivity;
import com.welvilin.broadcast.RiskResultActivity;
import com.welvilin.testing.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiskTestTest {

	/** Answers 2,2,2,2,1 of the 普通版 survey score 9 of 18: 稳健型, level 3. */
	@Test
	public void finishedTestShowsTheLevelTheAnswersGive() throws Exception {
		// The info screen loads its data for a signed-in session, so the account is created and
		// signed in before the activity is built.
		Stub.signIn("risk", "secret", false);
		RiskInfoActivity info = Robolectric.buildActivity(RiskInfoActivity.class).setup().get();
		TextView subject = info.findViewById(R.id.subject_amount);
		// A non-empty subject amount means the info load has finished, so the click below acts on
		// a filled screen.
		assertTrue(MoreSupport.pump(() -> subject.getText().length() > 0));

		info.findViewById(R.id.zhuguan_view).performClick();
		Intent start = shadowOf(info).getNextStartedActivity();
		// The zhuguan view starts the question screen with type extra 1; the default of 0 would
		// show that no type was passed.
		assertEquals(1, start.getIntExtra("type", 0));
		RiskQuestionActivity question = Robolectric.buildActivity(RiskQuestionActivity.class, start).setup().get();
		TextView title = question.findViewById(R.id.question_title);
		assertTrue(MoreSupport.pump(() -> title.getText().length() > 0));

		RadioGroup answers = question.findViewById(R.id.answer_view);
		int[] picks = { 2, 2, 2, 2, 1 };
		// Answer k sits at child index 2k of the group, so picks 2,2,2,2,1 click children
		// 4,4,4,4,2.
		for (int i = 0; i < picks.length; i++) {
			String shown = "第" + (i + 1) + "题";
			TextView index = question.findViewById(R.id.index_info);
			// Waiting for the index text to start with 第n题 ensures question n is on screen before
			// the click, so no answer lands on the previous question.
			assertTrue(MoreSupport.pump(() -> index.getText().toString().startsWith(shown)));
			// each answer is followed by a divider line
			((RadioButton) answers.getChildAt(picks[i] * 2)).performClick();
		}
		// back to the fourth question and on again: the last answer still counts
		question.findViewById(R.id.previous_btn).performClick();
		question.findViewById(R.id.next_btn).performClick();
		// The submit button is asserted enabled after stepping back and forward, which shows that
		// the fifth answer was kept.
		assertTrue(question.findViewById(R.id.submit_question_btn).isEnabled());
		question.findViewById(R.id.submit_question_btn).performClick();
		// Submission finishes the question screen asynchronously, so the test polls for it.
		assertTrue(MoreSupport.pump(() -> question.isFinishing()));

		Intent result = shadowOf(question).getNextStartedActivity();
		assertEquals(RiskResultActivity.class.getName(), result.getComponent().getClassName());
		RiskResultActivity resultActivity = Robolectric.buildActivity(RiskResultActivity.class, result).setup().get();
		assertEquals("稳健型", ((TextView) resultActivity.findViewById(R.id.risk_level_text)).getText().toString());
		// The static finance entity holds the level list "1,2,3" that the result produced, and the
		// product screen uses these levels.
		assertEquals("1,2,3", RiskQuestionActivity.getFinanceEntity().getLevel());
		// Finishing the survey also closes the info screen that started it.
		assertTrue(info.isFinishing());

		// the notes are drawn in the colours of the type they show
		resultActivity.findViewById(R.id.risk_note).performClick();
		RiskNoteActivity note = Robolectric.buildActivity(RiskNoteActivity.class,
				shadowOf(resultActivity).getNextStartedActivity()).setup().get();
		TextView level = note.findViewById(R.id.risk_level_text);
		assertTrue(MoreSupport.pump(() -> "稳健".equals(level.getText().toString())));
		// The note text is compared with the risk_firm_color resource, the colour used for the 稳健
		// type.
		assertEquals(note.getResources().getColor(R.color.risk_firm_color),
				((TextView) note.findViewById(R.id.risk_note_text)).getCurrentTextColor());

		// levels 1,2,3: 3 + 2 + 2 products, two a row
		resultActivity.findViewById(R.id.recommened_product).performClick();
		RiskProductActivity products = Robolectric.buildActivity(RiskProductActivity.class,
				shadowOf(resultActivity).getNextStartedActivity()).setup().get();
		assertEquals("稳健型", ((TextView) products.findViewById(R.id.risk_level_text)).getText().toString());
		// Seven products at two per row take 4 rows, since 7 / 2 rounded up is 4.
		assertEquals(4, ((LinearLayout) products.findViewById(R.id.one)).getChildCount());
	}
}
