/*
 * Lets the user enter a distance digit by digit on five pickers, from hundreds down to hundredths,
 * in the account's distance unit, and reports it in meters. The constructor converts the initial
 * meters into that unit, spreads its two-decimal form over the pickers and labels the unit. Each
 * picker change recomputes distance through updateDistance, and the done button hands the current
 * distance to the listener.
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

import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.FileNames;
import com.torrebex.android.samsung.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NumberInputDialog extends Dialog {

    private DistanceUnit units;
    /**
     * Meters. It stays exactly the initial value until some picker changes, so an untouched dialog
     * reports it unrounded.
     */
    private Double distance;
    private boolean metric = true;
    /**
     * Ordered hundreds, tens, ones, tenths, hundredths. updateDistance weighs each picker by this
     * index.
     */
    private ArrayList<NumberPicker> pickers = new ArrayList<NumberPicker>();
    private static int minDigit = 0;
    private static int maxDigit = 9;

    public interface OnNumberSetListener {
        public void onNumberSet(Dialog dialog, double number);
    }

    OnNumberSetListener listener;
    private NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {

        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            updateDistance();
        }
    };

    public NumberInputDialog(Context context, double initialDistance) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_number_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        units = AccountManager.getInstance().getAccount().getDistanceUnit();
        // Only KM counts as metric. Every other unit is later converted with the per-mile factor.
        metric = (units == DistanceUnit.KM);

        double convDistance = units.fromMeters(initialDistance);
        // Locale.ENGLISH keeps the decimal separator a period, which the loop below strips. For
        // example, 3500 m in kilometers gives "3.50".
        String nullValue = String.format(Locale.ENGLISH, "%.2f", convDistance);

        pickers.add((NumberPicker) findViewById(R.id.hundreds_picker));
        pickers.add((NumberPicker) findViewById(R.id.tens_picker));
        pickers.add((NumberPicker) findViewById(R.id.ones_picker));
        pickers.add((NumberPicker) findViewById(R.id.thenths_picker));
        pickers.add((NumberPicker) findViewById(R.id.hundredths_picker));

        // Start by cleaning up the string a little
        List<String> digits = new ArrayList<String>();
        // Keeps every character except the period, so "3.50" yields 3, 5, 0.
        for (int i = 0; i < nullValue.length(); i += 1) {
            if (nullValue.charAt(i) != '.') {
                digits.add(String.valueOf(nullValue.charAt(i)));
            }
        }

        // We may need to pad with zeros for leading values
        int diff = pickers.size() - digits.size();
        // Left-pads with zeros to one digit per picker, so 3, 5, 0 becomes 0, 0, 3, 5, 0. When
        // there are already five or more digits, diff is zero or negative and nothing is added.
        for (int i = 0; i < diff; i += 1) {
            digits.add(0, "0");
        }

        distance = initialDistance;

        // Set the units
        boolean isPlural = convDistance != 1;
        // The local variable units shadows the field, so the field is reached through this.units.
        String units = FileNames.formatName(this.units.getName(isPlural));
        String unitsString = String.format(context.getString(R.string.workout_results_summary_distance), units);
        ((TextView) findViewById(R.id.distance_units)).setText(unitsString);

        for (int i = 0; i < pickers.size(); i += 1) {
            NumberPicker picker = pickers.get(i);
            // Every picker holds a single digit from 0 to 9, taken in order from the padded digit
            // list.
            picker.setMaxValue(maxDigit);
            picker.setMinValue(minDigit);
            picker.setValue(Integer.valueOf(digits.get(i)));
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(valueChangeListener);
        }

        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( listener != null ) {
                    // Sends distance as last computed, so no rounding happens unless a picker was
                    // moved.
                    listener.onNumberSet(NumberInputDialog.this, distance);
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

    private void updateDistance() {
        // Meters per kilometer or per mile
        double converter = metric ? 1000.0 : 1609.344;
        double dist = 0;
        // Sums the digits by place value and then scales by meters per unit. For example, 0, 0, 3,
        // 5, 0 in kilometers gives 3.5 × 1000 = 3500 m.
        dist += pickers.get(0).getValue() * 100;
        dist += pickers.get(1).getValue() * 10;
        dist += pickers.get(2).getValue() * 1;
        dist += pickers.get(3).getValue() * .1;
        dist += pickers.get(4).getValue() * .01;
        dist *= converter;
        distance = dist;
    }

    public void setListener(OnNumberSetListener listener) {
        this.listener = listener;
    }

}
