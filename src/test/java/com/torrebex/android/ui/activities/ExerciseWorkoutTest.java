package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.postAs;
import static com.torrebex.android.ui.Screens.swipeUntil;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.touch;
import static com.torrebex.android.ui.Screens.wholeInView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager.WorkoutState;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Plays the catalog's paid exercise-sets workout in the player: reps and weight typed into the set
 * rows reach the result, untouched sets keep their planned ones, a rest shows its overlay and the
 * overlay's continue button ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseWorkoutTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // the platform's player plays the downloaded prompts
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        signedInAs(server, "demo@example.com", "demo1234");
        server.grantPurchase("demo@example.com", "plan-strength");
        postAs(server, "/purchase/plan-strength");
        startApp();
        waitFor("the boot's library", () -> LibraryManager.getInstance().findScheduledWorkout("w-strength") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void setsWithRepsAndWeightRestAndResult() {
        LibraryManager library = LibraryManager.getInstance();
        library.startDownload("plan-strength", "w-strength");
        waitFor("the download of w-strength", () -> library.isReady(library.findScheduledWorkout("w-strength")));
        Intent intent = new Intent(app(), WorkoutPlayerActivity.class)
                .putExtra("plan_workout_id", "w-strength").putExtra("id", "w-strength");
        WorkoutPlayerActivity player = Robolectric.buildActivity(WorkoutPlayerActivity.class, intent).setup().get();
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());
        String session = sessionOf(player);
        // Speak Stats with a pace stat chosen: the sets go on
        PreferenceStore settings = SettingsManager.getInstance().getSettings();
        for (Object stat : settings.getList("on_demand_stats")) {
            ((Map<String, Object>) stat).put("enabled", "current_pace_speed".equals(((Map<?, ?>) stat).get("data_type")));
        }
        SettingsManager.getInstance().saveSettings(settings);
        tapText(player.findViewById(android.R.id.content), player.getString(R.string.workout_speak_stats));
        assertEquals(WorkoutState.WORKOUT_PLAYING, WorkoutSessionManager.getState());

        // the first set (goblet squat, 12 reps at 12): the user did 11 at 13
        List<EditText> fields = setRowFields(player);
        assertEquals("the row shows only its section's reps and weight", 2, fields.size());
        assertEquals("the row shows the planned reps", "12", fields.get(0).getText().toString());
        fields.get(0).setText("11");
        fields.get(1).setText("13");
        // a slip ("1o" is no number) keeps the 11 typed before
        fields.get(0).setText("1o");

        // the superset's five sets, then the rest's overlay
        seconds(420);
        Intent rest = shadowOf(player).getNextStartedActivity();
        while (rest != null && !TransparentRestActivity.class.getName().equals(rest.getComponent().getClassName())) {
            rest = shadowOf(player).getNextStartedActivity();
        }
        assertNotNull("the rest did not show", rest);
        TransparentRestActivity overlay = Robolectric.buildActivity(TransparentRestActivity.class, rest).setup().get();
        seconds(10);
        overlay.findViewById(R.id.continue_workout_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bent-over row", ((com.torrebex.android.viewmodels.ExerciseGroupViewModel) modelOf(player)).updateZoneStates().getTitle());

        seconds(240);
        assertEquals(WorkoutState.WORKOUT_IDLE, WorkoutSessionManager.getState());
        Intent next = shadowOf(player).getNextStartedActivity();
        while (next != null && !WorkoutResultsActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(player).getNextStartedActivity();
        }
        assertNotNull("the results did not open", next);
        assertEquals(session, next.getStringExtra("session"));
        RecordedWorkout result = HistoryManager.getInstance().getResult(session);
        assertEquals(true, result.get("complete"));
        assertEquals(670, ((Number) result.get("duration")).doubleValue(), 2);
        // the reps and weight typed for the first squat set
        Map<?, ?> superset = (Map<?, ?>) ((List<?>) ((Map<?, ?>) result.get("timeline")).get("groups")).get(0);
        Map<?, ?> squat = (Map<?, ?>) ((List<?>) superset.get("children")).get(0);
        Map<?, ?> firstSet = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) squat.get("subsets")).get(0)).get("sets")).get(0);
        assertEquals("0_0_0", firstSet.get("id"));
        assertEquals(11, ((Number) firstSet.get("completed_reps")).intValue());
        assertEquals(13, ((Number) firstSet.get("completed_weight")).intValue());
        // the second squat set was not touched: its planned 10 reps at 14
        Map<?, ?> secondSet = (Map<?, ?>) ((List<?>) ((Map<?, ?>) ((List<?>) squat.get("subsets")).get(1)).get("sets")).get(0);
        assertEquals(10, ((Number) secondSet.get("completed_reps")).intValue());
        assertEquals(14, ((Number) secondSet.get("completed_weight")).intValue());

        // the results screen lists the exercises done, not a run's summary; swipes on its page bring
        // Goblet squat whole into view, and a touch shows the exercise's sets under its title
        WorkoutResultsActivity results = Robolectric.buildActivity(WorkoutResultsActivity.class, next).setup().get();
        assertEquals(Arrays.asList("WorkoutResultFragment"), WorkoutResultsActivityTest.pages(results));
        View screen = results.findViewById(android.R.id.content);
        swipeUntil("Goblet squat", screen, -100, () -> shownWhole(screen, "Goblet squat"));
        touch(findText(screen, "Goblet squat"));
        View detail = results.findViewById(R.id.workout_results_rating_container);
        assertNotNull(findText(detail, "Squat and push-up"));
        assertNotNull(findText(detail, "11/12"));
        // the superset's second exercise has its own row
        assertNotNull(findText(detail, "Push-up"));
        // swipes go through its three sets until the third (8 reps at 16) stands whole on the screen
        View third = (View) findText(detail, "3").getParent();
        swipeUntil("the third set", screen, -150, () -> wholeInView(third));
        assertNotNull(findText(third, "8/8"));
        // Back leaves the list alone again
        results.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, findText(detail, "11/12"));
        assertTrue(findText(screen, "Goblet squat").isShown());

        // the exercise after the rest, touched, opens its own panel: its title over its sets
        swipeUntil("Bent-over row", screen, -100, () -> shownWhole(screen, "Bent-over row"));
        touch(findText(screen, "Bent-over row"));
        assertNotNull(findText(detail, "Row"));
        assertNull(findText(detail, "Rest"));
        assertNotNull("its two sets done", findText(detail, "2/2"));
        assertNotNull(findText(detail, "10/10"));
    }

    /** Whether a view under root shows this text whole on the screen. */
    private static boolean shownWhole(View root, String text) {
        View view = findText(root, text);
        return view != null && wholeInView(view);
    }

    private static void seconds(int n) {
        for (int i = 0; i < n && WorkoutSessionManager.getState() != WorkoutState.WORKOUT_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** The shown edit fields of the first set row the player lists, in layout order. */
    private static List<EditText> setRowFields(WorkoutPlayerActivity player) {
        RecyclerView list = player.findViewById(R.id.wo_player_menu_subset_recycler);
        assertNotNull("no set list", list);
        View root = player.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue("no set rows", list.getChildCount() > 0);
        List<EditText> fields = new ArrayList<>();
        collect(list.getChildAt(0), fields);
        return fields;
    }

    private static void collect(View view, List<EditText> into) {
        if (!view.isShown()) {
            return;
        } else if (view instanceof EditText) {
            into.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private static Object modelOf(WorkoutPlayerActivity player) {
        return field(player, "model");
    }

    private static String sessionOf(WorkoutPlayerActivity player) {
        return (String) field(player, "sessionId");
    }

    private static Object field(WorkoutPlayerActivity player, String name) {
        try {
            java.lang.reflect.Field field = WorkoutPlayerActivity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(player);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
