/*
 * Shows a horizontal list of music stations backed by a MusicPlayerViewModel and records analytics
 * about the listener's choices when the screen closes. onCreate reads the launch extras, builds
 * the view model, saves the selected station index and playing state, then builds the list. The
 * close handler compares those saved values with the current state. When a workout id was passed,
 * closing marks the one-time music prompt as shown and starts the workout instead of just
 * finishing. The nested adapter reads station count and items straight from the activity's
 * presenter field, so it can only show stations once onCreate has assigned that field.
 */
package com.torrebex.android.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.binding.MusicActivityBinding;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.navigation.WorkoutStarter;
import com.torrebex.android.viewmodels.MusicPlayerViewModel;
import com.torrebex.android.samsung.R;
import com.torrebex.android.system.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class MusicActivity extends PearBaseActivity<MusicPlayerViewModel> {

    /**
     * Settings key whose presence means the music prompt was already handled; shouldPromptForMusic
     * treats any non-null stored value as shown.
     */
    private static final String SHOWED_PROMPT_KEY = "musicHasBeenPrompted";

    /**
     * Set from the launch extras; when non-null the screen acts as a step before a workout, and
     * closing starts this workout.
     */
    private String workoutId;

    private String planSku;

    private String scheduleWorkoutId;

    /**
     * Station index selected when the screen opened, saved in onCreate; -1 means no selection, and
     * in that case no station-change event is logged on close.
     */
    private int initialStationIndex = -1;

    /**
     * From the reset_on_close extra; when true, closing or going back stops playback that is still
     * running.
     */
    private boolean resetOnClose;

    /**
     * Playing state captured in onCreate, compared on close to decide whether an enabled or
     * disabled event is logged.
     */
    private boolean feedFmEnabledAtStart;

    private StationAdapter stationAdapter;

    /**
     * True until the prompt key has been stored, which happens on the first close of a screen
     * launched with a workout id.
     */
    public static boolean shouldPromptForMusic() {
        return SettingsManager.getInstance().getValue(SHOWED_PROMPT_KEY) == null;
    }

    /**
     * The first call creates the adapter and wires the RecyclerView; later calls only tell the
     * existing adapter to rebind, so the initial scroll is not repeated.
     */
    public void setupStationList() {
        if (stationAdapter != null) {
            stationAdapter.notifyDataSetChanged();
        } else {

            stationAdapter = new StationAdapter();

            RecyclerView stationList = (RecyclerView) findViewById(R.id.music_player_stations);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);


            stationList.setLayoutManager(linearLayoutManager);
            stationList.setAdapter(stationAdapter);

            // Scrolls so the preselected station is visible; a negative index means nothing is
            // selected and scrolling is skipped.
            if (presenter.getSelectedIndex() >= 0) {
                stationList.scrollToPosition(presenter.getSelectedIndex());
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Playback stops on back when the caller asked for a reset or when the screen was opened
        // ahead of a workout.
        if ((resetOnClose || workoutId != null) && presenter.isPlaying()) {
            presenter.togglePlayback();
        }
    }

    public void onClickMusicActivityClose(View view) {

        if (workoutId != null) {
            if (shouldPromptForMusic()) {
                int selectedIndex = presenter.getSelectedIndex();
                // The recorded first selection falls through three cases: a view model that is not
                // ready keeps this label, ready and playable gives the curated label, and ready
                // but not playable gives the default label or, if a station is selected, that
                // station's title.
                Object trackName = "No FeedFM";
                if (presenter.isReady()) {
                    if (presenter.isPlayable()) {
                        trackName = "Curated";
                    } else {
                        trackName = "Default";
                        if (selectedIndex > -1) {
                            MusicPlayerViewModel.TrackViewModel selectedStation = presenter.getTrack(selectedIndex);
                            trackName = selectedStation.getTitle();
                        }
                    }
                }

                Analytics.setProperty("FeedFM first selection", trackName);
            }

            // Written whether or not the first selection was recorded above, so this branch
            // records it only on the first workout-launched close.
            SettingsManager.getInstance().setValue(SHOWED_PROMPT_KEY, "true");
            // Started once the prompt is marked shown, so the start does not offer music again.
            WorkoutStarter.beginWorkout(workoutId, planSku, scheduleWorkoutId, this);
        } else {
            int selectedIndex = presenter.getSelectedIndex();
            // A change event needs a valid starting index; e.g. opened on station 2 and closed on
            // 4 logs From as the title of 2 and To as the title of 4, while opening with -1 logs
            // nothing.
            if (selectedIndex != initialStationIndex && initialStationIndex >= 0) {
                MusicPlayerViewModel.TrackViewModel selectedStation = presenter.getTrack(selectedIndex);
                MusicPlayerViewModel.TrackViewModel fromStation = presenter.getTrack(initialStationIndex);

                Map<String, Object> values = new HashMap<String, Object>();
                values.put("From station", fromStation.getTitle());
                values.put("To station", selectedStation.getTitle());
                Analytics.trackEvent("FeedFM change station", values);
            }

            // On at open then off at close logs disabled, off then on logs enabled, and an
            // unchanged state logs nothing.
            boolean feedFmEnabledAtClose = presenter.isPlaying();
            if (feedFmEnabledAtStart && !feedFmEnabledAtClose) {
                Analytics.logEvent("FeedFM disabled");
            } else if (!feedFmEnabledAtStart && feedFmEnabledAtClose) {
                Analytics.logEvent("FeedFM enabled");
            }

            // Playback is stopped only for callers that asked for a reset; otherwise music keeps
            // playing after finish.
            if (resetOnClose && presenter.isPlaying()) {
                presenter.togglePlayback();
            }
            finish();
        }
    }

    public void onClickMusicActivityPopupClose(View view) {
        presenter.clearAutoPlay();
    }

    public void onClickOpenDisclaimer(View view) {
        presenter.showDisclaimer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicActivityBinding binder = DataBindingUtil.setContentView(this, R.layout.music_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            workoutId = extras.getString("workout_id");
            planSku = extras.getString("plan_sku");
            scheduleWorkoutId = extras.getString("schedule_workout_id");
            resetOnClose = extras.getBoolean("reset_on_close");
        }

        boolean shouldPromptForMusic = shouldPromptForMusic();
        presenter = new MusicPlayerViewModel(this, workoutId, shouldPromptForMusic);

        binder.setViewModel(presenter);
        initialStationIndex = presenter.getSelectedIndex();
        feedFmEnabledAtStart = presenter.isPlaying();
        setupStationList();
    }

    /**
     * ******** ADAPTER CODE **********
     */

    public class StationAdapter extends RecyclerView.Adapter<StationAdapter.StationViewHolder> {

        StationAdapter() {

        }

        @Override
        public int getItemCount() {
            // Reports zero before the presenter exists so an early layout pass binds nothing.
            return presenter != null ? presenter.getTrackCount() : 0;
        }

        @Override
        public StationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.music_station_item, parent, false);

            // The parent passed here is the RecyclerView itself, which the click listener uses to
            // map the tapped view back to its adapter position.
            final RecyclerView recyclerView = (RecyclerView) parent;

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at click time rather than captured here, because a
                    // recycled holder can later show a different station.
                    int position = recyclerView.getChildAdapterPosition(view);
                    presenter.selectTrack(position);
                }
            });

            StationViewHolder sgvh = new StationViewHolder(itemView);

            return sgvh;
        }

        @Override
        public void onBindViewHolder(StationViewHolder holder, int position) {
            // With no presenter or no item for this position the holder's binding is left
            // unchanged.
            MusicPlayerViewModel.TrackViewModel stationViewModel = (presenter != null) ? presenter.getTrack(position) : null;

            if (stationViewModel != null) {
                // 115 is the data-binding variable id of the station in the item layout
                holder.getBinding().setVariable(115, stationViewModel);
            }
        }

        public class StationViewHolder extends RecyclerView.ViewHolder {
            private ViewDataBinding binding;

            public StationViewHolder(View itemView) {
                super(itemView);
                // Attaches the data binding for the inflated item layout so onBindViewHolder can
                // set the station variable on it.
                binding = DataBindingUtil.bind(itemView);
            }

            public ViewDataBinding getBinding() {
                return binding;
            }
        }
    }

    /**
     * ******** END ADAPTER CODE **********
     */
}
