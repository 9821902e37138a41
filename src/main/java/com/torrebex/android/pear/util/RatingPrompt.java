/*
 * Decides when to ask the user to rate the app and shows the dialog that asks. The constructor
 * loads three persisted values (reminder time, workout count, rated flag) from SettingsManager,
 * and every change writes them back so they survive restarts. Callers count workouts with
 * incrementWorkoutCount, check shouldPromptRating, then call showRatingDialog, whose buttons
 * update the state through markRated or remindLater.
 */
package com.torrebex.android.pear.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.AlertDialog;

import java.util.Calendar;
import java.util.Date;

public class RatingPrompt {
    private long remindTime;
    private int workoutCount;
    private boolean rated;

    public RatingPrompt(){
        // The reminder time is stored as a double and truncated back to epoch milliseconds; the
        // default 0 puts no wait before the first prompt.
        remindTime = SettingsManager.getInstance().getDouble("rate.remind.time", 0.0).longValue();
        workoutCount = SettingsManager.getInstance().getInteger("rate.workout.count", 0).intValue();
        rated = SettingsManager.getInstance().getInteger("rate.complete", 0).intValue() > 0;
    }

    private void markRated() {
        SettingsManager.getInstance().setValue("rate.complete", Integer.valueOf(1));
        rated = true;
    }

    /**
     * Restarts the cycle: clears the rated flag and the workout count and moves the reminder three
     * weeks ahead, e.g. pressed at time T, the next automatic prompt needs now >= T + 21 days and
     * two more counted workouts.
     */
    private void remindLater() {
        SettingsManager.getInstance().remove("rate.complete");
        rated = false;
        SettingsManager.getInstance().remove("rate.workout.count");
        workoutCount = 0;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_YEAR, 3);
        remindTime = cal.getTimeInMillis();
        SettingsManager.getInstance().setValue("rate.remind.time", Double.valueOf(remindTime));
    }

    public boolean shouldPromptRating(){
        long nowMillis = new Date().getTime();

        return !rated && remindTime <= nowMillis && workoutCount>=2;
    }

    public void incrementWorkoutCount(){
        workoutCount++;
        SettingsManager.getInstance().setValue("rate.workout.count", Integer.valueOf(workoutCount));
    }

    public void showRatingDialog(final Context context, boolean manual) {
        // A manual request shows the dialog even after the user has rated or declined; automatic
        // calls stop once rated is set.
        if (rated && !manual) {
            return;
        }

        final AlertDialog dialog = new AlertDialog(context, R.string.rating_message);
        dialog.setPositiveButton(R.string.rating_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing(context);
                markRated();
                dialog.dismiss();
            }
        });

        dialog.setNeutralButton(R.string.rating_later, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindLater();
                dialog.dismiss();
            }
        });

        // In the manual case the negative button only closes the dialog, while the automatic "no"
        // marks the prompt rated so it is not shown automatically again.
        if (manual) {
            dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            dialog.setNegativeButton(R.string.rating_no, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markRated();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    private void openStoreListing(Context context) {
        String packageName = context.getPackageName();
        // Returns without starting the market intent when there is no package name or Google Play
        // services are reported missing; the positive button still marks the prompt rated
        // afterwards.
        if (packageName == null || packageName.hashCode() == "".hashCode() || GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SERVICE_MISSING){
            return;
        }

        String url = "market://details?id=" + packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
