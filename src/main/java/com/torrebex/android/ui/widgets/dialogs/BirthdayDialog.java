/*
 * Lets the user pick a birth date no later than today and hands it back through OnDateSetListener.
 * The constructor seeds a DatePicker from the given Calendar or, when none is given, from the same
 * day 21 years back. The done button copies the picker's date into that same Calendar and reports
 * it, while the close button only dismisses.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.torrebex.android.samsung.R;

import java.util.Calendar;
import java.util.Date;

public class BirthdayDialog extends Dialog {

    private DatePicker datePicker;
    /**
     * The constructor replaces this with the caller's Calendar or a fresh default, so the object
     * reported on done is the one passed in.
     */
    private Calendar calendar = Calendar.getInstance();

    public interface OnDateSetListener {
        public void onDateSet(Dialog dialog, Calendar calendar);
    }

    /**
     * Read at click time, so it may be set at any point before done is pressed.
     */
    OnDateSetListener dateListener;

    public BirthdayDialog(Context context, Calendar initialCalendar) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_birthday_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Date now = new Date();
        long currentDate = now.getTime();

        // Initialize values
        if (initialCalendar == null) {
            initialCalendar = Calendar.getInstance();
            initialCalendar.setTime(new Date());
            // Moves only the year back by 21. Month, day and the current time of day are kept.
            initialCalendar.set(initialCalendar.get(Calendar.YEAR) - 21, initialCalendar.get(Calendar.MONTH),
                    initialCalendar.get(Calendar.DAY_OF_MONTH));
        }

        calendar = initialCalendar;
        datePicker = (DatePicker) findViewById(R.id.date_picker);
        // Caps the picker at the current moment, so no future date can be chosen.
        datePicker.setMaxDate(currentDate);
        // Calendar and DatePicker both count months from zero, so the month passes across
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Setup the done button
        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dateListener != null) {
                    // Writes into the caller's Calendar in place and leaves its time-of-day fields
                    // as they were. Without a listener the picked date is not stored anywhere, but
                    // the dialog still closes.
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    dateListener.onDateSet(BirthdayDialog.this, calendar);
                }
                dismiss();
            }
        });

        // Setup the close button
        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDateSetListener(OnDateSetListener listener) {
        dateListener = listener;
    }
}
