/*
 * Loads one question pool from a binary raw resource, keeps right and wrong counts per question in
 * a private counts file, and hands out random questions, preferring those not yet mastered. The
 * constructor parses the pool into the full questions array and the openQuestions list, then
 * initAnswerInfo either restores saved counts and drops mastered questions from the open list, or
 * writes a fresh file of the current counts. Question.answered bumps a count and calls
 * updateQuestion, which removes newly mastered questions and rewrites the whole counts file. That
 * file holds the question total followed by two ints per question in array order, so it matches
 * only a pool of the same size and order.
 */
package com.jallezo.hamstudy;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class QuestionModel {

	/**
	 * Pool numbers index every parallel array below, and Start passes a spinner position straight
	 * in as one of them.
	 */
	public static final int POOL_TECH = 0;
	public static final int POOL_GENERAL = 1;
	public static final int POOL_EXTRA = 2;
	
	private static final String poolNames[] = 
		new String[]{"tech","general","extra"};
	private static final int poolResources[] = 
		new int[]{R.raw.tech, R.raw.general, R.raw.extra};
	private static final String poolDates[] = 
		new String[]{"2014-06-30", "2015-06-30", "2012-06-30"};
	private static final String poolVersions[] = 
		new String[]{"2014","2015", ""};
	/**
	 * figureImages[p][i] is the drawable for the figure named figureNames[p][i], so the two tables
	 * must stay aligned row by row and entry by entry.
	 */
	private static final int figureImages[][] = new int[][]{
	    new int[]{  //tech
	            R.drawable.figure_t1,
	            R.drawable.figure_t2,
	            R.drawable.figure_t3,
	            R.drawable.figure_t4,
	            R.drawable.figure_t5,
	            R.drawable.figure_t6,
	            R.drawable.figure_t7
	        },
	    new int[]{R.drawable.figure_g7_1}, //general
	    new int[]{
	            R.drawable.figure_e5_2,
	            R.drawable.figure_e6_1,
	            R.drawable.figure_e6_2,
	            R.drawable.figure_e6_3
	    } //extra
	};
	private static String[][] figureNames = new String[][]{
	    new String[]{"T1","T2","T3","T4","T5","T6","T7"},   //tech
	    new String[]{"G7-1"},   //general
	    new String[]{"E5-2","E6-1","E6-2","E6-3"}   //extra
	};

	private String questionPoolFilename;
	private Random random = new Random();
	private Question[] questions;
	private ArrayList<Question> openQuestions; //Questions not yet mastered
	
	//pool: 0=technician, 1=general, 2=extra
	public QuestionModel(Resources resources, int poolType, Context context){
		// Pool name plus version plus ".ans", so each pool version keeps its own counts file.
		this.questionPoolFilename = poolNames[poolType] + poolVersions[poolType] + ".ans";
		int poolId = poolResources[poolType];
		this.poolType = poolType;
		// Reported in the log if reading stops partway through the pool.
		String lastQuestionCode = "(none)";
		try (DataInputStream file = new DataInputStream(
					resources.openRawResource(poolId))) {
			// Pool layout is an int count, then for each question a UTF code, a byte answer index,
			// a UTF question, a byte answer count and that many UTF answers.
			int count = file.readInt();
			log("Questions: " + count);
			openQuestions = new ArrayList<Question>(count);
			for(int i=0; i<count; i++){
				Question q = new Question();
				q.code = file.readUTF();
				q.answerIndex = file.readByte();
				q.question = file.readUTF();
				int numAnswers = file.readByte();
				// QuestionActivity has exactly four answer buttons, so any other count is skipped.
				if(numAnswers == 4){
					q.answers = new String[numAnswers];
					for(int j=0; j<numAnswers; j++){
						q.answers[j] = file.readUTF();
					}
					// The question's data is already fully read here, so dropping it leaves the
					// stream aligned on the next question.
					if((q.answerIndex < 0) || (q.answerIndex > 3)){
						Log.e("Load", "Invalid question i="+i+" answerIndex="+
							q.answerIndex + " answers="+ q.answers.length +
							" "+q.code);
					}
					else {
						q.figureImageId = getFigureId(poolType, q.question);
						q.seq = i;
						q.model = this;
						openQuestions.add(q);
						lastQuestionCode = q.code;
					}
				}
				else {
					Log.e("Load", "Answer count="+numAnswers+" q="+q.code + " skipping this question.");
					for(int j=0; j<numAnswers; j++){
						file.readUTF(); //consumed so the next question starts at its own offset
					}
				}
			}
		} catch (IOException e) {
			// Questions read before the failure are kept, and the model works with that shorter
			// pool.
			log("Error reading input file. Last question read successfully was " + lastQuestionCode);
		}
		// Every loaded question is still open here, so this is the whole pool.
		questions = openQuestions.toArray(new Question[openQuestions.size()]);
		// Runs after questions is built, because the counts file is sized and ordered by that
		// array.
		initAnswerInfo(context);
	}

	/**
	 * Upper-cases the text, takes the run of letters, digits and hyphens after the space following
	 * the first "FIGURE", and looks it up among this pool's figure names. For example, "SHOWN IN
	 * FIGURE E6-2?" yields "E6-2", which is index 2 in the extra row and gives figure_e6_2.
	 */
	private int getFigureId(int poolType, String question) {
	    question = question.toUpperCase();
	    int figureIndex = question.indexOf("FIGURE");
	    if(figureIndex != -1){
	        int nextSpace = question.indexOf(" ", figureIndex + 1);
	        nextSpace++;
	        int followingSpace = nextSpace;
	        for(; followingSpace < question.length(); followingSpace++){
	            char c = question.charAt(followingSpace);
	            if(c != '-' && !Character.isDigit(c) && !Character.isLetter(c)){
	                break;
	            }
	        }
	        String figure = question.substring(nextSpace, followingSpace);
	        String[] availableFigureNames = figureNames[poolType];
	        for(int i=0; i<availableFigureNames.length; i++){
	            if(availableFigureNames[i].equals(figure))
	                return figureImages[poolType][i];
	        }
	    }
	    // Zero means no figure; QuestionActivity hides the image in that case.
	    return 0;
    }

    public Question selectQuestion(){
		Question question;
		// Once every question is mastered, the pick falls back to the whole pool, so practice can
		// go on.
		if(openQuestions.size() > 0){
			int i = random.nextInt(openQuestions.size());
			question = openQuestions.get(i);
		}
		else {
			int i = random.nextInt(questions.length);
			question = questions[i];
		}
		return question;
	}
	
	/**
	 * A linear search by code over the whole pool, including mastered questions.
	 */
	public Question findQuestion(String questionCode){
		for(int i=0; i<questions.length; i++){
			Question q = questions[i];
			if(q.code.equals(questionCode)){
				return q;
			}
		}
		return null;
	}
	
	public int openQuestionCount(){
		return openQuestions.size();
	}
	
	public int count(){
		return questions.length;
	}
	
	private void log(String s){
		Log.d("QModel", s);
	}
	
	private void initAnswerInfo(Context context){
		// Returns false when the file is missing, unreadable, or sized for a different pool; a new
		// file is then written from the counts held in memory.
		if(!loadQuestionCounts(context)){
			//Unable to load question counts from file;
			//it's likely this is the first time in the application.
			writeAllAnswerInfo(context);
		}
	}
	
	private void writeAllAnswerInfo(Context context) {
		try (DataOutputStream out = new DataOutputStream
		    		(context.openFileOutput(questionPoolFilename, Context.MODE_PRIVATE))) { 
		    out.writeInt(questions.length);
		    for(Question q: questions){
		    	writeQuestionCounts(out, q);
		    }
		} 
		catch (IOException e) { 
		    // A null name turns off the per-answer saves in updateQuestion.
		    questionPoolFilename = null;
		    Toast.makeText(context, 
		    		"Unable to create answer pool file.  Your answers will not be saved.", 
		    		Toast.LENGTH_LONG).show();
		}
	}

	public void clearAnswers(Context context){
		log("Clear answers " + questionPoolFilename);
		// Resets counts in memory before rewriting the file, so the stored counts also read zero.
		for(Question q: questions){
			q.correctCount = 0;
			q.incorrectCount = 0;
		}
		writeAllAnswerInfo(context);
	}

	private void writeQuestionCounts(DataOutputStream out, Question q)
			throws IOException {
		// Field order must match readQuestionCounts.
		out.writeInt(q.correctCount);
		out.writeInt(q.incorrectCount);
	}
	
	private void readQuestionCounts(DataInputStream input, Question q)
			throws IOException {
		q.correctCount = input.readInt();
		q.incorrectCount = input.readInt();
		if(q.correctCount + q.incorrectCount > 0){
			log(q.code + ": correct=" + q.correctCount + 
					" wrong=" + q.incorrectCount);
		}
	}
	
	//Loads stored counts and removes mastered questions from 'openQuestions'.
	private boolean loadQuestionCounts(Context context){
		DataInputStream input = null;
		try {
			log("Attempting to read " + questionPoolFilename);
			input = new DataInputStream(
					context.openFileInput(questionPoolFilename));
			int count = input.readInt();
			log("Reading " + questionPoolFilename + " count=" + count);
			// A count that differs from the loaded pool means the stored counts belong to a
			// different pool layout.
			if(count != questions.length){
				//the file is out of date
				//our stored counts get rewritten by initAnswerInfo
				return false;
			}
			// Reads in array order, the same order writeAllAnswerInfo writes.
			for(Question q: questions){
				readQuestionCounts(input, q);
				if(q.mastered()){
					// Question does not override equals, so this removes this exact object.
					openQuestions.remove(q);
				}
			}
			return true;
		} catch(FileNotFoundException notFound){
			log("File was not found.");
		} catch (IOException e) {
			Log.e("Qmodel", "Unable to read input file; io exception.", e);
		} finally {
			// Closes on every exit path, including the early return for a count mismatch.
			if(input != null){
				try {
					input.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}
	
	//Update statistics in the answer file
	public void updateQuestion(Question q, boolean correct, Context context){
		log("Update question " +q.code+" seq="+q.seq + " correct="+correct+
				" correctCount=" + q.correctCount + " incorrectCount=" + q.incorrectCount);
		// Question.answered has already bumped the count, so 1 right and 0 wrong removes the
		// question now, while 1 right and 1 wrong keeps it open until 2 right.
		if(q.mastered()){
			log("Removing question from open list");
			openQuestions.remove(q);
		}
		// Every answer rewrites the whole counts file rather than patching one entry.
		if(questionPoolFilename == null){
			log("Not updating counts because we had trouble with the file earlier.");
		}
		else {
			//Rewrite the entire file.
			writeAllAnswerInfo(context);
		}
	}

	public int poolType;
	
	/**
	 * Indexed by the poolType chosen in the constructor.
	 */
	public String getPoolExpiration() {
		return poolDates[this.poolType];
	}

	public StudyStats getStats() {
		StudyStats stats = new StudyStats();
		stats.questionCount = questions.length;
		for(Question q: questions){
			// A question counts as asked once it has any recorded answer, right or wrong.
			if(q.correctCount != 0 || q.incorrectCount != 0){
				stats.asked++;
			}
			if(q.mastered()){
				stats.mastered++;
			}
		}
		return stats;
	}
}
