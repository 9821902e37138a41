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
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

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
        demoSignedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** My Workouts' search button, on the plans tab, opens the search form. */
    private static SearchActivity openSearchFromMyWorkouts() {
        MyWorkoutsActivity myWorkouts = launch(MyWorkoutsActivity.class, new Intent());
        myWorkouts.findViewById(R.id.plan_select_text).performClick();
        findFirst(myWorkouts.getWindow().getDecorView(), ImageButton.class).performClick();
        return follow(nextStarted(), SearchActivity.class);
    }

    private static SearchResultActivity search(SearchActivity form, String keyword) {
        ((EditText) form.findViewById(R.id.search_keyword_field)).setText(keyword);
        form.findViewById(R.id.search_button).performClick();
        return follow(nextStarted(), SearchResultActivity.class);
    }

    @Test
    public void planSearchListsHitsPagesAndOpensTheFetchedPlan() {
        SearchActivity form = openSearchFromMyWorkouts();
        // an option chosen on the workouts form does not narrow a plan search (the strength plan is at the gym)
        form.findViewById(R.id.search_workouts).performClick();
        form.findViewById(R.id.search_outdoor).performClick();
        form.findViewById(R.id.search_plans).performClick();
        form.findViewById(R.id.weight_loss_button).performClick();
        SearchResultActivity results = search(form, "");
        View root = results.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) results.findViewById(R.id.searchResultListView);

        waitFor("the weight-loss plans", () -> { layoutAll(root); return findText(root, "Strength Basics") != null; });
        assertNull(findText(root, "First 5K"));
        // the list asks for the page after the hits; it comes back empty, which ends the paging
        // without a no-results message
        int rows = list.getAdapter().getItemCount();
        for (int i = 0; i < 5; i++) {
            layoutAll(root);
            waitFor("a layout pass", () -> true);
        }
        assertEquals(rows, list.getAdapter().getItemCount());
        assertNull(latestDialog());

        tapText(root, "Strength Basics");
        Intent review = waitForStarted("the plan's review");
        assertEquals(WorkoutReviewActivity.class.getName(), review.getComponent().getClassName());
        Map<?, ?> plan = (Map<?, ?>) review.getSerializableExtra("WorkoutReviewPlanStoreKey");
        assertEquals("plan-strength", plan.get("sku"));
        assertEquals(false, plan.get("partial"));
    }

    @Test
    public void searchWithoutHitsSaysSo() {
        SearchResultActivity results = search(openSearchFromMyWorkouts(), "nothing like this");

        waitFor("the no-results message", () -> showsDialogWith(results.getString(R.string.search_no_results)));
    }
}
