package com.torrebex.android.pear.util;

import android.content.Intent;

/**
 * Result intent that an app screen hands back to the screen that started it.
 */
public class PEARSecureIntent {

    public static Intent newIntent() {
        return new Intent();
    }
}
