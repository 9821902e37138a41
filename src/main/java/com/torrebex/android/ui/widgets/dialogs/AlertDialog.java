/*
 * Shows a message with up to three optional buttons in a custom layout on a transparent window.
 * The constructors load the layout and fill in the message. Each button setter then sets its
 * button's title and, when given a listener, counts it, wires it and makes it visible. After that,
 * the dividers between buttons are shown according to the running count.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torrebex.android.samsung.R;

public class AlertDialog extends Dialog {

    /**
     * Counts the setter calls made with a non-null listener. A repeat call for the same button is
     * counted again. Only updateDividers reads it.
     */
    private int buttonCount = 0;

    /**
     * Resolves the string resource and defers to the String constructor.
     */
    public AlertDialog(Context context, int messageStringId) {
        this(context, context.getString(messageStringId));
    }

    public AlertDialog(Context context, String message) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_alert_view);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }

    public void setNegativeButton(int titleStringId, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.dialog_negative_button);
        button.setText(titleStringId);

        // A null listener still sets the title. It leaves the button's visibility as the layout
        // defines it and does not count toward the dividers.
        if (listener != null) {
            buttonCount += 1;
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
        updateDividers();
    }

    public void setNeutralButton(int titleStringId, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.dialog_neutral_button);
        button.setText(titleStringId);

        if (listener != null) {
            buttonCount += 1;
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
        updateDividers();
    }

    public void setPositiveButton(int titleStringId, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.dialog_positive_button);
        button.setText(titleStringId);

        if (listener != null) {
            buttonCount += 1;
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
        updateDividers();
    }

    /**
     * Dividers are only ever switched on, never hidden. The count rises by one per call and this
     * runs after each call. So the positive divider appears when the count reaches two, and the
     * negative divider is added from three on.
     */
    private void updateDividers() {
        if (buttonCount == 2) {
            findViewById(R.id.positive_button_divider).setVisibility(View.VISIBLE);
        }
        if (buttonCount > 2) {
            findViewById(R.id.negative_button_divider).setVisibility(View.VISIBLE);
        }
    }
}
