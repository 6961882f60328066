/*
 * Exercises QuestionModel directly against app resources and private files. The tests cover the
 * mastery rule, per-pool saved counts reloaded by a second model, and rewriting a saved file whose
 * question count doesn't match. They also cover which questions get a figure, and how malformed
 * entries in the raw pool stream are dropped.
 */
package com.jallezo.hamstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QuestionModelTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private QuestionModel model(int pool){
		return new QuestionModel(context.getResources(), pool, context);
	}

	@Test
	public void masteredNeedsMoreRightThanWrong(){
		QuestionModel model = model(QuestionModel.POOL_TECH);
		// After one wrong and one right answer the question is not mastered. A second right answer
		// masters it and removes it from the open count.
		Question q = model.findQuestion("T5A01");
		q.answered(context, false);
		q.answered(context, true);
		assertFalse(q.mastered());
		assertEquals(model.count(), model.openQuestionCount());
		q.answered(context, true);
		assertTrue(q.mastered());
		assertEquals(model.count() - 1, model.openQuestionCount());
	}

	@Test
	public void savedCountsReloadAndMasteredLeaveTheDraw(){
		QuestionModel first = model(QuestionModel.POOL_EXTRA);
		// One right answer with no wrong ones masters E6A01; E4A01 is asked but not mastered,
		// giving asked 2, mastered 1.
		first.findQuestion("E6A01").answered(context, true);
		first.findQuestion("E4A01").answered(context, false);

		QuestionModel second = model(QuestionModel.POOL_EXTRA);
		Question mastered = second.findQuestion("E6A01");
		assertEquals(1, mastered.correctCount);
		assertEquals(1, second.findQuestion("E4A01").incorrectCount);
		assertEquals(2, second.getStats().asked);
		assertEquals(1, second.getStats().mastered);
		assertEquals(second.count() - 1, second.openQuestionCount());
		// Identity check over 200 draws: the mastered question object is never selected.
		for(int i=0; i<200; i++){
			assertNotSame(mastered, second.selectQuestion());
		}
	}

	@Test
	public void savedFileWithOtherCountIsRewritten() throws IOException {
		// The general pool's counts live in "general2015.ans". The file starts with a question
		// count of 2 followed by four counts of 3. That header doesn't match the pool, so loading
		// ignores the counts and rewrites the file with the real count and zeroes.
		DataOutputStream out = new DataOutputStream(
				context.openFileOutput("general2015.ans", Context.MODE_PRIVATE));
		out.writeInt(2);
		for(int i=0; i<4; i++){
			out.writeInt(3);
		}
		out.close();
		QuestionModel model = model(QuestionModel.POOL_GENERAL);
		assertEquals(0, model.getStats().asked);
		DataInputStream in = new DataInputStream(context.openFileInput("general2015.ans"));
		assertEquals(model.count(), in.readInt());
		assertEquals(0, in.readInt());
		in.close();
	}

	@Test
	public void figureIsFoundOnlyWhenListedForThePool(){
		QuestionModel extra = model(QuestionModel.POOL_EXTRA);
		// Only E6B03 gets a figure id; E9B01 and E6A01 stay 0 because no figure is listed for them
		// in this pool.
		assertEquals(R.drawable.figure_e6_1, extra.findQuestion("E6B03").figureImageId);
		assertEquals(0, extra.findQuestion("E9B01").figureImageId);
		assertEquals(0, extra.findQuestion("E6A01").figureImageId);
	}

	/**
	 * Writes one entry in the stream layout the model parses: code, answer index byte, question
	 * text, answer count byte, then each answer.
	 */
	private static void writeQuestion(DataOutputStream out, String code, int answerIndex,
			int answers) throws IOException {
		out.writeUTF(code);
		out.writeByte(answerIndex);
		out.writeUTF("Question " + code);
		out.writeByte(answers);
		for(int j=0; j<answers; j++){
			out.writeUTF(code + " answer " + j);
		}
	}

	@Test
	public void badEntriesAreSkippedAndTheRestLoad() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header claims 4 entries. X2 has only 3 answers and X3's index 4 is outside 0 to 3,
		// so both are skipped and only X1 and X4 load.
		out.writeInt(4);
		writeQuestion(out, "X1", 0, 4);
		writeQuestion(out, "X2", 0, 3);
		writeQuestion(out, "X3", 4, 4);
		writeQuestion(out, "X4", 2, 4);
		final byte[] pool = bytes.toByteArray();
		Resources base = context.getResources();
		// Returns these bytes for any raw resource id, so the tech pool is read from the stream
		// built above.
		Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(),
				base.getConfiguration()){
			@Override
			public InputStream openRawResource(int id){
				return new ByteArrayInputStream(pool);
			}
		};
		QuestionModel model = new QuestionModel(resources, QuestionModel.POOL_TECH, context);
		assertEquals(2, model.count());
		assertEquals("X4 answer 3", model.findQuestion("X4").answers[3]);
		assertEquals(null, model.findQuestion("X2"));
		model.findQuestion("X1").answered(context, true);
		model.findQuestion("X4").answered(context, true);
		// With every question mastered, selectQuestion must still return a question rather than
		// null.
		assertEquals(2, model.getStats().mastered);
		for(int i=0; i<50; i++){
			assertNotNull(model.selectQuestion());
		}
	}
}
