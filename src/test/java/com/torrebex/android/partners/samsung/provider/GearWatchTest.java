/*
 * Tests GEARProviderService, the phone's side of a Samsung accessory link, with WatchApp, an
 * SAPeerAgent that plays the watch. Each test first calls start() to sign in, boot the app, record
 * heart-rate broadcasts and bind the service. It then hands the service either the watch's
 * heart-rate app or its engine app as a connection request. The watch talks by JSON written into
 * the socket with say(), and the phone's replies collect in received, which sent() reads only
 * after moving the main looper past the send delay. The tests cover heart rate and error codes,
 * the pause input, the player's error display, and transfers into watch slots tracked by
 * TransferManager.
 */
package com.torrebex.android.partners.samsung.provider;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.AppTestSupport.waitForBackgroundWork;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.tapDialogButton;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.managers.CalendarManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.TransferManager;
import com.torrebex.android.managers.workout.WorkoutSessionManager;
import com.torrebex.android.pear.util.HeartRateData;
import com.torrebex.android.samsung.R;
import com.torrebex.android.sensors.SensorDevice;
import com.torrebex.android.sensors.SensorManager;
import com.torrebex.android.ui.activities.CalendarActivity;
import com.torrebex.android.ui.activities.WorkoutPlayerActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;
import com.torrebex.android.ui.widgets.dialogs.SlotPickerDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** The watch app connects through the accessory service; its heart rate and error codes reach the app, and workouts go to its slots. */
@RunWith(RobolectricTestRunner.class)
public class GearWatchTest {

    /** A watch app on the other side of the accessory link. */
    static class WatchApp extends SAPeerAgent {
        /**
         * Null until the service connects to this agent, so say() and takeWorkout() can run only
         * after onConnectionRequested has led to onConnected.
         */
        SASocket socket;
        /**
         * A copy-on-write list lets sent() loop over the messages while more are being added.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        WatchApp(String appName) {
            // Both watch apps share the peer id "watch-1" and differ only by app name, which
            // decides how the service treats them.
            super(appName, "watch-1");
        }

        @Override
        protected void onConnected(SASocket socket) {
            this.socket = socket;
        }

        @Override
        protected void onDataReceived(SASocket socket, int channelId, byte[] data) {
            // Everything the phone writes on any channel is kept as UTF-8 text, in arrival order.
            received.add(new String(data, StandardCharsets.UTF_8));
        }

        void say(String json) {
            // Pushes the JSON into the socket as if the watch had sent it.
            socket.onReceive(204, json.getBytes(StandardCharsets.UTF_8));
        }

        /** The messages of this type that the phone sent; each send goes out 200 ms after it is made. */
        List<JSONObject> sent(String type) {
            // Sends happen 200 ms after they are made, so the main looper is moved on that far
            // first; otherwise the latest messages would not be in received yet.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            List<JSONObject> found = new ArrayList<>();
            for (String message : received) {
                try {
                    JSONObject json = new JSONObject(message);
                    if (type.equals(json.optString("type"))) {
                        found.add(json);
                    }
                } catch (JSONException e) {
                    // A message that is not JSON fails the test at once.
                    throw new AssertionError(e);
                }
            }
            return found;
        }

        /** Takes the workout file that the phone asks to send, as the watch's engine does. */
        void takeWorkout() {
            // The steps follow the phone's order: it asks to transfer, the watch answers
            // transfer_ready, then the file chunks arrive and transfer_complete is sent.
            waitFor("the transfer request", () -> sent("transfer_request").size() == 1);
            say("{\"type\":\"transfer_ready\"}");
            waitFor("the whole file", () -> sent("transfer_complete").size() == 1);
            List<JSONObject> chunks = sent("workout_file");
            // The final workout_file chunk must carry last=true, which marks the end of the file.
            assertTrue(chunks.get(chunks.size() - 1).optBoolean("last"));
        }
    }

