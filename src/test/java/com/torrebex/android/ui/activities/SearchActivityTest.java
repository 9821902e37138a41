/*
 * Robolectric tests of the workout search, run against a local API server with the demo account
 * signed in. Each test opens the search form from My Workouts' plans tab, sets options, types a
 * keyword and follows the started results activity. One test checks that a plan search lists only
 * the matching plans, that paging ends without a message, and that a hit opens its review with the
 * fetched plan. The other test checks that a search with no hits shows the no-results dialog.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.follow;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // demoSignedIn signs the demo account in on this server before any screen opens.
        demoSignedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My Workouts' search button, on the plans tab, opens the search form. */
    private static SearchActivity openSearchFromMyWorkouts() {
        MyWorkoutsActivity myWorkouts = launch(MyWorkoutsActivity.class, new Intent());
        // The plans tab is chosen first; the first ImageButton in the window is then taken to be
        // the search button.
        myWorkouts.findViewById(R.id.plan_select_text).performClick();
        findFirst(myWorkouts.getWindow().getDecorView(), ImageButton.class).performClick();
        return follow(nextStarted(), SearchActivity.class);
    }

    /** The keyword typed into its field and Search touched, each swiped whole into view first. */
    private static SearchResultActivity search(SearchActivity form, String keyword) {
        // Each control is scrolled into full view before it is touched, so a control below the
        // fold is reached the way a user would reach it.
        press(form, R.id.search_keyword_field);
        ((EditText) form.findViewById(R.id.search_keyword_field)).setText(keyword);
        press(form, R.id.search_button);
        return follow(nextStarted(), SearchResultActivity.class);
    }

    private static void press(SearchActivity form, int id) {
        // Resolves the id on the form, then presses that view with the overload below.
        press(form, form.findViewById(id));
    }

    /** Swipes the form until the control stands whole on the screen, and touches it. */
    private static void press(SearchActivity form, View control) {
        swipeToAndTouch(findFirst(form.getWindow().getDecorView(), ScrollView.class), control);
    }

    @Test
    public void planSearchListsHitsPagesAndOpensTheFetchedPlan() {
        SearchActivity form = openSearchFromMyWorkouts();
        // an option chosen on the workouts form does not narrow a plan search (the strength plan is at the gym)
        press(form, R.id.search_workouts);
        press(form, R.id.search_outdoor);
        press(form, R.id.search_plans);
        press(form, R.id.weight_loss_button);
        SearchResultActivity results = search(form, "strength");
        View root = results.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.searchResultListView);

        // The layout runs inside the poll, so rows that arrive with the results get bound before
        // they are searched for.
        waitFor("the weight-loss plans with the keyword", () -> { layoutAll(root); return findText(root, "Strength Basics") != null; });
        // First 5K lacks the keyword, so it must not be listed.
        assertNull(findText(root, "First 5K"));
        // the list asks for the page after the hits; it comes back empty, which ends the paging
        // without a no-results message
        int rows = list.getAdapter().getItemCount();
        for (int i = 0; i < 5; i++) {
            layoutAll(root);
            waitFor("a layout pass", () -> true);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        // No dialog means that the empty last page did not bring up the no-results message.
        assertNull(latestDialog());

        tapText(root, "Strength Basics");
        Intent review = waitForStarted("the plan's review");
        assertEquals(WorkoutReviewActivity.class.getName(), review.getComponent().getClassName());
        // The review gets the plan as a serializable map, and its sku and its partial flag of
        // false show that the whole plan was fetched.
        Map<?, ?> plan = (Map<?, ?>) review.getSerializableExtra("WorkoutReviewPlanStoreKey");
        assertEquals("plan-strength", plan.get("sku"));
        assertEquals(false, plan.get("partial"));
    }

    @Test
    public void searchWithoutHitsSaysSo() {
        SearchActivity form = openSearchFromMyWorkouts();
        // a touch on an activity's tile, picture and label, chooses it
        View running = (View) findText(form.getWindow().getDecorView(), form.getString(R.string.search_running)).getParent();
        press(form, running);
        assertTrue(running.isSelected());
        SearchResultActivity results = search(form, "nothing like this");

        // The message comes only after the results come back, so the dialog is polled for.
        waitFor("the no-results message", () -> showsDialogWith(results.getString(R.string.search_no_results)));
    }
}
