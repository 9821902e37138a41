package com.torrebex.android.ui.widgets;

import android.app.Activity;

import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

public class AlertDialogs {

    /**
     * Shows a message box. The message resource takes the argument when one is given; with a null
     * argument it is shown as it stands.
     */
    public static void showAlert(Activity activity, int titleStringId, int messageStringId, String argument) {
        if (activity.isFinishing()) {
            return;
        }
        if (argument == null) {
            new ErrorDialog(activity, titleStringId, messageStringId).show();
        } else {
            new ErrorDialog(activity, titleStringId, messageStringId, argument).show();
        }
    }
}
