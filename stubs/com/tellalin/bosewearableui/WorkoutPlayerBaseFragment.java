/*
 * Stand-in for the wearable SDK's UI base activity that hosts its connector screens (vendor SDK
 * under com.tellalin, not served by any registry; the SDK names it WorkoutPlayerBaseFragment).
 */
package com.tellalin.bosewearableui;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public abstract class WorkoutPlayerBaseFragment extends FragmentActivity {

    /** Closes the host without a result. */
    public void dismiss() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /** Closes the host; a null result counts as cancelled. */
    public void finishWithResult(Intent result) {
        setResult(result != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        finish();
    }
}
