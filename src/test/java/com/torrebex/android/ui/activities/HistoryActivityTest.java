/*
 * Robolectric tests of the history screen against a local API server, on a tall 480x1600dp screen.
 * Setup signs in and waits for the library's free run. saved plays a run and saves it under a
 * title, then waits for the result's id. One test checks the list's order and row texts, the week
 * and year totals, and that a tap opens the newest run for review. The other deletes a run by long
 * press, then checks the server's count and that a refresh brings back only the kept run.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.BootManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.model.ActivityData;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The tall screen qualifier lets the list lay out rows for every saved run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class HistoryActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        waitFor("the boot's library", () -> LibraryManager.getInstance().findScheduledWorkout("w-free-run") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Plays a run and saves it under the title, as the results screen's save does. */
    private static String saved(String title, int seconds) {
        String session = WorkoutRuns.play("w-free-run", seconds, 140, 3.0);
        // The fifth argument is seconds * 3.0, so 60 s gives 180.0 and 120 s 360.0, which the rows
        // show as 0.18 and 0.36.
        HistoryManager.getInstance().saveResult(session, 1, 3, title, seconds * 3.0, null);
        // The save has finished once the stored result carries an id.
        waitFor("the saved result's id", () -> HistoryManager.getInstance().getResult(session).getString("id") != null);
        return session;
    }

    private static RecyclerView list(HistoryActivity activity) {
        // Idling before and after the lookup lets work posted by the activity's setup and by the
        // list's adapter run first.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.historyListView);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * In each row, child 1 holds the title and child 2 the time and distance line.
     */
    private static String title(RecyclerView list, int row) {
        return row(list, row, 1);
    }

    private static String row(RecyclerView list, int row, int child) {
        return ((TextView) ((ViewGroup) list.getChildAt(row)).getChildAt(child)).getText().toString();
    }

    private static int serverTotal() {
        // A one-element array lets the callback write the count. -1 means no answer yet, and
        // optInt's default of -1 keeps the wait going if "total" is missing.
        int[] total = {-1};
        PEARAPIManager.getInstance().fetchResults(null, new HashMap<>(), response -> total[0] = response.optInt("total", -1), null);
        waitFor("the server's results", () -> total[0] >= 0);
        return total[0];
    }

    @Test
    public void savedRunsListedNewestFirstWithPeriodTotalsAndOpenForReview() {
        saved("First run", 60);
        String second = saved("Second run", 120);
        // The boot refresh brings in the account's new week stats; the wait ends once they count
        // both runs.
        BootManager.getInstance().refreshBoot();
        waitFor("the account's totals", () -> {
            Map<String, Object> week = AccountManager.getInstance().getActivity().getStats(ActivityData.StatsTimeSpan.TIME_SPAN_WEEK);
            return week != null && ((Number) week.get("workouts")).intValue() == 2;
        });

        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = list(activity);
        // Both runs are listed, with the second, later save on top.
        assertEquals(2, list.getChildCount());
        assertEquals("Second run", title(list, 0));
        assertEquals("First run", title(list, 1));
        // free runs show their time and distance, not "Not Completed"
        assertTrue(row(list, 0, 2), row(list, 0, 2).startsWith("2:00 · 0.36 "));
        assertTrue(row(list, 1, 2), row(list, 1, 2).startsWith("1:00 · 0.18 "));

        // the week is shown first; the totals follow the chosen span
        assertTrue(activity.findViewById(R.id.week_summary_txt).isSelected());
        // The week's duration is 60 + 120 seconds, shown as 3:00.
        assertEquals("2 " + app().getString(R.string.workouts), activity.presenter.getWorkoutsText());
        assertEquals("3:00", activity.presenter.getDurationText());
        activity.findViewById(R.id.year_summary_txt).performClick();
        assertTrue(activity.findViewById(R.id.year_summary_txt).isSelected());
        assertTrue(!activity.findViewById(R.id.week_summary_txt).isSelected());
        // Switching to the year keeps both runs, since both were saved within the year.
        assertEquals("2 " + app().getString(R.string.workouts), activity.presenter.getWorkoutsText());

        // a tap opens the newest run's results for review
        list.getChildAt(0).performClick();
        // The started intent is taken from the application, where the row's click starts it.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(WorkoutResultsActivity.class.getName(), next.getComponent().getClassName());
        // Row 0 is the newest run, so its session is the second one saved.
        assertEquals(second, next.getSerializableExtra("session"));
        assertTrue(next.getBooleanExtra("is_review", false));
    }

    @Test
    public void longPressDeletesHereAndOnTheServerAndRefreshBringsNothingBack() {
        saved("Kept run", 60);
        saved("Deleted run", 60);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView list = list(activity);

        // Row 0 is the newest, "Deleted run"; the dialog's positive button confirms the deletion.
        list.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is looked up again after idling, so the deletion has been applied to it.
        list = list(activity);
        assertEquals(1, list.getChildCount());
        assertEquals("Kept run", title(list, 0));

        // the server drops it too; a pull to refresh then brings back the kept run only
        waitFor("the deletion on the server", () -> serverTotal() == 1);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh has finished when the spinner is turned off.
        waitFor("the refreshed history", () -> !swipe.isRefreshing());
        assertEquals(1, list(activity).getChildCount());
        assertEquals("Kept run", title(list(activity), 0));
    }
}
