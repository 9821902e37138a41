/*
 * Base for workout player screens: it holds the player state model and the current screen
 * orientation, which onCreate reads along with the display metrics. setOrientation rebuilds the
 * layout only when the orientation really changes, by calling clearChildren and then applyLayout.
 * Both do nothing here and are filled in by subclasses.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.torrebex.android.viewmodels.WorkoutPlayerState;
import com.torrebex.android.ui.fragments.BaseFragment;

public class BaseWorkoutPlayerFragment extends BaseFragment {
    final DisplayMetrics metrics = new DisplayMetrics();
    WorkoutPlayerState model;
    int orientation;

    public void reset() {
        // noop, sub-classes can implement this
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        orientation  = getResources().getConfiguration().orientation;
    }

    public void setModel(WorkoutPlayerState model) {
        this.model = model;
    }

    //sub-classes either override these methods
    public void setOrientation(int orientation) {
        // Equal orientations return early, so repeated calls with the same value don't tear down
        // child views.
        if (orientation != this.orientation) {
            this.orientation = orientation;

            clearChildren();
            applyLayout();
        }
    }

    synchronized void clearChildren() {
        // noop
    }

    synchronized void applyLayout() {
        // noop
    }
}
