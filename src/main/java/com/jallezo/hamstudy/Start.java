/*
 * Main screen: picks a question pool, shows its counts, starts a quiz and clears saved answers.
 * The chosen pool number is kept in this activity's preferences under PREF_POOL, and
 * getLastQuestionModel reads that same file so QuestionActivity can rebuild a model when it gets
 * none. Each selection builds a new QuestionModel, which reads the pool resource and its counts
 * file. Before QuestionActivity starts, the current model goes into its static field, so answers
 * given there change the same object whose stats this screen shows.
 */
package com.jallezo.hamstudy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

public class Start extends Activity implements View.OnClickListener {

	private QuestionModel model;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		log("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.new_button).setOnClickListener(this);
        findViewById(R.id.clear_button).setOnClickListener(this);
        
        // The technician pool is the default until a pool has been saved.
        int pool = getPreferences(MODE_PRIVATE).getInt(PREF_POOL, QuestionModel.POOL_TECH);
        selectModel(pool);
        log("Last pool="+pool);
        
    	Spinner spinner = findViewById(R.id.spinner_select_pool);
        ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this, 
        		R.array.question_pools, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The spinner position doubles as the pool number, so the question_pools array order must
        // follow POOL_TECH, POOL_GENERAL and POOL_EXTRA.
        spinner.setSelection(pool);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
    		public void onItemSelected(AdapterView<?> parent, View view,
    				int pos, long id) {
    			log("Selected " + pos);
    			// Each selection rebuilds the model and saves the pool, even when the same pool is
    			// picked again.
    			selectModel(pos);
    		}
    		public void onNothingSelected(AdapterView<?> parent) {
    		}
    	});
    }

	@Override
	protected void onPause() {
		super.onPause();
		log("Pause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		log("Resume");
		// Refreshes stats on return from QuestionActivity, which answered questions on this same
		// model object.
		updateModelInfo();
	}

    public void onClick(View v){
        Intent intent;
    	switch(v.getId())
    	{
    	case R.id.new_button:
    	    // Hands over this model, so QuestionActivity neither reloads the pool nor reads the
    	    // counts file again.
    	    QuestionActivity.selectedQuestions = model;
    	    intent = new Intent(this, QuestionActivity.class);
            startActivity(intent);
    	    break;
    	case R.id.clear_button:
    		// The dialog comes from onCreateDialog.
    		showDialog(DIALOG_CLEAR);
    		break;
    	}
    }
    
    private void log(String s){
		Log.d("Start", s);
	}

	/**
	 * Used when QuestionActivity has no model handed to it; it builds a new model, which reloads
	 * the saved counts from the counts file.
	 */
	public static QuestionModel getLastQuestionModel(Activity parent) {
		// Start's own preferences file (getPreferences of Start), where selectModel saves the pool.
		int pool = parent.getSharedPreferences(Start.class.getSimpleName(), MODE_PRIVATE)
				.getInt(PREF_POOL, QuestionModel.POOL_TECH);
        return new QuestionModel(parent.getResources(), 
                		pool, parent);
	}

	private static final String PREF_POOL = "QuestionPool";

	private void selectModel(int pool){
		// The previous model is dropped, but its counts survive because every answer rewrites the
		// counts file.
		model = new QuestionModel(getResources(), pool, this);
		updateModelInfo();
		//Store the last model selected for use in QuestionActivity
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(PREF_POOL, pool);
		// commit writes at once, so a later getLastQuestionModel sees this pool.
		editor.commit();
		log("Saving last pool="+pool);
	}

	private void updateModelInfo(){
        TextView dates = findViewById(R.id.pool_date);
        dates.setText("Pool questions effective till " + model.getPoolExpiration());
        
	    StudyStats stats = model.getStats();
	    String info = stats.questionCount + " questions, " + stats.asked + " asked, " + 
	    		stats.mastered + " mastered";
        TextView infoText = findViewById(R.id.pool_info);
        infoText.setText(info);
	}
	
	/**
	 * The only dialog id used; onCreateDialog builds the clear dialog without checking the id.
	 */
	private static final int DIALOG_CLEAR = 4096;
	
	@Override
    protected Dialog onCreateDialog(int id) {
	    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.clear_msg)
		       .setCancelable(true)
		       .setPositiveButton(R.string.clear_btn_lbl, new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   Log.d("Start", "Player wishes to clear");
		        	   // Only the positive button clears; cancel or back closes the dialog with
		        	   // nothing changed.
		        	   Start.this.clearAnswers();
		           }
		       })
		       .setNegativeButton(R.string.cancel_btn_lbl, null)
		       .setIcon(android.R.drawable.ic_delete)
		       .setTitle(R.string.wish_clear);
        return builder.create();
    }
    
    private void clearAnswers(){
    	Log.d("Start", "Clear answers");
    	model.clearAnswers(this);
    	// Refreshes the asked and mastered totals, which now read zero.
    	updateModelInfo();
    	Toast.makeText(this, R.string.answers_cleared, Toast.LENGTH_SHORT).show();
    }
}
