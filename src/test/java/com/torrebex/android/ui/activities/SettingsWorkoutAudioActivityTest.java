/*
 * Robolectric tests of the workout audio settings: setUp signs in, opens settings from the home
 * menu and follows the audio row into SettingsWorkoutAudioActivity, whose fragment container holds
 * the main audio page or one of its stats sub-pages. shown settles pending fragment transactions
 * and the main looper before returning the current fragment, so each check sees the page a click
 * led to. The tests change controls and read the results back from the SettingsManager store:
 * coach volume as a fraction, the auto-pause switches, list-valued stats settings and the periodic
 * frequency. The test prompt is checked through Robolectric's media player shadow.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.activities.SettingsActivityTest.clickRow;
import static com.torrebex.android.ui.activities.SettingsActivityTest.latestDialog;
import static com.torrebex.android.ui.activities.SettingsActivityTest.opened;
import static com.torrebex.android.ui.activities.SettingsActivityTest.settingsFromHomeMenu;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.binding.AudioSettingsBindingBase;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.PreferenceStore;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.fragments.OnDemandStatsFragment;
import com.torrebex.android.ui.fragments.PeriodicStatsFragment;
import com.torrebex.android.ui.fragments.SettingsEventStatsFragment;
import com.torrebex.android.ui.fragments.SettingsWorkoutAudioFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsWorkoutAudioActivityTest {

    private ApiServer server;
    /**
     * The audio screen opened in setUp; each test starts on its main page.
     */
    private SettingsWorkoutAudioActivity audio;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
        SettingsActivity settings = settingsFromHomeMenu();
        clickRow(settings, R.string.settings_audio_title);
        audio = opened(SettingsWorkoutAudioActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Fragment shown() {
        // Applies queued fragment changes, such as a back click returning to the main page, then
        // idles the looper so posted work runs before the lookup.
        audio.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return audio.getFragmentManager().findFragmentById(R.id.settings_workout_fragment);
    }

    private static PreferenceStore settings() {
        return SettingsManager.getInstance().getSettings();
    }

    @Test
    public void coachVolumeTestPromptAndAutoPauseSwitchesAreKept() {
        AudioSettingsBindingBase binding = DataBindingUtil.bind(shown().getView());
        SeekBar volume = shown().getView().findViewById(R.id.audio_coach_volume);
        // The bar starts at 70; moving it to 45 stores 0.45, so the stored volume is the progress
        // divided by 100.
        assertEquals(70, volume.getProgress());

        volume.setProgress(45);
        assertEquals(0.45, SettingsManager.getInstance().getDouble("audioCoachVolume", 0.0), 1e-6);

        // the interrupt switch starts on (seeded by the screen), auto-pause off
        assertTrue(binding.mSwitchTwo.isChecked());
        assertFalse(binding.mSwitchOne.isChecked());
        // mSwitchOne is auto-pause and mSwitchTwo the interrupt switch, as the keys read after the
        // clicks show; each click flips its stored setting.
        binding.mSwitchOne.performClick();
        binding.mSwitchTwo.performClick();
        assertTrue(settings().getBoolean("auto_pause_enabled"));
        assertFalse(settings().getBoolean("interrupt_auto_pause_enabled"));

        // the test prompt: the coach's sample is played
        String prompt = AudioPathParser.getInstance().getPromptPath(false, false, 10);
        // Robolectric's media player needs media info registered for a data source before it can
        // prepare it; here a 500 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prompt), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is recorded, so the test can see which source the
        // first one received.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ViewGroup column = (ViewGroup) ((ViewGroup) shown().getView()).getChildAt(0);
        // The test-prompt control is found by position, the second child of the page's first
        // column, so reordering that layout breaks the click.
        column.getChildAt(1).performClick();
        waitFor("the test prompt", () -> !players.isEmpty()
                && DataSource.toDataSource(prompt).equals(players.get(0).getDataSource()));
    }

    @Test
    public void onDemandPeriodicAndEventStatsScreensSaveTheirChoices() {
        // on-demand: the first statistic switched over, kept on back
        audio.findViewById(R.id.settings_workout_audio_default_fragment_ondemand_stats_button).performClick();
        OnDemandStatsFragment onDemand = (OnDemandStatsFragment) shown();
        // The first item's flag is read before the click, so the check holds whichever way it
        // started.
        boolean wasOn = firstEnabled("on_demand_stats");
        RecyclerView list = onDemand.getView().findViewById(R.id.settings_workout_on_demand_stats_fragment_listview);
        // RecyclerView creates no child rows until measured and laid out; this size gives it room
        // so child 0 exists.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.workout_audio_setting_item).performClick();
        ((ViewGroup) onDemand.getView()).getChildAt(0).performClick();
        // The page's first child acts as back: after it the flipped choice is stored and the main
        // page is shown again.
        assertEquals(!wasOn, firstEnabled("on_demand_stats"));
        assertTrue(shown() instanceof SettingsWorkoutAudioFragment);

        // periodic: a new announcement frequency from the picker, kept on back
        audio.findViewById(R.id.settings_workout_audio_default_fragment_periods_stats_button).performClick();
        PeriodicStatsFragment periodic = (PeriodicStatsFragment) shown();
        ViewGroup page = (ViewGroup) periodic.getView();
        // The row showing the stored frequency, for a stored 10 the text 10 minutes, opens the
        // number picker.
        touch(findText(page, settings().getInt("periodic_frequency") + " minutes"));
        Dialog picker = latestDialog();
        ((NumberPicker) picker.findViewById(R.id.number_picker)).setValue(12);
        picker.findViewById(R.id.dialog_done_button).performClick();
        page.getChildAt(0).performClick();
        // The picked 12 is stored once the picker is done and the page is left.
        assertEquals(12, settings().getInt("periodic_frequency"));
        assertTrue(shown() instanceof SettingsWorkoutAudioFragment);

        // events: mile splits switched over, kept on back
        audio.findViewById(R.id.settings_workout_audio_default_fragment_event_stats_button).performClick();
        SettingsEventStatsFragment events = (SettingsEventStatsFragment) shown();
        Switch splits = events.getView().findViewById(R.id.settings_event_stats_mile_split_switch);
        boolean splitsOn = splits.isChecked();
        splits.performClick();
        ((ViewGroup) ((ViewGroup) events.getView()).getChildAt(0)).getChildAt(0).performClick();
        // Mile splits are the first event_stats item, so flipping the switch must flip that item's
        // enabled flag; back here is the first child of the page's first child.
        assertEquals(!splitsOn, firstEnabled("event_stats"));
        assertTrue(shown() instanceof SettingsWorkoutAudioFragment);
    }

    @SuppressWarnings("unchecked")
    private static boolean firstEnabled(String key) {
        // The stored value is a list of maps, each with an enabled entry; a missing or non-Boolean
        // entry reads as false through Boolean.TRUE.equals.
        List<Map<String, Object>> items = (List<Map<String, Object>>) settings().getValue(key);
        return Boolean.TRUE.equals(items.get(0).get("enabled"));
    }
}
