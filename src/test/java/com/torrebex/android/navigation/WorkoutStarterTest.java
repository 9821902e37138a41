/*
 * Drives WorkoutStarter through the review screen under Robolectric, with the demo account signed
 * in and the boot's library and zones loaded first. One test taps the review screen's start button
 * and follows the started intent into a player that reaches the playing state. The other checks
 * two cases where nothing opens. A workout that has not been downloaded starts its download
 * instead. With the zones removed from both disk and memory, a complete profile blocks the start.
 */
package com.torrebex.android.navigation;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.ActivityBaseBinding;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.ui.activities.WorkoutPlayerActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WorkoutStarterTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // Both tests look up scheduled workouts and need heart-rate zones, so setUp waits for the
        // boot to load both before any test runs.
        waitFor("the boot's library", () -> LibraryManager.getInstance().findScheduledWorkout("w-free-run") != null);
        waitFor("the boot's zones", () -> ZoneManager.getInstance().getHeartRateZones() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The review screen's start button goes through beginWorkout into the player, which plays. */
    @Test
    public void startFromReviewScreenOpensPlayingPlayer() {
        WorkoutReviewActivity review = openReview("wk-free-run", "w-free-run");

        startButton(review).performClick();

        // Robolectric records intents started from the activity, and this call takes the next one,
        // so a null result means no screen was opened.
        Intent next = shadowOf(review).getNextStartedActivity();
        assertNotNull("the player was not opened", next);
        assertEquals(WorkoutPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w-free-run", next.getStringExtra("plan_workout_id"));
        // The player is built from the exact intent the review screen sent, and setup runs its
        // lifecycle, which is what moves the session into the playing state.
        Robolectric.buildActivity(WorkoutPlayerActivity.class, next).setup();
        assertEquals(WorkoutSessionManager.WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
    }

    /**
     * A workout that is not downloaded (of a downloaded plan) starts its download and opens
     * nothing. Without zones, a complete profile starts nothing (the first commit's gate).
     */
    @Test
    public void missingDownloadAsksAndNoZonesWithCompleteProfileStartsNothing() {
        WorkoutReviewActivity zoneRun = openReview("plan-run-5k", "w-zone-run");
        // This calls beginWorkout directly with a null third argument, rather than through the
        // button, for a workout of the plan that has not been downloaded yet.
        WorkoutStarter.beginWorkout("w-zone-run", "plan-run-5k", null, zoneRun);
        assertNull(shadowOf(zoneRun).getNextStartedActivity());
        // Checked straight after the call, while the background download is still pending.
        assertEquals("the workout's download did not start", LibraryManager.DownloadStatus.Pending,
                LibraryManager.getInstance().getDownloadStatus("plan-run-5k", "w-zone-run"));
        // Letting the download settle keeps it from running on into the zone check below.
        waitFor("the download", () -> LibraryManager.getInstance().getDownloadStatus("plan-run-5k", "w-zone-run") != LibraryManager.DownloadStatus.Pending);

        // Removing both the saved file and the in-memory zones leaves the app with no zones to
        // reload from either place.
        new File(app().getDir("zones", 0), "zones.json").delete();
        clearZones(ZoneManager.getInstance());
        WorkoutReviewActivity review = openReview("wk-free-run", "w-free-run");

        startButton(review).performClick();

        assertNull("no zones with a complete profile started the workout", shadowOf(review).getNextStartedActivity());
    }

    private static View startButton(WorkoutReviewActivity review) {
        // The first child of the content frame is the root of the activity's layout, and binding
        // it gives access to the start button.
        View root = ((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0);
        return ((ActivityBaseBinding) DataBindingUtil.bind(root)).mStartWorkoutButton;
    }

    private static void clearZones(ZoneManager zones) {
        try {
            // The private field is reached by name, so renaming it makes this throw
            // IllegalStateException instead of silently leaving the zones in place.
            java.lang.reflect.Field field = ZoneManager.class.getDeclaredField("zones");
            field.setAccessible(true);
            field.set(zones, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a review screen for a plan SKU and workout id, passed under the extra keys the screen
     * reads, and runs it through setup to the resumed state.
     */
    private static WorkoutReviewActivity openReview(String sku, String workoutId) {
        Bundle extras = new Bundle();
        extras.putString("WorkoutReviewPlanSKUKey", sku);
        extras.putString("WorkoutReviewWorkoutIdKey", workoutId);
        Intent intent = new Intent(app(), WorkoutReviewActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WorkoutReviewActivity.class, intent).setup().get();
    }
}
