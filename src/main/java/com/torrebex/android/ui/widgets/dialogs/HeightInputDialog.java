/*
 * Lets the user enter a height on two number pickers and reports it in meters. In metric mode the
 * pickers hold whole meters and centimeters; otherwise they hold feet and inches. The constructor
 * sets ranges and start values from the initial height. Every picker change, and every done press,
 * recomputes the stored value through readPickers before the listener receives it.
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

import com.torrebex.android.pear.util.FileNames;
import com.torrebex.android.pear.util.HeightUnit;
import com.torrebex.android.samsung.R;

public class HeightInputDialog extends Dialog {

    private HeightUnit units;
    /**
     * Height in meters. It holds the initial value until a picker changes or done is pressed, and
     * after that the value read back from the pickers.
     */
    private Double value;
    private boolean metric = true;
    private NumberPicker onesPicker;
    private NumberPicker tenthsPicker;
    TextView firstSeparator;
    TextView secondSeparator;

    /**
     * Lower bound shared by both pickers in either unit system.
     */
    private static int minValue = 0;

    public interface OnHeightSetListener {
        public void onHeightSet(Dialog dialog, double height);
    }

    OnHeightSetListener listener;
    /**
     * Shared by both pickers so that value always tracks what they show.
     */
    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            readPickers();
        }
    };

    public HeightInputDialog(Context context, double initialHeight, boolean metric) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_height_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.metric = metric;
        // units supplies the conversions used by readPickers and showImperial, and the name shown
        // in the subtitle.
        units = (this.metric) ? HeightUnit.METRIC : HeightUnit.ENGLISH;
        value = initialHeight;

        onesPicker = (NumberPicker) findViewById(R.id.ones_picker);
        tenthsPicker = (NumberPicker) findViewById(R.id.thenths_picker);
        firstSeparator = (TextView) findViewById(R.id.first_unit_separator);
        secondSeparator = (TextView) findViewById(R.id.second_unit_separator);

        // Only minimum values are set here. The maximum and start values come afterwards from
        // showMetric or showImperial.
        onesPicker.setMinValue(minValue);
        onesPicker.setOnValueChangedListener(valueChangeListener);
        // Blocks focus on the pickers' inner text fields, so values change by scrolling rather
        // than typing.
        onesPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        tenthsPicker.setMinValue(minValue);
        tenthsPicker.setOnValueChangedListener(valueChangeListener);
        tenthsPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        if (this.metric) {
            showMetric();
        } else {
            showImperial();
        }

        // The unit's plural name, passed through FileNames.formatName, fills the placeholder in
        // the subtitle string.
        String subTitle = String.format(context.getString(R.string.user_info_height_dialog_sub_title), FileNames.formatName(units.getName(true)));
        ((TextView) findViewById(R.id.dialog_units)).setText(subTitle);

        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pickers again so that an untouched dialog reports the picker-rounded
                // value. For example, an initial 1.754 m comes back as 1.75.
                readPickers();
                if (listener != null) {
                    listener.onHeightSet(HeightInputDialog.this, value);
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

    /**
     * Rebuilds the height in meters from the pickers. In metric mode it takes the ones picker as
     * meters and adds the second picker divided by 100, so 1 and 76 give 1.76. Otherwise it
     * converts the feet value with units.toMinorUnits, adds the inches picker, and converts the
     * total with units.toMeters.
     */
    private void readPickers() {
        double height;

        if (this.metric) {
            height = onesPicker.getValue();
            height += ((double) tenthsPicker.getValue() / 100);
        } else {
            height = units.toMinorUnits(onesPicker.getValue());
            height += tenthsPicker.getValue();
            height = units.toMeters(height);
        }

        this.value = height;
    }

    private void showImperial() {

        // Converts the stored meters with units.fromMeters and splits the rounded result twelve to
        // the foot.
        int inches = (int) Math.round(units.fromMeters(value));
        // Rounded to the nearest inch, so 70.9 in gives 5 ft and 11 in.
        int feet = inches / 12;
        int remainderInches = inches % 12;

        // Feet range from 0 to 9 and inches from 0 to 11, so the second picker never shows a full
        // foot.
        onesPicker.setMaxValue(9);
        onesPicker.setValue(feet);
        tenthsPicker.setMaxValue(11);
        tenthsPicker.setValue(remainderInches);

        // The first separator becomes a foot mark, and the second separator is shown after the
        // inches.
        firstSeparator.setText("'");
        secondSeparator.setVisibility(View.VISIBLE);
    }

    private void showMetric() {

        int totalCentimeters = (int) Math.round(value * 100);
        int meters = totalCentimeters / 100;
        // Rounded to the nearest centimeter, so 1.759 m shows 1 and 76.
        int centimeters = totalCentimeters % 100;

        // Meters range from 0 to 3 and centimeters from 0 to 99.
        onesPicker.setMaxValue(3);
        onesPicker.setValue(meters);
        tenthsPicker.setMaxValue(99);
        tenthsPicker.setValue(centimeters);

        // A decimal point between the pickers makes the pair read as one meter value. The second
        // separator is hidden.
        firstSeparator.setText(".");
        secondSeparator.setVisibility(View.GONE);
    }

    public void setListener(OnHeightSetListener listener) {
        this.listener = listener;
    }

}