    private ApiServer server;
    /**
     * Filled by the receiver that start() registers, one entry for each heart-rate broadcast, in
     * order.
     */
    private final List<Integer> heartRates = new ArrayList<>();
    /**
     * Set by the service connection once binding completes; connectWatchApp and engine need it to
     * be set.
     */
    private GEARProviderService accessoryService;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    /** The app started for the demo account, and the watch's accessory service bound. */
    private void start() throws Exception {
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (SensorManager.DATA_TYPE_HEART_RATE.equals(intent.getStringExtra(SensorManager.DATA_TYPE))) {
                    // Only heart-rate broadcasts are recorded, so error codes sent as heart-rate
                    // messages should not show up here.
                    heartRates.add(((HeartRateData) intent.getParcelableExtra(SensorManager.DATA_VALUE)).getValue());
                }
            }
        }, new IntentFilter(SensorManager.INTENT_DATA_UPDATE));
        app().bindService(new Intent(app(), GEARProviderService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                accessoryService = ((GEARProviderService.GEARServiceBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // bindService answers later on the main looper, so start() returns only after the binder
        // has handed over the service.
        waitFor("the accessory service", () -> accessoryService != null);
    }

    @After
    public void tearDown() {
        // Background work started by the test is allowed to finish before the server it may call
        // is stopped.
        waitForBackgroundWork();
        server.stop();
    }

    /**
     * Returns the first heart-rate device of type GEAR, or null while the watch is not in the
     * list; the tests poll on this.
     */
    private SensorDevice watch() {
        for (SensorDevice device : SensorManager.getInstance().getDevices(SensorDevice.SensorServiceType.SERVICE_TYPE_HEART_RATE)) {
            if (device.getType() == SensorDevice.SensorType.GEAR) {
                return device;
            }
        }
        return null;
    }

    /** The watch's heart-rate app connects, and the watch shows in the sensor list. */
    private WatchApp connectWatchApp() {
        WatchApp watchApp = new WatchApp("TorreBexWatchApp");
        // Calls the service's request callback directly, the way the accessory framework would
        // when the watch asks to connect.
        accessoryService.onServiceConnectionRequested(watchApp);
        waitFor("the watch in the sensor list", () -> watch() != null);
        return watchApp;
    }

    @Test
    public void theWatchAppsHeartRateReachesTheAppAndItsErrorCodeIsShown() throws Exception {
        start();
        WatchApp watchApp = connectWatchApp();
        // The heart-rate app alone is enough for the watch to count as running.
        assertTrue(watch().isAppRunning());

        watchApp.say("{\"type\":\"heart_rate\",\"value\":128}");
        waitFor("the watch's heart rate", () -> heartRates.contains(128));
        // A normal reading leaves the watch with no error.
        assertEquals(SensorDevice.SensorError.SENSOR_ERROR_NONE, watch().getError());

        // -2: the watch cannot read the wrist
        watchApp.say("{\"type\":\"heart_rate\",\"value\":-2}");
        waitFor("the watch's error", () -> watch().getError() == SensorDevice.SensorError.SENSOR_ERROR_GEAR_ERROR_2);
        // A negative value is treated as an error code rather than a reading, so only the earlier
        // 128 was broadcast.
        assertEquals(1, heartRates.size());
    }

    @Test
    public void theWatchsPausePausesTheRunningWorkout() throws Exception {
        start();
        WatchApp watchApp = connectWatchApp();
        downloadFreeRun();
        WorkoutRuns.start("w-free-run");
        WorkoutRuns.run(5, 120, 3.0);

        watchApp.say("{\"type\":\"input\",\"value\":\"Pause\"}");
        // The watch's Pause input reaches the session manager and pauses the workout that
        // WorkoutRuns started.
        waitFor("the workout paused", () -> WorkoutSessionManager.getInstance().isPaused());
    }

    /** During a run in the player, a watch that cannot read the wrist (-3) shows the player's status with its title and message. */
    @Test
    public void aWatchErrorDuringARunShowsInThePlayer() throws Exception {
        // Robolectric's media player plays only sources it is told about: the prompts are short clips
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        start();
        WatchApp watchApp = connectWatchApp();
        downloadFreeRun();
        Intent intent = new Intent(app(), WorkoutPlayerActivity.class).putExtra("plan_workout_id", "w-free-run").putExtra("id", "w-free-run");
        // Both extras carry the free run's workout id, and setup brings the player to the resumed
        // state with its views on screen.
        WorkoutPlayerActivity player = Robolectric.buildActivity(WorkoutPlayerActivity.class, intent).setup().get();
        View screen = player.findViewById(android.R.id.content);
        watchApp.say("{\"type\":\"heart_rate\",\"value\":162}");
        waitFor("the watch's heart rate in the player", () -> {
            // Each poll moves the main looper on by one second, so the player's periodic updates
            // get to draw the new value.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return findText(screen, "162") != null;
        });
        // Before any error arrives, the error title is not in the player.
        assertNull(findText(screen, player.getString(R.string.gear_error_3_title)));

        watchApp.say("{\"type\":\"heart_rate\",\"value\":-3}");
        waitFor("the watch's error in the player", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return findText(screen, player.getString(R.string.gear_error_3_title)) != null;
        });
        // Found is not enough: the title and message must also be visible.
        assertTrue(findText(screen, player.getString(R.string.gear_error_3_title)).isShown());
        assertTrue(findText(screen, player.getString(R.string.gear_error_3_message)).isShown());
    }

    /** The watch's engine app connected, ready to take workouts. */
    private WatchApp engine() {
        WatchApp engine = new WatchApp("TorreBexEngine");
        accessoryService.onServiceConnectionRequested(engine);
        // Connecting the engine app is what makes the watch ready to take workouts; the heart-rate
        // app alone only makes it appear in the list.
        waitFor("the watch ready for workouts", () -> watch() != null && watch().isReady());
        return engine;
    }

    /** The free run in the account's library, downloaded with its workout. */
    private static void downloadFreeRun() {
        LibraryManager library = LibraryManager.getInstance();
        waitFor("the library", () -> library.isInLibrary("wk-free-run"));
        library.download("wk-free-run");
        library.downloadWorkout("wk-free-run", "w-free-run");
        // Both the plan and its workout must finish downloading; the transfer and player tests
        // need the workout's file.
        waitFor("the download", () -> library.getDownloadStatus("wk-free-run") == LibraryManager.DownloadStatus.Downloaded
                && library.getDownloadStatus("wk-free-run", "w-free-run") == LibraryManager.DownloadStatus.Downloaded);
    }

    @Test
    public void workoutSentFromTheCalendarLandsInAFreeWatchSlot() throws Exception {
        start();
        WatchApp engine = engine();
        downloadFreeRun();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        AtomicBoolean scheduled = new AtomicBoolean();
        // The free run is scheduled for tomorrow; the callback only raises the flag that the wait
        // below polls.
        CalendarManager.getInstance().scheduleWorkout("wk-free-run", tomorrow.getTime(), false, () -> scheduled.set(true), null);
        waitFor("the schedule", scheduled::get);

        CalendarActivity calendar = launch(CalendarActivity.class, new Intent());
        RecyclerView list = calendar.findViewById(R.id.calendar_list_view);
        // The views are laid out before looking up a row, since the list returns a holder only for
        // positions that have been laid out.
        layoutAll(calendar.getWindow().getDecorView());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Tapping the row's watch label starts the send, which the engine then takes.
        tapText(row, calendar.getString(R.string.gear_alert_title));
        engine.takeWorkout();

        // One transfer item and slot 2 as the next free one means that the workout went into slot
        // 1 of an empty watch.
        waitFor("the workout in slot 1", () -> TransferManager.getInstance().getTransferItems().size() == 1
                && TransferManager.getInstance().getAvailableSlot() == 2);
        assertTrue(TransferManager.getInstance().containsWorkout("wk-free-run", "w-free-run"));
        layoutAll(calendar.getWindow().getDecorView());
        // Laid out again so the row shows its state after the transfer, now offering cancel.
        assertNotNull("the row offers to take it off the watch", findText(row, calendar.getString(R.string.cancel)));
    }

    @Test
    public void aFreeFormatWorkoutSentFromItsReviewIsFetchedFirst() throws Exception {
        start();
        WatchApp engine = engine();
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("wk-free-run"));
        WorkoutReviewActivity review = launch(WorkoutReviewActivity.class,
                new Intent().putExtra("WorkoutReviewPlanSKUKey", "wk-free-run"));

        // it plays without its file, but the watch needs it: the first tap fetches it
        View screen = review.getWindow().getDecorView();
        String send = review.getString(R.string.send_to_watch);
        // The review screen is opened by SKU only, and the send control is visible even though the
        // workout's file is not on the phone yet.
        assertTrue(findText(screen, send).isShown());
        tapText(screen, send);
        // The engine is connected, so the first tap must not report a lost connection; it fetches
        // the file instead.
        assertFalse(showsDialogWith(review.getString(R.string.gear_no_connection_message)));
        waitFor("the workout's file", () -> new File(new LibraryStorage(app()).findWorkoutPath("w-free-run")).exists()
                && LibraryManager.getInstance().getDownloadStatus("wk-free-run", "w-free-run") == LibraryManager.DownloadStatus.Downloaded);
        // With the file on the phone, the second tap sends it to the watch.
        tapText(screen, send);
        engine.takeWorkout();
        waitFor("the workout on the watch", () -> TransferManager.getInstance().containsWorkout("wk-free-run", "w-free-run"));
        // on the watch: the control takes no further tap, which would send a second copy
        assertFalse(review.findViewById(R.id.btnSendtoGear).isClickable());
    }

    @Test
    public void theReviewScreenAsksToInstallTheWatchAppThenOffersTheSlotsOfAFullWatch() throws Exception {
        // the watch holds three other workouts from earlier
        app().getSharedPreferences("transfer_manager", Context.MODE_PRIVATE).edit().putString("gear_transfer_items",
                "[{\"slot\":1,\"item_id\":\"plan-run-5k\",\"item_type\":\"w-calibration\"},"
                        + "{\"slot\":2,\"item_id\":\"plan-run-5k\",\"item_type\":\"w-zone-run\"},"
                        + "{\"slot\":3,\"item_id\":\"plan-strength\",\"item_type\":\"w-strength\"}]").commit();
        // start() runs after the saved slots are written, so TransferManager sees three slots
        // taken on a watch that is full.
        start();
        downloadFreeRun();
        WorkoutReviewActivity review = launch(WorkoutReviewActivity.class,
                new Intent().putExtra("WorkoutReviewPlanSKUKey", "wk-free-run"));

        // only the watch's heart-rate app runs: workouts need its engine app
        connectWatchApp();
        // Intents from earlier are cleared, so nextStarted below returns the store intent opened
        // by the dialog.
        shadowOf(app()).clearNextStartedActivities();
        review.findViewById(R.id.btnSendtoGear).performClick();
        assertTrue(showsDialogWith(review.getString(R.string.gear_install_app)));
        tapDialogButton(latestDialog(), review.getString(R.string.gear_store_button));
        // The store button opens a URI with the gearmanager scheme.
        assertEquals("gearmanager", nextStarted().getData().getScheme());

        WatchApp engine = engine();
        review.findViewById(R.id.btnSendtoGear).performClick();
        // A full watch makes the send ask which slot to replace.
        waitFor("the slot picker", () -> latestDialog() instanceof SlotPickerDialog && latestDialog().isShowing());
        // Picking slot 2 replaces what the saved list put there, w-zone-run.
        latestDialog().findViewById(R.id.slot_picker_button_2).performClick();
        engine.takeWorkout();

        waitFor("the workout in slot 2", () -> TransferManager.getInstance().containsWorkout("wk-free-run", "w-free-run"));
        assertFalse(TransferManager.getInstance().containsWorkout("plan-run-5k", "w-zone-run"));
        // Slot 1's workout is untouched, so only the picked slot was replaced.
        assertTrue(TransferManager.getInstance().containsWorkout("plan-run-5k", "w-calibration"));
    }
}
