/*
 * Rest screen drawn over the workout: its continue button calls consume() on WorkoutSessionManager
 * to move the session on, and the activity does not finish itself there.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.WorkoutPlayerState;

public class TransparentRestActivity extends PearBaseActivity<WorkoutPlayerState> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transparent_rest);
	}

	public void onClickImageButtonContinueWorkout(View view) {
		Logger.debug(logTag, "onClickImageButtonContinue");
		WorkoutSessionManager.getInstance().consume();
	}
}
