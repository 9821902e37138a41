/*
 * Shows a trainer's profile through UserProfileViewModel, built from the "trainer_id" extra, with
 * buttons to close, send an email and open social media pages. Email goes through a chooser of
 * mail apps, and each social button builds a web URL from the handle held by the view model.
 */
package com.torrebex.android.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.torrebex.android.binding.AbstractTrainerProfileActivityBinding;
import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;
import com.torrebex.android.viewmodels.UserProfileViewModel;

public class TrainerProfileActivity extends PearBaseActivity<UserProfileViewModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The log tag is set before the base onCreate runs, so it is already in place there.
		setLogTag("TrainerProfileActivity");
		super.onCreate(savedInstanceState);

		// With no extras this stays null and is passed to the view model unchanged.
		String trainerName = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			trainerName = bundle.getString("trainer_id");
			Logger.debug(logTag, "Trainer Id: " + trainerName);
		}

		presenter = new UserProfileViewModel(this, trainerName);
		ViewDataBinding binding = DataBindingUtil.setContentView(this, R.layout.trainer_profile_activity);
		((AbstractTrainerProfileActivityBinding)binding).setViewModel(presenter);
	}

	public void onClickButtonClose(View view) {
		finish();
	}

	public void onClickContactTrainer(View view) {

		String trainerEmail = presenter.getEmail();
		try {
			// Same mail flow as in the trainer list: SENDTO with mailto: limits the chooser to
			// mail apps, and an error dialog is shown if none is installed.
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{trainerEmail});
			startActivity(Intent.createChooser(intent, getString(R.string.trainer_email_title)));
		} catch (ActivityNotFoundException e) {
			ErrorDialog errDialog = new ErrorDialog(this,
					getString(R.string.trainer_error_title),
					getString(R.string.trainer_error_email_text));
			errDialog.show();
		}
	}

	public void onClickSocialMediaLink(View view) {

		// The clicked button's id picks the site; "@" is removed from the Instagram and Twitter
		// handles, so "@name" becomes ".../name".
		int id = view.getId();
		String url = "";
		switch (id) {

			case R.id.social_btn_fb:
				url = "http://www.facebook.com/" + presenter.getFacebookId();
				break;
			case R.id.social_btn_ig:
				url = "https://instagram.com/" + presenter.getInstagramHandle().replace("@","");
				break;
			case R.id.social_btn_tt:
				url = "https://twitter.com/" + presenter.getTwitterHandle().replace("@","");
				break;
			default:
				break;
		}

		// Any failure to start the viewer is caught and only printed; no dialog is shown.
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
