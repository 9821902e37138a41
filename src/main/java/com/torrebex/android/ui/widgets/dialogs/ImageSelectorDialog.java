/*
 * Builds a three-button choice on this package's AlertDialog, with the image selector message. The
 * camera and library buttons map to Option values for the Listener. Cancel only closes the dialog.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.content.Context;
import android.view.View;

import com.torrebex.android.samsung.R;

/**
 * Asks where a new picture comes from: the camera or the photo library. Cancel reports nothing.
 */
public class ImageSelectorDialog extends AlertDialog {

    public enum Option {
        IMAGE_SELECTOR_CAMERA,
        IMAGE_SELECTOR_LIBRARY
    }

    public interface Listener {
        void onOptionSelected(Option selection);
    }

    /**
     * The listener is called with no null check, so it must not be null.
     */
    public ImageSelectorDialog(Context context, final Listener listener) {
        super(context, R.string.image_selector_message);
        setPositiveButton(R.string.image_selector_camera, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each reporting button dismisses first and then reports its option.
                dismiss();
                listener.onOptionSelected(Option.IMAGE_SELECTOR_CAMERA);
            }
        });
        setNeutralButton(R.string.image_selector_library, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOptionSelected(Option.IMAGE_SELECTOR_LIBRARY);
            }
        });
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
