/*
 * Shows a list of settings entries and sends a tap on each to its screen or dialog. onCreate
 * builds the items list in display order, adding the music entry only when the audio controller
 * exists and reports itself available. The adapter turns each item into its title string, and
 * onItemClick maps the tapped position back into the same items list, so the two must stay in
 * step. Sign out asks for confirmation first.
 */
package com.torrebex.android.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torrebex.android.feed.MusicProvider;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.LaunchManager;
import com.torrebex.android.pear.util.RatingPrompt;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.LegalDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 *  Settings option list
 */
public class SettingsActivity extends PearBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Constant order is not the display order; onCreate decides that, for example by placing
	 * review before terms.
	 */
	private enum SettingsItem {
		SETTINGS_USER_PROFILE,
		SETTINGS_WORKOUT_AUDIO_OPTION,
		SETTINGS_WORKOUT_MUSIC,
		SETTINGS_CALIBRATION_OPTION,
		SETTINGS_TERMS_OF_USE_OPTION,
		SETTINGS_PRIVACY_OPTION,
		SETTINGS_REVIEW_APPLICATION,
		SETTINGS_SIGN_OUT;

		/**
		 * Maps each constant to its title string; the generic settings title is returned only for
		 * a constant with no case.
		 */
		int getTitleResId() {
			int res;
			switch (this) {
				case SETTINGS_USER_PROFILE: 				res = R.string.settings_user_profile; break;
				case SETTINGS_WORKOUT_AUDIO_OPTION: 		res = R.string.settings_audio_title; break;
				case SETTINGS_WORKOUT_MUSIC: 				res = R.string.settings_music_title; break;
				case SETTINGS_CALIBRATION_OPTION: 			res = R.string.settings_calibration_title; break;
				case SETTINGS_TERMS_OF_USE_OPTION: 			res = R.string.settings_terms_of_use_title; break;
				case SETTINGS_PRIVACY_OPTION: 		res = R.string.settings_privacy_title; break;
				case SETTINGS_REVIEW_APPLICATION:			res = R.string.settings_rating_title; break;
				case SETTINGS_SIGN_OUT:						res = R.string.settings_sign_out; break;
				default: 									res = R.string.settings; break;
			}
			return res;
		}
	}

	/*
	 * Adapter
	 */
	private class SettingsAdapter extends BaseAdapter {

		/**
		 * Held weakly so the adapter keeps no strong reference to the activity; getView inflates
		 * rows through it.
		 */
		WeakReference<Context> contextRef;
		List<String> labels;

		/**
		 * Labels are resolved once here, one per item in the same order, so a row position equals
		 * an items index.
		 */
		public SettingsAdapter(Context context, List<SettingsItem> items) {

			contextRef = new WeakReference<Context>(context);
			labels = new ArrayList<String>();
			for (SettingsItem item : items) {
				labels.add(context.getString(item.getTitleResId()));
			}
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int wparam) {
			return labels.get(wparam);
		}

		@Override
		public long getItemId(int wparam) {
			// The row id is simply its position.
			return wparam;
		}

		@Override
		public View getView(int wparam, View view, ViewGroup parent) {
			//Inflate cell view
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(contextRef.get());
				view = inflater.inflate(R.layout.settings_item_cell, parent, false);
			}

			//Setup cell view
			TextView textView = (TextView) view;
			textView.setText(labels.get(wparam));

			return view;
		}
	}

	private ListView 			settingsList    = null;
	private List<SettingsItem> 	items 			= new ArrayList<SettingsItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		settingsList = (ListView) findViewById(R.id.settings_activity_list_view);

		this.items.add(SettingsItem.SETTINGS_USER_PROFILE);
		this.items.add(SettingsItem.SETTINGS_WORKOUT_AUDIO_OPTION);
		MusicProvider mp = AudioPlayerManager.getInstance().getController();

		// The music entry needs a controller that reports itself available; otherwise later rows
		// shift up by one.
		if (mp != null && mp.isAvailable()) {
			this.items.add(SettingsItem.SETTINGS_WORKOUT_MUSIC);
		}

		this.items.add(SettingsItem.SETTINGS_CALIBRATION_OPTION);
		this.items.add(SettingsItem.SETTINGS_REVIEW_APPLICATION);
		this.items.add(SettingsItem.SETTINGS_TERMS_OF_USE_OPTION);
		this.items.add(SettingsItem.SETTINGS_PRIVACY_OPTION);
		this.items.add(SettingsItem.SETTINGS_SIGN_OUT);
		SettingsAdapter adapter = new SettingsAdapter(this, this.items);
		settingsList.setAdapter(adapter);
		settingsList.setOnItemClickListener(this);
	}

	public void onClickButtonClose(View view) {
		this.finish();
	}

	public void onClickButtonDeveloper(View view) {
		navigateTo(DeveloperActivity.class);
	}

	public void onClickButtonSignOut(View view) {
		// Yes signs out and then closes the dialog; No only closes it.
		final AlertDialog dialog = new AlertDialog(this, R.string.confirm_logout_message);
		dialog.setPositiveButton(R.string.yes, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signOut();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(R.string.no, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void signOut() {
		// Records the event, stops LaunchManager, then opens the start screen.
		Analytics.trackEvent("Sign Out");

		LaunchManager.getInstance().stop();
		openStartScreen();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int wparam, long lparam) {

		// Valid because the adapter was built from this same list.
		SettingsItem item = this.items.get(wparam);
		switch (item) {
			case SETTINGS_USER_PROFILE: navigateTo(UserProfileSettingsActivity.class); break;
			case SETTINGS_WORKOUT_AUDIO_OPTION: {
				Bundle bundle = new Bundle();
				// False tells the audio screen it was opened from settings.
				bundle.putBoolean(SettingsWorkoutAudioActivity.LAUNCHED_FROM_INSITU_KEY, false /* launched_from_insitu */);
				navigateTo(SettingsWorkoutAudioActivity.class, bundle);
				break;
			}
			case SETTINGS_WORKOUT_MUSIC: {
				Bundle bundle = new Bundle();
				bundle.putBoolean("reset_on_close", true);
				navigateTo(MusicActivity.class, bundle);
				break;
			}
			case SETTINGS_CALIBRATION_OPTION: navigateTo(SettingsCalibrationActivity.class); break;
			case SETTINGS_TERMS_OF_USE_OPTION: new LegalDialog(this, LegalDialog.LegalDocument.TOU, true).show(); break;
			case SETTINGS_PRIVACY_OPTION: new LegalDialog(this, LegalDialog.LegalDocument.PRIVACY, true).show(); break;
			case SETTINGS_REVIEW_APPLICATION: new RatingPrompt().showRatingDialog(this, true); break;
			// Reuses the button handler so both paths show the same confirmation.
			case SETTINGS_SIGN_OUT: onClickButtonSignOut(view); break;
			default: break;
		}
	}
}
