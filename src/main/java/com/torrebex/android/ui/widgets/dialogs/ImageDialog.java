/*
 * Fills a vertical container with one ImageView per non-null image string, each loaded through
 * ImageBindingAdapter.loadImage, inside a themed dialog. One shared click listener dismisses the
 * dialog. It is set on every image and on the close button.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torrebex.android.results.adapters.ImageBindingAdapter;
import com.torrebex.android.samsung.R;

/**
 * Full-screen preview of one or more images (URLs or local files), one under the other. A tap on
 * an image or on close dismisses it.
 */
public class ImageDialog extends Dialog {

    public ImageDialog(Activity activity, String[] images) {
        super(activity, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_image_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Created once and shared, so a tap on any image or on close ends the dialog the same way.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        LinearLayout container = (LinearLayout) findViewById(R.id.dialog_image_container);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (String image : images) {
            // Null entries are skipped, so there can be fewer views than array entries; an empty
            // array leaves the container empty.
            if (image == null) {
                continue;
            }
            // Inflated against the container so its layout params fit, then added in array order
            // below the previous image.
            ImageView imageView = (ImageView) inflater.inflate(R.layout.dialog_box_image_item, container, false);
            ImageBindingAdapter.loadImage(imageView, image);
            imageView.setOnClickListener(close);
            container.addView(imageView);
        }

        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(close);
    }
}
