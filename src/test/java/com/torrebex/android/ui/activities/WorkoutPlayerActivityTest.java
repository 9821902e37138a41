/*
 * Drives the workout player through whole runs under Robolectric. Each test signs in against the
 * API server from startServer, makes sure the workout is downloaded, and builds the player
 * activity. It then feeds one heart-rate sample, and optionally one location fix, for every
 * simulated second while advancing the main looper's clock by one second. Samples go in as
 * synchronous local broadcasts shaped like the sensor layer's data updates, and the session
 * broadcasts a test subscribes to are collected in one list that last, count and lastBlockTitle
 * search. Outcomes are read from the session manager's state, the history manager's recorded
 * result, visible text views and the activity started when the run ends.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findAll;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.media.AudioManager;
import android.os.Looper;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tellalin.wearable.WearableDevice;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager.WorkoutState;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays the catalog's workouts in the player, driven by Robolectric's clock and by heart-rate and
 * location samples sent the way the sensor layer sends them.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutPlayerActivityTest {

    /**
     * Actions of the session broadcasts that listen can subscribe to. last reads a double
     * DATA_VALUE extra from the zone and time ones, and lastBlockTitle reads a title extra from
     * the block one.
     */
    private static final String ZONE = "com.torrebex.android.pear.WorkoutSession.CURRENT_ZONE_AVAILABLE";
    private static final String TIME = "com.torrebex.android.pear.WorkoutSession.CURRENT_TIME_AVAILABLE";
    private static final String BLOCK = "com.torrebex.android.pear.WorkoutSession.NEW_BLOCK_AVAILABLE";

    /**
     * Started anew in each setUp and stopped in tearDown, so no test sees another test's server
     * state.
     */
    private ApiServer server;
    /**
     * Latitude of the next fix. run moves it north after each fix and it is never reset inside a
     * test, so consecutive calls to run continue one straight track. JUnit makes a new instance
     * for each test, so every test starts back at 52.
     */
    private double latitude = 52.0;
    /**
     * Every intent received by the receivers that listen registers, in arrival order. It stays
     * empty in tests that never call listen.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Robolectric's media player plays only sources it is told about: the prompts are short clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // Waiting until a known workout can be found makes sure the library the app loads on start
        // holds the catalog's scheduled workouts before a test looks one up or downloads it.
        waitFor("the boot's library", () -> LibraryManager.getInstance().findScheduledWorkout("w-free-run") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Heart-rate-zone and paced run: zones come from the heart rate, distance and pace from the
     * location fixes; the run plays block by block to its end and opens its results.
     */
    @Test
    public void zoneAndPaceRunPlaysToItsResults() {
        // open asserts that the session is already playing, so the clock starts counting from the
        // first call to run.
        WorkoutPlayerActivity player = open("plan-run-5k", "w-zone-run");
        // Broadcasts sent before this call are not recorded. That is why the test expects three
        // BLOCK broadcasts further down while the result holds four blocks.
        listen(ZONE, BLOCK);
        // The id is captured while the player is alive, because the result is looked up by this id
        // after the player has finished.
        String session = sessionOf(player);

        // One minute at 150 bpm and 4 m/s gives 60 fixes about 4 m apart, enough for a zone
        // broadcast and a pace on the screen.
        run(60, 150, 4.0);
        // last returns -1 when no ZONE broadcast arrived, so this also fails when none was sent.
        assertTrue("no zone from the heart rate", last(ZONE) > 0);
        // 4.0 m/s is 4:10 a km, 2:50 faster than the warm-up's 7:00
        assertEquals("- 02:50", ((TextView) player.findViewById(R.id.current_pace)).getText().toString());
        // run stops as soon as the state is idle, so 1500 seconds is only an upper bound that lets
        // the remaining blocks play to the end.
        run(1500, 150, 2.5);

        assertEquals(WorkoutState.WORKOUT_IDLE, WorkoutSessionManager.getState());
        assertEquals(3, count(BLOCK));
        assertResultsOpened(player, session);
        RecordedWorkout result = HistoryManager.getInstance().getResult(session);
        assertEquals(true, result.get("complete"));
        // The whole run ends at about 1500 s of play, so the second call plays about 1440 of its
        // seconds before the state turns idle.
        assertEquals(1500, ((Number) result.get("duration")).doubleValue(), 1);
        // Worked: 60 s × 4.0 m/s = 240 m, plus 1440 s × 2.5 m/s = 3600 m, gives 3840 m. The
        // tolerance is 50 m.
        assertEquals(60 * 4.0 + 1440 * 2.5, ((Number) result.get("distance")).doubleValue(), 50);
        assertEquals(4, ((List) result.get("blocks")).size());
        // The time_split map is keyed by text, so the check looks for the string "3" rather than a
        // number.
        assertTrue(((Map) result.get("time_split")).containsKey("3"));
    }

    /**
     * An English-units account (as the profile's English choice stores it): the current pace is
     * set against the warm-up's 11:16 a mile, and the page's header shows the pace with its unit
     * and the distance with its label.
     */
    @Test
    public void paceOnAnEnglishUnitsAccountIsPerMile() {
        // The account flag is changed before open, so the player uses English units from its first
        // screen on.
        AccountManager.getInstance().getAccount().put("metric", false);
        WorkoutPlayerActivity player = open("plan-run-5k", "w-zone-run");
        TextView indicator = player.findViewById(R.id.current_pace);

        // Worked: a mile of 1609.344 m at 4.0 m/s takes about 402 s, or 6:42. That is 274 s, or
        // 4:34, under the warm-up's 676 s (11:16). The header checks the same 6:42.
        run(60, 150, 4.0);
        assertEquals("- 04:34", indicator.getText().toString());
        View page = player.findViewById(R.id.player_content_fragment);
        // After 60 s at 4 m/s the track is 240 m, which is 0.149 miles, shown rounded as 0.15.
        for (String text : new String[]{"06:42", "min/mi", "0.15", "miles"}) {
            assertTrue(text, findText(page, text).isShown());
        }
        // Worked: 2.0 m/s is about 805 s a mile, or 13:25. That is 129 s (2:09) slower than 11:16,
        // hence the plus sign.
        run(60, 150, 2.0);
        assertEquals("+ 02:09", indicator.getText().toString());
    }

    /**
     * A calibration run shows the player's status: its progress message while the zones are measured. Opened in
     * landscape, the lock wrapper spans the stats slot.
     */
    @Test
    public void calibrationRunShowsItsProgress() {
        // Qualifiers must be set before the activity is built, because its layout is inflated
        // during setup.
        RuntimeEnvironment.setQualifiers("+land");
        WorkoutPlayerActivity player = open("plan-run-5k", "w-calibration");
        // Ten seconds of play at 150 bpm are enough for the calibration's progress message to
        // show.
        run(10, 150, 3.0);
        assertTrue(findText(player.findViewById(R.id.player_content_fragment), player.getString(R.string.calibration_progress_msg)).isShown());
        // A positive width shows that the layout was measured. The locked wrapper's width must
        // then equal the stats slot's width exactly.
        int slot = player.findViewById(R.id.stats_fragment).getWidth();
        assertTrue(slot > 0);
        assertEquals(slot, player.findViewById(R.id.player_locked_wrapper).getWidth());
    }

    /** Free run: open-ended until stopped, pauses and resumes; the stop button's answer ends it with its totals. */
    @Test
    public void freeRunPlaysUntilStopped() {
        // A free run is bought under its own catalog sku, not the five-kilometre plan.
        WorkoutPlayerActivity player = open("wk-free-run", "w-free-run");
        String session = sessionOf(player);

        // Ten minutes at 3 m/s give 600 fixes 3 m apart, 1800 m in all, which the page must show
        // in kilometres as 1.80.
        run(600, 140, 3.0);
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
        // the distance in the user's kilometres; an open-ended run shows no block clock counting below zero
        List<String> shown = new ArrayList<>();
        // Only text views that are shown count, so hidden views do not take part in either check
        // below.
        for (TextView text : findAll(player.getWindow().getDecorView(), TextView.class)) {
            if (text.isShown()) {
                shown.add(text.getText().toString());
            }
        }
        assertTrue(shown.toString(), shown.contains("1.80"));
        // Any visible text that starts with a minus is taken as a clock counting below zero.
        assertFalse(shown.toString(), shown.stream().anyMatch(text -> text.startsWith("-")));
        tap(player, R.string.workout_pause);
        assertTrue(WorkoutSessionManager.getInstance().isPaused());
        tap(player, R.string.workout_resume);
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
        tap(player, R.string.workout_stop);
        // The stop button first asks a question. Nothing ends until the dialog's positive button
        // is touched.
        assertTrue(showsDialogWith(player.getString(R.string.workout_stop_message)));
        clickPositive();

        assertResultsOpened(player, session);
        RecordedWorkout result = HistoryManager.getInstance().getResult(session);
        // The duration must be within 2 s of the 600 played, and the distance within 30 m of 600 ×
        // 3.0 = 1800 m.
        assertEquals(600, ((Number) result.get("duration")).doubleValue(), 2);
        assertEquals(1800, ((Number) result.get("distance")).doubleValue(), 30);
        assertEquals("run", result.get("activity_type"));
    }

    /** Pause holds the clock, resume goes on, skip and back move between blocks. */
    @Test
    public void pauseResumeSkipAndBack() {
        WorkoutPlayerActivity player = open("plan-run-5k", "w-zone-run");
        listen(TIME, BLOCK);
        // Ten seconds of play give the TIME broadcasts a value to compare against.
        run(10, 120, 2.5);

        tap(player, R.string.workout_pause);
        assertTrue(WorkoutSessionManager.getInstance().isPaused());
        // Idling runs every message posted so far, so any time update queued before the pause has
        // arrived before pausedAt is read.
        shadowOf(Looper.getMainLooper()).idle();
        double pausedAt = last(TIME);
        // Thirty seconds of samples while paused must leave the last reported time unchanged, to
        // within 0.001.
        run(30, 120, 2.5);
        assertEquals(pausedAt, last(TIME), 0.001);

        tap(player, R.string.workout_resume);
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
        run(5, 120, 2.5);
        // Five seconds after resuming, the time must have moved past its paused value.
        assertTrue(last(TIME) > pausedAt);

        // Skip moves from the warm-up to the next block. lastBlockTitle idles the looper first, so
        // the block broadcast caused by the tap is already recorded.
        tap(player, R.string.button_skip);
        assertEquals("Zone 3 tempo", lastBlockTitle());
        tap(player, R.string.workout_previous_block);
        assertEquals("Warm up", lastBlockTitle());
    }

    /** GPS loss pauses a GPS-required run; a call pauses it when the setting asks, hanging up resumes. */
    @Test
    public void autoPauseOnGpsLossAndOnCall() {
        // The auto-pause setting is saved before the player opens, so the session sees it from its
        // start.
        PreferenceStore settings = SettingsManager.getInstance().getSettings();
        settings.put("interrupt_auto_pause_enabled", true);
        SettingsManager.getInstance().saveSettings(settings);
        WorkoutPlayerActivity player = open("plan-run-5k", "w-zone-run");
        // Ten seconds with fixes give the run a GPS track that can then be lost.
        run(10, 120, 2.5);
        // the GPS-lost prompt can't be read: it is passed over and the audio focus given back
        ShadowMediaPlayer.addException(DataSource.toDataSource(AudioPathParser.getInstance().getCoachPrompt("coach-ava", "gps_off")),
                new IOException("unreadable"));
        // Abandoning focus with a marker listener makes the marker the last one recorded. The wait
        // below therefore passes only once the player abandons its own focus after this point.
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener mark = change -> { };
        audio.abandonAudioFocus(mark);

        // Twenty seconds of heart rate with no location fixes. The rate alternates between 120 and
        // 121 from one second to the next.
        for (int i = 0; i < 20; i++) {
            send("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_HEART_RATE", new HeartRateData(120 + i % 2, new int[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue("GPS loss did not pause", WorkoutSessionManager.getInstance().isPaused());
        waitFor("the audio focus given back", () -> shadowOf(audio).getLastAbandonedAudioFocusListener() != mark);

        // Fixes come back before the resume, so the run has GPS again when it plays on.
        run(3, 120, 2.5);
        tap(player, R.string.workout_resume);
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());

        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE));
        // Off-hook is a call in progress. With the setting on, the session must pause.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // Idling delivers the call-state change on the main looper before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a call did not pause", WorkoutSessionManager.getInstance().isPaused());
        run(3, 120, 2.5);
        // Back to idle the call has ended, and the session must resume by itself without a tap.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
    }

    /**
     * The speak-stats button, and a gesture on the headphones, say the on-demand stats chosen in the settings, in the coach's
     * voice; a skip silences the coach.
     */
    @Test
    public void speakStatsSaysTheChosenStats() {
        PreferenceStore settings = SettingsManager.getInstance().getSettings();
        // Enables only the on-demand stat whose data_type is total_time and disables every other
        // one, so speaking the stats says just the elapsed time.
        for (Object stat : settings.getList("on_demand_stats")) {
            ((Map<String, Object>) stat).put("enabled", "total_time".equals(((Map<?, ?>) stat).get("data_type")));
        }
        SettingsManager.getInstance().saveSettings(settings);
        // Copy-on-write, so the test can read and clear the list while the media info provider
        // appends to it.
        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Records every source the player prepares, in order, and gives each clip 500 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        // as on a device, a player called in the wrong state throws
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The wearable is created in reach and connected as a sensor, so its gesture reaches the
        // running session.
        WearableDevice headphones = WearableDevice.inReach("B0:5E:00:00:00:09", "Headphones");
        SensorManager.getInstance().connect(headphones.getAddress());
        WorkoutPlayerActivity player = open("plan-run-5k", "w-zone-run");
        // Worked: 65 s of play is a total time of one whole minute, said as stat_time, number_1
        // and unit_minute.
        run(65, 120, 2.5);

        tap(player, R.string.workout_speak_stats);
        assertSaid(played, "stat_time", "number_1", "unit_minute");
        played.clear();
        // The headphones' gesture must produce the same three prompts as the button.
        headphones.gesture();
        assertSaid(played, "stat_time", "number_1", "unit_minute");

        // a prompt that can't be read is left out, and the rest is said once
        DataSource unit = DataSource.toDataSource(AudioPathParser.getInstance().getCoachPrompt("coach-ava", "unit_minute"));
        ShadowMediaPlayer.addException(DataSource.toDataSource(AudioPathParser.getInstance().getCoachPrompt("coach-ava", "number_1")),
                new IOException("unreadable"));
        played.clear();
        tap(player, R.string.workout_speak_stats);
        // With number_1 failing, only stat_time and unit_minute are expected.
        assertSaid(played, "stat_time", "unit_minute");
        // Two more seconds of clock, well past the 500 ms clips, would reveal a repeated
        // unit_minute if the failed prompt made the sequence replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, Collections.frequency(played, unit));

        // nor does one that may not be read hold back the rest
        ShadowMediaPlayer.addException(DataSource.toDataSource(AudioPathParser.getInstance().getCoachPrompt("coach-ava", "stat_time")),
                new SecurityException("not permitted"));
        // number_1 still throws its IOException, and stat_time now throws a SecurityException, so
        // unit_minute is the only prompt left to play.
        played.clear();
        tap(player, R.string.workout_speak_stats);
        assertSaid(played, "unit_minute");

        // a skip while the coach speaks ends the prompt and gives the audio focus back
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Clips now last a minute, so the coach is still speaking when skip is tapped.
        played.clear();
        tap(player, R.string.workout_speak_stats);
        // Advances the clock in half-second steps until the first prompt starts playing.
        waitFor("the coach speaking", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !played.isEmpty();
        });
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener mark = change -> { };
        // A fresh marker, so the wait below passes only on an abandon that happens after this
        // point.
        audio.abandonAudioFocus(mark);
        tap(player, R.string.button_skip);
        waitFor("the audio focus given back", () -> shadowOf(audio).getLastAbandonedAudioFocusListener() != mark);
    }

    /**
     * Waits, half a second of clock at a time, until each named prompt in the coach-ava voice has
     * been played. Only presence is checked: neither the order of the prompts nor the absence of
     * other prompts.
     */
    private static void assertSaid(List<DataSource> played, String... said) {
        for (String prompt : said) {
            DataSource file = DataSource.toDataSource(AudioPathParser.getInstance().getCoachPrompt("coach-ava", prompt));
            waitFor("the prompt " + prompt, () -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return played.contains(file);
            });
        }
    }

    // ---------------------------------------------------------------------------------------------

    private WorkoutPlayerActivity open(String sku, String workoutId) {
        // The workout is downloaded under the given catalog sku only when the library does not
        // already report it ready, and the helper then waits for that download.
        LibraryManager library = LibraryManager.getInstance();
        if (!library.isReady(library.findScheduledWorkout(workoutId))) {
            library.startDownload(sku, workoutId);
            waitFor("the download of " + workoutId, () -> library.isReady(library.findScheduledWorkout(workoutId)));
        }
        // The workout id is put under both extras, plan_workout_id and id.
        Intent intent = new Intent(app(), WorkoutPlayerActivity.class)
                .putExtra("plan_workout_id", workoutId).putExtra("id", workoutId);
        // setup takes the activity through create, start and resume, so the session must already
        // be playing when it returns.
        WorkoutPlayerActivity player = Robolectric.buildActivity(WorkoutPlayerActivity.class, intent).setup().get();
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
        return player;
    }

    /** Seconds of play at a heart rate and a speed due north (0: no fixes). */
    private void run(int seconds, int heartRate, double metersPerSecond) {
        // Each pass is one second: an optional fix, a heart-rate sample, then one second of
        // main-looper clock. The loop ends early once the session is idle, so a call may ask for
        // more seconds than the workout has left.
        for (int i = 0; i < seconds && WorkoutSessionManager.getState() != WorkoutState.WORKOUT_IDLE; i++) {
            if (metersPerSecond > 0) {
                Location location = new Location("gps");
                location.setLatitude(latitude);
                location.setLongitude(4.0);
                location.setTime(System.currentTimeMillis());
                send("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_LOCATION", location);
                // The latitude moves after the fix is sent, so the next fix lies metersPerSecond
                // metres north of this one. At 2.5 m/s the step is about 0.0000225 degrees.
                latitude += metersPerSecond / 111267.0; // metres in a degree of latitude near 52° N
            }
            // The heart-rate sample goes out every second, with or without a fix, and always with
            // an empty int array.
            send("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE_HEART_RATE", new HeartRateData(heartRate, new int[0]));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * Wraps a sample in the sensor layer's data-update intent and delivers it with
     * sendBroadcastSync, so every local receiver has handled it before send returns.
     */
    private static void send(String type, Parcelable value) {
        Intent intent = new Intent("com.torrebex.android.sensors.SensorDataManager.INTENT_DATA_UPDATE");
        intent.putExtra("com.torrebex.android.sensors.SensorDataManager.DATA_TYPE", type);
        intent.putExtra("com.torrebex.android.sensors.SensorDataManager.DATA_VALUE", value);
        LocalBroadcastManager.getInstance(app()).sendBroadcastSync(intent);
    }

    /**
     * Each call registers another app-wide receiver. Two calls with the same action would
     * therefore add each of its broadcasts to the list twice.
     */
    private void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /**
     * Searches from the newest intent back. It returns -1 when no broadcast of this action was
     * recorded, or when the newest one lacks the value extra.
     */
    private double last(String action) {
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (action.equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i).getDoubleExtra("com.torrebex.android.pear.WorkoutSession.DATA_VALUE", -1);
            }
        }
        return -1;
    }

    /**
     * Counts every recorded intent with this action, including repeats of the same value.
     */
    private int count(String action) {
        int n = 0;
        for (Intent intent : broadcasts) {
            n += action.equals(intent.getAction()) ? 1 : 0;
        }
        return n;
    }

    /**
     * Idles the main looper first, so block broadcasts posted by a preceding tap have been
     * delivered. It returns null when no block broadcast was recorded.
     */
    private String lastBlockTitle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if (BLOCK.equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i).getStringExtra("title");
            }
        }
        return null;
    }

    /** Brings the player's control that shows this word whole into view by swipes on the page, and touches it. */
    private static void tap(WorkoutPlayerActivity player, int word) {
        View screen = player.findViewById(android.R.id.content);
        // findText returns null when no view shows the word, and the assertion then reports the
        // word itself.
        TextView control = findText(screen, player.getString(word));
        assertNotNull(player.getString(word), control);
        swipeToAndTouch(screen, control);
    }

    /**
     * Reads the player's private sessionId field by reflection. Any reflective failure, such as a
     * missing field, becomes an IllegalStateException.
     */
    private static String sessionOf(WorkoutPlayerActivity player) {
        try {
            java.lang.reflect.Field field = WorkoutPlayerActivity.class.getDeclaredField("sessionId");
            field.setAccessible(true);
            return (String) field.get(player);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Touches the positive button of the most recently shown dialog, and fails with its message
     * when no dialog was shown.
     */
    private static void clickPositive() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no stop question", dialog);
        touch(dialog.findViewById(R.id.dialog_positive_button));
    }

    /**
     * Idles the looper, then takes started activities off the queue until the results screen
     * appears, skipping any other activity started before it.
     */
    private static void assertResultsOpened(WorkoutPlayerActivity player, String session) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(player).getNextStartedActivity();
        while (next != null && !WorkoutResultsActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(player).getNextStartedActivity();
        }
        assertNotNull("the results did not open", next);
        assertEquals(session, next.getStringExtra("session"));
        // The default here is true, so a missing is_review extra also fails the check.
        assertFalse(next.getBooleanExtra("is_review", true));
        assertTrue(player.isFinishing());
    }
}
