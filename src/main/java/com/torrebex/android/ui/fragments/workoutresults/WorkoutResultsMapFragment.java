/*
 * Shows the workout route on a Google map hosted in a child MapFragment and lets the user switch
 * the map from a fixed size to full size. onStart attaches a property listener to the activity's
 * view model and, on the first start that has a model, requests the map. onMapReady then draws the
 * route polyline and markers, fits the camera and sets mapReady, which gates both the property
 * listener and the layout listener. The toggle button marks the model public, and the listener
 * turns that into hiding the button and stretching the map wrapper to fill its parent. When the
 * wrapper shrinks at its top or bottom, the camera is fitted to the route again.
 */
package com.torrebex.android.ui.fragments.workoutresults;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.torrebex.android.binding.WorkoutResultsMapFragmentBinding;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.WorkoutResultsActivity;
import com.torrebex.android.ui.fragments.BaseFragment;

public class WorkoutResultsMapFragment extends BaseFragment implements OnMapReadyCallback {
    private View rootView;
    private RelativeLayout mapWrapper;
    /**
     * applyFullscreenMapSize assigns these from the default_map_size dimension when mapHeight is
     * below 1, and applyFixedMapSize applies them to the wrapper.
     */
    private int mapWidth;
    private int mapHeight;
    private MapFragment mapFragment;
    /**
     * Set after the first map request so that later onStart calls do not call getMapAsync again.
     */
    private boolean started = false;
    /**
     * Set to true at the end of onMapReady; until then the property and layout listeners do
     * nothing.
     */
    private boolean mapReady = false;
    private WorkoutResultsMapFragmentBinding binding;
    private WorkoutResultsViewModel model;
    private Button toggleButton;

    /**
     * Registered in onStart and removed in onStop. Changes that arrive before the first
     * onMapReady are dropped, so no resizing happens until the route is drawn.
     */
    private Observable.OnPropertyChangedCallback dataListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (!mapReady) {
                return;
            }
            // only the property that drives the map size is handled here
            if (propertyId == 258) {
                toggleButton.setVisibility(model.isPublic ? View.GONE : View.VISIBLE);
                if (!model.isPublic) {
                    applyFixedMapSize();
                } else {
                    applyFullscreenMapSize();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            binding = DataBindingUtil.inflate(inflater,
                    R.layout.workout_results_map_fragment, container, false);
            rootView = binding.getRoot();
        }
        //init model and hookup binding to model
        if (getActivity() != null) {
            model = ((WorkoutResultsActivity) getActivity()).getViewModel();
            binding.setViewModel(model);
        }
        // The layout listener is added only the first time mapWrapper is looked up, so a reused
        // view does not collect duplicate listeners.
        boolean firstView = mapWrapper == null;
        mapWrapper = rootView.findViewById(R.id.map_wrapper);
        if (firstView) mapWrapper.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v,
                                       final int left, final int top, final int right, final int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                if (!mapReady) {
                    return;
                }
                // The camera is refitted only when the wrapper shrinks at its top or bottom edge,
                // for example when top moves from 0 to 40, so the route stays in view with 20 px
                // of padding.
                if (top > oldTop || bottom < oldBottom) {
                    mapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap map) {
                            if (map != null) {
                                map.moveCamera(CameraUpdateFactory.newLatLngBounds(model.getRouteBounds(), 20));
                            }
                        }
                    });
                }
            }
        });

        toggleButton = (Button) rootView.findViewById(R.id.map_toggle_button);
        toggleButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is not resized here; dataListener reacts to this model change and does
                // the resizing.
                model.setPublic(true);
            }
        });

        return rootView;

    }

    @Override
    public void onDestroy() {
        mapFragment = null;
        model = null;
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        model.buildMarkerOptions();
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        // The bounds are fitted against the screen size with padding of 12% of the width, so a
        // 1080 px wide screen gives (int) 129.6 = 129 px.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(model.getRouteBounds(), width, height, (int) (width * .12)));
        googleMap.addPolyline(model.getRouteOptions());
        for (MarkerOptions marker : model.getMarkerOptions()) {
            // Markers without a position are skipped.
            if (marker.getPosition() != null) {
                googleMap.addMarker(marker);
            }
        }
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        mapReady = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is attached on every start; the map is requested only on the first start
        // that has a model, so getMapAsync(this) runs once.
        if (model != null) {
            model.addOnPropertyChangedCallback(dataListener);
        }
        if (model != null && !started) {
            binding.setViewModel(model);
            loadMap();
            started = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (model != null) {
            model.removeOnPropertyChangedCallback(dataListener);
        }
    }

    private void applyFixedMapSize() {
        mapWrapper.getLayoutParams().height = mapHeight;
        mapWrapper.getLayoutParams().width = mapWidth;
        mapWrapper.requestLayout();
    }

    private void applyFullscreenMapSize() {
        if (Double.isNaN(mapWidth) || mapHeight < 1) {
            mapWidth = (int) getResources().getDimensionPixelSize(R.dimen.default_map_size);
            mapHeight = (int) getResources().getDimensionPixelSize(R.dimen.default_map_size);
        }
        // The wrapper is stretched to fill its parent; the fixed size is only stored here for
        // applyFixedMapSize to use later.
        mapWrapper.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        mapWrapper.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        mapWrapper.requestLayout();
    }

    private void loadMap() {
        // The map is a child fragment declared in this fragment's layout, so the view must already
        // have been created.
        mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        mapFragment.getMapAsync(this);
    }
}
