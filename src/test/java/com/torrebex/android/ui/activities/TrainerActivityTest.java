/*
 * Robolectric tests of the trainer screen against a local API server where a trainer's invite has
 * been opened for the account before the app loads it. setUp waits until the account has a trainer
 * record and connections, then launches the screen and lays out its whole window. The tests work
 * the trainer view pager and campaign list through laid-out views: accepting the request and
 * messaging the trainer, cancelling the pending request, and switching a campaign membership on
 * and off. layoutAll lays the screen out far taller than the window, and inWindow lays it out
 * again at window size before touches that must land on visible views.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.findAll;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.latestDialog;
import static com.torrebex.android.ui.Screens.launch;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.nextStarted;
import static com.torrebex.android.ui.Screens.swipeToAndTouch;
import static com.torrebex.android.ui.Screens.tapDialogButton;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Switch;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.managers.SettingsManager;
import com.torrebex.android.model.TrainerAccount;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TrainerActivityTest {

    private ApiServer server;
    private TrainerActivity activity;
    /**
     * The window's decor view, used for layout and text searches across the whole screen.
     */
    private View root;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        // the trainer's invite, opened on another device, waits on the account
        HttpURLConnection invite = (HttpURLConnection) new URL(server.getBaseUrl() + "/trainer/clients/invited/inv-sam").openConnection();
        // The token comes from a new SettingsManager on the app context and goes out as the Basic
        // user name with an empty password, as serverGet sends it.
        invite.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                (new SettingsManager(app()).getString("user_access_token") + ":").getBytes(StandardCharsets.UTF_8)));
        // getResponseCode sends the request; a 200 means the invite is on the account before the
        // app loads it.
        assertEquals(200, invite.getResponseCode());
        demoSignedIn(server);
        // The tests index the first trainer record and first member, so the wait needs a non-empty
        // record list and a connections object.
        waitFor("the trainer invite and connections", () -> AccountManager.getInstance().getTrainer() != null
                && !AccountManager.getInstance().getTrainer().getRecords().isEmpty()
                && AccountManager.getInstance().getConnections() != null);
        activity = launch(TrainerActivity.class, new Intent());
        root = activity.getWindow().getDecorView();
        layoutAll(root);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static TrainerAccount.TrainerStatus status() {
        // Only the first trainer record is checked by these tests.
        return AccountManager.getInstance().getTrainer().getRecords().get(0).getStatus();
    }

    private View pages() {
        return activity.findViewById(R.id.trainer_coach_view_pager);
    }

    private void waitForRequestPage() {
        // Layout is redone on each check because pages appear as data arrives; the request page is
        // known by the inviting trainer's name being shown.
        waitFor("the request page", () -> { layoutAll(root); return findText(pages(), "Sam Rivera") != null; });
    }

    @Test
    public void acceptedTrainerCanBeMessaged() {
        waitForRequestPage();
        // On the request page the buttons are found in tree order: the first accepts, and the
        // second cancels, as the next test uses it.
        findAll(pages(), Button.class).get(0).performClick();
        waitFor("the accepted trainer", () -> status() == TrainerAccount.TrainerStatus.TRAINER_STATUS_ACCEPTED);

        // the connected page (one button); its second picture is the one its binding hooks to the message
        waitFor("the connected page", () -> { layoutAll(root); return findAll(pages(), Button.class).size() == 1; });
        inWindow();
        // Only the picture with a click listener is taken; get throws if none has one.
        View photo = findAll(pages(), ImageView.class).stream().filter(View::hasOnClickListeners).findFirst().get();
        swipeToAndTouch(pages(), photo);
        // The started intent carries the mail intent in its EXTRA_INTENT extra, which must be
        // SENDTO addressed to the trainer alone.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"sam.trainer@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void pendingTrainerCanBeCancelled() {
        waitForRequestPage();
        findAll(pages(), Button.class).get(1).performClick();
        // The confirmation dialog's button is matched by the yes string.
        tapDialogButton(latestDialog(), activity.getString(R.string.yes));
        waitFor("the trainer gone", () -> AccountManager.getInstance().getTrainer().getRecords().isEmpty());
    }

    @Test
    public void campaignSwitchTogglesTheMembership() {
        View campaigns = activity.findViewById(R.id.trainer_campaign_recycler_view);
        waitFor("the campaign row", () -> { layoutAll(root); return !findAll(campaigns, Switch.class).isEmpty(); });
        findAll(campaigns, Switch.class).get(0).performClick();
        // The first member's active flag follows the switch, and after a fresh layout the switch
        // shows checked.
        waitFor("the membership on", () -> AccountManager.getInstance().getConnections().getMembers().get(0).isActive());
        layoutAll(root);
        assertTrue(findAll(campaigns, Switch.class).get(0).isChecked());

        // swipes up bring Cancel Campaigns whole into view; a touch takes the membership back
        inWindow();
        View cancel = findText(root, activity.getString(R.string.trainer_campaign_cancel));
        // The cancel control is found by text across the whole window and reached by swiping the
        // campaign list.
        swipeToAndTouch(campaigns, cancel);
        waitFor("the membership off", () -> !AccountManager.getInstance().getConnections().getMembers().get(0).isActive());
    }

    /** The screen laid out again at its window's size (layoutAll lays it out far taller), where a finger finds it. */
    private void inWindow() {
        // requestLayout only marks the tree; the layout pass at window size runs when the main
        // looper is idled.
        root.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
