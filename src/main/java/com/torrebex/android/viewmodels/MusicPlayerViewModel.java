/*
 * Wraps the shared player controller from AudioPlayerManager as a data-binding view model for a
 * channel list and its playback controls. The constructor builds one TrackViewModel per visible
 * channel and, when a workout id is given and the controller reports curated, applies that
 * workout's playlist type. activate attaches a playback listener and syncs each track's selected
 * flag with the controller's selected channel; deactivate detaches it, so controller callbacks
 * only reach this model between those two calls. User actions forward to the controller and then
 * fire binding notifications, and most getters read the controller live rather than caching.
 */
package com.torrebex.android.viewmodels;

import android.content.Context;

import androidx.databinding.BaseObservable;

import com.torrebex.android.feed.MusicProvider;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.ScheduledWorkout;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.widgets.dialogs.ErrorDialog;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerViewModel extends BaseViewModel {

    /**
     * Wraps one controller channel; selected mirrors whether this channel is the controller's
     * selected one, and expanded is driven by selectTrack and onPlayChanged, both reading the
     * outer audioPlayer.
     */
    public class TrackViewModel extends BaseObservable {

        private MusicProvider.Channel track;
        private boolean selected;
        private boolean expanded;

        TrackViewModel(MusicProvider.Channel track) {
            this.track = track;
        }

        public String getTitle() {
            return track.getName();
        }

        public int getDuration() {
            return track.getIconResId();
        }

        /**
         * True only when selected, the controller is enabled and isPlayable is false; since
         * isPlayable is curated and enabled, this means selected, enabled and not curated.
         */
        public boolean isActive() { return selected && !isPlayable() && audioPlayer.isEnabled(); }

        public boolean isPlayingNow() { return isActive() && audioPlayer.getStatus() == MusicProvider.PlayerStatus.PLAYER_STATUS_PLAYING; }

        /**
         * Re-fires one binding id without changing state, so status changes re-evaluate
         * isActive-style getters.
         */
        public void refresh() {
            notifyPropertyChanged(143);
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
            notifyPropertyChanged(66);
            notifyPropertyChanged(143);
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
            notifyPropertyChanged(219);
        }
    }

    /**
     * Built once in the constructor in getVisibleChannels order; every position argument and
     * getSelectedIndex result indexes this list.
     */
    private List<TrackViewModel> tracks = new ArrayList<>();
    private MusicProvider audioPlayer;
    private final boolean hasInitialTrack;
    private boolean autoPlay;

    /**
     * Only attached while active; all three callbacks just re-sync flags and notify bindings.
     */
    private MusicProvider.PlaybackListener playerListener = new MusicProvider.PlaybackListener() {
        @Override
        public void onStatusChanged(MusicProvider.PlayerStatus status) {
            notifyPropertyChanged(312);
            notifyPropertyChanged(322);
            for (TrackViewModel track : tracks) {
                track.refresh();
            }
        }

        @Override
        public void onPlayChanged() {
            MusicProvider.Channel channel = audioPlayer.getSelectedChannel();
            for (TrackViewModel track : tracks) {
                // Identity comparison, which matches only because tracks hold the very channel
                // objects the controller returns; a null selected channel deselects every track.
                boolean active = track.track == channel;

                track.setSelected(active);
                if (active) {
                    // The track that just became active is collapsed once playback moves to it.
                    track.setExpanded(false);
                }
            }
            notifyPropertyChanged(379);
            notifyPropertyChanged(147);
            notifyPropertyChanged(299);
            notifyPropertyChanged(322);
            notifyPropertyChanged(319);
            notifyPropertyChanged(69);
            notifyPropertyChanged(312);
        }

        @Override
        public void onLikeChanged() {
            notifyPropertyChanged(319);
            notifyPropertyChanged(69);
        }
    };

    public MusicPlayerViewModel(Context context, String selectedWorkoutId, boolean autoPlay) {
        super(context);

        audioPlayer = AudioPlayerManager.getInstance().getController();
        for (MusicProvider.Channel channel : audioPlayer.getVisibleChannels()) {
            tracks.add(new TrackViewModel(channel));
        }
        hasInitialTrack = selectedWorkoutId != null;
        this.autoPlay = autoPlay;

        // With no workout id, a non-curated controller or an unknown id, the playlist type is left
        // unchanged.
        if (selectedWorkoutId != null && audioPlayer.isCurated()) {
            // Use the curated playlist type of the selected workout
            final ScheduledWorkout workout = LibraryManager.getInstance().getWorkout(selectedWorkoutId);
            if (workout != null) {
                audioPlayer.setPlaylistType(workout.getPlaylistType());
            }
        }
    }

    /**
     * Pauses when playing; otherwise enables a disabled controller before play so play has an
     * enabled player to act on.
     */
    public void togglePlayback() {
        if (isPlaying()) {
            audioPlayer.pause();
        } else {
            if (!audioPlayer.isEnabled()) {
                audioPlayer.setEnabled(true);
                notifyPropertyChanged(225);
            }
            audioPlayer.play();
            notifyPropertyChanged(254);
        }

        notifyPropertyChanged(312);
    }

    /**
     * Clears the selected flags locally instead of waiting for the listener, then disables the
     * controller.
     */
    public void stopPlayback() {
        for (TrackViewModel track : tracks) {
            track.setSelected(false);
        }
        audioPlayer.setEnabled(false);

        notifyPropertyChanged(254);
        notifyPropertyChanged(225);
    }

    public TrackViewModel getTrack(int position) {
        return tracks.get(position);
    }

    /**
     * Turns repeat off first, enables the controller, collapses expanded rows, then selects; if
     * selectChannel returns false, the collapse and enable still stand.
     */
    public void selectTrack(int position) {
        setRepeat(false);

        if (!audioPlayer.isEnabled()) {
            audioPlayer.setEnabled(true);
            notifyPropertyChanged(225);
        }

        for (TrackViewModel track : tracks) {
            // Collapse any expanded track when choosing another
            if (track.expanded) {
                track.setExpanded(false);
            }
        }

        TrackViewModel track = tracks.get(position);
        // Read before selectChannel so it reflects the old selection: previous 2 with position 2
        // leaves the row collapsed, position 3 expands it.
        int previousIndex = getSelectedIndex();
        // Select channel if it's selectable
        if (audioPlayer.selectChannel(track.track)) {
            if (previousIndex != position) {
                // Expand newly selected channel
                track.setExpanded(true);
            }
            // Start playback if not already playing
            if (!isPlaying()) {
                audioPlayer.play();
            }
        }
    }

    /**
     * The listener only reports changes, so selected flags are synced once here for the state at
     * activation.
     */
    @Override
    public void activate() {
        super.activate();
        audioPlayer.setListener(playerListener);
        MusicProvider.Channel channel = audioPlayer.getSelectedChannel();
        for (TrackViewModel track : tracks) {
            track.setSelected(track.track == channel);
        }
    }

    @Override
    public void deactivate() {
        super.deactivate();
        audioPlayer.setListener((MusicProvider.PlaybackListener) null);
    }

    public void clearAutoPlay() {
        autoPlay = false;
        notifyPropertyChanged(382);
    }

    public Boolean getRepeatMode() {
        return audioPlayer.canSkip();
    }

    public String getTitle() {
        return audioPlayer.getAlbumTitle();
    }

    public String getSubtitle() {
        return audioPlayer.getArtistName();
    }

    /**
     * Returns -1 when nothing is selected; a selected channel absent from tracks yields
     * tracks.size(), e.g. 3 tracks with no match gives 3.
     */
    public int getSelectedIndex() {
        MusicProvider.Channel channel = audioPlayer.getSelectedChannel();
        int position = -1;
        if (channel != null) {
            position = 0;
            for (TrackViewModel track : tracks) {
                if (track.track == channel) {
                    break;
                }
                position++;
            }
        }

        return  position;
    }

    public String getStatusText() {
        return audioPlayer.getTrackTitle();
    }

    public boolean isInitialTrack() {
        return hasInitialTrack;
    }

    public boolean isPlayable() {
        return audioPlayer.isCurated() && audioPlayer.isEnabled();
    }

    public boolean isBuffering() {
        return audioPlayer != null && audioPlayer.isDisliked();
    }

    public boolean isReady() {
        return audioPlayer.isEnabled();
    }

    public boolean hasError() {
        return audioPlayer != null && audioPlayer.isLiked();
    }

    public boolean isPlaying() {
        return audioPlayer.getStatus() == MusicProvider.PlayerStatus.PLAYER_STATUS_PLAYING;
    }

    public int getTrackCount() {
        return tracks != null ? tracks.size() : 0;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void showDisclaimer() {
        new ErrorDialog(getContext(), R.string.music_title, R.string.feed_fe_disclaimer).show();
    }

    public void skipPrevious() {
        audioPlayer.dislike();
    }

    public void skipNext() { audioPlayer.toggleLike(); }

    public void pause() {
        this.audioPlayer.skip();
    }

    /**
     * Forwards the flag to setCurated and starts playback only when turning it on while not
     * already playing.
     */
    public void setRepeat(boolean repeat) {
        audioPlayer.setCurated(repeat);
        notifyPropertyChanged(254);

        if (!isPlaying() && repeat) {
            audioPlayer.play();
        }
    }
}
