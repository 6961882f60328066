package com.jallezo.hamstudy;

import android.content.Context;

public class Question {
	QuestionModel model;
	public String question;
	public String answers[];
	public int answerIndex; //correct answer; index into answers
	public int correctCount;
	public int incorrectCount;
	public String code;
	public int figureImageId;
	int seq; //sequence number for debugging purposes
	
	public void answered(Context context, boolean correct){
		if(correct){
			correctCount++;
		}
		else incorrectCount++;
		// Counts change first so the mastery check and the saved file both see this answer.
		model.updateQuestion(this, correct, context);
	}

	//Have we mastered this question? 
	//Have we gotten it right at least once, and more often than we've missed it?
	public boolean mastered(){
		// E.g. 2 right and 1 wrong is mastered; 1 right and 1 wrong is not.
		return correctCount > 0 && correctCount > incorrectCount;
	}
}
