/*
 * Tests the workout engine on its own, with no session manager. A plan of blocks built as plain
 * maps goes to Init, user zones come from one running threshold, and time advances by idling
 * Robolectric's main looper. Heart-rate and distance samples are pushed as external events each
 * simulated second. Every event the engine reports to the observer is recorded in order, so the
 * tests can assert on the latest value of an event, its first occurrence or the sequence of block
 * titles.
 */
package com.torrebex.android.enginewrapper.workoutengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Bundle;
import android.os.Looper;

import com.torrebex.android.enginewrapper.extevents.DistanceExternalEvent;
import com.torrebex.android.enginewrapper.extevents.ExternalEvent;
import com.torrebex.android.enginewrapper.extevents.ExternalEventFactory;
import com.torrebex.android.enginewrapper.extevents.HRExternalEvent;
import com.torrebex.android.enginewrapper.workoutengine.WorkoutEngineInterface.WorkoutEvent;
import com.torrebex.android.enginewrapper.workoutengine.WorkoutEngineInterface.WorkoutResult;
import com.torrebex.android.managers.ZoneManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The plan engine's rules: block timing, zones from heart rate, distance and pace from fixes. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutEngineTest {

    /**
     * Every player event in arrival order as {type, payload}; the lookup helpers below scan it.
     */
    private final List<Object[]> events = new ArrayList<>();
    /**
     * Set only by a WORKOUT_RESULT event, so it stays null until the engine reports its result.
     */
    private Bundle result;
    /**
     * Latitude of the next GPS fix; step() moves it north, so distance accumulates across a test.
     */
    private double latitude = 52.0;

    private final WorkoutEngineInterface.WorkoutPlayerObserver observer = new WorkoutEngineInterface.WorkoutPlayerObserver() {
        @Override
        public void handlePause(String prompt) {
        }

        @Override
        public void handleResume(String prompt) {
        }

        @Override
        public void handlePlayerEvent(int event, Object obj) {
            events.add(new Object[]{event, obj});
            if (event == WorkoutEvent.WORKOUT_RESULT.getType()) {
                result = (Bundle) obj;
            }
        }
    };

    /**
     * Builds one block under the keys the plan carries; the tests pass 0 for the target they do
     * not exercise.
     */
    private static Map<String, Object> block(String title, double duration, int zone, double pace) {
        Map<String, Object> b = new HashMap<>();
        b.put("title", title);
        b.put("duration", duration);
        b.put("target_zone", zone);
        b.put("target_pace", pace);
        return b;
    }

    @SafeVarargs
    private final WorkoutEngine engine(Map<String, Object>... blocks) {
        Map<String, Object> plan = new HashMap<>();
        plan.put("blocks", new ArrayList<Object>(Arrays.asList(blocks)));
        WorkoutEngine engine = new WorkoutEngine(observer);
        assertTrue(engine.Init(plan));
        Map<String, Object> thresholds = new HashMap<>();
        // One threshold of 160 for running; the zone tests derive their boundaries from
        // ZoneManager with the same 160, so they follow any change to the zone formula.
        thresholds.put("run", 160);
        engine.SetUserZones(thresholds, "auto");
        return engine;
    }

    private static void seconds(int n) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    /** One second of play with a heart-rate event and, for a speed above 0, a fix due north. */
    private void step(WorkoutEngine engine, int hr, double metersPerSecond) {
        HRExternalEvent h = (HRExternalEvent) ExternalEventFactory.create(ExternalEvent.ExternalEventType.EXTERNAL_EVENT_HR);
        h.setHeartRate(hr);
        engine.PushExternalEvent(h);
        // A speed of 0 sends no fix at all, which the sensor-loss test relies on to keep GPS
        // silent while heart rate returns.
        if (metersPerSecond > 0) {
            Location location = new Location("gps");
            location.setLatitude(latitude);
            location.setLongitude(4.0);
            DistanceExternalEvent d = (DistanceExternalEvent) ExternalEventFactory.create(ExternalEvent.ExternalEventType.EXTERNAL_EVENT_DISTANCE);
            d.setLocation(location);
            engine.PushExternalEvent(d);
            // Converts the metres covered this second into degrees of latitude at 111195 m per
            // degree; for example, 3 m/s adds about 0.000027 degrees.
            latitude += metersPerSecond / 111195.0;
        }
        seconds(1);
    }

    private Object last(WorkoutEvent event) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if ((int) events.get(i)[0] == event.getType()) {
                return events.get(i)[1];
            }
        }
        return null;
    }

    private double lastValue(WorkoutEvent event) {
        // Unboxes the payload, so it throws if the event never came or carried no Double.
        return (Double) last(event);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Object[] e : events) {
            if ((int) e[0] == WorkoutEvent.WORKOUT_BLOCK_TRANSITION_EVENT.getType()) {
                titles.add(((Bundle) e[1]).getString("title"));
            }
        }
        return titles;
    }

    /** Skip goes to the next block; GoBack early in a block returns to the one before, later restarts it. */
    @Test
    public void skipAndGoBack() {
        WorkoutEngine engine = engine(block("A", 60, 0, 0), block("B", 60, 0, 0), block("C", 60, 0, 0));
        engine.Start(false);
        seconds(2);
        engine.Skip();
        seconds(2);
        engine.GoBack();
        seconds(10);
        engine.GoBack();
        // A comes from Start and B from Skip. GoBack two seconds into B returns to A. GoBack ten
        // seconds into A restarts A, so A is announced again.
        assertEquals(List.of("A", "B", "A", "A"), titles());
    }

    /** Zone boundaries against the threshold zones of ZoneManager; below zone 1 is zone 0. */
    @Test
    public void zoneFromHeartRateAtTheBoundaries() {
        WorkoutEngine engine = engine(block("A", 600, 3, 0));
        engine.Start(false);
        // Probes each boundary from both sides: one below zone 1's minimum, zone 1's minimum, zone
        // 2's maximum, zone 3's minimum, one above zone 4's maximum, and a very high rate. The
        // last two both map to zone 5.
        int[] bpm = {ZoneManager.getZoneMin(1, 160) - 1, ZoneManager.getZoneMin(1, 160), ZoneManager.getZoneMax(2, 160),
                ZoneManager.getZoneMin(3, 160), ZoneManager.getZoneMax(4, 160) + 1, 230};
        int[] zone = {0, 1, 2, 3, 5, 5};
        for (int i = 0; i < bpm.length; i++) {
            step(engine, bpm[i], 0);
            assertEquals("zone of " + bpm[i], zone[i], lastValue(WorkoutEvent.WORKOUT_EVENT_CURRENT_ZONE), 0);
        }
        assertEquals(3, lastValue(WorkoutEvent.WORKOUT_EVENT_TARGET_ZONE), 0);
    }

    /** Time in zones is counted per zone; the score is the share of targeted time in the target zone. */
    @Test
    public void timeInZonesAndScore() {
        WorkoutEngine engine = engine(block("A", 20, 3, 0));
        engine.Start(false);
        int z3 = ZoneManager.getZoneMin(3, 160);
        int z1 = ZoneManager.getZoneMin(1, 160);
        for (int i = 0; i < 15; i++) {
            // Alternates between the zone minimum and one beat above it, and the assertions below
            // count both as that zone.
            step(engine, z3 + (i % 2), 0);
        }
        for (int i = 0; i < 5; i++) {
            step(engine, z1 + (i % 2), 0);
        }
        // The 20 steps fill the 20-second block, after which the engine hands its result to the
        // observer.
        Bundle zones = result.getBundle(WorkoutResult.RESULT_ZONE_TIME_DISTRIBUTION.getKey());
        assertEquals(6, zones.size());
        // Expects 15 s in zone 3 and 5 s in zone 1, each within a second. The score of 75 is 15 of
        // the 20 targeted seconds, as a percentage.
        assertEquals(15, zones.getDouble("3"), 1.01);
        assertEquals(5, zones.getDouble("1"), 1.01);
        assertEquals(75, result.getDouble(WorkoutResult.RESULT_SCORE.getKey()), 5.1);
    }

    /** Distance sums the fixes; pace follows speed; a split per kilometre; calories from distance and weight. */
    @Test
    public void distancePaceSplitsAndCalories() {
        WorkoutEngine engine = engine(block("A", 500, 0, 300));
        engine.SetUserInfo(70000, 180, 40, true, WorkoutEngineInterface.DistanceUnitType.DISTANCE_IN_KM);
        engine.Start(false);
        for (int i = 0; i < 420; i++) {
            step(engine, 140 + i % 2, 3.0);
        }
        // 420 fixes 3 m apart give 419 intervals, because the first fix has nothing to measure
        // from: 419 × 3 = 1257 m.
        assertEquals(1257, lastValue(WorkoutEvent.WORKOUT_EVENT_DISTANCE), 15);
        assertEquals(3.0, lastValue(WorkoutEvent.WORKOUT_EVENT_CURRENT_PACE), 0.1);
        // 70 × 1.257 × 1.036 is about 91.2 calories, allowed within 2.
        assertEquals(70 * 1.257 * 1.036, lastValue(WorkoutEvent.WORKOUT_EVENT_CALORIES), 2);
        engine.Stop();
        Bundle splits = engine.getWorkoutResults().getBundle(WorkoutResult.RESULT_DISTANCE_UNIT_SPLIT.getKey());
        // 1257 m holds one whole kilometre, so there is one split, taking 1000 / 3 ≈ 333 s at 3
        // m/s.
        assertEquals(1, splits.size());
        assertEquals(1000 / 3.0, splits.getDouble("1"), 3);
    }

    /** Pace within 5% of the target is in range; slower is below, faster above (block progress). */
    @Test
    public void paceZoneAgainstTheTarget() {
        WorkoutEngine engine = engine(block("A", 600, 0, 300));
        engine.Start(false);
        // Speeds for 300, 330 and 270 seconds per kilometre against the 300 target: on target, 10%
        // slower and 10% faster, so only the first lies inside the 5% band.
        double[] speeds = {1000 / 300.0, 1000 / 330.0, 1000 / 270.0};
        int[] expected = {0, -1, 1};
        for (int s = 0; s < speeds.length; s++) {
            for (int i = 0; i < 12; i++) {
                // Heart rate 0 is pushed with each fix; only the pace matters here.
                step(engine, 0, speeds[s]);
            }
            Bundle progress = (Bundle) last(WorkoutEvent.WORKOUT_BLOCK_PROGRESS_EVENT);
            assertEquals("speed " + speeds[s], expected[s], progress.getInt("pace_zone"));
        }
    }

    /** Heart rate silent for 15 s reports the monitor lost, and its return found; GPS silence reports GPS lost. */
    @Test
    public void sensorLossAndReturn() {
        WorkoutEngine engine = engine(block("A", 600, 0, 0));
        engine.Start(false);
        step(engine, 120, 3.0);
        step(engine, 121, 3.0);
        // Seventeen silent seconds pass the 15 s limit for heart rate, and GPS, also silent, is
        // reported lost as well.
        seconds(17);
        assertNotNull(findEvent(WorkoutEvent.WORKOUT_HRM_LOST));
        assertNotNull(findEvent(WorkoutEvent.WORKOUT_GPS_LOST));
        // A speed of 0 pushes heart rate only, so only the monitor's return is checked.
        step(engine, 122, 0);
        assertNotNull(findEvent(WorkoutEvent.WORKOUT_HRM_FOUND));
    }

    /**
     * Returns the earliest event of the type, where last() returns the newest payload.
     */
    private Object[] findEvent(WorkoutEvent event) {
        for (Object[] e : events) {
            if ((int) e[0] == event.getType()) {
                return e;
            }
        }
        return null;
    }
}
