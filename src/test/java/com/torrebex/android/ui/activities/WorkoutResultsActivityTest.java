/*
 * Exercises the results screen for runs recorded earlier in the same test. WorkoutRuns plays or
 * starts a workout to produce a session id, and open builds the results activity for that id,
 * either as a review or not. Assertions then read the view model, the pager's page classes,
 * dialogs and the stored result in the history manager. Edits and saves are checked against the
 * stored result or, for the calibration threshold, against the server's zone profiles. Each test
 * signs in against its own API server in setUp, which tearDown stops.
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
import static com.torrebex.android.ui.Screens.swipeUntil;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.touch;
import static com.torrebex.android.ui.Screens.wholeInView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.legacy.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.HistoryManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.model.RecordedWorkout;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.workoutresults.WorkoutTrainerFragment;
import com.torrebex.android.viewmodels.WorkoutResultsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutResultsActivityTest {

    /**
     * Started in each setUp and stopped in tearDown. runThreshold also queries it directly.
     */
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

    /**
     * is_review sets review mode. The review test shows that this mode builds no rating fragment
     * and leaves on back without a delete question.
     */
    static WorkoutResultsActivity open(String session, boolean review) {
        Intent intent = new Intent(app(), WorkoutResultsActivity.class);
        intent.putExtra("session", session);
        intent.putExtra("is_review", review);
        return Robolectric.buildActivity(WorkoutResultsActivity.class, intent).setup().get();
    }

    /**
     * Lists the simple class names of the pager's fragments in page order. It returns an empty
     * list when the pager has no adapter.
     */
    static List<String> pages(WorkoutResultsActivity activity) {
        ViewPager pager = activity.findViewById(R.id.workout_results_scrollable_container);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getClass().getSimpleName());
        }
        return names;
    }

    /** Taps the results screen's view that shows this word. */
    static void tap(WorkoutResultsActivity activity, int word) {
        // Searches from the content view, so the word can be on any part of the screen, including
        // one shown in the pager.
        tapText(activity.findViewById(android.R.id.content), activity.getString(word));
    }

    /**
     * Clicks a button of the latest dialog by its id, then idles the looper so the click's
     * handlers have run before the caller checks anything.
     */
    private static void clickDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void runShowsWhatWasDoneAndSavesTheEdits() throws Exception {
        // the account's trainer accepted: the results ask for the trainer's rating
        PEARAPIManager api = PEARAPIManager.getInstance();
        // The accept runs inside the invitation fetch's callback, and the trainer fetch inside the
        // accept's callback, so the three requests run strictly in that order.
        api.fetchInvitedClients("inv-sam", invited -> api.acceptInvite("inv-sam", accepted -> AccountManager.getInstance().fetchTrainer(), null), null);
        // The result screen asks for a rating only once the account's trainer is both known and
        // connected.
        waitFor("the accepted trainer", () -> AccountManager.getInstance().getTrainer() != null && AccountManager.getInstance().getTrainer().isConnected());
        // 400 s at 3 m/s and 150 bpm: 1.2 km, one whole km split of about 333 s
        String session = WorkoutRuns.play("w-free-run", 400, 150, 3.0);
        WorkoutResultsActivity activity = open(session, false);
        WorkoutResultsViewModel model = activity.getViewModel();

        // no Maps key in the manifest: no map page
        assertEquals(Arrays.asList("WorkoutSummaryFragment", "WorkoutHeartRateFragment", "WorkoutFitnessNumberFragment",
                "WorkoutDistanceSplitFragment"), pages(activity));
        // The distance must be within 30 m of 1200, and its text is shown with two decimals, as
        // 1.20.
        assertEquals(1200, model.getDistance(), 30);
        assertEquals("1.20", model.getDistanceText());
        assertEquals(1, model.getTimeSplits().size());
        assertEquals(333, model.getTimeSplits().get(0), 5);
        // A steady 150 bpm should keep the run in one zone: the largest share must be at least 98
        // percent, and the five shares together at most 101, which leaves room for rounding.
        int most = 0;
        int sum = 0;
        for (int zone = 1; zone <= 5; zone++) {
            most = Math.max(most, model.getSplitPercent(zone));
            sum += model.getSplitPercent(zone);
        }
        assertTrue("one zone holds the run: " + most, most >= 98 && sum <= 101);

        // an empty title is refused, a typed one kept
        String title = model.getTitle();
        // The blank entry comes first. Trimmed, it is empty and must leave the title as read
        // before; then Easy km must replace it.
        for (String typed : new String[]{"  ", "Easy km"}) {
            tap(activity, R.string.edit_title);
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.new_workout_title)).setText(typed);
            clickDialogButton(R.id.dialog_done_button);
            assertEquals(typed.trim().isEmpty() ? title : typed, model.getTitle());
        }
        // the heart-rate page: swipes on it bring Score Info whole into view, and a touch explains the score
        View screen = activity.findViewById(android.R.id.content);
        ViewPager pager = activity.findViewById(R.id.workout_results_scrollable_container);
        // Without a smooth scroll the pager jumps straight to the heart-rate page, and idling lays
        // that page out before its views are searched.
        pager.setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View info = findText(pager, activity.getString(R.string.score_info));
        // Swipes in steps of -60 on the pager until both Score Info and the zone 5 indicator lie
        // wholly on screen.
        swipeUntil("Score Info", pager, -60, () -> wholeInView(info) && wholeInView(activity.findViewById(R.id.score_indicator_zone_5)));
        touch(info);
        assertTrue(showsDialogWith(activity.getString(R.string.info_dialog_workout_score_title)));
        ShadowDialog.getLatestDialog().dismiss();
        // the trainer's rating: swipes bring its last choice and the note whole into view; touches pick
        // choices 3 to 5 and open the note, whose text is saved with the result
        WorkoutTrainerFragment rating = (WorkoutTrainerFragment) activity.getFragmentManager().findFragmentById(R.id.workout_results_rating_container);
        List<ImageButton> choices = findAll(rating.getView(), ImageButton.class);
        EditText note = activity.findViewById(R.id.workout_results_trainer_note);
        swipeUntil("the rating's last choice and the note", screen, -150, () -> wholeInView(choices.get(4)) && wholeInView(note));
        // Indices 2 to 4 are touched in rising order, and each must show as selected right after
        // its touch.
        for (int i = 2; i < 5; i++) {
            touch(choices.get(i));
            assertTrue("choice " + (i + 1) + " shows it is picked", choices.get(i).isSelected());
        }
        touch(choices.get(2));
        assertFalse("a lower choice clears the higher", choices.get(4).isSelected());
        touch(note);
        assertTrue(note.hasFocus());
        note.setText("Felt strong");
        // Worked: the third DifficultyRating value is set on the model directly, and the stored
        // result must then hold the number 2.
        model.setDifficulty(WorkoutResultsViewModel.DifficultyRating.values()[2]);
        tap(activity, R.string.save);

        // The stored result gains a server id once the save has reached the server. Until then
        // getString returns null and the wait goes on.
        waitFor("the saved result on the server", () -> HistoryManager.getInstance().getResult(session).getString("id") != null);
        RecordedWorkout saved = HistoryManager.getInstance().getResult(session);
        assertEquals("Easy km", saved.getString("title"));
        assertEquals(2, saved.getInt("difficulty"));
        assertEquals("Felt strong", saved.getString("notes"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discardDeletesTheSession() {
        // One minute at 140 bpm and 2.5 m/s, just enough to leave a session to discard.
        String session = WorkoutRuns.play("w-free-run", 60, 140, 2.5);
        WorkoutResultsActivity activity = open(session, false);

        tap(activity, R.string.discard);
        // Confirming the discard question removes the session from history, so getResult must
        // return null.
        clickDialogButton(R.id.dialog_positive_button);

        assertNull(HistoryManager.getInstance().getResult(session));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewSkipsTheRatingAndSharesTheSession() {
        String session = WorkoutRuns.play("w-free-run", 60, 140, 2.5);
        WorkoutResultsActivity activity = open(session, true);

        // Review mode builds no rating fragment at all.
        assertNull(activity.getFragmentManager().findFragmentById(R.id.workout_results_rating_container));
        tap(activity, R.string.share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(session, share.getStringExtra("session"));
        // the sharing screen sends the title alone when that choice is tapped, and closes
        SharingActivity sharing = Robolectric.buildActivity(SharingActivity.class, share).setup().get();
        View page = sharing.findViewById(android.R.id.content);
        ArrayList<View> titleOnly = new ArrayList<>();
        // The title-only choice is found by its content description, not by visible text.
        page.findViewsWithText(titleOnly, sharing.getString(R.string.share_title_only), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        titleOnly.get(0).performClick();
        tapText(page, sharing.getString(R.string.share));
        // The started activity carries the send intent under EXTRA_INTENT, as a chooser does. Its
        // text must be the stored title alone.
        Intent sent = shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(HistoryManager.getInstance().getResult(session).getString("title"), sent.getStringExtra(Intent.EXTRA_TEXT));
        tapText(page, sharing.getString(R.string.close));
        assertTrue(sharing.isFinishing());

        // Back on a review finishes the screen at once, without any delete question.
        activity.onBackPressed();
        assertTrue("a review leaves without asking to delete", activity.isFinishing());
    }

    @Test
    public void calibrationShowsTheThresholdOnlyWhenHighEnoughAndSaveSetsIt() {
        WorkoutRuns.download("w-calibration");

        // First calibration: both blocks are ended by skip at 70 bpm, a heart rate too low to give
        // a threshold, so the stored result is incomplete and holds no lt_hr.
        String low = WorkoutRuns.start("w-calibration");
        WorkoutRuns.run(20, 70, 2.0);
        WorkoutSessionManager.getInstance().skip();
        WorkoutRuns.run(30, 70, 2.0);
        WorkoutSessionManager.getInstance().skip();
        waitFor("the calibration's end", () -> WorkoutSessionManager.getState() == WorkoutSessionManager.WorkoutState.WORKOUT_IDLE);
        RecordedWorkout failed = HistoryManager.getInstance().getResult(low);
        assertFalse("too low a threshold fails the calibration", failed.getBoolean("complete"));
        assertFalse(failed.has("lt_hr"));

        // Second calibration: 120 bpm in the first block and 165 in the second. The results then
        // offer 165 as the threshold.
        String good = WorkoutRuns.start("w-calibration");
        WorkoutRuns.run(20, 120, 2.0);
        WorkoutSessionManager.getInstance().skip();
        WorkoutRuns.run(30, 165, 2.0);
        WorkoutSessionManager.getInstance().skip();
        waitFor("the calibration's end", () -> WorkoutSessionManager.getState() == WorkoutSessionManager.WorkoutState.WORKOUT_IDLE);
        WorkoutResultsActivity activity = open(good, false);

        assertEquals(Arrays.asList("WorkoutCalibrationFragment"), pages(activity));
        View page = activity.findViewById(android.R.id.content);
        assertNotNull("the page shows the threshold", findText(page, "165"));
        // Answering no to the offered 165 brings up 155 instead. Saving must then set the run
        // threshold on the server to 155.
        tapText(page, activity.getString(R.string.no));
        assertNotNull(findText(page, "155"));
        tap(activity, R.string.save);
        waitFor("the threshold shown on the server", () -> runThreshold() == 155);
    }

    /**
     * Reads the run threshold from the server's zone profiles through the settings test's helper,
     * and turns any failure, such as a missing key, into an AssertionError.
     */
    private int runThreshold() {
        try {
            return SettingsActivityTest.serverGet(server, "/account/zone_profiles").getJSONObject("thresholds").getInt("run");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void pacedRunShowsItsPaceGraph() {
        WorkoutRuns.download("w-zone-run");
        // Two minutes at 140 bpm and 2.5 m/s on the paced workout, whose result puts the pace page
        // second.
        String session = WorkoutRuns.play("w-zone-run", 120, 140, 2.5);
        WorkoutResultsActivity activity = open(session, false);

        assertEquals("WorkoutPaceFragment", pages(activity).get(1));
        ViewPager pager = activity.findViewById(R.id.workout_results_scrollable_container);
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int bars = 0;
        // Adds up the bars in the three ranges, counting a range missing from the page as zero, so
        // bars in any one lane are enough to pass.
        for (int lane : new int[]{R.id.top_range, R.id.middle_range, R.id.bottom_range}) {
            ViewGroup range = pager.findViewById(lane);
            bars += range == null ? 0 : range.getChildCount();
        }
        assertTrue("the pace graph draws the run's intervals", bars > 0);
    }
}
