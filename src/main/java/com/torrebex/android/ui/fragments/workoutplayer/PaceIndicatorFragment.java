/*
 * Shows the target pace, the signed gap between target and current pace, and a state icon and text
 * color. `setMetric` must run before `onCreateView`, because `bindViews` reads `isMetric` once to
 * fix both `paceUnit` and the unit label. `updatePace` needs the bound views and an attached
 * activity, since it calls `getString` and `ContextCompat.getColor(getActivity(), …)`. Icons and
 * colors are looked up by `PaceState` ordinal, so the enum order and the list order must match.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrebex.android.pear.util.DistanceUnit;
import com.torrebex.android.pear.util.Formatter;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;

import java.util.ArrayList;

/**
 * Shows the target pace, the difference to the current pace and a pace indicator.
 */
public class PaceIndicatorFragment extends BaseFragment {

    /**
     * The constant order is load-bearing: `ordinal()` indexes `paceIcons` and `paceColors`, so
     * DEFAULT is 0, ABOVE_RANGE 1, IN_RANGE 2 and BELOW_RANGE 3.
     */
    public enum PaceState {
        DEFAULT, ABOVE_RANGE, IN_RANGE, BELOW_RANGE
    }

    /**
     * Four drawable ids, one per `PaceState`, filled in ordinal order by `bindViews`; `paceColors`
     * follows the same order.
     */
    private ArrayList<Integer> paceIcons;
    private ArrayList<Integer> paceColors;
    private ImageView paceImage;
    private TextView targetPaceText;
    private TextView targetPaceUnitText;
    private TextView currentPaceText;

    /**
     * Holds the values passed to the last `updatePace` call; both start at 0.0 until then.
     */
    private double targetPace = 0.0;
    private double currentPace = 0.0;

    private boolean isMetric = false;
    /**
     * Fixed when the view is bound, so a later `setMetric` call changes neither the unit used for
     * formatting nor the label.
     */
    private DistanceUnit paceUnit;

    private void bindViews(View v) {
        // indexed by PaceState ordinal
        paceIcons = new ArrayList<>();
        paceIcons.add(R.drawable.pace_indicator_none);
        paceIcons.add(R.drawable.pace_indicator_above);
        paceIcons.add(R.drawable.pace_indicator_on);
        paceIcons.add(R.drawable.pace_indicator_under);

        paceColors = new ArrayList<>();
        paceColors.add(R.color.zoneIndicatorDefaultZoneFGColor);
        paceColors.add(R.color.zoneIndicatorOverZoneColor);
        paceColors.add(R.color.zoneIndicatorInZoneColor);
        paceColors.add(R.color.zoneIndicatorUnderZoneColor);

        paceImage = (ImageView)v.findViewById(R.id.pace_indicator_img);
        targetPaceText = (TextView)v.findViewById(R.id.target_pace);
        targetPaceUnitText = (TextView)v.findViewById(R.id.target_pace_unit);
        currentPaceText = (TextView)v.findViewById(R.id.current_pace);

        // `isMetric` is read only here, so calling `setMetric` after `onCreateView` has no visible
        // effect.
        paceUnit = isMetric ? DistanceUnit.KM : DistanceUnit.MILES;
        targetPaceUnitText.setText(isMetric ? R.string.units_target_pace_metric : R.string.units_target_pace_imperial);

    }

    public void setMetric(boolean metric) {
        isMetric = metric;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.workout_player_pace_indicator_fragment, container, false);
        bindViews(view);
        return view;
    }

    public void updatePace(double targetPaceUpdate, double currentPaceUpdate, PaceState state) {
        targetPace = targetPaceUpdate;
        currentPace = currentPaceUpdate;
        double pace = 0.0;
        // If either pace is zero or negative (for example, no reading yet), the gap stays 0.0;
        // with that 0 the sign below is "- ".
        if (targetPace > 0.0 && currentPace > 0.0) {
            pace = targetPace - currentPace;
        }
        String onPaceString = getString(R.string.on_pace);
        String currentPaceString = onPaceString;
        if (state != PaceState.IN_RANGE) {
            // A negative gap means current is above target. Target 5.0 and current 5.5 give -0.5,
            // which shows as "+ " plus the formatted 0.5; current 4.5 gives 0.5, which shows as "-
            // ".
            String paceSign = pace < 0.0 ? "+ " : "- ";
            currentPaceString = paceSign + Formatter.format(Math.abs(pace), paceUnit, "00:00");
        }
        currentPaceText.setText(currentPaceString);
        targetPaceText.setText(Formatter.format(targetPaceUpdate, paceUnit, "00:00"));
        // Both the icon and the text color come from the state's ordinal, so an IN_RANGE state
        // picks index 2 from each list.
        paceImage.setImageResource(paceIcons.get(state.ordinal()));
        currentPaceText.setTextColor(ContextCompat.getColor(getActivity(), paceColors.get(state.ordinal())));
    }

}
