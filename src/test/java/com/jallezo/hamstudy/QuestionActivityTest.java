/*
 * Robolectric tests drive the quiz screen the way a user reaches it, by clicking the start
 * screen's new button and launching the intent that click records. Each test first stores a
 * question code under "lastq", and the assertions show that code coming up as the first question,
 * so what is displayed is predictable. Results are read back through a freshly built
 * QuestionModel. The checks therefore cover counts that were saved, not the quiz's in-memory
 * objects.
 */
package com.jallezo.hamstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	/**
	 * Maps answer index 0 to 3 onto buttons A to D, so spots[q.answerIndex] is the right button
	 * for question q.
	 */
	private static final int spots[] = new int[]{R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d};
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * JUnit makes a new instance for each test, so every test gets its own created and resumed
	 * start screen to launch quizzes from.
	 */
	private ActivityController<Start> start = Robolectric.buildActivity(Start.class).setup();

	private static String text(Activity activity, int id){
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	// As the quiz screen saves it on every display.
	private void lastQuestion(String code){
		// commit() writes synchronously, so the value is stored before openQuiz builds the
		// activity that reads it.
		context.getSharedPreferences("QuestionActivity", Context.MODE_PRIVATE).edit()
				.putString("lastq", code).commit();
	}

	/**
	 * Robolectric records the started intent instead of launching it. Building the quiz from that
	 * intent carries over whatever the start screen put in it, such as the chosen pool.
	 */
	private ActivityController<QuestionActivity> openQuiz(){
		start.get().findViewById(R.id.new_button).performClick();
		Intent intent = shadowOf(start.get()).getNextStartedActivity();
		return Robolectric.buildActivity(QuestionActivity.class, intent).setup();
	}

	/**
	 * A new model reloads the saved answer counts for the pool, so the returned question reflects
	 * persisted state.
	 */
	private Question saved(int pool, String code){
		return new QuestionModel(context.getResources(), pool, context).findQuestion(code);
	}

	@Test
	public void newShowsPoolQuestionWithItsFigure(){
		lastQuestion("T6C02");
		QuestionActivity quiz = openQuiz().get();
		Question q = saved(QuestionModel.POOL_TECH, "T6C02");
		assertEquals("T6C02", text(quiz, R.id.qcode));
		assertEquals(q.question, text(quiz, R.id.question));
		for(int i=0; i<4; i++){
			assertEquals(q.answers[i], text(quiz, spots[i]));
		}
		ImageView figure = quiz.findViewById(R.id.answer_figure);
		assertEquals(View.VISIBLE, figure.getVisibility());
		// T6C02 must show the figure_t1 drawable, while T5A01 below must hide the figure view.
		assertEquals(R.drawable.figure_t1, shadowOf(figure.getDrawable()).getCreatedFromResId());

		lastQuestion("T5A01");
		quiz = openQuiz().get();
		assertEquals("T5A01", text(quiz, R.id.qcode));
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.answer_figure).getVisibility());
	}

	@Test
	public void answersCountAndMoveOn(){
		lastQuestion("T5A01");
		QuestionActivity quiz = openQuiz().get();
		// B is the right answer to T5A01 here, and a correct first try is counted and moves
		// straight to a different code.
		quiz.findViewById(R.id.btn_b).performClick();
		assertEquals(1, saved(QuestionModel.POOL_TECH, "T5A01").correctCount);
		String code = text(quiz, R.id.qcode);
		assertNotEquals("T5A01", code);

		Question q = saved(QuestionModel.POOL_TECH, code);
		// Steps one past the right answer and wraps, so it always hits a wrong button; for example
		// answerIndex 3 gives spots[0].
		quiz.findViewById(spots[(q.answerIndex + 1) % 4]).performClick();
		assertEquals("Incorrect", ShadowToast.getTextOfLatestToast());
		Question after = saved(QuestionModel.POOL_TECH, code);
		// A wrong pick only shows a toast: nothing is saved yet and proceed stays hidden.
		assertEquals(0, after.correctCount + after.incorrectCount);
		View proceed = quiz.findViewById(R.id.btn_proceed);
		assertEquals(View.INVISIBLE, proceed.getVisibility());

		// Once a miss has come first, the right answer is saved as incorrect rather than correct.
		// The question then stays up until proceed is clicked.
		quiz.findViewById(spots[q.answerIndex]).performClick();
		q = saved(QuestionModel.POOL_TECH, code);
		assertEquals(0, q.correctCount);
		assertEquals(1, q.incorrectCount);
		assertEquals("Yes!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, proceed.getVisibility());

		proceed.performClick();
		assertEquals(View.INVISIBLE, proceed.getVisibility());
		// Proceed hides itself again and shows a code that exists in the tech pool.
		assertNotNull(saved(QuestionModel.POOL_TECH, text(quiz, R.id.qcode)));
	}

	@Test
	public void progressShowsOnStartAndAfterRestart(){
		lastQuestion("T5A01");
		openQuiz().get().findViewById(R.id.btn_b).performClick();
		// Pausing and resuming makes the start screen refresh its progress line after the quiz
		// saved an answer.
		start.pause().resume();
		assertEquals("6 questions, 1 asked, 1 mastered", text(start.get(), R.id.pool_info));
		// A brand-new start screen reads the same progress from storage.
		Start again = Robolectric.buildActivity(Start.class).setup().get();
		assertEquals("6 questions, 1 asked, 1 mastered", text(again, R.id.pool_info));
	}

	@Test
	public void recreatedQuizKeepsPoolAndQuestion(){
		((Spinner)start.get().findViewById(R.id.spinner_select_pool)).setSelection(QuestionModel.POOL_GENERAL);
		// Runs the spinner's queued selection callback so the general pool is chosen before the
		// quiz opens.
		shadowOf(Looper.getMainLooper()).idle();
		ActivityController<QuestionActivity> quiz = openQuiz();
		String code = text(quiz.get(), R.id.qcode);
		assertTrue(code.startsWith("G"));

		// After recreation the same question and pool must remain, and an answer still counts in
		// the general pool.
		quiz.recreate();
		assertEquals(code, text(quiz.get(), R.id.qcode));
		Question q = saved(QuestionModel.POOL_GENERAL, code);
		quiz.get().findViewById(spots[q.answerIndex]).performClick();
		assertEquals(1, saved(QuestionModel.POOL_GENERAL, code).correctCount);
	}
}
