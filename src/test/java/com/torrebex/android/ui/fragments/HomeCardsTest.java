/*
 * Robolectric tests of the home screen's cards against a local server, with the demo account
 * signed in and HomeActivity launched before each test. Each test waits until a card's text is
 * bound, taps it, and checks the intent that was started with its extras, the image dialog shown,
 * or the error shown. The tapCard helper holds the waiting and layout needed before each tap.
 */
package com.torrebex.android.ui.fragments;

import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findAll;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.follow;
import static com.torrebex.android.ui.Screens.latestDialog;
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
import android.widget.ImageView;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.samsung.R;
import com.torrebex.android.ui.activities.ChannelActivity;
import com.torrebex.android.ui.activities.HistoryActivity;
import com.torrebex.android.ui.activities.HomeActivity;
import com.torrebex.android.ui.activities.PhysmodoActivity;
import com.torrebex.android.ui.activities.SearchResultActivity;
import com.torrebex.android.ui.activities.TrainerProfileActivity;
import com.torrebex.android.ui.activities.WorkoutReviewActivity;
import com.torrebex.android.ui.widgets.dialogs.ImageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomeCardsTest {

    private ApiServer server;
    /**
     * The home screen launched in setUp and shared by every step of a test.
     */
    private HomeActivity home;
    /**
     * The card list; it is laid out again before each lookup, since only laid-out rows are bound.
     */
    private View cards;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        demoSignedIn(server);
        home = launch(HomeActivity.class, new Intent());
        cards = home.findViewById(R.id.home_card_view);
        // An initial layout so the first cards can bind as soon as their data arrives.
        layoutAll(cards);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The cards fill in as their answers arrive, and the screen's own layout binds only the rows in view: lays the list out in full until the card shows, then taps it. */
    private void tapCard(String text) {
        waitFor("the card \"" + text + "\"", () -> { layoutAll(cards); return findText(cards, text) != null; });
        layoutAll(cards);
        tapText(cards, text);
    }

    private static String started(Intent intent) {
        // The class name of the started component, which is how each card's target is checked.
        return intent.getComponent().getClassName();
    }

    @Test
    public void cardItemsOpenTheirScreens() {
        // a plan in the library opens its review by sku
        tapCard("First 5K");
        Intent review = nextStarted();
        assertEquals(WorkoutReviewActivity.class.getName(), started(review));
        assertEquals("plan-run-5k", review.getStringExtra("WorkoutReviewPlanSKUKey"));

        // a plan not in the library is fetched from the store first
        tapCard("Strength Basics");
        // The store fetch runs before the review starts, so the intent is polled for rather than
        // read at once.
        review = waitForStarted("the store plan's review");
        assertEquals(WorkoutReviewActivity.class.getName(), started(review));
        // The fetched store record travels as a serializable map, identified by its sku.
        assertEquals("plan-strength", ((Map<?, ?>) review.getSerializableExtra("WorkoutReviewPlanStoreKey")).get("sku"));

        // a list opens the search results with the card's query
        tapCard("Running");
        Intent list = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), started(list));
        // The card's query travels as a map of search parameters, and its title goes with it.
        assertEquals("run", ((Map<?, ?>) list.getSerializableExtra("search_result_parameters_key")).get("activity"));
        assertEquals("Running", list.getStringExtra("search_result_title_key"));

        // a screen opens by its class name
        tapCard("Workout History");
        assertEquals(HistoryActivity.class.getName(), started(nextStarted()));
        tapCard("Movement Assessment");
        assertEquals(PhysmodoActivity.class.getName(), started(nextStarted()));

        // a channel opens the channel screen in channel mode
        tapCard("Run Club");
        Intent channel = nextStarted();
        assertEquals(ChannelActivity.class.getName(), started(channel));
        // The channel id is read under the key the channel screen itself provides.
        assertEquals("ch-run", channel.getStringExtra(ChannelActivity.ChannelActivityType.getChannelKey()));
        // headed by its own title: the free-bundle card's title stays on that card
        View channelScreen = follow(channel, ChannelActivity.class).getWindow().getDecorView();
        waitFor("the channel", () -> { layoutAll(channelScreen); return findText(channelScreen, "Plans for runners.") != null; });
        assertNull(findText(channelScreen, home.getString(R.string.free_bundle_title)));

        // a trainer opens the trainer's profile
        tapCard("Meet Ava");
        Intent trainer = nextStarted();
        assertEquals(TrainerProfileActivity.class.getName(), started(trainer));
        assertEquals("coach-ava", trainer.getStringExtra("trainer_id"));
    }

    @Test
    public void checkInAndImageItemsShowImages() {
        // The check-in card needs the gym connections, so they must load before it is tapped.
        waitFor("the gym connections", () -> AccountManager.getInstance().getConnections() != null);
        tapCard("Show this at the front desk");
        assertTrue(latestDialog() instanceof ImageDialog);
        assertTrue(latestDialog().isShowing());
        // the gym's two check-in images
        List<ImageView> images = findAll(latestDialog().findViewById(R.id.dialog_image_container), ImageView.class);
        assertEquals(2, images.size());
        // The two check-in images load asynchronously, so their drawables are polled for.
        waitFor("the check-in images", () -> images.get(0).getDrawable() != null && images.get(1).getDrawable() != null);
        latestDialog().dismiss();

        tapCard("Gym Map");
        assertTrue(latestDialog() instanceof ImageDialog);
        assertTrue(latestDialog().isShowing());
        // An image card shows a dialog and starts no screen.
        assertNull(nextStarted());
    }

    @Test
    public void filterTabReloadsTheCardsResults() {
        // The first filter is selected once the popular card's results arrive; tapping the other
        // must move the selection to it.
        waitFor("the popular card's results", () -> { layoutAll(cards); return findText(cards, "Under 30 min").isSelected(); });
        tapCard("Over 30 min");
        waitFor("the filtered results", () -> { layoutAll(cards); return findText(cards, "Over 30 min").isSelected(); });
    }

    @Test
    public void storePlanThatCannotBeFetchedShowsAnError() {
        // Stopping the server before the tap makes the store fetch fail, so an error dialog is
        // shown and no review starts.
        server.stop();
        tapCard("Strength Basics");
        waitFor("the error dialog", () -> showsDialogWith(home.getString(R.string.alert_store_access)));
        assertNull(nextStarted());
    }
}
