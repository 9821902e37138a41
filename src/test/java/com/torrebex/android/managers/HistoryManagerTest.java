/*
 * Runs the history manager against a local API server under Robolectric, with the demo account
 * signed in and the app booted before each test. One test writes a session log for "s-1", saves a
 * result for it, and waits for the server to assign an id. It then fetches workouts and checks
 * that the server's copy merged into the same entry, keeping the local notes and rating. The other
 * plays the free-format workout as cycling and checks that the saved result holds copies of the
 * boot's zones.
 */
package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.enginewrapper.workoutengine.Zone;
import com.torrebex.android.feed.SessionProvider;
import com.torrebex.android.model.HeartRateZones;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.model.WorkoutResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // startApp boots in the background, and both tests read the username or the history at
        // once, so setUp blocks until the account manager has a user.
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so the server is stopped after every test.
        server.stop();
    }

    @Test
    public void resultSavedAndReadBack() {
        // The session log as a workout leaves it.
        SessionProvider sessions = new SessionProvider(app());
        SessionProvider.SessionListener log = sessions.startSession(AccountManager.getInstance().getUsername(), "s-1");
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("sku", "wk-free-run");
        metadata.put("duration", 1200);
        log.putMetadata(metadata);
        log.resume();
        log.logHeartRate(140);
        // The session is stopped before saveResult runs, so the result is saved against a finished
        // log for "s-1".
        sessions.stopSession();

        HistoryManager history = HistoryManager.getInstance();
        history.saveResult("s-1", 2, 4, "Easy jog", 3.2, "felt good");
        // The id arrives only after the background upload is answered, so the fetch below runs
        // only once the server holds this result.
        waitFor("the server's id", () -> history.getResult("s-1").getString("id") != null);

        // The server's copy merges into the same entry.
        AtomicBoolean fetched = new AtomicBoolean();
        // The listener is registered before requestWorkouts, so the completion event cannot fire
        // before anyone is listening.
        history.addListener(new AccountListener() {
            @Override
            public void onEvent(Bundle extras) {
                fetched.set(true);
            }
        }, HistoryManager.HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE_COMPLETE);
        history.requestWorkouts(0);
        waitFor("the server's results", fetched::get);
        List<WorkoutResult> results = history.getWorkouts();
        // One entry, not two: the server's copy of "s-1" merged with the local one, and the notes
        // and rating given to saveResult survive the merge.
        assertEquals(1, results.size());
        assertEquals("Easy jog", results.get(0).getString("title"));
        assertEquals("felt good", history.getResult("s-1").getString("notes"));
        assertEquals(4, history.getResult("s-1").getInt("rating"));
    }

    /** A ride keeps the heart-rate zones of its start, cycling and running, in its saved result. */
    @Test
    public void playedRideKeepsItsZones() {
        waitFor("the boot's zones", () -> ZoneManager.getInstance().getHeartRateZones() != null);
        WorkoutRuns.download("w-free-run");
        // cycling chosen on the free-format workout's review screen
        SettingsManager.getInstance().putString("freeFormatWorkoutSelectedActivity", "CYCLING");
        String session = WorkoutRuns.play("w-free-run", 20, 140, 6.0);
        // The distance of 0 and the null notes do not matter here; only the zones copied into the
        // result are checked.
        HistoryManager.getInstance().saveResult(session, 2, 4, "Ride", 0, null);

        RecordedWorkout saved = HistoryManager.getInstance().getResult(session);
        HeartRateZones zones = ZoneManager.getInstance().getHeartRateZones();
        // The cycling choice made above means the workout zones must be the bike zones, while the
        // heart-rate zones stay the general ones.
        assertEquals(text(zones.getBikeZones()), text(saved.getWorkoutZones()));
        assertEquals(text(zones.getZones()), text(saved.getHeartRateZones()));
    }

    /**
     * Renders each zone as "id:low-high " in list order, so two lists compare by content and order
     * rather than by object identity; an empty list gives an empty string.
     */
    private static String text(ArrayList<Zone> zones) {
        StringBuilder text = new StringBuilder();
        for (Zone zone : zones) {
            text.append(zone.getId()).append(':').append(zone.getLow()).append('-').append(zone.getHigh()).append(' ');
        }
        return text.toString();
    }
}
