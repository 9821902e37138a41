package com.torrebex.android.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.UserProfileSettingsFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.viewmodels.RequiredProfileViewModel;

public class UserProfileSettingsActivity extends PearBaseActivity<RequiredProfileViewModel> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLogTag("UserProfileSettingsActivity");
		Logger.debug(logTag, "onCreate");

		presenter = new RequiredProfileViewModel(this);
		setContentView(R.layout.user_profile_settings_activity);

		// See if it was opened with a section selection call
		Bundle extras = getIntent().getExtras();
		// Only the presence of the key matters; its value is not read.
		if(extras != null && extras.containsKey("scroll_to_profile_selection")) {
			// Scroll to activity menu
			UserProfileSettingsFragment frag = (UserProfileSettingsFragment)getFragmentManager()
					.findFragmentById(R.id.user_profile_settings_fragment_container);
			// The fragment comes from the layout set above, so this lookup has to follow
			// setContentView.
			if(frag != null) {
				frag.scrollToActivities();
			}
		}
	}

	@Override
	public void onBackPressed() {

		if (presenter.isChanged()) {
			final AlertDialog dialog = new AlertDialog(this, R.string.dialog_confirm_save_exit);
			dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishOrSave(true);
					dialog.dismiss();
				}
			});

			dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishOrSave(false);
					dialog.dismiss();
				}
			});

			dialog.show();
		} else {
			// there are no changes, so just finish
			finishOrSave(false);
		}
	}

	/**
	 * Unchanged data closes without a check, while changed data must pass validation first.
	 * validate then runs once more before finishing.
	 */
	public void onClickButtonSave(View view) {
		if(presenter.isChanged()) {
			if(presenter.validate(this)) {
				// Everything is valid
			} else {
				// Something is not valid
				return;
			}
		}

		// save to the account; it goes back once saved (or at once when nothing changed)
		presenter.saveProfile(this);
	}

	/**
	 * Saving needs validation to pass, or the screen stays open. Without saving, it finishes right
	 * away.
	 */
	private void finishOrSave(boolean saveData) {
		if (saveData) {
			if(presenter.validate(this)) {
				// valid, so it's ok to go back
			} else {
				return;
			}
			presenter.saveProfile(this);
			return;
		}

		finish();
	}

	@Override
	public RequiredProfileViewModel getViewModel() {
		return this.presenter;
	}
}
