package com.jallezo.hamstudy;

//Information about how much studying has been done in a particular sub-pool
//of questions
public class StudyStats {
	/**
	 * Total number of entries in the loaded question array.
	 */
	public int questionCount;
	//How many questions have been asked?
	public int asked;
	//How many questions do we consider mastered?
	//(Definition of mastered depends on Question.mastered())
	public int mastered;
}
