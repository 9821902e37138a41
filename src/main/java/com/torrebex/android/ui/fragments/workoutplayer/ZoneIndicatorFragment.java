/*
 * Shows a row of heart rate zones, each wrapper numbered and styled from the matching state in the
 * shared WorkoutPlayerState. bindViews resolves the colours and collects six zone wrappers,
 * onStart draws once and subscribes to the model, and the change callback redraws through
 * updateZones until onStop unsubscribes. Each zone gets its own border, text colour and bpm
 * readout from its state; zone 0 is hidden, and when it holds one of four states zone 1's readout
 * takes over in the below-zone colour. The model, views and colours are package-visible so a
 * compact subclass can redraw them differently.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.Observable;

import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.BaseFragment;
import com.torrebex.android.viewmodels.WorkoutPlayerState;

import java.util.ArrayList;
import java.util.Locale;

public class ZoneIndicatorFragment extends BaseFragment {

    /**
     * Must be set before onStart; with no model the fragment never draws or listens for changes.
     */
    public void setZoneModel(WorkoutPlayerState zoneModel) {
        this.zoneModel = zoneModel;
    }

    /**
     * Needs an attached activity to resolve colours; currentFgColor and defaultFgColor come from
     * the same colour resource. Each wrapper's list index equals its zone number and its index
     * into zoneModel.zones.
     */
    void bindViews(View rootView) {
        targetZoneColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorTargetZoneColor);
        belowZoneColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorUnderZoneColor);
        aboveZoneColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorOverZoneColor);
        defaultFgColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorDefaultZoneFGColor);
        inZoneColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorInZoneColor);
        inZoneFgColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorInZoneFGColor);
        currentFgColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorDefaultZoneFGColor);
        noZoneFgColor = ContextCompat.getColor(getActivity(), R.color.zoneIndicatorNoZoneFGColor);

        zoneViews = new ArrayList<>();
        zoneViews.add((View)rootView.findViewById(R.id.zone_0_wrapper));
        zoneViews.add((View)rootView.findViewById(R.id.zone_1_wrapper));
        zoneViews.add((View)rootView.findViewById(R.id.zone_2_wrapper));
        zoneViews.add((View)rootView.findViewById(R.id.zone_3_wrapper));
        zoneViews.add((View)rootView.findViewById(R.id.zone_4_wrapper));
        zoneViews.add((View)rootView.findViewById(R.id.zone_5_wrapper));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses swap this layout but reuse bindViews, so every layout must hold the six
        // wrapper ids.
        View rootView = inflater.inflate(R.layout.workout_player_zone_indicator_default_fragment, container, false);
        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Draws the current state before subscribing, so the view is right even if no change ever
        // fires; while stopped the view receives no updates.
        if (zoneModel != null) {
            updateZones();
            zoneModel.addOnPropertyChangedCallback(modelListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();;
        if (zoneModel != null) {
            zoneModel.removeOnPropertyChangedCallback(modelListener);
        }
    }

    void updateZones() {

        for (int i=0; i<zoneViews.size(); ++i) {
            int fgColor = defaultFgColor;

            View zoneView = zoneViews.get(i);
            // Zone 0 is always hidden; its heart rate is handled after the loop.
            zoneView.setVisibility(0==i ? View.GONE : View.VISIBLE);
            // set the text
            TextView stateLabelTextView = zoneView.findViewById(R.id.zone_label);
            boolean showTargetBg = false;
            boolean showInBg = false;
            boolean showNoBg = false;

            // Each zone has its own bpm readout and heart icon, looked up inside its wrapper.
            View bpmWrapperView = zoneView.findViewById(R.id.bpm_wrapper);
            TextView bpmTextView = zoneView.findViewById(R.id.bpm_label);
            ImageView heartIconView = zoneView.findViewById(R.id.heart_icon);
            boolean showBpm = false;

            // Without an activity the state switch is skipped, and the zone keeps the default
            // colour with its bpm shown.
            if (getActivity() != null) {
                switch (zoneModel.zones.get(i)) {
                    case IN_ZONE:
                        fgColor = inZoneColor;
                        showBpm = true;
                        showInBg = true;
                        showTargetBg = true;
                        break;
                    case CURRENT_ZONE:
                        fgColor = currentFgColor;
                        showNoBg = true;
                        showBpm = true;
                        break;
                    // TARGET_ZONE is the only state that leaves showBpm false, so its readout is
                    // made invisible below.
                    case TARGET_ZONE:
                        fgColor = targetZoneColor;
                        showTargetBg = true;
                        break;
                    case ABOVE_ZONE:
                        fgColor = aboveZoneColor;
                        showBpm = true;
                        break;
                    case BELOW_ZONE:
                        fgColor = belowZoneColor;
                        showBpm = true;
                        break;
                    case NO_ZONE:
                        fgColor = currentFgColor;
                        showNoBg = true;
                        showBpm = true;
                        break;
                }
            } else {
                showBpm = true;
            }

            if (stateLabelTextView != null) {
                // Writes the zone number with ASCII digits whatever the device locale.
                stateLabelTextView.setText(String.format(Locale.ENGLISH, "%1$d", i));

                if (showInBg) {
                    stateLabelTextView.setBackgroundResource(R.drawable.target_in_zone_border);
                    stateLabelTextView.setTextColor(inZoneFgColor);
                } else if (showNoBg) {
                    stateLabelTextView.setBackgroundResource(R.drawable.target_no_zone_border);
                    stateLabelTextView.setTextColor(noZoneFgColor);
                } else {
                    stateLabelTextView.setTextColor(fgColor);
                    // Resource id 0 removes a border left from an earlier state.
                    int id = showTargetBg ? R.drawable.target_zone_border : 0;
                    stateLabelTextView.setBackgroundResource(id);
                }
            }

            if (bpmTextView != null && bpmWrapperView != null && heartIconView != null) {
                bpmTextView.setText(zoneModel.getHeartRateText());
                bpmTextView.setTextColor(fgColor);
                heartIconView.setColorFilter(fgColor);

                // INVISIBLE rather than GONE keeps the readout's space reserved in the layout.
                bpmWrapperView.setVisibility(showBpm ? View.VISIBLE : View.INVISIBLE);
                heartIconView.setVisibility(showBpm ? View.VISIBLE : View.INVISIBLE);
            }
        }

        // zone 0 is never shown; for these states show the heart rate on zone 1 in the below-zone colour
        WorkoutPlayerState.ZoneState firstZoneState = zoneModel.zones.get(0);
        // If zones.get(0) is BELOW_ZONE, zone 1's readout is forced visible and tinted
        // belowZoneColor, overriding what the loop set for it; ABOVE_ZONE or TARGET_ZONE in zone 0
        // leave zone 1 as the loop drew it.
        if (firstZoneState == WorkoutPlayerState.ZoneState.BELOW_ZONE ||
                firstZoneState == WorkoutPlayerState.ZoneState.IN_ZONE ||
                firstZoneState == WorkoutPlayerState.ZoneState.NO_ZONE ||
                firstZoneState == WorkoutPlayerState.ZoneState.CURRENT_ZONE) {
            View zoneView = zoneViews.get(1);
            View bpmWrapperView = zoneView.findViewById(R.id.bpm_wrapper);
            TextView bpmTextView = zoneView.findViewById(R.id.bpm_label);
            ImageView heartIconView = zoneView.findViewById(R.id.heart_icon);

            if (bpmWrapperView != null) {bpmWrapperView.setVisibility(View.VISIBLE);}
            if (bpmTextView != null) {
                bpmTextView.setTextColor(belowZoneColor);
            }
            if (heartIconView != null) {
                heartIconView.setColorFilter(belowZoneColor);
                heartIconView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shared with the compact subclass, which redraws the same model, views and colours.
     */
    WorkoutPlayerState zoneModel;
    ArrayList<View> zoneViews;

    int targetZoneColor;
    int belowZoneColor;
    int aboveZoneColor;
    int defaultFgColor;
    int inZoneColor;
    int inZoneFgColor;
    int currentFgColor;
    int noZoneFgColor;

    /**
     * Only property id 211 triggers a redraw; every other change is ignored.
     */
    private final Observable.OnPropertyChangedCallback modelListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            if (211 == fieldId) {
                updateZones();
            }
        }
    };
}
