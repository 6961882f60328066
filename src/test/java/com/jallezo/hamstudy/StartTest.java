/*
 * Tests the start screen: it is the launcher entry, it shows the Technician pool on first run, and
 * it shows each pool's date and progress line. A pool picked in the spinner is remembered for the
 * next start. The clear button asks for confirmation and only a positive answer zeroes the saved
 * counts.
 */
package com.jallezo.hamstudy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static String text(Start start, int id){
		return ((TextView)start.findViewById(id)).getText().toString();
	}

	private static Spinner spinner(Start start){
		return start.findViewById(R.id.spinner_select_pool);
	}

	@Test
	public void openShowsTechnicianPoolOnFirstRun(){
		Context context = RuntimeEnvironment.getApplication();
		// The package's launch intent must resolve to Start, so the app opens on this screen.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Start.class.getName(), launch.getComponent().getClassName());
		Start start = Robolectric.buildActivity(Start.class, launch).setup().get();
		assertEquals("Technician", spinner(start).getSelectedItem());
		assertEquals("Pool questions effective till 2014-06-30", text(start, R.id.pool_date));
		// Every pool in the test resources holds 6 questions, so a first run reads 6 questions
		// with none asked.
		assertEquals("6 questions, 0 asked, 0 mastered", text(start, R.id.pool_info));
	}

	@Test
	public void pickedPoolShowsAndOpensNextTime(){
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		spinner(start).setSelection(QuestionModel.POOL_GENERAL);
		// Spinner selection is delivered through the main looper, so idling it runs the callback
		// that switches pools and saves the choice.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Pool questions effective till 2015-06-30", text(start, R.id.pool_date));
		assertEquals("6 questions, 0 asked, 0 mastered", text(start, R.id.pool_info));

		Start again = Robolectric.buildActivity(Start.class).setup().get();
		assertEquals("General", spinner(again).getSelectedItem());
		assertEquals("Pool questions effective till 2015-06-30", text(again, R.id.pool_date));
	}

	@Test
	public void clearAsksThenZeroesCounts(){
		Context context = RuntimeEnvironment.getApplication();
		// Saves one mastered answer through a model before the screen is built, so its progress
		// line starts at 1 asked, 1 mastered.
		new QuestionModel(context.getResources(), QuestionModel.POOL_TECH, context)
				.findQuestion("T5A01").answered(context, true);
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		assertEquals("6 questions, 1 asked, 1 mastered", text(start, R.id.pool_info));

		start.findViewById(R.id.clear_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(start.getString(R.string.wish_clear), shadowOf(dialog).getTitle().toString());
		assertEquals(start.getString(R.string.clear_msg), shadowOf(dialog).getMessage().toString());
		// Cancelling the dialog must leave the saved counts untouched.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6 questions, 1 asked, 1 mastered", text(start, R.id.pool_info));

		start.findViewById(R.id.clear_button).performClick();
		// Confirming zeroes the counts, updates the line, shows a toast, and a new model reads 0
		// asked from storage.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("6 questions, 0 asked, 0 mastered", text(start, R.id.pool_info));
		assertEquals(start.getString(R.string.answers_cleared), ShadowToast.getTextOfLatestToast());
		assertEquals(0, new QuestionModel(context.getResources(), QuestionModel.POOL_TECH, context)
				.getStats().asked);
	}
}
