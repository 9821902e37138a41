package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.follow;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.postAs;
import static com.torrebex.android.ui.Screens.showsDialogWith;
import static com.torrebex.android.ui.Screens.tapDialogButton;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.SubscriptionManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WorkoutReviewActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen's featured plan that the demo account does not own, opened as a user would. */
    private static WorkoutReviewActivity reviewStrengthFromHome() {
        HomeActivity home = launch(HomeActivity.class, new Intent());
        View cards = home.findViewById(R.id.home_card_view);
        waitFor("the store plan's card", () -> { layoutAll(cards); return findText(cards, "Strength Basics") != null; });
        layoutAll(cards);
        tapText(cards, "Strength Basics");
        return follow(waitForStarted("the review"), WorkoutReviewActivity.class);
    }

    /** A button of the review's state machine, by its binding field (the buttons carry no ids). */
    private static View button(WorkoutReviewActivity review, String field) throws ReflectiveOperationException {
        Object binding = DataBindingUtil.bind(((ViewGroup) review.findViewById(android.R.id.content)).getChildAt(0));
        for (Class<?> type = binding.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(field);
                f.setAccessible(true);
                return (View) f.get(binding);
            } catch (NoSuchFieldException e) {
                // look in the base binding
            }
        }
        throw new NoSuchFieldException(field);
    }

    private static void waitShown(String what, View button) {
        waitFor(what, () -> button.getVisibility() == View.VISIBLE);
    }

    @Test
    public void lockedPlanOffersTheFreeTrial() throws Exception {
        demoSignedIn(server);
        WorkoutReviewActivity review = reviewStrengthFromHome();
        View freeTrial = button(review, "mNotesButton");

        waitShown("the free-trial button", freeTrial);
        assertEquals(View.GONE, button(review, "mSaveButton").getVisibility());
        freeTrial.performClick();
        assertEquals(SubscriptionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void lockedPlanAfterTheTrialIsBoughtThroughBillingWhichAnswersUnpaid() throws Exception {
        // a trial taken long ago, on another device
        signedInAs(server, "demo@example.com", "demo1234");
        postAs(server, "/subscribe/trial_monthly/start/2020-01-01");
        demoSignedIn(server);
        waitFor("the used trial", () -> SubscriptionManager.getInstance().hasUsedFreeTrial());
        WorkoutReviewActivity review = reviewStrengthFromHome();
        View buy = button(review, "mSaveButton");

        waitShown("the buy button", buy);
        buy.performClick();
        waitFor("the store's answer", () -> latestDialog() != null || nextStarted() != null);
        assertFalse(SubscriptionManager.getInstance().hasEntitlement("plan-strength"));
        assertFalse(LibraryManager.getInstance().isInLibrary("plan-strength"));
    }
}
