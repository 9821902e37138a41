/*
 * Checks the workout detail screen in the ways it is opened: directly with a WorkoutDetailItem
 * under the modelWorkoutItem_key extra, once for a video exercise and once for one with series,
 * and from the workout player's info button after a plan is bought and downloaded. setUp signs the
 * demo account in against a fresh local server, which tearDown stops.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.follow;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.postAs;
import static com.torrebex.android.ui.Screens.touch;
import static com.torrebex.android.ui.Screens.wholeInView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.WorkoutDetailItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailActivityTest {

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

    /**
     * Launches the detail screen with the item as its only extra; the tests build the item with
     * two constructor forms, matching the screen that opens it.
     */
    private static WorkoutDetailActivity open(WorkoutDetailItem item) {
        Intent intent = new Intent();
        intent.putExtra("modelWorkoutItem_key", item);
        return launch(WorkoutDetailActivity.class, intent);
    }

    @Test
    public void exerciseWithVideoPlaysTheVideoInsteadOfTheImage() {
        // as the player's exercise screen opens it
        WorkoutDetailActivity detail = open(new WorkoutDetailItem("Squat", "Sit back.",
                server.getBaseUrl() + "/files/video/squat.mp4", null, null,
                new ArrayList<>(Arrays.asList("Mat")), new ArrayList<String>(), false));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.master_list_fragment).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.block_video_view_review).getVisibility());
        // With a video URL the video view shows and the image is gone.
        assertEquals(View.GONE, detail.findViewById(R.id.item_image).getVisibility());
    }

    @Test
    public void exerciseWithSeriesShowsTheDropSetThenTheDetail() {
        // as the review's exercise list opens it: more than one series gives the two pages
        WorkoutDetailActivity detail = open(new WorkoutDetailItem("ex-1", "Bench Press", "Press.", 60,
                server.getBaseUrl() + "/files/img/bench.png",
                new ArrayList<>(Arrays.asList("12", "10", "8")), new ArrayList<>(Arrays.asList("20", "25", "30")), true));

        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // Three series give exactly two pager pages.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_image).getVisibility());
    }
    @Test
    public void playerExerciseShowsItsTrainerNoteAndHandsItsAudioToAPlayer() throws Exception {
        // Every media source reports a 500 ms length with no preparation delay, so players the app
        // creates can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // The purchase is granted on the server, then posted by the demo account; the library
        // refresh must list the scheduled workout before its download can start.
        server.grantPurchase("demo@example.com", "plan-strength");
        postAs(server, "/purchase/plan-strength");
        LibraryManager library = LibraryManager.getInstance();
        library.refreshLibrary(null, null);
        waitFor("the bought plan", () -> library.findScheduledWorkout("w-strength") != null);
        library.startDownload("plan-strength", "w-strength");
        waitFor("the download", () -> library.isReady(library.findScheduledWorkout("w-strength")));
        WorkoutPlayerActivity player = launch(WorkoutPlayerActivity.class,
                new Intent().putExtra("plan_workout_id", "w-strength").putExtra("id", "w-strength"));
        // Clears the started activities, so the next one taken after the info tap is the detail
        // screen and not anything the player opened on start.
        shadowOf(app()).clearNextStartedActivities();

        // the player's info button on the goblet squat
        player.findViewById(R.id.button_information).performClick();
        WorkoutDetailActivity detail = follow(nextStarted(), WorkoutDetailActivity.class);
        assertEquals("Knees over toes.", ((TextView) detail.findViewById(R.id.trainer_notes)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.audio_segment).getVisibility());

        // the downloaded audio goes to the device's audio player
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName audioPlayer = new ComponentName("org.example.music", "org.example.music.PlayActivity");
        IntentFilter audio = new IntentFilter(Intent.ACTION_VIEW);
        audio.addDataType("audio/*");
        audio.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(audioPlayer);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(audioPlayer, audio);
        View playAudio = detail.findViewById(R.id.workout_review_audio_button);
        // The audio button must be whole in view before the touch, since touch goes through the
        // window like a user's finger.
        assertTrue(wholeInView(playAudio));
        touch(playAudio);
        Intent play = nextStarted();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        // The URI is the failure message; the path must end with the exercise's downloaded mp3.
        assertTrue(play.getData().toString(), play.getData().getPath().endsWith("/ex-squat.mp3"));

        // with two recordings the first is handed on as well
        WorkoutDetailItem two = (WorkoutDetailItem) detail.getIntent().getSerializableExtra("modelWorkoutItem_key");
        // The item is read back from the running screen's intent and given a second recording;
        // reopening it with two files must still hand on the first.
        two.setAudioFiles(new ArrayList<>(Arrays.asList(two.getAudioFiles().get(0), server.getBaseUrl() + "/files/prompts/max/ex-lunge.mp3")));
        touch(open(two).findViewById(R.id.workout_review_audio_button));
        assertTrue(nextStarted().getData().getPath().endsWith("/ex-squat.mp3"));
    }
}
