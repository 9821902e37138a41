/*
 * Robolectric tests of the movement-assessment screen, run against a local API server that each
 * test starts, signs into and stops. The tests show and close the QR code and open the Learn More
 * page. They check that the scores pager lists the account's assessments, and that a scan recorded
 * on the server while the screen is open reaches the pager once a refresh runs. The last test
 * reaches the screen from the launcher by swipes and touches alone, as a finger would.
 * recordAssessment writes assessments through the account API, and group builds the JSON for each
 * one.
 */
package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.launch;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.drag;
import static com.torrebex.android.ui.Screens.findFirst;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.layoutAll;
import static com.torrebex.android.ui.Screens.swipeUntil;
import static com.torrebex.android.ui.Screens.tapText;
import static com.torrebex.android.ui.Screens.touch;
import static com.torrebex.android.ui.Screens.wholeInView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.samsung.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PhysmodoActivityTest {

    /**
     * A new server is started in each setUp and stopped in tearDown, so no test sees another
     * test's recorded assessments.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // The sign-in is registered on the server before startApp, so the app starts already
        // holding the account.
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // The username is polled until it is set, so each test starts with the account loaded
        // rather than empty.
        waitFor("the account", () -> AccountManager.getInstance().getUsername() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void qrCodeShownAndClosedAndLearnMoreOpensTheWebPage() {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // and attached before they are looked up.
        PhysmodoActivity activity = Robolectric.buildActivity(PhysmodoActivity.class).setup().get();
        View qrCode = activity.findViewById(R.id.qr_code_wrapper);
        TextView scanText = findText(qrCode, activity.getString(R.string.PhysmodoQRCodeDescription));
        // Before Show QR Code is tapped, the wrapper's description text is not shown.
        assertFalse(scanText.isShown());

        // the code and its text show with Show QR Code: the image that the account's assessment names
        tapText(activity.findViewById(R.id.footer_bar), activity.getString(R.string.physmodo_show_qr));
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        assertTrue(scanText.isShown());
        ImageView image = findFirst(qrCode, ImageView.class);
        // The image arrives after the tap, so its drawable is polled instead of being read at
        // once.
        waitFor("the QR code's image", () -> image.getDrawable() != null);
        tapText(qrCode, activity.getString(R.string.close));
        assertEquals(View.GONE, qrCode.getVisibility());
        assertFalse(scanText.isShown());

        tapText(activity.findViewById(R.id.footer_bar), activity.getString(R.string.learn_more));
        // follow() returns the activity that the Learn More tap started; its dialog title tells
        // the Physmodo page apart from other web pages.
        Activity web = follow();
        assertTrue(web instanceof WebActivity);
        assertEquals(app().getString(R.string.PhysmodoTitle),
                ((TextView) web.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void scoresPagerShowsTheAccountsAssessmentWithItsStepVideos() {
        // The test waits until getRace is non-null, which here marks the account's assessment as
        // loaded; opening the screen earlier would show it without data.
        waitFor("the account's assessment", () -> AccountManager.getInstance().getRace() != null);
        PhysmodoActivity activity = Robolectric.buildActivity(PhysmodoActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        // The pager's pages and the step list are built only on layout, so findText would
        // otherwise find nothing in them.
        layoutAll(screen);

        ViewPager scores = activity.findViewById(R.id.physmodo_scores_pager);
        // The seeded account holds two assessments, and the first page shows the latest one, whose
        // composite is 74.
        assertEquals(2, scores.getAdapter().getCount());
        assertNotNull("the latest assessment's composite score", findText(scores, "74"));
        assertNotNull(findText(scores, "Assessed on 2024-05-02"));
        assertNotNull(findText(screen, "Hip hinge"));
        assertNotNull(findText(screen, "Deep squat"));
        // The new-user message is in the layout, but it stays hidden because the account has
        // assessments.
        assertFalse(findText(screen, activity.getString(R.string.PhysmodoInfoMsgNewUser)).isShown());
    }

    @Test
    public void screenSyncsTheAssessmentsAScanRecordsAndEndsTheRefresh() throws Exception {
        waitFor("the account's assessment", () -> AccountManager.getInstance().getRace() != null);
        // The account's groups are replaced by a single one, so the sync on opening cuts the pager
        // down to one page.
        recordAssessment(group("2024-08-20", 88));
        PhysmodoActivity activity = Robolectric.buildActivity(PhysmodoActivity.class).setup().get();
        ViewPager scores = activity.findViewById(R.id.physmodo_scores_pager);
        // A count of 1 shows that the screen fetched the server's list on opening, rather than
        // keeping the two seeded assessments.
        waitFor("the assessment synced on opening", () -> scores.getAdapter().getCount() == 1);

        // the QR code is scanned, the scan records one more, the code is closed during a pull-to-refresh
        tapText(activity.findViewById(R.id.footer_bar), activity.getString(R.string.physmodo_show_qr));
        // This second write replaces the list with two groups, newest first, as a scan made while
        // the code is showing would.
        recordAssessment(group("2024-09-03", 91) + ", " + group("2024-08-20", 88));
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // The refresh is turned on by hand, so the final assertion can check that the sync turns
        // it off again.
        refresh.setRefreshing(true);
        tapText(activity.findViewById(R.id.qr_code_wrapper), activity.getString(R.string.close));
        // Closing the QR code is what triggers this sync: the pager grows to the two recorded
        // groups.
        waitFor("the assessment synced after the scan", () -> scores.getAdapter().getCount() == 2);
        // A fresh layout builds the new first page before its texts are searched.
        layoutAll(activity.findViewById(android.R.id.content));

        assertNotNull(findText(scores, "91"));
        assertNotNull(findText(scores, "Assessed on 2024-09-03"));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void aFingerScrollsTheAssessmentToItsScoresAndQrCodeAndPullsItFresh() throws Exception {
        waitFor("the account's assessment", () -> AccountManager.getInstance().getRace() != null);
        // from the launcher: the home list is swiped up to the assessment's entry, which is touched
        RecyclerView cards = launch().findViewById(R.id.home_card_view);
        // Each swipe drags the list up by 180, and it stops once the entry's text lies wholly
        // inside the list's visible area.
        swipeUntil("the assessment's entry", cards, -180, () -> {
            TextView entry = findText(cards, "Movement Assessment");
            return entry != null && wholeInView(entry);
        });
        touch(findText(cards, "Movement Assessment"));
        PhysmodoActivity activity = (PhysmodoActivity) follow();

        // a tap and a swipe up on the page: the scores come whole into view
        SwipeRefreshLayout page = activity.findViewById(R.id.swipe_refresh);
        ViewPager scores = activity.findViewById(R.id.physmodo_scores_pager);
        // A touch, then an upward drag of 60 on the refresh layout, must scroll the content far
        // enough that the whole pager is visible.
        touch(page);
        drag(page, -60);
        assertTrue(wholeInView(scores));
        assertNotNull(findText(scores, "74"));

        // Show QR Code, and swipes up bring the loaded code whole into view
        touch(findText(activity.findViewById(R.id.footer_bar), activity.getString(R.string.physmodo_show_qr)));
        ImageView code = findFirst(activity.findViewById(R.id.qr_code_wrapper), ImageView.class);
        // The code lies below the footer's reach, so the page is swiped up by 150 each time until
        // the image is fully on screen.
        swipeUntil("the QR code", page, -150, () -> wholeInView(code));
        waitFor("the QR code's image", () -> code.getDrawable() != null);

        // a scan is recorded meanwhile; swipes down reach the top, and a pull from there refreshes the scores
        recordAssessment(group("2024-09-03", 91) + ", " + group("2024-08-20", 88));
        View content = activity.findViewById(R.id.physmodo_results_scroll_view);
        // canScrollVertically(-1) turns false only at the top; a downward pull from any lower
        // point would just scroll the content.
        swipeUntil("the top", page, 150, () -> !content.canScrollVertically(-1));
        // A downward drag of 150 from the top is the pull that SwipeRefreshLayout turns into a
        // refresh.
        drag(page, 150);
        assertTrue(page.isRefreshing());
        // Without this call the refresh listener is never notified, so the scores would never be
        // fetched and the spinner would stay on.
        spinnerInPlace(page);
        waitFor("the refreshed scores", () -> findText(scores, "91") != null);
        assertFalse(page.isRefreshing());
    }

    /**
     * Robolectric runs a view's animation to its end without the view's onAnimationEnd, where
     * SwipeRefreshLayout hears that its spinner is in place and calls its listener: Android's call
     * is made here.
     */
    private static void spinnerInPlace(SwipeRefreshLayout page) throws Exception {
        // mCircleView is SwipeRefreshLayout's private spinner view, and it can only be reached by
        // reflection.
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        spinner.setAccessible(true);
        // onAnimationEnd is protected on View, so it is looked up on View itself and made
        // accessible before it is invoked on the spinner.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(spinner.get(page));
    }

    /**
     * Builds one assessment group as a JSON object; mobility, posture and activation are fixed at
     * 80, count at 1, and videos is empty. For example, group("2024-08-20", 88) gives the date
     * 2024-08-20 with a composite of 88.
     */
    private static String group(String date, int composite) {
        return "{\"date\": \"" + date + "\", \"composite\": " + composite
                + ", \"mobility\": 80, \"posture\": 80, \"activation\": 80, \"count\": 1, \"videos\": []}";
    }

    /** Puts the account's assessments on the server, as a scan does. */
    private static void recordAssessment(String groups) throws Exception {
        // A one-element array lets the callback lambda set a flag that the test can read, since a
        // captured local cannot be reassigned.
        boolean[] stored = {false};
        // The groups text is placed inside a JSON array, so callers join several groups with ", ";
        // the whole physmodo groups list on the server is written at once.
        PEARAPIManager.getInstance().updateAccount(new JSONObject("{\"physmodo\": {\"groups\": [" + groups + "]}}"),
                result -> stored[0] = true, null);
        // The test waits for the success callback, so the server holds the groups before any
        // screen fetches them.
        waitFor("the assessment on the server", () -> stored[0]);
    }
}
