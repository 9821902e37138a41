/*
 * Builds a themed message dialog from strings or string resources and wires up its buttons. Every
 * constructor ends in the string form, which fills the title and message views and gives the
 * layout's OK button a dismiss listener. After that, callers may set an image or relabel OK. They
 * may also call addButton or its aliases, each of which hides OK and appends a new button to the
 * button row.
 */
package com.torrebex.android.ui.widgets.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrebex.android.samsung.R;

/**
 * Message box with a title, a message and an OK button that closes it. Buttons added by the
 * caller take the OK button's place, in the order they are added.
 */
public class ErrorDialog extends Dialog {

    /**
     * The layout's own OK button; it stays visible only while no button has been added.
     */
    private final Button defaultButton;
    /**
     * Row that receives the buttons from addButton, in the order of the calls.
     */
    private final ViewGroup buttons;

    public ErrorDialog(Context context, int titleStringId, int messageStringId) {
        this(context, context.getString(titleStringId), context.getString(messageStringId));
    }

    /** The message resource is a format taking the one argument. */
    public ErrorDialog(Context context, int titleStringId, int messageStringId, String argument) {
        // The title resource is read as it stands; only the message is formatted with the
        // argument.
        this(context, context.getString(titleStringId), context.getString(messageStringId, argument));
    }

    public ErrorDialog(Context context, String title, String message) {
        super(context, R.style.PEARTheme);
        setContentView(R.layout.dialog_box_error_view);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        // A null or empty title hides the title view, so it takes no space above the message.
        if (title == null || title.isEmpty()) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(message);

        buttons = (ViewGroup) findViewById(R.id.dialog_buttons);
        defaultButton = (Button) findViewById(R.id.dialog_button);
        defaultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Relabels only the OK button; buttons added through addButton keep their own labels.
     */
    public void setButtonTextResource(int titleStringId) {
        defaultButton.setText(titleStringId);
    }

    /**
     * The image view is looked up on each call and is made visible only here.
     */
    public void setImage(int drawableId) {
        ImageView image = (ImageView) findViewById(R.id.dialog_image);
        image.setImageResource(drawableId);
        image.setVisibility(View.VISIBLE);
    }

    /** A button that runs the listener; the listener decides whether the dialog closes. */
    public void addButton(int titleStringId, View.OnClickListener listener) {
        // Hiding OK again on later calls changes nothing; once at least one button has been added,
        // the added buttons replace OK.
        defaultButton.setVisibility(View.GONE);
        // Inflated against the row so its layout params fit the row, but attached only by the
        // addView below.
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.dialog_box_error_button, buttons, false);
        button.setText(titleStringId);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    /** A button that closes the dialog. */
    public void addButton(int titleStringId) {
        // A dismiss-only button, such as a cancel placed next to a button that has its own
        // listener.
        addButton(titleStringId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Aliases of addButton: buttons appear in the order of the calls, not by a positive or
     * negative role.
     */
    public void setPositiveButton(int titleStringId, View.OnClickListener listener) {
        addButton(titleStringId, listener);
    }

    public void setNegativeButton(int titleStringId) {
        addButton(titleStringId);
    }
}
