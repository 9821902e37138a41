/*
 * Shows workout history as a stats panel and a list, both fragments declared in the layout. They
 * share one WorkoutHistoryViewModel created in onCreate, and the day, week, month and year buttons
 * only change that model's time frame. Each fragment is given the same model, so both fragments
 * read the time frame from one place.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.viewmodels.WorkoutHistoryViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.fragments.history.HistoryListFragment;
import com.torrebex.android.ui.fragments.history.HistoryStatsFragment;

public class HistoryActivity extends PearBaseActivity<WorkoutHistoryViewModel>
{
  /**
   * Both are looked up from the layout in onCreate and cleared in onDestroy.
   */
  HistoryListFragment listFragment;
  HistoryStatsFragment statsFragment;

  public void onClickButtonDay(View v) {
    presenter.setTimeFrame(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_DAY);
  }

  public void onClickButtonHistoryClose(View v) {
    finish();
  }

  public void onClickButtonMonth(View v) {
    presenter.setTimeFrame(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_MONTH);
  }

  public void onClickButtonWeek(View v) {
    presenter.setTimeFrame(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_WEEK);
  }

  public void onClickButtonYear(View v) {
    presenter.setTimeFrame(WorkoutHistoryViewModel.TimeFrame.USER_STATS_TIME_FRAME_YEAR);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setLogTag("HistoryActivity");

    Logger.debug(logTag, "onCreate");

    // The model must exist before the fragments receive it below.
    presenter = new WorkoutHistoryViewModel(this);
    setContentView(R.layout.history_activity);

    // The fragments come from the inflated layout, so setContentView must run before these
    // lookups.
    statsFragment = (HistoryStatsFragment) getFragmentManager().findFragmentById(R.id.history_stats_fragment);
    statsFragment.setViewModel(presenter);

    listFragment = (HistoryListFragment) getFragmentManager().findFragmentById(R.id.history_list_fragment);
    listFragment.setViewModel(presenter);

    // Logs a screen-view analytics event each time the activity is created.
    Analytics.trackScreenEvent("workout_history_viewed");
  }


  @Override
  protected void onDestroy()
  {
    super.onDestroy();

    // References are dropped after super.onDestroy so that the fragments and the model are no
    // longer held by this activity.
    listFragment = null;
    statsFragment = null;
    presenter = null;
  }
}
