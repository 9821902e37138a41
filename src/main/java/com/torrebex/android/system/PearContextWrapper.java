package com.torrebex.android.system;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * An activity's base context; it looks up strings that the server names by resource key.
 */
public class PearContextWrapper extends ContextWrapper {

    public PearContextWrapper(Context base) {
        super(base);
    }

    /** The app's string resource named key, or key itself when there is none. */
    public String getLocalizedString(String key) {
        int id = getResources().getIdentifier(key, "string", getPackageName());
        return id != 0 ? getString(id) : key;
    }
}
