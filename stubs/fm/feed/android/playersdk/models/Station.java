package fm.feed.android.playersdk.models;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feed.fm player SDK's Station (the SDK is not served here): a named music
 * station with its options (the service's per-station settings) and its tracks.
 */
public class Station {

    private final int id;
    private final String name;
    private final Map<String, Object> options;
    private final List<AudioFile> audioFiles;

    public Station(int id, String name, Map<String, Object> options, List<AudioFile> audioFiles) {
        this.id = id;
        this.name = name;
        this.options = options;
        this.audioFiles = Collections.unmodifiableList(audioFiles);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean containsOption(String key) {
        return options.containsKey(key);
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    public List<AudioFile> getAudioFiles() {
        return audioFiles;
    }
}
