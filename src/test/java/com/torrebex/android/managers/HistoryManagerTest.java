package com.torrebex.android.managers;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.feed.SessionProvider;
import com.torrebex.android.model.WorkoutResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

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
    public void resultSavedAndReadBack() {
        // The session log as a workout leaves it.
        SessionProvider sessions = new SessionProvider(app());
        SessionProvider.SessionListener log = sessions.startSession(AccountManager.getInstance().getUsername(), "s-1");
        Map<String, Object> metadata = new HashMap<>();
        metadata.put("sku", "wk-free-run");
        metadata.put("duration", 1200);
        log.putMetadata(metadata);
        log.resume();
        log.logHeartRate(140);
        sessions.stopSession();

        HistoryManager history = HistoryManager.getInstance();
        history.saveResult("s-1", 2, 4, "Easy jog", 3.2, "felt good");
        waitFor("the server's id", () -> history.getResult("s-1").getString("id") != null);

        // The server's copy merges into the same entry.
        AtomicBoolean fetched = new AtomicBoolean();
        history.addListener(new AccountListener() {
            @Override
            public void onEvent(Bundle extras) {
                fetched.set(true);
            }
        }, HistoryManager.HistoryManagerEvent.HISTORY_MANAGER_LISTENER_UPDATE_COMPLETE);
        history.requestWorkouts(0);
        waitFor("the server's results", fetched::get);
        List<WorkoutResult> results = history.getWorkouts();
        assertEquals(1, results.size());
        assertEquals("Easy jog", results.get(0).getString("title"));
        assertEquals("felt good", history.getResult("s-1").getString("notes"));
        assertEquals(4, history.getResult("s-1").getInt("rating"));
    }
}
