package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;

import com.torrebex.android.samsung.R;

/**
 * Lets the user pick which of the watch's three workout slots to replace. Each slot button shows
 * the title of the workout in it.
 */
public class SlotPickerDialog extends Dialog {

    public enum SlotChoice {
        WORKOUT_SLOT_1(R.id.slot_picker_button_1),
        WORKOUT_SLOT_2(R.id.slot_picker_button_2),
        WORKOUT_SLOT_3(R.id.slot_picker_button_3);

        private final int buttonId;

        SlotChoice(int buttonId) {
            this.buttonId = buttonId;
        }
    }

    public SlotPickerDialog(Context context) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_slot_picker_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        findViewById(R.id.dialog_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** A null title shows the slot as empty. */
    public void addSlot(SlotChoice slot, String title, View.OnClickListener listener) {
        Button button = (Button) findViewById(slot.buttonId);
        if (title != null) {
            button.setText(title);
        } else {
            button.setText(R.string.gear_slot_empty);
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
