package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.launch;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.drag;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.swipeUntil;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torrebex.android.WorkoutRuns;
import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.presentation.viewmodels.home.HomeCard;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.HomeViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The home screen a signed-in start reaches: its cards and its side menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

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

    @Test
    public void signedInLaunchShowsTheHomeCardsFilledFromTheManagers() {
        // the last run's connections had nothing pending; the channels and the connections are answered late
        JsonFileUtils.writeMap(new File(app().getDir("account_info", Context.MODE_PRIVATE), "connections.json"), new HashMap<>());
        server.hold("/app_data/channels", "/connections");
        Activity home = launch();
        assertTrue("reached " + home, home instanceof HomeActivity);

        HomeViewModel model = (HomeViewModel) ((HomeActivity) home).getViewModel();
        // the library card holds the account's workouts (boot), the featured card the raw content
        // the cards refresh half a second after the library's event (coalesced): that time passes here
        waitFor("the library card's workouts", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return !items(model, "My Workouts").isEmpty() && AccountManager.getInstance().getGymData() != null;
        });
        assertTrue(items(model, "Free Workouts").isEmpty() && items(model, "Check In").isEmpty());
        server.release();
        waitFor("the free workouts and check-in cards", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return !items(model, "Free Workouts").isEmpty() && !items(model, "Check In").isEmpty();
        });
        assertEquals(4, items(model, "Featured").size());

        RecyclerView cards = home.findViewById(R.id.home_card_view);
        // the screen's own layout binds only the cards in view: the list is laid out in full
        waitFor("the popular card", () -> { layoutAll(cards); return texts(cards).contains("Popular"); });
        layoutAll(cards);
        List<String> texts = texts(cards);
        assertTrue(texts.toString(), texts.contains("Popular"));
        assertTrue(texts.toString(), texts.contains("Under 30 min"));   // its filters, from raw/pear_homescreen
        // the library card: the featured plan and the intro workout first
        List<String> library = texts(card(cards, "My Workouts"));
        assertTrue(library.toString(), library.indexOf("First 5K") >= 0 && library.indexOf("First 5K") < library.indexOf("Free Run"));
        // the popular card shows the plans that its first filter's search finds
        waitFor("the popular plans", () -> { layoutAll(cards); return texts(card(cards, "Popular")).contains("Strength Basics"); });
        assertTrue(texts(card(cards, "Popular")).contains("First 5K"));
    }

    @Test
    public void homeListDraggedPastItsLastAndFirstCardsStaysOpenAndInPlace() {
        Activity home = launch();
        HomeViewModel model = (HomeViewModel) ((HomeActivity) home).getViewModel();
        waitFor("the cards that come last", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            return !items(model, "Free Workouts").isEmpty() && !items(model, "Check In").isEmpty();
        });
        RecyclerView cards = home.findViewById(R.id.home_card_view);
        swipeUntil("the list's end", cards, -180, () -> !cards.canScrollVertically(1));
        assertEquals(card(cards, "Your Progress"), cards.getChildAt(cards.getChildCount() - 1));
        int end = cards.computeVerticalScrollOffset();
        drag(cards, -180);
        assertFalse(home.isFinishing());
        assertEquals(end, cards.computeVerticalScrollOffset());

        swipeUntil("the list's start", cards, 180, () -> !cards.canScrollVertically(-1));
        drag(cards, 180);
        assertFalse(home.isFinishing());
        assertEquals(0, cards.computeVerticalScrollOffset());
    }

    @Test
    public void sideMenuShowsMembershipGymAndButtons() {
        // the menu shows what the last run stored: the demo account's gym
        JsonFileUtils.writeMap(new File(app().getDir("account_info", Context.MODE_PRIVATE), "connections.json"),
                java.util.Map.of("gyms", List.of(java.util.Map.of("gym_id", "club-1", "active", true))));
        Activity home = launch();
        openMenu(home);

        // the demo account checks in at a gym: the trainer button leads there
        TextView trainer = home.findViewById(R.id.trainer_menu_button);
        assertEquals(View.VISIBLE, trainer.getVisibility());
        assertEquals(home.getString(R.string.trainer_gym_title), trainer.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.partner_menu_button).getVisibility());

        // no subscription: no membership line
        assertEquals(null, SubscriptionManager.getInstance().getExpirationDate());
        assertEquals(View.GONE, home.findViewById(R.id.home_menu_membership_subtitle).getVisibility());

        // swipes up on the menu bring Settings whole into view, and a touch opens them
        View settings = home.findViewById(R.id.home_menu_settings_button);
        swipeToAndTouch(home.findViewById(R.id.home_menu_container), settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A touch on the menu button slides the side menu open. Android's drawing moves the slide on
     * (DrawerLayout.computeScroll) and Robolectric draws no frames: those frames are run here.
     */
    private static void openMenu(Activity home) {
        touch(home.findViewById(R.id.home_menu_button));
        DrawerLayout drawer = home.findViewById(R.id.home_drawer_layout);
        waitFor("the open menu", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    /** Two saved workouts make the store rating due: the home screen asks for it when it shows again. */
    @Test
    public void homeAsksForTheRatingAfterTwoSavedWorkouts() {
        assertTrue(launch() instanceof HomeActivity);
        waitFor("the library", () -> LibraryManager.getInstance().findScheduledWorkout("w-free-run") != null);
        for (int i = 0; i < 2; i++) {
            WorkoutResultsActivity results = WorkoutResultsActivityTest.open(WorkoutRuns.play("w-free-run", 60, 140, 2.5), false);
            tapText(results.getWindow().getDecorView(), results.getString(R.string.save));
        }

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(showsDialogWith(home.getString(R.string.rating_message)));
    }

    /** A new account has chosen no activities: the Recommended card asks for them until the profile page saves one. */
    @Test
    public void recommendedCardAsksForTheProfileUntilItIsSaved() throws Exception {
        HttpURLConnection join = (HttpURLConnection) new URL(server.getBaseUrl() + "/join").openConnection();
        join.setRequestMethod("POST");
        join.setDoOutput(true);
        join.setRequestProperty("Content-Type", "application/json");
        join.getOutputStream().write("{\"email\": \"new@example.com\", \"password\": \"new12345\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, join.getResponseCode());
        signedInAs(server, "new@example.com", "new12345");
        Activity home = launch();
        RecyclerView cards = home.findViewById(R.id.home_card_view);
        String enterProfile = home.getString(R.string.enter_profile);
        waitFor("the recommended card's question", () -> { layoutAll(cards); return findText(cards, enterProfile) != null; });
        layoutAll(cards);
        tapText(cards, enterProfile);
        UserProfileSettingsActivity profile = (UserProfileSettingsActivity) follow();
        assertTrue(profile.getIntent().getBooleanExtra("scroll_to_profile_selection", false));
        tapText(profile.getWindow().getDecorView(), profile.getString(R.string.profile_activity_running));
        tapText(profile.getWindow().getDecorView(), profile.getString(R.string.save));
        waitFor("the saved profile", profile::isFinishing);
        waitFor("the recommended card without its question", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            layoutAll(cards);
            return findText(cards, enterProfile) == null;
        });
    }

    /** The items of the shown card of this title (none while it is not shown). */
    private static List<HomeCard.AssessmentItem> items(HomeViewModel model, String title) {
        for (int i = 0; i < model.getCardCount(); i++) {
            if (title.equals(model.getCard(i).getTitle())) {
                return model.getCard(i).getItems();
            }
        }
        return new ArrayList<>();
    }

    /** The shown card view that carries this title. */
    private static View card(RecyclerView cards, String title) {
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains(title)) {
                return cards.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
