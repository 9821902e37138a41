/*
 * Drives the trainer profile screen end to end against a local API server. setUp starts the
 * server, signs in the demo account and waits until a favorite club has loaded; the test then
 * launches the profile for one coach id, checks the coach's name shows, and follows the footer,
 * the social button and close in turn. tearDown stops the server, so each test starts against a
 * fresh one.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.tapText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainerProfileActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        demoSignedIn(server);
        // The profile is launched only after this condition holds, so the screen always starts
        // with the favorite club already in the data manager.
        waitFor("the club", () -> AppDataManager.getInstance().getFavoriteClub() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coachProfileShowsTheCoachAndLinksToThem() {
        Intent intent = new Intent();
        intent.putExtra("trainer_id", "coach-ava");
        TrainerProfileActivity profile = launch(TrainerProfileActivity.class, intent);

        assertNotNull(findText(profile.getWindow().getDecorView(), "Ava Lind"));
        profile.findViewById(R.id.footer_bar).performClick();
        // The footer tap starts an intent that wraps the mail intent in EXTRA_INTENT; the
        // assertions read that inner intent, not the outer one.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"ava.lind@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Each click starts a new activity, and nextStarted takes the latest one, so the mail
        // check above must come before this tap.
        profile.findViewById(R.id.social_btn_ig).performClick();
        assertEquals("https://instagram.com/avalind", nextStarted().getDataString());

        // Close is found by its visible text rather than by an id, and pressing it must finish the
        // activity.
        tapText(profile.getWindow().getDecorView(), profile.getString(R.string.close));
        assertTrue(profile.isFinishing());
    }
}
