/*
 * Shows a two-wheel picker for a weight with one decimal and converts between grams and the chosen
 * unit in both directions. The constructor divides the gram value by gramsPerUnit and splits the
 * result into whole units and tenths for the ones and tenths wheels. It also labels the unit. Done
 * recombines the wheels and multiplies back to grams for HeightPickerListener. The metric flag
 * fixes the conversion factor once per dialog.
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
 * Body weight picker (whole units and tenths) in kilograms or pounds. The value given and the
 * value reported are in the account's unit, grams (the profile's default of 65000.0 is 65 kg).
 */
public class HeightPickerDialog extends Dialog {

    private static final double GRAMS_PER_KILOGRAM = 1000.0;
    /**
     * Grams in one avoirdupois pound, the exact international value.
     */
    private static final double GRAMS_PER_POUND = 453.59237;

    public interface HeightPickerListener {
        void onValueSet(Dialog dialog, double value);
    }

    private HeightPickerListener listener;
    private final NumberPicker onesPicker;
    private final NumberPicker tenthsPicker;
    /**
     * Set once from metric and used in both directions, so the value passed in and the value
     * reported are both grams.
     */
    private final double gramsPerUnit;

    public HeightPickerDialog(Context context, Double initialValue, Boolean metric) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_height_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        gramsPerUnit = metric ? GRAMS_PER_KILOGRAM : GRAMS_PER_POUND;
        double units = initialValue / gramsPerUnit;
        int whole = (int) units;
        // Tenths are rounded, not truncated: 65000 g in pounds is about 143.30 lb, which gives 143
        // and 3.
        int tenths = (int) Math.round((units - whole) * 10);
        // Rounding can reach 10. For example, 64960 g in metric is 64.96 kg; its tenths 9.6 round
        // to 10, which carries over into 65.0.
        if (tenths == 10) {
            whole += 1;
            tenths = 0;
        }

        onesPicker = (NumberPicker) findViewById(R.id.ones_picker);
        tenthsPicker = (NumberPicker) findViewById(R.id.thenths_picker);
        onesPicker.setMinValue(0);
        // The whole-unit wheel stops at 300 for kilograms and 660 for pounds.
        onesPicker.setMaxValue(metric ? 300 : 660);
        onesPicker.setValue(whole);
        onesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        tenthsPicker.setMinValue(0);
        tenthsPicker.setMaxValue(9);
        tenthsPicker.setValue(tenths);
        tenthsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        ((TextView) findViewById(R.id.first_unit_separator)).setText(".");
        // Only one separator is needed, between the whole and tenths wheels, so the second is
        // hidden.
        findViewById(R.id.second_unit_separator).setVisibility(View.GONE);

        // The unit name fills the subtitle format, so one string serves both kilograms and pounds.
        String unitName = context.getString(metric ? R.string.kilograms : R.string.pounds);
        ((TextView) findViewById(R.id.dialog_units)).setText(
                String.format(context.getString(R.string.user_info_weight_dialog_sub_title), unitName));

        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Recombines the wheels and converts back to grams: 143.3 lb gives about
                    // 64999.8 g, so a round trip may not return the exact starting grams.
                    double value = onesPicker.getValue() + tenthsPicker.getValue() / 10.0;
                    listener.onValueSet(HeightPickerDialog.this, value * gramsPerUnit);
                }
                dismiss();
            }
        });

        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(HeightPickerListener listener) {
        this.listener = listener;
    }
}
