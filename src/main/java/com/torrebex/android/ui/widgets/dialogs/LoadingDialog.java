/*
 * Shows the loading layout in a themed dialog with a transparent window background. setTitle and
 * setMessage each fill their own text view and make it visible.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.torrebex.android.samsung.R;

/**
 * A spinning progress indicator with an optional title and message.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_loading_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Takes a String, so it overloads Dialog's setTitle instead of overriding it; an argument
     * typed as CharSequence still reaches Dialog's own version.
     */
    public void setTitle(String title) {
        TextView view = (TextView) findViewById(R.id.dialog_title);
        view.setText(title);
        view.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        TextView view = (TextView) findViewById(R.id.dialog_message);
        view.setText(message);
        view.setVisibility(View.VISIBLE);
    }
}
