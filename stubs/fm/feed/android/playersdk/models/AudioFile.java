/*
 * Built here from three plain names through a public constructor, whereas the SDK builds its audio
 * files from the service's responses.
 */
package fm.feed.android.playersdk.models;

/**
 * Stand-in for the feed.fm player SDK's AudioFile (the SDK is not served here): one song with its
 * track, artist and release (album).
 */
public class AudioFile {

    private final Track track;
    private final Artist artist;
    private final Release release;

    public AudioFile(String title, String artist, String release) {
        this.track = new Track(title);
        this.artist = new Artist(artist);
        this.release = new Release(release);
    }

    public Track getTrack() {
        return track;
    }

    public Artist getArtist() {
        return artist;
    }

    public Release getRelease() {
        return release;
    }

    public static class Track {
        private final String title;

        Track(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Artist {
        private final String name;

        Artist(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public static class Release {
        private final String title;

        Release(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }
}
