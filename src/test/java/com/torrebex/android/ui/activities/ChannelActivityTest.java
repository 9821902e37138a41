/*
 * Robolectric tests of the channel screen in its hardware and channel modes against a local API
 * server. Setup signs in and waits until the boot has fetched the "ch-run" channel. open builds
 * the launching intent, and shown waits until a text is laid out on screen. The tests check what
 * each tap starts: an ACTION_VIEW page for a hardware row, and WorkoutReviewActivity with the plan
 * and its origin for a channel row. They also check that a failed plan fetch shows an error dialog
 * and starts nothing.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AppDataManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        demoSignedIn(server);
        // the channel screen reads the channels that the boot fetches
        waitFor("the channels", () -> AppDataManager.getInstance().getChannel("ch-run") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The type is passed by its name; a null channel leaves the channel extra out, as the hardware
     * mode needs.
     */
    private static ChannelActivity open(ChannelActivity.ChannelActivityType type, String channel) {
        Intent intent = new Intent();
        intent.putExtra(ChannelActivity.ChannelActivityType.getTypeKey(), type.getName());
        if (channel != null) {
            intent.putExtra(ChannelActivity.ChannelActivityType.getChannelKey(), channel);
        }
        return launch(ChannelActivity.class, intent);
    }

    private static View shown(ChannelActivity activity, String text) {
        View root = activity.getWindow().getDecorView();
        // Rows are bound only when laid out, so each check lays the window out again before
        // searching for the text.
        waitFor("\"" + text + "\" on the channel screen", () -> {
            layoutAll(root);
            return findText(root, text) != null;
        });
        // the window's own layout may have run since, binding only the rows in view
        layoutAll(root);
        // The decor view is returned so callers can tap the text within it.
        return root;
    }

    @Test
    public void hardwareRowOpensTheProductPage() {
        ChannelActivity activity = open(ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_HARDWARE, null);
        View root = activity.getWindow().getDecorView();
        // The get button exists only once the hardware row has been bound by a layout pass.
        waitFor("the hardware row", () -> { layoutAll(root); return root.findViewById(R.id.discover_list_get) != null; });
        root.findViewById(R.id.discover_list_get).performClick();

        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Only the path's end is checked, so the test does not depend on the server's base URL.
        assertTrue(page.getDataString().endsWith("/files/hardware/hw-strap.html"));
    }

    @Test
    public void channelRowOpensThePlansReview() {
        ChannelActivity activity = open(ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_CHANNEL, "ch-run");
        // The channel's description and coach lines must show before its workout row is tapped.
        shown(activity, "Plans for runners.");
        shown(activity, "Coached by Ava Lind");
        tapText(shown(activity, "Free Run"), "Free Run");

        Intent review = waitForStarted("the plan's review");
        assertEquals(WorkoutReviewActivity.class.getName(), review.getComponent().getClassName());
        // The plan arrives as a serializable map whose "sku" is the workout id.
        assertEquals("wk-free-run", ((Map<?, ?>) review.getSerializableExtra("WorkoutReviewPlanStoreKey")).get("sku"));
        assertEquals("ChannelActivity", review.getStringExtra("WorkoutReviewOriginKey"));
    }

    @Test
    public void planThatCannotBeFetchedShowsAnError() {
        ChannelActivity activity = open(ChannelActivity.ChannelActivityType.CHANNEL_ACTIVITY_TYPE_CHANNEL, "ch-run");
        View root = shown(activity, "First 5K");
        // The server is stopped only after the row shows, so the channel loads but the plan fetch
        // on tap fails.
        server.stop();
        tapText(root, "First 5K");

        waitFor("the error dialog", () -> showsDialogWith("Could not get plan information, please try again later."));
        // No screen may be started after the failed fetch.
        assertNull(nextStarted());
    }
}
