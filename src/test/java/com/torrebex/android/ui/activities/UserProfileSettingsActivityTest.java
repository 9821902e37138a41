/*
 * Covers the user profile settings page reached from the home menu's settings. setUp starts the
 * server, signs in, starts the app and waits for the account; each test then opens the page
 * itself. The first test edits activities, workout length, fitness level and target pace and reads
 * them back from the server's /account profile. The second checks the stats cards for an unpaid
 * account and that a destroyed page leaves the account manager's listener count as it was.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.activities.SettingsActivityTest.clickRow;
import static com.torrebex.android.ui.activities.SettingsActivityTest.latestDialog;
import static com.torrebex.android.ui.activities.SettingsActivityTest.opened;
import static com.torrebex.android.ui.activities.SettingsActivityTest.serverGet;
import static com.torrebex.android.ui.activities.SettingsActivityTest.settingsFromHomeMenu;
import static com.torrebex.android.ui.activities.SettingsActivityTest.withText;
import static com.torrebex.android.ui.Screens.findAll;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.BaseManager;
import com.torrebex.android.binding.UserProfileSettingsBindingBase;
import com.torrebex.android.samsung.R;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileSettingsActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject serverProfile() throws Exception {
        // Returns only the profile object of the server's account; a missing profile key throws
        // JSONException.
        return serverGet(server, "/account").getJSONObject("profile");
    }

    @Test
    public void activitiesWorkoutLengthAndFitnessLevelAreSavedToTheAccount() throws Exception {
        SettingsActivity settings = settingsFromHomeMenu();
        clickRow(settings, R.string.settings_user_profile);
        UserProfileSettingsActivity preferences = opened(UserProfileSettingsActivity.class);
        ViewGroup page = (ViewGroup) preferences.getFragmentManager().findFragmentById(R.id.user_profile_settings_fragment_container).getView();
        UserProfileSettingsBindingBase binding = DataBindingUtil.bind(page);

        // the account's activities show chosen; loading the profile is no edit
        assertTrue(binding.runningCheckBox.isChecked() && binding.strengthCheckBox.isChecked());
        assertFalse(preferences.getViewModel().isChanged());

        // both taken back (each box read by its word), so none is left: the save is refused with the reason
        withText(page, preferences.getString(R.string.profile_activity_running)).performClick();
        withText(page, preferences.getString(R.string.profile_activity_strength)).performClick();
        // withText with an activity and a string resource finds the save button by its label.
        withText(preferences, R.string.save).performClick();
        assertEquals(preferences.getString(R.string.profile_minimum_requirements),
                ((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // The refused save leaves the server profile without a cycling key at all, so nothing was
        // written.
        assertFalse(serverProfile().has("cycling"));
        // the message is laid out in its window and closed by a touch on its button
        shadowOf(Looper.getMainLooper()).idle();
        touch(latestDialog().findViewById(R.id.dialog_button));

        withText(page, preferences.getString(R.string.profile_activity_cycling)).performClick();
        // Cycling is now the only activity chosen; the long duration is stored on the server as
        // 45.
        withText(page, preferences.getString(R.string.profile_duration_long)).performClick();
        // swipes up on the page bring Beginner and then the target pace's Edit whole into view, each taken by a touch
        View scroll = preferences.findViewById(R.id.user_profile_settings_scroll_view);
        // Intermediate is the account's loaded level; choosing Beginner must replace it, and the
        // server stores that choice as out_of_shape.
        CheckBox beginner = (CheckBox) withText(page, preferences.getString(R.string.level_beginner));
        assertTrue(((CheckBox) withText(page, preferences.getString(R.string.level_intermediate))).isChecked());
        swipeToAndTouch(scroll, beginner);
        assertTrue(beginner.isChecked());
        View editPace = preferences.findViewById(R.id.edit_pace_button);
        swipeToAndTouch(scroll, editPace);
        ((NumberPicker) latestDialog().findViewById(R.id.number_picker)).setValue(7);
        latestDialog().findViewById(R.id.dialog_done_button).performClick();
        withText(preferences, R.string.save).performClick();

        // The page finishing is the sign that the save went through; the server is read only after
        // that.
        waitFor("the saved preferences", preferences::isFinishing);
        JSONObject profile = serverProfile();
        assertTrue(profile.getBoolean("cycling"));
        assertEquals(45, profile.getInt("preferred_duration"));
        assertEquals("out_of_shape", profile.getString("fitness_level"));
        assertEquals(7.0, profile.getDouble("target_pace"), 0.01);

        // taken back on the next visit: the account hears that it is no longer chosen
        preferences = Robolectric.buildActivity(UserProfileSettingsActivity.class).setup().get();
        binding = DataBindingUtil.bind(preferences.getFragmentManager().findFragmentById(R.id.user_profile_settings_fragment_container).getView());
        binding.runningCheckBox.performClick();
        binding.cyclingCheckBox.performClick();
        withText(preferences, R.string.save).performClick();
        waitFor("the saved preferences", preferences::isFinishing);
        assertFalse(serverProfile().getBoolean("cycling"));
        assertTrue(serverProfile().getBoolean("running"));
    }

    @Test
    public void statsCardsShowOnTheProfileAndAskForTheSubscription() throws Exception {
        SettingsActivity settings = settingsFromHomeMenu();
        clickRow(settings, R.string.settings_user_profile);
        UserProfileSettingsActivity preferences = opened(UserProfileSettingsActivity.class);
        ViewGroup header = preferences.findViewById(R.id.user_profile_settings_header);
        String notAvailable = preferences.getString(R.string.not_available);

        // billing answers unpaid: activity class, intensity balance (done and to go) and fitness number are held back
        assertEquals(4, findAll(header, TextView.class).stream().filter(t -> notAvailable.contentEquals(t.getText())).count());
        // The pace card is not held back and still shows the view model's pace text.
        assertNotNull(withText(header, preferences.getViewModel().getPaceText()));

        // Graph, taken by a touch, draws the demo's fitness history in place of the number; Fitness Number brings the number back
        View scroll = preferences.findViewById(R.id.user_profile_settings_scroll_view);
        View card = header.findViewById(R.id.user_stats_fitness_number);
        View graph = card.findViewById(R.id.fitness_graph);
        // Before Graph is chosen the graph view has no background; the drawn bitmap is set only
        // when it shows.
        assertNull(graph.getBackground());
        swipeToAndTouch(scroll, card.findViewById(R.id.fitness_graph_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(graph.isShown() && !withText(card, notAvailable).isShown());
        // The bitmap's height equals the view's, so it was drawn for the laid-out size and not a
        // fixed one.
        assertEquals(graph.getHeight(), ((BitmapDrawable) graph.getBackground()).getBitmap().getHeight());
        swipeToAndTouch(scroll, card.findViewById(R.id.fitness_number_button));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!graph.isShown() && withText(card, notAvailable).isShown());

        // the activity class's info asks to join, and joining opens the subscription
        View info = header.findViewById(R.id.user_stats_activity_class).findViewById(R.id.info_button);
        swipeToAndTouch(scroll, info);
        assertEquals(preferences.getString(R.string.info_dialog_activity_class_sub_required_message),
                ((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // The join button is found by its text inside the dialog's own window, since it is not
        // part of the page.
        withText(latestDialog().getWindow().getDecorView(), preferences.getString(R.string.join_now_button_title)).performClick();
        opened(SubscriptionActivity.class);

        // the cards stop following the account once their page is gone
        int following = accountListeners();
        Robolectric.buildActivity(UserProfileSettingsActivity.class).setup().pause().stop().destroy();
        assertEquals(following, accountListeners());
    }

    /**
     * Reads BaseManager's private listeners map by reflection and sums its list sizes over all
     * keys; renaming that field or changing its type breaks this helper.
     */
    private static int accountListeners() throws Exception {
        Field listeners = BaseManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((Map<?, List<?>>) listeners.get(AccountManager.getInstance())).values().stream().mapToInt(List::size).sum();
    }
}
