/*
 * Shows a NumberPicker bounded by min and max and reports the chosen value through
 * FrequencySelectedListener. The bounds are set before the value, so the starting value lands
 * inside them. The Done handler reads the picker when tapped, calls the listener if one is set,
 * then dismisses.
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
 * Picks a whole number between min and max (an announcement frequency in minutes, a heart rate in
 * bpm), starting at value, which is kept inside that range. Done reports it; close drops it.
 */
public class FrequencyPickerDialog extends Dialog {

    public interface FrequencySelectedListener {
        void onFrequencySelected(FrequencyPickerDialog dialog, int frequency);
    }

    private FrequencySelectedListener listener;

    /**
     * Mind the argument order: max comes before min.
     */
    public FrequencyPickerDialog(Context context, String title, int value, int max, int min) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_picker_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ((TextView) findViewById(R.id.dialog_title)).setText(title);

        final NumberPicker picker = (NumberPicker) findViewById(R.id.number_picker);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamped explicitly: with min 40, max 180 and value 200 the picker starts at 180; with
        // value 20 it starts at 40.
        picker.setValue(Math.min(max, Math.max(min, value)));
        // Blocks focus on the picker's inner text field, so no keyboard opens and the value
        // changes only by scrolling the wheel.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFrequencySelected(FrequencyPickerDialog.this, picker.getValue());
                }
                dismiss();
            }
        });

        // Close dismisses without calling the listener.
        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(FrequencySelectedListener listener) {
        this.listener = listener;
    }
}
