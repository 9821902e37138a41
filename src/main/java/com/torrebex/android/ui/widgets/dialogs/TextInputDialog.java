/*
 * Asks for a line of text, starting from a given value, and returns it through OnTextSetListener
 * when done is pressed. The close button dismisses without calling back.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.torrebex.android.samsung.R;

public class TextInputDialog extends Dialog {

    public interface OnTextSetListener {
        public void onTextSet(Dialog dialog, String text);
    }

    /**
     * Read when done is clicked, so setListener may be called after construction. When it is null,
     * the entered text is dropped.
     */
    OnTextSetListener listener;

    public TextInputDialog(Context context, String initialValue) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_input_text_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // final so the done handler can read the field's text at click time.
        final EditText titleField = (EditText) findViewById(R.id.new_workout_title);
        titleField.setText(initialValue);

        Button doneButton = (Button) findViewById(R.id.dialog_done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the field's current text exactly as entered, including an empty
                    // string.
                    listener.onTextSet(TextInputDialog.this, titleField.getText().toString());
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

    public void setListener(OnTextSetListener listener) {
        this.listener = listener;
    }
}
