/*
 * Shows workout audio settings in one fragment container and swaps stats setting fragments into
 * that same container when their buttons are clicked. onCreate reads the launched_from_insitu
 * extra, which is false when there are no extras. It gives the auto pause preference a default and
 * hands the flag to the first fragment. The first fragment is placed with replaceFragment's flag
 * false, and the later ones with true.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.OnDemandStatsFragment;
import com.torrebex.android.ui.fragments.PeriodicStatsFragment;
import com.torrebex.android.ui.fragments.SettingsEventStatsFragment;
import com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment;

/**
 *  Workout audio settings activity
 */
public class SettingsWorkoutAudioActivity extends PearBaseActivity {
  /**
   * Extra key read in onCreate; SettingsActivity sets it to false.
   */
  public static String LAUNCHED_FROM_INSITU_KEY = "launched_from_insitu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    boolean launched_from_insitu = false;
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      launched_from_insitu = extras.getBoolean(LAUNCHED_FROM_INSITU_KEY);
    }

		setContentView(R.layout.settings_workout_audio_activity);

    ensureAutoPauseEnabled();

    SettingsWorkoutAudioFragment cf = new SettingsWorkoutAudioFragment();
    cf.inSitu = launched_from_insitu;

		replaceFragment(cf, R.id.settings_workout_fragment, false);
	}

  /**
   * Writes true and saves only when the key is absent, so a stored true or false is kept.
   */
  private void ensureAutoPauseEnabled() {
    SettingsManager sm = SettingsManager.getInstance();
    PreferenceStore prefs = sm.getSettings();
    if (prefs.get("interrupt_auto_pause_enabled") == null) {
      prefs.put("interrupt_auto_pause_enabled", true);
      sm.saveSettings(prefs);
    }
  }

  public void onClickWorkoutAudioClose(View view) {
    this.finish();
  }

  /**
   * Each stats handler replaces the current fragment in the same container with the flag true.
   */
  public void onclickButtonOnDemandStats(View view) {
    replaceFragment(new OnDemandStatsFragment(), R.id.settings_workout_fragment, true);
  }

  public void onclickButtonPeriodsStats(View view) {
    replaceFragment(new PeriodicStatsFragment(), R.id.settings_workout_fragment, true);
  }

  public void onClickButtonEventStats(View view) {
    replaceFragment(new SettingsEventStatsFragment(), R.id.settings_workout_fragment, true);
  }
}
