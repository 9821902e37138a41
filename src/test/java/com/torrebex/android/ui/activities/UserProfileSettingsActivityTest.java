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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.binding.UserProfileSettingsBindingBase;
import com.torrebex.android.samsung.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileSettingsActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JSONObject serverProfile() throws Exception {
        return serverGet(server, "/account").getJSONObject("profile");
    }

    @Test
    public void activitiesWorkoutLengthAndFitnessLevelAreSavedToTheAccount() throws Exception {
        SettingsActivity settings = settingsFromHomeMenu();
        clickRow(settings, R.string.settings_user_profile);
        UserProfileSettingsActivity preferences = opened(UserProfileSettingsActivity.class);
        ViewGroup page = (ViewGroup) preferences.getFragmentManager().findFragmentById(R.id.user_profile_settings_fragment_container).getView();
        UserProfileSettingsBindingBase binding = DataBindingUtil.bind(page);

        // loading the profile is no edit
        assertFalse(preferences.getViewModel().isChanged());

        // an activity chosen and taken back, so none is left: the save is refused with the reason
        binding.cyclingCheckBox.performClick();
        binding.cyclingCheckBox.performClick();
        withText(preferences, R.string.save).performClick();
        assertEquals(preferences.getString(R.string.profile_minimum_requirements),
                ((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString());
        assertFalse(serverProfile().has("cycling"));

        binding.cyclingCheckBox.performClick();
        page.getChildAt(23).performClick();     // long workouts
        page.getChildAt(30).performClick();     // athletic
        withText(preferences, R.string.save).performClick();

        waitFor("the saved preferences", preferences::isFinishing);
        JSONObject profile = serverProfile();
        assertTrue(profile.getBoolean("cycling"));
        assertEquals(45, profile.getInt("preferred_duration"));
        assertEquals("athletic", profile.getString("fitness_level"));
    }
}
