package fm.feed.android.playersdk.models;

/**
 * Stand-in for the feed.fm player SDK's Play (the SDK is not served here): one playback of an
 * audio file on a station, with the listener's like state.
 */
public class Play {

    public enum LikeState {
        NONE,
        LIKED,
        DISLIKED
    }

    private final Station station;
    private final AudioFile audioFile;
    private LikeState likeState = LikeState.NONE;

    public Play(Station station, AudioFile audioFile) {
        this.station = station;
        this.audioFile = audioFile;
    }

    public Station getStation() {
        return station;
    }

    public AudioFile getAudioFile() {
        return audioFile;
    }

    public LikeState getLikeState() {
        return likeState;
    }

    public void setLikeState(LikeState likeState) {
        this.likeState = likeState;
    }
}
