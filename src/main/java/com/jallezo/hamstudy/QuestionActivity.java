/*
 * Shows one four-choice question at a time and records each question's outcome once, when the
 * correct button is finally picked. The question set arrives through the static selectedQuestions
 * field; if that is null, initQuestionModel rebuilds it from the pool Start last saved. The code
 * of each question shown is stored in preferences, so the next launch resumes on it. A correct
 * first pick records a correct answer and loads a new random question at once, while a correct
 * pick after a wrong one records a miss and waits for the proceed button.
 */
package com.jallezo.hamstudy;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

public final class QuestionActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	
	/**
	 * Set by Start just before launching this activity, then taken and cleared in onCreate, so
	 * later creations that find it null rebuild the model instead.
	 */
	public static QuestionModel selectedQuestions;
	private QuestionModel questions;
	private Question currentQuestion;
	int correctBtnId;
	/**
	 * Makes the eventual correct pick count as incorrect and shows the proceed button instead of
	 * moving on at once.
	 */
	boolean hadWrongAnswer; //clear this on each question
	
	private static final String PREF_LAST_QUESTION_CODE = "lastq";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question);
		questions = selectedQuestions;
		selectedQuestions = null;
		loadLastQuestion();
		findViewById(R.id.btn_proceed).setOnClickListener(this);
	}

	private void loadRandomQuestion(){
		initQuestionModel();
		loadQuestion(questions.selectQuestion());
	}
	
	private void loadLastQuestion(){
		initQuestionModel();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// Null on first use, which falls through to a random open question.
		String lastQuestionCode = prefs.getString(PREF_LAST_QUESTION_CODE, null);
		Log.d("QAct", "last question shown was " + lastQuestionCode);
		Question q = null;
		if(lastQuestionCode != null){
			// Returns null when the saved code is not in the loaded pool, and that case also falls
			// back to a random question.
			q = questions.findQuestion(lastQuestionCode);
		}
		if(q == null){
			q = questions.selectQuestion();
		}
		loadQuestion(q);
	}
	
	private void initQuestionModel(){
		if(questions == null){
			questions = Start.getLastQuestionModel(this);
		}
	}
	
	private void loadQuestion(Question q) {
		hadWrongAnswer = false;
		showProceedButton(false);
		currentQuestion = q;
		int spots[] = new int[]{R.id.btn_a, R.id.btn_b, R.id.btn_c, R.id.btn_d};
		// Buttons map answer positions 0 to 3 to btn_a to btn_d, so an answerIndex of 2 makes
		// btn_c correct; QuestionModel keeps only questions with exactly four answers and an index
		// from 0 to 3, which keeps both lookups in range.
		correctBtnId = spots[q.answerIndex];
		for(int i=0; i<q.answers.length; i++){
			RadioButton btn = findViewById(spots[i]);
			btn.setText(q.answers[i]);
			btn.setOnCheckedChangeListener(this);
			// The listener is already attached, but unchecking reports isChecked false, which
			// onCheckedChanged ignores.
			btn.setChecked(false);
		}
		TextView questionText = findViewById(R.id.question);
		questionText.setText(q.question);
		TextView code = findViewById(R.id.qcode);
		code.setText(q.code);
		
		ImageView figure = findViewById(R.id.answer_figure);
		// Zero means getFigureId found no matching figure.
		if(q.figureImageId != 0){
			figure.setVisibility(View.VISIBLE);
			figure.setImageResource(q.figureImageId);
		}
		else figure.setVisibility(View.INVISIBLE);
		
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_LAST_QUESTION_CODE, q.code);
		// Stored on every question, so the next loadLastQuestion resumes here.
		editor.commit();
	}
	
	private void showProceedButton(boolean visible){
		findViewById(R.id.btn_proceed).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		Toast toast = null;
		if(isChecked){
			if(btn.getId() == correctBtnId){
				// A wrong pick writes nothing; the question is counted only here, as correct if no
				// wrong pick came before and incorrect otherwise.
				currentQuestion.answered(this, !hadWrongAnswer);
				if(hadWrongAnswer){
					toast = Toast.makeText(this, "Yes!", Toast.LENGTH_LONG);
					showProceedButton(true);
				}
				else {
					//Tap a button, see next question.
					loadRandomQuestion();
				}
			}
			else {
				toast = Toast.makeText(this, "Incorrect", Toast.LENGTH_SHORT);
				hadWrongAnswer = true;
			}
		}
		if(toast != null){
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.show();
		}
	}

	public void onClick(View view) {
		// Only the proceed button is registered, and it is shown only after a correct pick that
		// followed a wrong one.
		loadRandomQuestion();
	}

}
