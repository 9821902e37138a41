/*
 * Edits the user profile through UserProfileModel, hosting the edit fragment in one container and
 * swapping in the password fragment on request. Leaving with unsaved changes asks whether to save,
 * and finishOrSave then either saves or goes back. A new profile image comes from the camera or
 * the gallery, is cut to a 300x300 thumbnail, rotated by its stored orientation and uploaded.
 */
package com.torrebex.android.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.torrebex.android.pear.util.Logger;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.ChangePasswordFragment;
import com.torrebex.android.ui.fragments.UserProfileEditFragment;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;
import com.torrebex.android.ui.widgets.dialogs.ImageSelectorDialog;
import com.torrebex.android.viewmodels.BaseViewModel;
import com.torrebex.android.viewmodels.UserProfileModel;

public class UserProfileEditActivity extends PearBaseActivity<UserProfileModel> {
	/**
	 * One request code serves both camera and gallery, so onActivityResult handles the two sources
	 * together.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setLogTag("UserProfileEditActivity");
		Logger.debug(logTag, "onCreate");
		setContentView(R.layout.user_profile_edit_activity);

		presenter = new UserProfileModel(this);

		replaceFragment(new UserProfileEditFragment(), R.id.user_profile_edit_fragment_container, false);
	}

	@Override
	public void onBackPressed() {

		// "Yes" tries to save, "no" discards the changes and goes back; with no changes the screen
		// is left at once.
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

	public void onClickButtonChangePassword(View view) {
		replaceFragment(new ChangePasswordFragment(), R.id.user_profile_edit_fragment_container, true);
	}

	public void onClickButtonChangeProfileImage(View view) {

		// show the image selection dialog
		ImageSelectorDialog dialog = new ImageSelectorDialog(this, new ImageSelectorDialog.Listener() {
			@Override
			public void onOptionSelected(ImageSelectorDialog.Option selection) {
				switch (selection) {
					case IMAGE_SELECTOR_CAMERA:
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(cameraIntent, RESULT_LOAD_IMAGE);
						break;
					case IMAGE_SELECTOR_LIBRARY:
						Intent galleryIntent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(galleryIntent, RESULT_LOAD_IMAGE);
						break;
					default:
						break;
				}
			}
		});
		dialog.show();
	}

	@Override
	public BaseViewModel getViewModel() {
		return this.presenter;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_LOAD_IMAGE) {
			if (resultCode == RESULT_OK) {
				try {
					// The full image is loaded first, then cut to a 300x300 centre thumbnail for
					// upload.
					// The camera (no EXTRA_OUTPUT) returns its picture in the "data" extra, with no URI.
					Bitmap bitmap = data.getData() == null ? (Bitmap) data.getExtras().get("data") : MediaStore.Images.Media.getBitmap(
							getContentResolver(), data.getData());

					String[] projection = { MediaStore.Images.ImageColumns.ORIENTATION };
					// Only gallery picks have a URI to query; for the camera the cursor is null
					// and orientation stays -1, so no rotation is done.
					Cursor c = data.getData() == null ? null : getContentResolver().query(data.getData(), projection, null, null, null);
					int orientation = -1;
					if(c != null){
						try {
							if (c.moveToFirst()) {
								// Orientation is read from the first row only; an empty cursor
								// also leaves -1.
								orientation = c.getInt(c.getColumnIndex(projection[0]));
							}
						} finally {
							c.close ();
						}
					}

					Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, 300,
							300);

					// Only positive angles rotate, so 0 or -1 keep the thumbnail as is. Example:
					// 90 rotates the 300x300 thumbnail by 90 degrees with filtering, and since it
					// is square the result is still 300x300.
					if (orientation > 0) {
						Matrix matrix = new Matrix();
						matrix.postRotate(orientation);
						bitmap = ThumbImage;
						ThumbImage = Bitmap.createBitmap(bitmap, 0, 0, ThumbImage.getWidth(), ThumbImage.getHeight(),
								matrix, true);
					}

					presenter.uploadAvatar(ThumbImage);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void finishOrSave(boolean saveData) {
		// Saves only when asked and the required fields are present; otherwise, including a save
		// request with fields missing, it goes back without saving.
		if(saveData && presenter.hasRequiredFields()) {
			// save the changes
			presenter.saveProfile(this);
		} else {
			if(!isFinishing()) {
				// Calls the base back handler, not this class's override, so the confirm dialog is
				// not shown again; isFinishing keeps it from running twice.
				super.onBackPressed();
			}
		}
	}

	public void onClosePress(View view) {
		finishOrSave(true); // Methods will figure out if everything is valid
	}

}
