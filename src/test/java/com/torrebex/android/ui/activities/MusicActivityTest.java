package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.swipeUntil;
import static com.torrebex.android.ui.Screens.touch;
import static com.torrebex.android.ui.Screens.wholeInView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.ActivityBaseBinding;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.AudioPlayerManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.managers.ZoneManager;
import com.torrebex.android.samsung.R;

import fm.feed.android.playersdk.FeedAudioPlayer;
import fm.feed.android.playersdk.FeedPlayerService;
import fm.feed.android.playersdk.models.Play;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/**
 * The music screen over the feed.fm player's stand-in, offered before a workout to a subscriber
 * the first time, and handing over to the workout player when closed.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A subscriber's start opens the music screen: a station is picked and plays, a track is
     * skipped and liked, and closing starts the workout player.
     */
    @Test
    public void subscriberPicksStationThenWorkoutStarts() throws Exception {
        subscribe(server);
        start();
        waitFor("the subscription", () -> SubscriptionManager.getInstance().isSubscribed());
        WorkoutReviewActivity review = openReview();
        startButton(review).performClick();
        Intent next = shadowOf(review).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w-free-run", next.getStringExtra("workout_id"));
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, next).setup().get();
        FeedAudioPlayer player = player();
        // the first visit's welcome popup, swiped into view, closes with a touch on its Close
        ScrollView page = findFirst(music.getWindow().getDecorView(), ScrollView.class);
        View popup = control(music, 12);
        assertTrue(popup.isShown());
        View close = findText(popup, music.getString(R.string.close));
        swipeToAndTouch(page, close);
        assertFalse(popup.isShown());

        // swipes up bring the stations whole into view; turned to the fifth, a touch plays it
        RecyclerView stations = music.findViewById(R.id.music_player_stations);
        assertEquals(7, stations.getAdapter().getItemCount());
        swipeUntil("the stations", page, -100, () -> wholeInView(stations));
        stations.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        touch(stations.findViewHolderForAdapterPosition(4).itemView);
        waitFor("the picked station to play", () -> player.getState() == FeedAudioPlayer.State.PLAYING);
        assertEquals("Yoga", player.getActiveStation().getName());
        assertFalse("the music-off switch is on while music plays", ((Switch) control(music, 8)).isChecked());
        assertEquals(FeedAudioPlayer.State.PLAYING, player.getState());

        // swipes down bring the track's controls back: a touch skips the track, another likes it
        swipeUntil("the track's controls", page, 100, () -> wholeInView(control(music, 0)));
        String firstTrack = ((TextView) control(music, 1)).getText().toString();
        touch(control(music, 5));
        waitFor("the next track", () -> !firstTrack.equals(((TextView) control(music, 1)).getText().toString()));
        touch(control(music, 6));
        assertEquals(Play.LikeState.LIKED, player.getCurrentPlay().getLikeState());

        // a coach's prompt ducks the music while it plays; the music is back at full volume after it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        AudioPlayerManager.getInstance().playPrompt(AudioPathParser.getInstance().getPromptPath(false, false, 10));
        waitFor("the music ducked under the prompt", () -> player.getVolume() < 1f);
        // the prompt's end comes on the main looper's clock, which moves on while it is awaited
        waitFor("the music back at full volume", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.getVolume() == 1f;
        });

        touch(control(music, 0));
        Intent workout = shadowOf(music).getNextStartedActivity();
        assertNotNull("closing the music screen did not start the workout", workout);
        assertEquals(WorkoutPlayerActivity.class.getName(), workout.getComponent().getClassName());
        assertEquals("w-free-run", workout.getStringExtra("plan_workout_id"));

        MusicActivity again = Robolectric.buildActivity(MusicActivity.class,
                new Intent(app(), MusicActivity.class).putExtra("reset_on_close", true)).setup().get();
        assertFalse("the music-off switch is on while music plays", ((Switch) control(again, 8)).isChecked());
        assertTrue("opening the music screen turned the music off", AudioPlayerManager.getInstance().getController().isEnabled());
        // a touch on the feed.fm credit, swiped into view, shows its disclaimer
        View credit = again.findViewById(R.id.music_powered_by);
        swipeToAndTouch(findFirst(again.getWindow().getDecorView(), ScrollView.class), credit);
        assertTrue(showsDialogWith(again.getString(R.string.feed_fe_disclaimer)));
    }

    /** Without a subscription no music is offered: the start goes straight to the player. */
    @Test
    public void withoutSubscriptionStartSkipsMusic() throws Exception {
        start();
        assertFalse(AudioPlayerManager.getInstance().getController().isAvailable());
        WorkoutReviewActivity review = openReview();

        startButton(review).performClick();

        Intent next = shadowOf(review).getNextStartedActivity();
        assertEquals(WorkoutPlayerActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The app's start from the launcher, which opens the home screen. */
    private static void start() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        waitFor("the boot's library", () -> LibraryManager.getInstance().findScheduledWorkout("w-free-run") != null);
        waitFor("the boot's zones", () -> ZoneManager.getInstance().getHeartRateZones() != null);
        waitFor("the music stations", () -> !AudioPlayerManager.getInstance().getController().getVisibleChannels().isEmpty());
    }

    /** The account's monthly subscription, started now on the API replacement (the store's part). */
    private static void subscribe(ApiServer server) throws Exception {
        String token = new SettingsManager(app()).getValue("user_access_token").toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/subscribe/1mo_recurring/start/"
                + System.currentTimeMillis()).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString((token + ":").getBytes(StandardCharsets.UTF_8)));
        assertEquals(200, connection.getResponseCode());
    }

    private static FeedAudioPlayer player() {
        final FeedAudioPlayer[] player = new FeedAudioPlayer[1];
        FeedPlayerService.getInstance(new FeedAudioPlayer.AvailabilityListener() {
            @Override
            public void onPlayerAvailable(FeedAudioPlayer p) {
                player[0] = p;
            }

            @Override
            public void onPlayerUnavailable(Exception e) {
            }
        });
        waitFor("the feed.fm player", () -> player[0] != null);
        return player[0];
    }

    /** The music screen's controls, in the order of music_activity.xml. */
    private static View control(MusicActivity music, int index) {
        ViewGroup root = (ViewGroup) ((ViewGroup) music.findViewById(android.R.id.content)).getChildAt(0);
        return ((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getChildAt(index);
    }

    private static WorkoutReviewActivity openReview() {
        Bundle extras = new Bundle();
        extras.putString("WorkoutReviewPlanSKUKey", "wk-free-run");
        extras.putString("WorkoutReviewWorkoutIdKey", "w-free-run");
        Intent intent = new Intent(app(), WorkoutReviewActivity.class).putExtras(extras);
        return Robolectric.buildActivity(WorkoutReviewActivity.class, intent).setup().get();
    }

    private static View startButton(WorkoutReviewActivity review) {
        View root = ((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0);
        return ((ActivityBaseBinding) DataBindingUtil.bind(root)).mStartWorkoutButton;
    }
}
