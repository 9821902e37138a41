/*
 * Drives the my-workouts screen under Robolectric against a local ApiServer. setUp starts the
 * server and the work manager, signs in the demo account, launches MyWorkoutsActivity and keeps
 * its decor view as the root that every search starts from. Tests reach list entries through
 * row(), which waits until a title is laid out and climbs to the RecyclerView child that holds it.
 * showPlans switches the list from workouts to plans, and pullToRefresh fires the refresh listener
 * directly. The server's hold, release, grantPurchase and postAs calls shape what the app sees,
 * and tearDown stops the server after each test.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findAll;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.follow;
import static com.torrebex.android.ui.Screens.initWorkManager;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.postAs;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.tapDialogButton;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.WorkoutCellBinding;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MyWorkoutsActivityTest {

    private ApiServer server;
    private MyWorkoutsActivity activity;
    /**
     * Decor view of the launched activity. Dialogs have their own windows, so a dialog's text is
     * searched from that dialog's decor view instead.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        initWorkManager();
        demoSignedIn(server);
        // An empty Intent carries no extras, so the screen opens on its default tab, which is the
        // workouts list.
        activity = launch(MyWorkoutsActivity.class, new Intent());
        root = activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The list row that shows this title. */
    private View row(String title) {
        // A one-slot array lets the lambda hand the found row back to the method.
        final View[] found = new View[1];
        BooleanSupplier shown = () -> {
            // A layout pass comes first, so the search sees the list as it is bound now.
            layoutAll(root);
            View view = findText(root, title);
            // Climbs from the matching text view until its parent is the RecyclerView, which
            // leaves the row's own item view, the view that takes clicks.
            while (view != null && !(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            // Stores the current match before testing it, so found[0] always holds the latest
            // search, even a null one.
            return (found[0] = view) != null;
        };
        waitFor("the row " + title, shown);
        // answers handled after the row showed may have bound the list anew: the row as it is now
        shown.getAsBoolean();
        return found[0];
    }

    private void showPlans() {
        activity.findViewById(R.id.plan_select_text).performClick();
    }

    private void pullToRefresh() throws Exception {
        // The refresh listener is a private field of SwipeRefreshLayout. Reading it by reflection
        // and calling onRefresh runs the screen's refresh without simulating a drag gesture.
        SwipeRefreshLayout swipe = findFirst(root, SwipeRefreshLayout.class);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void tabsListWorkoutsOrPlansAndARowOpensItsReview() throws Exception {
        assertNotNull(row("Free Run"));
        assertNull(findText(root, "First 5K"));

        showPlans();
        row("First 5K").performClick();
        Intent review = nextStarted();
        assertEquals(WorkoutReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("plan-run-5k", review.getStringExtra("WorkoutReviewPlanSKUKey"));
        assertNull(findText(root, "Free Run"));

        // on the review, swipes up bring Play Audio whole into view, and a touch hands the plan's audio to a player
        ComponentName player = new ComponentName("org.example.music", "org.example.music.PlayActivity");
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addDataScheme("http");
        audio.addDataType("audio/*");
        audio.addCategory(Intent.CATEGORY_DEFAULT);
        // With this component and filter registered, an ACTION_VIEW intent for an http URL of an
        // audio type resolves to the player, so the review has an activity to hand the audio to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(player);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(player, audio);
        WorkoutReviewActivity page = follow(review, WorkoutReviewActivity.class);
        View playAudio = page.findViewById(R.id.play_audio_button);
        swipeToAndTouch(page.findViewById(R.id.workout_details_scrollview), playAudio);
        // The started intent carries the plan's intro audio, checked by the end of its URL path.
        assertTrue(nextStarted().getData().getPath().endsWith("/intro-5k.mp3"));
    }

    @Test
    public void filterNarrowsTheWorkouts() {
        row("Free Run");
        tapText(root, activity.getString(R.string.my_workouts_filter_all));
        tapText(latestDialog().getWindow().getDecorView(), "run,bike");
        waitFor("the chosen filter", () -> { layoutAll(root); return findText(root, "run,bike") != null; });
        assertNotNull(row("Free Run"));
    }

    @Test
    public void downloadAskedAgainWhileUnderwaySaysSo() {
        showPlans();
        row("First 5K");
        // the plan's workouts are held back by the server, so the download is still under way
        server.hold("/library/workouts/w-calibration", "/library/workouts/w-zone-run");
        // Starts the plan's download directly, so it is already pending when the row's download
        // action is tapped.
        LibraryManager.getInstance().startDownload("plan-run-5k", null);
        tapText(row("First 5K"), activity.getString(R.string.download_title));
        assertTrue(showsDialogWith(activity.getString(R.string.workout_downloading_message)));
        server.release();
        // the download ends within this test, not among the next test's managers
        waitFor("the download", () -> LibraryManager.getInstance().getDownloadStatus("plan-run-5k") != LibraryManager.DownloadStatus.Pending);
    }

    @Test
    public void pullToRefreshShowsAPlanGotElsewhereAndRemoveDropsIt() throws Exception {
        showPlans();
        row("First 5K");
        // bought on another device
        server.grantPurchase("demo@example.com", "plan-strength");
        postAs(server, "/purchase/plan-strength");

        pullToRefresh();

        // A long click on the row opens a dialog whose remove button drops the plan. The test
        // waits for the library first and for the row second, because the list changes only after
        // the library does.
        row("Strength Basics").performLongClick();
        tapDialogButton(latestDialog(), activity.getString(R.string.dialog_library_remove));
        waitFor("the plan removed", () -> !LibraryManager.getInstance().isInLibrary("plan-strength"));
        waitFor("the row gone", () -> { layoutAll(root); return findText(root, "Strength Basics") == null; });
    }
}
