/*
 * Drives workout downloads end to end against a local ApiServer. Each test signs in, starts the
 * app, waits for the library boot, then asks LibraryManager to download one workout of a plan and
 * follows its status. A successful download leaves a stored workout file whose audio has been
 * cached. A refused one returns the status to None and leaves no file.
 */
package com.torrebex.android.downloadmanager;

import static com.torrebex.android.AppTestSupport.app;
import static com.torrebex.android.AppTestSupport.signedInAs;
import static com.torrebex.android.AppTestSupport.startApp;
import static com.torrebex.android.AppTestSupport.startServer;
import static com.torrebex.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;


import com.torrebex.android.apiserver.ApiServer;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.managers.AudioPathParser;
import com.torrebex.android.managers.LibraryManager;
import com.torrebex.android.managers.LibraryManager.DownloadStatus;
import com.torrebex.android.model.ContentItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signedInAs(server, "demo@example.com", "demo1234");
        startApp();
        // Waits until the boot's library has loaded, since the tests start downloads by plan id
        // right after.
        waitFor("the library", () -> LibraryManager.getInstance().isInLibrary("plan-run-5k"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workoutDownloadsIntoLibraryStorage() {
        LibraryManager library = LibraryManager.getInstance();
        library.downloadWorkout("plan-run-5k", "w-zone-run");
        // Checked right after the call: the download runs in the background, so its status is
        // Pending until the wait below sees Downloaded.
        assertEquals(DownloadStatus.Pending, library.getDownloadStatus("plan-run-5k", "w-zone-run"));

        waitFor("the download", () -> library.getDownloadStatus("plan-run-5k", "w-zone-run") == DownloadStatus.Downloaded);
        Map stored = new LibraryStorage(app()).loadWorkout("w-zone-run");
        assertEquals("plan-run-5k", stored.get("sku"));
        ContentItem block = new ContentItem((Map<String, Object>) ((List) stored.get("blocks")).get(0));
        // Walks the stored JSON to the first block, its first prompt and that prompt's first audio
        // entry; the audio at that url must have been cached along with the workout.
        String audioUrl = new ContentItem(new ContentItem(block.getMapList("prompts").get(0)).getMapList("audios").get(0)).getString("url");
        assertNotNull(AudioPathParser.getInstance().getCachedPath(audioUrl));
    }

    @Test
    public void refusedWorkoutIsNotStored() {
        LibraryManager library = LibraryManager.getInstance();
        library.downloadWorkout("plan-strength", "w-strength");

        waitFor("the refused download to end", () -> library.getDownloadStatus("plan-strength", "w-strength") != DownloadStatus.Pending);
        // The wait above ends on any non-Pending status; this pins it to None, so a refusal resets
        // the workout rather than marking it.
        assertEquals(DownloadStatus.None, library.getDownloadStatus("plan-strength", "w-strength"));
        assertFalse(new File(new LibraryStorage(app()).findWorkoutPath("w-strength")).exists());
    }
}
