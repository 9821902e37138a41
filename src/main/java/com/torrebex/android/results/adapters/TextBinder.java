/*
 * Sets a TextView's text from either a string resource id or a localization key; bindTextResource
 * boxes its id and goes through bindText.
 */
package com.torrebex.android.results.adapters;

import android.content.Context;
import android.widget.TextView;

import com.torrebex.android.system.PearContextWrapper;
import com.torrebex.android.ui.activities.PearBaseActivity;

public class TextBinder {

    public static void bindTextResource(TextView view, int resId) {
        bindText(view, Integer.valueOf(resId));
    }

    // Integers are string resource ids, strings are keys resolved by the app's context wrapper
    public static void bindText(TextView view, Object item) {

        Context context = view.getContext();
        if(item instanceof Integer) {
            view.setText(context.getString((Integer)item));
        } else if(item instanceof String) {
            // A key is resolved only if the view's context, or an activity's base context, is a
            // PearContextWrapper; otherwise, and for null or other item types, the text is left
            // unchanged.
            if(context instanceof PearBaseActivity) {
                context = ((PearBaseActivity) context).getBaseContext();
            }
            if(context instanceof PearContextWrapper) {
                view.setText(((PearContextWrapper) context).getLocalizedString((String)item));
            }
        }

    }
}
