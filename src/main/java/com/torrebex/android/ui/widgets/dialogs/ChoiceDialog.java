/*
 * Shows a single-choice list of strings in a themed dialog and reports the tapped row's position
 * to an OnChoiceListener. The constructor builds the whole view. setOnChoiceListener may be called
 * before or after show, because the row handler reads the listener field only when a row is
 * tapped.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;

import com.torrebex.android.samsung.R;

import java.util.List;

/**
 * A list of choices with the current one checked. Picking a row reports its position and closes
 * the dialog.
 */
public class ChoiceDialog extends Dialog {

    public interface OnChoiceListener {
        void onChoiceSelected(Dialog dialog, int which);
    }

    private OnChoiceListener listener;

    public ChoiceDialog(Context context, List<String> choices, int selected) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_choice_view);
        // Transparent window background, so the themed window adds nothing of its own behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView listView = (ListView) findViewById(R.id.dialog_choice_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, choices));
        // An out-of-range selected value, such as -1, leaves every row unchecked.
        if (selected >= 0 && selected < choices.size()) {
            listView.setItemChecked(selected, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener runs before dismiss, with this dialog as its first argument.
                if (listener != null) {
                    listener.onChoiceSelected(ChoiceDialog.this, position);
                }
                dismiss();
            }
        });

        // Closing through this button reports no choice.
        ImageButton closeButton = (ImageButton) findViewById(R.id.dialog_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }
}
