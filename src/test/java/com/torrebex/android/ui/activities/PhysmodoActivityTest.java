package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.follow;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static com.torrebex.android.ui.Screens.findText;
import static com.torrebex.android.ui.Screens.layoutAll;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.samsung.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhysmodoActivityTest {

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

    @Test
    public void qrCodeShownAndClosedAndLearnMoreOpensTheWebPage() {
        PhysmodoActivity activity = Robolectric.buildActivity(PhysmodoActivity.class).setup().get();
        View qrCode = activity.findViewById(R.id.qr_code_wrapper);

        activity.onPressShowQRCode(null);
        assertEquals(View.VISIBLE, qrCode.getVisibility());
        activity.onPressCloseQRCode(null);
        assertEquals(View.GONE, qrCode.getVisibility());

        activity.onPressLearnMore(null);
        Activity web = follow();
        assertTrue(web instanceof WebActivity);
        assertEquals(app().getString(R.string.PhysmodoTitle),
                ((TextView) web.findViewById(R.id.dialog_title)).getText().toString());
    }

    @Test
    public void scoresPagerShowsTheAccountsAssessmentWithItsStepVideos() {
        waitFor("the account's assessment", () -> AccountManager.getInstance().getRace() != null);
        PhysmodoActivity activity = Robolectric.buildActivity(PhysmodoActivity.class).setup().get();
        View screen = activity.findViewById(android.R.id.content);
        layoutAll(screen);

        ViewPager scores = activity.findViewById(R.id.physmodo_scores_pager);
        assertEquals(2, scores.getAdapter().getCount());
        assertNotNull("the latest assessment's composite score", findText(scores, "74"));
        assertNotNull(findText(scores, "Assessed on 2024-05-02"));
        assertNotNull(findText(screen, "Hip hinge"));
        assertNotNull(findText(screen, "Deep squat"));
    }
}
