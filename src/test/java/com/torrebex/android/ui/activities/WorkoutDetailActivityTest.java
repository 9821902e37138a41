package com.torrebex.android.ui.activities;

import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.ui.Screens.demoSignedIn;
import static com.torrebex.android.ui.Screens.launch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.samsung.R;
import com.torrebex.android.viewmodels.WorkoutDetailItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WorkoutDetailActivityTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        demoSignedIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WorkoutDetailActivity open(WorkoutDetailItem item) {
        Intent intent = new Intent();
        intent.putExtra("modelWorkoutItem_key", item);
        return launch(WorkoutDetailActivity.class, intent);
    }

    @Test
    public void exerciseWithVideoPlaysTheVideoInsteadOfTheImage() {
        // as the player's exercise screen opens it
        WorkoutDetailActivity detail = open(new WorkoutDetailItem("Squat", "Sit back.",
                server.getBaseUrl() + "/files/video/squat.mp4", null, null,
                new ArrayList<>(Arrays.asList("Mat")), new ArrayList<String>(), false));

        assertEquals(View.VISIBLE, detail.findViewById(R.id.master_list_fragment).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.block_video_view_review).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.item_image).getVisibility());
    }

    @Test
    public void exerciseWithSeriesShowsTheDropSetThenTheDetail() {
        // as the review's exercise list opens it: more than one series gives the two pages
        WorkoutDetailActivity detail = open(new WorkoutDetailItem("ex-1", "Bench Press", "Press.", 60,
                server.getBaseUrl() + "/files/img/bench.png",
                new ArrayList<>(Arrays.asList("12", "10", "8")), new ArrayList<>(Arrays.asList("20", "25", "30")), true));

        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.item_image).getVisibility());
    }
}
