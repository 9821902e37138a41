package fm.feed.android.playersdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import fm.feed.android.playersdk.models.AudioFile;
import fm.feed.android.playersdk.models.Station;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the feed.fm player SDK's FeedPlayerService (the SDK and its streaming service are
 * not served here). initialize takes the app's credentials; getInstance(listener) hands over the
 * player on the main thread, or reports it unavailable when the service was not initialized with
 * credentials. The stations are the stand-in service's own small catalogue: one per workout
 * activity, with the "activity" and "image_name" options the service sets per station.
 */
public class FeedPlayerService {

    private static final FeedPlayerService service = new FeedPlayerService();

    private String token;
    private FeedAudioPlayer player;

    public static void initialize(Context context, String token, String secret) {
        service.token = TextUtils.isEmpty(token) || TextUtils.isEmpty(secret) ? null : token;
    }

    public static FeedPlayerService getInstance() {
        return service;
    }

    public static FeedPlayerService getInstance(final FeedAudioPlayer.AvailabilityListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (service.token == null) {
                    listener.onPlayerUnavailable(new IllegalStateException("feed.fm player is not initialized"));
                    return;
                }
                if (service.player == null) {
                    service.player = new FeedAudioPlayer(catalogue());
                }
                listener.onPlayerAvailable(service.player);
            }
        });
        return service;
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    public void destroyInstance() {
        player = null;
        token = null;
    }

    private static List<Station> catalogue() {
        String[][] entries = {
                {"Run", "run", "feed_1"},
                {"Walk", "walk", "feed_2"},
                {"Bike", "bike", "feed_3"},
                {"Gym", "gym", "feed_4"},
                {"Yoga", "yoga", "feed_5"},
                {"Meditation", "meditation", "feed_6"},
                {"Mix", null, "feed_7"},
        };
        List<Station> stations = new ArrayList<>();
        for (int i = 0; i < entries.length; i++) {
            Map<String, Object> options = new HashMap<>();
            if (entries[i][1] != null) {
                options.put("activity", entries[i][1]);
            }
            options.put("image_name", entries[i][2]);
            List<AudioFile> files = new ArrayList<>();
            for (int t = 1; t <= 3; t++) {
                files.add(new AudioFile(entries[i][0] + " track " + t, entries[i][0] + " artist", entries[i][0] + " album"));
            }
            stations.add(new Station(i + 1, entries[i][0], options, files));
        }
        return stations;
    }
}
