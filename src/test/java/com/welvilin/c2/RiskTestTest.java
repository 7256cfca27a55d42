package com.welvilin.c2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.welvilin.R;
import com.welvilin.broadcast.RiskInfoActivity;
import com.welvilin.broadcast.RiskNoteActivity;
import com.welvilin.broadcast.RiskQuestionActivity;
import com.welvilin.broadcast.RiskResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RiskTestTest {

	/** Answers 2,2,2,2,1 of the 普通版 survey score 9 of 18: 稳健型, level 3. */
	@Test
	public void finishedTestShowsTheLevelTheAnswersGive() throws Exception {
		C2Support.signIn(RuntimeEnvironment.getApplication(), "risk1");
		RiskInfoActivity info = Robolectric.buildActivity(RiskInfoActivity.class).setup().get();
		TextView subject = info.findViewById(R.id.subject_amount);
		assertTrue(C2Support.pump(() -> subject.getText().length() > 0));

		info.findViewById(R.id.zhuguan_view).performClick();
		Intent start = shadowOf(info).getNextStartedActivity();
		assertEquals(1, start.getIntExtra("type", 0));
		RiskQuestionActivity question = Robolectric.buildActivity(RiskQuestionActivity.class, start).setup().get();
		TextView title = question.findViewById(R.id.question_title);
		assertTrue(C2Support.pump(() -> title.getText().length() > 0));

		RadioGroup answers = question.findViewById(R.id.answer_view);
		int[] picks = { 2, 2, 2, 2, 1 };
		for (int i = 0; i < picks.length; i++) {
			String shown = "第" + (i + 1) + "题";
			TextView index = question.findViewById(R.id.index_info);
			assertTrue(C2Support.pump(() -> index.getText().toString().startsWith(shown)));
			// each answer is followed by a divider line
			((RadioButton) answers.getChildAt(picks[i] * 2)).performClick();
		}
		question.findViewById(R.id.submit_question_btn).performClick();
		assertTrue(C2Support.pump(() -> question.isFinishing()));

		Intent result = shadowOf(question).getNextStartedActivity();
		assertEquals(RiskResultActivity.class.getName(), result.getComponent().getClassName());
		RiskResultActivity resultActivity = Robolectric.buildActivity(RiskResultActivity.class, result).setup().get();
		assertEquals("稳健型", ((TextView) resultActivity.findViewById(R.id.risk_level_text)).getText().toString());
		assertEquals("1,2,3", RiskQuestionActivity.getFinanceEntity().getLevel());
		assertTrue(info.isFinishing());
	}

	/** The notes screen is drawn in the colours of the type it shows, not always the last one. */
	@Test
	public void notesShowTheTypeInItsOwnColours() throws Exception {
		C2Support.signIn(RuntimeEnvironment.getApplication(), "risk2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiskNoteActivity.class)
				.putExtra("survey_id", "none").putExtra("financing_type", "1");
		RiskNoteActivity note = Robolectric.buildActivity(RiskNoteActivity.class, intent).setup().get();
		TextView level = note.findViewById(R.id.risk_level_text);
		assertTrue(C2Support.pump(() -> level.getText().length() > 0));
		assertEquals("保守", level.getText().toString());
		TextView text = note.findViewById(R.id.risk_note_text);
		assertEquals(note.getResources().getColor(R.color.risk_keep_color), text.getCurrentTextColor());
	}
}
