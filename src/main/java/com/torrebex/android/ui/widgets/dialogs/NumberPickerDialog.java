/*
 * Shows a NumberPicker that runs from 0 to at least 99 and reports the chosen number through
 * NumberPickedListener. The Done handler reads the picker when tapped, calls the listener if one
 * is set, then dismisses. Close only dismisses.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.torrebex.android.samsung.R;

/**
 * Picks one whole number, starting at the given value. Done reports it; close drops it.
 */
public class NumberPickerDialog extends Dialog {

    /**
     * Default upper bound; a larger initial value raises it.
     */
    private static final int MAX_VALUE = 99;

    public interface NumberPickedListener {
        void onNumberPicked(Dialog dialog, int number);
    }

    private NumberPickedListener listener;

    public NumberPickerDialog(Context context, String title, int initialValue) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_picker_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(R.id.dialog_title)).setText(title);

        final NumberPicker picker = (NumberPicker) findViewById(R.id.number_picker);
        picker.setMinValue(0);
        // An initial value of 150 gives a range of 0..150; an initial value of 12 keeps 0..99.
        picker.setMaxValue(Math.max(MAX_VALUE, initialValue));
        // A negative initial value starts the picker at 0, its minimum.
        picker.setValue(Math.max(0, initialValue));
        // Blocks focus on the picker's inner text field, so no keyboard opens.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only if a listener was set; the dialog is dismissed either way.
                if (listener != null) {
                    listener.onNumberPicked(NumberPickerDialog.this, picker.getValue());
                }
                dismiss();
            }
        });

        // Close dismisses without reporting a number.
        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(NumberPickedListener listener) {
        this.listener = listener;
    }
}
