/*
 * In this stub the player makes its plays locally: nextPlay steps through the active station's
 * fixed track list and wraps round, so with three tracks index 2 goes back to 0, whereas the
 * feed.fm SDK fetches each next song from its service; play listeners never get onProgressUpdate
 * here, unlike the SDK's player during playback.
 */
package fm.feed.android.playersdk;

import fm.feed.android.playersdk.models.AudioFile;
import fm.feed.android.playersdk.models.Play;
import fm.feed.android.playersdk.models.Station;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feed.fm player SDK's FeedAudioPlayer (the SDK and its streaming service are not
 * served here). It keeps the player's state as the SDK does: the active station, the current play,
 * playing or paused, the like state of the play, the volume and the skips the licence still
 * allows on the station (MAX_SKIPS), and it tells its listeners of every change. No sound is
 * streamed.
 */
public class FeedAudioPlayer {

    public static final int MAX_SKIPS = 6;

    public enum State {
        UNINITIALIZED,
        UNAVAILABLE,
        READY_TO_PLAY,
        WAITING_FOR_ITEM,
        PLAYING,
        PAUSED
    }

    public interface AvailabilityListener {
        void onPlayerAvailable(FeedAudioPlayer player);

        void onPlayerUnavailable(Exception e);
    }

    public interface PlayListener {
        void onPlayStarted(Play play);

        void onSkipStatusChanged(boolean canSkip);

        void onProgressUpdate(Play play, float elapsedTime, float duration);
    }

    public interface StateListener {
        void onStateChanged(State state);
    }

    public interface LikeStatusChangeListener {
        void onLikeStatusChanged(AudioFile audioFile);
    }

    public interface StationChangedListener {
        void onStationChanged(Station station);
    }

    private final List<Station> stations;
    private final List<PlayListener> playListeners = new ArrayList<>();
    private final List<StateListener> stateListeners = new ArrayList<>();
    private final List<LikeStatusChangeListener> likeListeners = new ArrayList<>();
    private final List<StationChangedListener> stationListeners = new ArrayList<>();

    private State state = State.READY_TO_PLAY;
    private Station activeStation;
    private Play currentPlay;
    private int trackIndex = -1;
    private int skipsLeft = MAX_SKIPS;
    private float volume = 1;

    FeedAudioPlayer(List<Station> stations) {
        this.stations = stations;
        this.activeStation = stations.isEmpty() ? null : stations.get(0);
    }

    public List<Station> getStationList() {
        return stations;
    }

    public Station getActiveStation() {
        return activeStation;
    }

    /**
     * Tunes to the station; playback goes on there if it was playing.
     */
    public void setActiveStation(Station station, boolean withCrossfade) {
        if (station == null || station == activeStation) {
            return;
        }
        boolean wasPlaying = state == State.PLAYING;
        activeStation = station;
        currentPlay = null;
        trackIndex = -1;
        setSkipsLeft(MAX_SKIPS);
        for (StationChangedListener l : new ArrayList<>(stationListeners)) {
            l.onStationChanged(station);
        }
        if (wasPlaying) {
            nextPlay();
        }
    }

    public Play getCurrentPlay() {
        return currentPlay;
    }

    public State getState() {
        return state;
    }

    public void play() {
        if (activeStation == null || activeStation.getAudioFiles().isEmpty()) {
            setState(State.UNAVAILABLE);
            return;
        }
        if (currentPlay == null) {
            nextPlay();
        }
        setState(State.PLAYING);
    }

    public void pause() {
        if (state == State.PLAYING) {
            setState(State.PAUSED);
        }
    }

    public void stop() {
        currentPlay = null;
        setState(State.READY_TO_PLAY);
    }

    /**
     * Skips are counted locally, six per station and reset on each station change, whereas the
     * SDK's player takes the skip allowance from its service.
     */
    public boolean canSkip() {
        return currentPlay != null && skipsLeft > 0;
    }

    public void skip() {
        if (!canSkip()) {
            return;
        }
        setSkipsLeft(skipsLeft - 1);
        nextPlay();
    }

    public void like() {
        setLikeState(Play.LikeState.LIKED);
    }

    public void unlike() {
        setLikeState(Play.LikeState.NONE);
    }

    public void dislike() {
        setLikeState(Play.LikeState.DISLIKED);
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0, Math.min(1, volume));
    }

    public void addPlayListener(PlayListener l) {
        playListeners.add(l);
    }

    public void removePlayListener(PlayListener l) {
        playListeners.remove(l);
    }

    public void addStateListener(StateListener l) {
        stateListeners.add(l);
    }

    public void removeStateListener(StateListener l) {
        stateListeners.remove(l);
    }

    public void addLikeStatusChangeListener(LikeStatusChangeListener l) {
        likeListeners.add(l);
    }

    public void removeLikeStatusChangeListener(LikeStatusChangeListener l) {
        likeListeners.remove(l);
    }

    public void addStationChangedListener(StationChangedListener l) {
        stationListeners.add(l);
    }

    public void removeStationChangedListener(StationChangedListener l) {
        stationListeners.remove(l);
    }

    private void nextPlay() {
        List<AudioFile> files = activeStation.getAudioFiles();
        trackIndex = (trackIndex + 1) % files.size();
        currentPlay = new Play(activeStation, files.get(trackIndex));
        for (PlayListener l : new ArrayList<>(playListeners)) {
            l.onPlayStarted(currentPlay);
        }
    }

    private void setLikeState(Play.LikeState likeState) {
        if (currentPlay == null) {
            return;
        }
        currentPlay.setLikeState(likeState);
        for (LikeStatusChangeListener l : new ArrayList<>(likeListeners)) {
            l.onLikeStatusChanged(currentPlay.getAudioFile());
        }
    }

    private void setSkipsLeft(int skips) {
        boolean could = skipsLeft > 0;
        skipsLeft = skips;
        if (could != skipsLeft > 0) {
            for (PlayListener l : new ArrayList<>(playListeners)) {
                l.onSkipStatusChanged(skipsLeft > 0);
            }
        }
    }

    private void setState(State newState) {
        state = newState;
        for (StateListener l : new ArrayList<>(stateListeners)) {
            l.onStateChanged(newState);
        }
    }
}
