/*
 * Starts the app without signing in first and waits until the bundled audio prompts are seeded.
 * Five engine prompts resolved for one coach must exist as non-empty files, and so must the indoor
 * sample that the audio settings play.
 */
package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;

import com.torrebex.android.apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startSeedsTheBundledPrompts() throws Exception {
        startApp();

        // The engine's prompts in any coach's voice fall back to the bundled ones, and the audio
        // settings play the indoor sample.
        AudioPathParser parser = AudioPathParser.getInstance();
        waitFor("the seeded prompts", () -> {
            for (String prompt : new String[]{"gps_off", "hr_lost", "hr_lost_samsung", "hr_monitor_found", "hr_monitor_lost"}) {
                String path = parser.getCoachPrompt("coach-ava", prompt);
                // A null path, or a missing or empty file, keeps the wait going, since seeding
                // finishes after startApp() returns.
                if (path == null || new File(path).length() == 0) {
                    return false;
                }
            }
            return new File(parser.getPromptPath(false, false, 10)).length() > 0;
        });
    }
}
