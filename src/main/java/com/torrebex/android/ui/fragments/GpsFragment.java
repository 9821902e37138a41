/*
 * Shows location signal strength as three dots, or as a single off dot. onCreateView finds the
 * dots, creates a LocationViewModel as the shared target, registers a property callback and draws
 * the current state. The callback redraws when the location state property changes, and onDestroy
 * unregisters it.
 */
package com.torrebex.android.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.Observable;

import com.torrebex.android.viewmodels.LocationViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;

public class GpsFragment extends BaseFragment<LocationViewModel> {

    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dotOff;

    private Observable.OnPropertyChangedCallback callback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            // location state property id
            if (propertyId == 257) {
                updateGpsDots();
            }
        }
    };

    /**
     * Reads the state from target, so it must run only after onCreateView has set target and found
     * the four dots.
     */
    private void updateGpsDots() {

        SensorDevice.SensorState state = target.getLocationState();
        if (state == SensorDevice.SensorState.STATE_OFF) {

            // replace dots with off dot
            dot1.setVisibility(View.GONE);
            dot2.setVisibility(View.GONE);
            dot3.setVisibility(View.GONE);
            dotOff.setVisibility(View.VISIBLE);
        }
        else {

            // The number of enabled dots is the state's level minus one. Level 3 gives 2, enabling
            // dot1 and dot2; level 1 gives 0, so all three dots show but none is enabled.
            int level = state.getLevel() - 1;

            // update dot visibility
            dot1.setVisibility(View.VISIBLE);
            dot2.setVisibility(View.VISIBLE);
            dot3.setVisibility(View.VISIBLE);
            dotOff.setVisibility(View.GONE);

            dot1.setEnabled(level > 0);
            dot2.setEnabled(level > 1);
            dot3.setEnabled(level > 2);
        }
    }

    public GpsFragment() {
        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        // inflate the view
        View view = inflator.inflate(R.layout.gps_fragment, container, false);

        dot1 = (ImageView) view.findViewById(R.id.gps_dot_1);
        dot2 = (ImageView) view.findViewById(R.id.gps_dot_2);
        dot3 = (ImageView) view.findViewById(R.id.gps_dot_3);
        dotOff = (ImageView) view.findViewById(R.id.gps_dot_off);

        // Creates a new view model for each created view and registers the callback before the
        // first draw.
        target = new LocationViewModel(getActivity());
        target.addOnPropertyChangedCallback(callback);

        updateGpsDots();
        return view;
    }

    @Override
    public void onDestroy() {

        // clear listener
        if (target != null) {
            // Removes the callback before super.onDestroy, so the view model no longer holds this
            // fragment's callback.
            target.removeOnPropertyChangedCallback(callback);
        }

        super.onDestroy();
    }
}
