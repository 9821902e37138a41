/*
 * Renders the compact zone indicator, reusing the parent's colours, six zone views and model
 * listener while overriding only the layout and the per-zone redraw. updateZones walks the zone
 * states in the shared model, paints each zone number with the border and colour for its state,
 * hides the textual state label, and then tints one shared heart rate readout. The redraw runs
 * from the parent's onStart and its change callback, so bindViews must have filled zoneViews and
 * the colours before it.
 */
package com.torrebex.android.ui.fragments.workoutplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torrebex.android.samsung.R;

import java.util.Locale;

public class SmallZoneIndicatorFragment extends ZoneIndicatorFragment{
    @Override
    protected void updateZones() {

        // Get rootView
        View rootView = getView();
        // A model change can arrive after the view is torn down; then nothing is redrawn.
        if (rootView == null) {
            return;
        }
        View bpmWrapperView = rootView.findViewById(R.id.bpm_wrapper);
        TextView bpmTextView = rootView.findViewById(R.id.bpm_label);

        ImageView heartIconView = rootView.findViewById(R.id.heart_icon);
        // The shared heart icon and bpm text keep this default colour unless some zone is IN_ZONE
        // or TARGET_ZONE.
        int heartIconFgColor = defaultFgColor;

        for (int i=0; i<zoneViews.size(); ++i) {
            int fgColor = defaultFgColor;

            View zoneView = zoneViews.get(i);
            // Zone 0 is always hidden; the other five wrappers are made visible on every redraw.
            zoneView.setVisibility(0==i ? View.GONE : View.VISIBLE);

            TextView stateLabelTextView = zoneView.findViewById(R.id.state_label);
            TextView zoneLabelTextView = zoneView.findViewById(R.id.zone_label);
            String labelStr = "";
            boolean showTargetBg = false;
            boolean showInBg = false;
            boolean showNoBg = false;
            Context context = getActivity();
            // Each view's index is also its index into zoneModel.zones, so the model must hold at
            // least as many states as there are zone views. The label string is chosen here even
            // though the label is hidden below.
            switch (zoneModel.zones.get(i)) {
                case IN_ZONE:
                    fgColor = inZoneColor;
                    labelStr = context.getString(R.string.zone_indicator_in_zone);
                    showInBg = true;
                    showTargetBg = true;
                    break;
                case CURRENT_ZONE:
                    fgColor = currentFgColor;
                    labelStr = context.getString(R.string.zone_indicator_current_zone);
                    showNoBg = true;
                    break;
                case TARGET_ZONE:
                    fgColor = targetZoneColor;
                    labelStr = context.getString(R.string.zone_indicator_target_zone);
                    showTargetBg = true;
                    break;
                case ABOVE_ZONE:
                    fgColor = aboveZoneColor;
                    labelStr = context.getString(R.string.zone_indicator_current_zone);
                    break;
                case BELOW_ZONE:
                    fgColor = belowZoneColor;
                    labelStr = context.getString(R.string.zone_indicator_current_zone);
                    break;
                case NO_ZONE:
                    fgColor = currentFgColor;
                    labelStr = context.getString(R.string.zone_indicator_current_zone);
                    showNoBg = true;
                    break;
            }

            // set the text
            if (zoneLabelTextView != null) {
                zoneLabelTextView.setText(String.format(Locale.ENGLISH, "%1$d", i));

                if (showInBg) {
                    zoneLabelTextView.setBackgroundResource(R.drawable.target_in_zone_border_small);
                    zoneLabelTextView.setTextColor(inZoneFgColor);
                } else if (showNoBg) {
                    zoneLabelTextView.setBackgroundResource(R.drawable.target_no_zone_border_small);
                    zoneLabelTextView.setTextColor(noZoneFgColor);
                } else {
                    zoneLabelTextView.setTextColor(fgColor);
                    // Resource id 0 clears a border left from an earlier state, e.g. a zone that
                    // was TARGET_ZONE and is now ABOVE_ZONE.
                    int id = showTargetBg ? R.drawable.target_zone_border_small : 0;
                    zoneLabelTextView.setBackgroundResource(id);
                }
            }

            if (stateLabelTextView != null) {
                stateLabelTextView.setText(labelStr);
                stateLabelTextView.setTextColor(fgColor);
                // Text and colour are still set, but the compact layout keeps this label hidden.
                stateLabelTextView.setVisibility(View.GONE);
            }

            // The last matching zone wins: if zone 2 is TARGET_ZONE and zone 4 is IN_ZONE, the
            // heart takes inZoneColor.
            if( showTargetBg ) {
                heartIconFgColor = fgColor;
            }
        }

        // All three views must exist in the layout; the bpm wrapper's visibility is left as
        // inflated.
        if (bpmTextView != null && bpmWrapperView != null && heartIconView != null) {
            bpmTextView.setText(zoneModel.getHeartRateText());
            bpmTextView.setTextColor(heartIconFgColor);
            heartIconView.setColorFilter(heartIconFgColor);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent's bindViews looks up the same wrapper ids, so this small layout must contain
        // all six zone wrappers.
        View rootView = inflater.inflate(R.layout.workout_player_zone_indicator_small_fragment, container, false);
        bindViews(rootView);

        return rootView;
    }
}
