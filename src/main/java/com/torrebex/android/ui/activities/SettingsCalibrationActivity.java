/*
 * Hosts the calibration settings screen by inflating its layout and placing a
 * SettingsCalibrationsFragment in the calibrations container, with replaceFragment's flag set to
 * false.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.SettingsCalibrationsFragment;

/**
 *  Calibration activity
 */
public class SettingsCalibrationActivity extends PearBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_calibration_activity);

		//Setup calibration content
        getFragmentManager();

		replaceFragment(new SettingsCalibrationsFragment(), R.id.settings_calibrations_fragment, false);
	}
}
