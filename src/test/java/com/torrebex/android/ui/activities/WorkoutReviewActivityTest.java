/*
 * Robolectric tests that drive WorkoutReviewActivity against a local API server, which is started
 * before each test and stopped after it. Each test first sets the account on the server: a
 * sign-in, a trial start date, purchases or a schedule. It then opens the review either from
 * another screen or straight from intent extras. It waits until the one button that the account's
 * state calls for becomes visible. Finally it checks which screen a click starts, or what the
 * subscription, library, calendar and history managers then report.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.follow;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.postAs;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.tapDialogButton;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class WorkoutReviewActivityTest {

    /**
     * A fresh server for each test, so trial dates, purchases and schedules posted by one test
     * never reach another.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen's featured plan that the demo account does not own, opened as a user would. */
    private static WorkoutReviewActivity reviewStrengthFromHome() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        View cards = home.findViewById(R.id.home_card_view);
        // Home cards fill in from asynchronous answers, so each poll lays the list out again
        // before looking for the store plan's title.
        waitFor("the store plan's card", () -> { layoutAll(cards); return findText(cards, "Strength Basics") != null; });
        // A final layout so the row found by the wait is still bound when it is tapped.
        layoutAll(cards);
        tapText(cards, "Strength Basics");
        // The store plan's review starts only after the plan is fetched, so the started intent is
        // polled for rather than read at once; follow then builds that activity.
        return follow(waitForStarted("the review"), WorkoutReviewActivity.class);
    }

    /** A button of the review's state machine, by its binding field (the buttons carry no ids). */
    private static View button(WorkoutReviewActivity review, String field) throws ReflectiveOperationException {
        // Binds the root of the content view, the layout that holds the review's buttons, and gets
        // back its binding object.
        Object binding = DataBindingUtil.bind(((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0));
        // Walks from the binding's own class up through its superclasses and stops at the first
        // one that declares the field; past Object the loop ends and the field is reported
        // missing.
        for (Class<?> type = binding.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(field);
                f.setAccessible(true);
                return (View) f.get(binding);
            } catch (NoSuchFieldException e) {
                // look in the base binding
            }
        }
        throw new NoSuchFieldException(field);
    }

    private static void waitShown(String what, View button) {
        // The review shows its buttons only once its asynchronous loads settle, so visibility is
        // polled rather than asserted straight away.
        waitFor(what, () -> button.getVisibility() == View.VISIBLE);
    }

    @Test
    public void lockedPlanOffersTheFreeTrial() throws Exception {
        demoSignedIn(server);
        WorkoutReviewActivity review = reviewStrengthFromHome();
        // In this account state the review's mNotesButton holds the free-trial action.
        View freeTrial = button(review, "mNotesButton");

        waitShown("the free-trial button", freeTrial);
        assertEquals(View.GONE, button(review, "mSaveButton").getVisibility());
        // the plan has neither video nor audio: no player is offered; nor, not being a free run, Run/Ride/Indoor
        View screen = review.getWindow().getDecorView();
        assertFalse(review.findViewById(R.id.ff_activity_bike).isShown());
        assertNull(findText(screen, review.getString(R.string.play_video)));
        assertNull(findText(screen, review.getString(R.string.play_audio)));
        freeTrial.performClick();
        // The free-trial click is checked only by the class of the next started activity.
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lockedPlanAfterTheTrialIsBoughtThroughBillingWhichAnswersUnpaid() throws Exception {
        // a trial taken long ago, on another device
        signedInAs(server, "demo@example.com", "demo1234");
        // A trial start dated 2020-01-01 leaves the trial used and long over by the time the
        // review opens.
        postAs(server, "/subscribe/trial_monthly/start/2020-01-01");
        demoSignedIn(server);
        // The review decides between trial and buy from this flag, so it must be loaded before the
        // screen opens.
        waitFor("the used trial", () -> SubscriptionManager.getInstance().hasUsedFreeTrial());
        WorkoutReviewActivity review = reviewStrengthFromHome();
        View buy = button(review, "mSaveButton");

        waitShown("the buy button", buy);
        buy.performClick();
        // Either a dialog or a started screen counts as the billing answer; the test then asserts
        // that neither an entitlement nor a library entry came of it.
        waitFor("the store's answer", () -> latestDialog() != null || nextStarted() != null);
        assertFalse(SubscriptionManager.getInstance().hasEntitlement("plan-strength"));
        assertFalse(LibraryManager.getInstance().isInLibrary("plan-strength"));
    }

    /** A paid plan that a lapsed trial covered is locked: its row offers no Start, its review offers to buy it. */
    @Test
    public void lockedPlanOffersNoStartAndItsReviewOffersToBuyItEachTime() throws Exception {
        // a trial (on another device) covered the paid plan when it was added, and lapsed
        signedInAs(server, "demo@example.com", "demo1234");
        // Example: with now at 1,000,000 ms, lapse is 1,003,000 and the trial starts at 1,003,000
        // − 604,800,000 (seven days earlier), so the trial is live when the purchase is posted
        // and, as the test treats it, ends at lapse.
        long lapse = System.currentTimeMillis() + 3000;
        postAs(server, "/subscribe/trial_monthly/start/" + (lapse - 7 * 24 * 3600 * 1000L));
        // Posted while the trial still covers the plan.
        postAs(server, "/purchase/plan-strength");
        // Busy-waits roughly three seconds until the lapse instant has passed.
        waitFor("the trial to lapse", () -> System.currentTimeMillis() > lapse);
        demoSignedIn(server);
        waitFor("the used trial", () -> SubscriptionManager.getInstance().hasUsedFreeTrial());
        MyWorkoutsActivity list = launch(MyWorkoutsActivity.class, new Intent());
        View root = list.getWindow().getDecorView();
        list.findViewById(R.id.plan_select_text).performClick();
        waitFor("the plan's row", () -> { layoutAll(root); return findText(root, "Strength Basics") != null; });
        layoutAll(root);
        View row = findText(root, "Strength Basics");
        // Climbs from the title's text view to the RecyclerView's direct child, so that Start is
        // looked for only within this plan's row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        View start = findText(row, list.getString(R.string.start));
        // Passes when the row shows no Start at all or shows it disabled.
        assertTrue("the row offers Start", start == null || !start.isEnabled());

        tapText(row, "Strength Basics");
        // Built by hand through ActivityController, not followed, so the test can drive its
        // lifecycle below.
        ActivityController<WorkoutReviewActivity> review = Robolectric.buildActivity(WorkoutReviewActivity.class, nextStarted()).setup();
        View buy = button(review.get(), "mSaveButton");
        waitShown("the buy button", buy);
        // left for another screen and back
        review.pause().stop().start().resume();
        waitShown("the buy button again", buy);
        buy.performClick();
        waitFor("the store's answer", () -> latestDialog() != null);
        assertFalse(SubscriptionManager.getInstance().hasEntitlement("plan-strength"));
    }

    @Test
    public void planBoughtElsewhereIsOfferedToGet() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        // Records the purchase on the server directly, with no purchase posted from the client.
        server.grantPurchase("demo@example.com", "plan-strength");
        demoSignedIn(server);
        // The review reads this entitlement, so it must be loaded before the review opens.
        waitFor("the server's record", () -> SubscriptionManager.getInstance().hasEntitlement("plan-strength"));
        WorkoutReviewActivity review = reviewStrengthFromHome();

        // For a plan bought elsewhere, mTitleButton is the one shown, and the free trial is not
        // offered.
        waitShown("the get button", button(review, "mTitleButton"));
        assertEquals(View.GONE, button(review, "mNotesButton").getVisibility());
    }

    /** The paid plan bought, scheduled from today and, with its first workout downloaded, reviewed. */
    private WorkoutReviewActivity reviewScheduledStrength(boolean completed) throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        server.grantPurchase("demo@example.com", "plan-strength");
        // Both the server grant and a purchase post are made before sign-in, so the plan is owned
        // when the managers load.
        postAs(server, "/purchase/plan-strength");
        demoSignedIn(server);
        LibraryManager library = LibraryManager.getInstance();
        CalendarManager calendar = CalendarManager.getInstance();
        AtomicBoolean scheduled = new AtomicBoolean();
        // Schedules the plan from now; the callback only sets a flag, which the next line polls.
        calendar.scheduleWorkout("plan-strength", new Date(), false, () -> scheduled.set(true), null);
        waitFor("the schedule", scheduled::get);
        library.startDownload("plan-strength", "w-strength");
        // Waits until the plan's first workout, looked up among the scheduled workouts, is
        // downloaded and ready.
        waitFor("the download", () -> library.isReady(library.findScheduledWorkout("w-strength")));
        if (completed) {
            // its one workout done, as a saved result marks it
            calendar.markCompleted("plan-strength", calendar.getScheduledWorkout("plan-strength").getString("id"));
            waitFor("the completed workout", () -> calendar.getScheduledWorkout("plan-strength") == null);
        }
        // A library refresh is needed before the product reports itself as scheduled.
        library.refreshLibrary(null, null);
        waitFor("the plan's schedule in the library", () -> library.getProduct("plan-strength").isScheduled());
        return launch(WorkoutReviewActivity.class, new Intent().putExtra("WorkoutReviewPlanSKUKey", "plan-strength"));
    }

    @Test
    public void scheduledPlanWithTodaysWorkoutDownloadedOpensItsReview() throws Exception {
        WorkoutReviewActivity review = reviewScheduledStrength(false);
        View today = button(review, "mEditButton");

        waitShown("the today's-workout button", today);
        today.performClick();
        Intent next = nextStarted();
        assertEquals(WorkoutReviewActivity.class.getName(), next.getComponent().getClassName());
        // The today's-workout button opens a second review for that workout, passed by its id
        // extra.
        assertEquals("w-strength", next.getStringExtra("WorkoutReviewWorkoutIdKey"));
    }

    @Test
    public void strengthWorkoutOpenedFromTheCalendarListsItsExercisesAndARowOpensItsDetail() throws Exception {
        // The helper is used only for its setup; its review is closed and the workout is opened
        // again from the calendar.
        reviewScheduledStrength(false).finish();
        CalendarActivity calendar = launch(CalendarActivity.class, new Intent());
        View list = calendar.findViewById(R.id.calendar_list_view);
        layoutAll(list);
        tapText(list, "Full Body Sets");

        WorkoutReviewActivity review = follow(nextStarted(), WorkoutReviewActivity.class);
        // its two exercise groups (the rest between them is not listed)
        assertEquals(2, ((RecyclerView) review.findViewById(R.id.workoutListBuilder)).getAdapter().getItemCount());
        View screen = review.getWindow().getDecorView();
        waitFor("the exercise rows", () -> { layoutAll(screen); return findText(screen, "Goblet squat") != null; });
        // a row reads its label, not its image's address
        assertNotNull(findText(screen, "3 sets of 12-10-8"));
        // The image's address must not appear as text; the exercise row shows its label instead.
        assertNull(findText(screen, server.getBaseUrl() + "/files/img/ex-squat.png"));
        tapText(screen, "Goblet squat");
        assertEquals(WorkoutDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void scheduledPlanWithItsWorkoutsDoneGoesToTheCalendar() throws Exception {
        WorkoutReviewActivity review = reviewScheduledStrength(true);
        View calendar = button(review, "mShareButton");

        waitShown("the calendar button", calendar);
        // With its workouts done, the plan offers the calendar and hides the today's-workout
        // button.
        assertEquals(View.GONE, button(review, "mEditButton").getVisibility());
        calendar.performClick();
        assertEquals(CalendarActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The free run's review, opened from the library as My Workouts opens it. */
    private WorkoutReviewActivity reviewFreeRun() throws Exception {
        demoSignedIn(server);
        return launch(WorkoutReviewActivity.class, new Intent().putExtra("WorkoutReviewPlanSKUKey", "wk-free-run"));
    }

    @Test
    public void freeRunChosenAsARideIsPlayedAsARideAndShownOnReturn() throws Exception {
        WorkoutReviewActivity review = reviewFreeRun();
        // Run is the activity chosen when the review first opens.
        assertTrue(((RadioButton) review.findViewById(R.id.ff_activity_run)).isChecked());

        // swipes up the page bring Ride whole into view, and a finger chooses it
        RadioButton ride = review.findViewById(R.id.ff_activity_bike);
        View page = review.findViewById(R.id.workout_details_scrollview);
        swipeToAndTouch(page, ride);
        assertTrue(ride.isChecked());
        // Plays a run of the free workout and returns its session id; the saved result must record
        // the activity chosen on the review.
        String session = WorkoutRuns.play("w-free-run", 30, 140, 6.0);
        assertEquals("bike", HistoryManager.getInstance().getResult(session).getString("activity_type"));
        review = launch(WorkoutReviewActivity.class, new Intent().putExtra("WorkoutReviewPlanSKUKey", "wk-free-run"));
        // A fresh launch shows Ride still chosen, so the choice is kept across screens.
        assertTrue(((RadioButton) review.findViewById(R.id.ff_activity_bike)).isChecked());
    }

    @Test
    public void oneWorkoutIsScheduledFromItsReview() throws Exception {
        WorkoutReviewActivity review = reviewFreeRun();
        // The schedule button carries no id, so it is found by its text.
        View button = findText(review.findViewById(android.R.id.content), review.getString(R.string.schedule_workout));
        swipeToAndTouch(review.findViewById(R.id.workout_details_scrollview), button);

        WorkoutScheduleActivity schedule = follow(nextStarted(), WorkoutScheduleActivity.class);
        tapText(schedule.findViewById(android.R.id.content), schedule.getString(R.string.schedule_workout));
        // Scheduling finishes asynchronously, so the calendar entry is polled for.
        waitFor("the scheduled workout", () -> CalendarManager.getInstance().getScheduledWorkout("wk-free-run") != null);
    }
}
