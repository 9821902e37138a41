/*
 * Runs on an AsyncTask worker. doInBackground reports DOWNLOADING, asks PEARAPIManager for the
 * sku's library item, and blocks on a latch until the success or error listener counts it down. On
 * success the response is parsed and saved as a plan JSON under the session's user, keyed by the
 * sku, and the result of that save becomes the task result. onPostExecute turns the result into
 * SUCCESS or FAILED for the handler.
 */
package com.torrebex.android.downloadmanager;

import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Fetches the library item of one sku and stores it as the session user's plan. The handler gets
 * DOWNLOADING when the fetch starts, then SUCCESS or FAILED.
 */
public class PlanDownloader extends AsyncTask<String, Void, Boolean> {

    /**
     * The int values are the Message.what codes the handler receives; they match the 1, 2 and -1
     * that WorkoutDownloader sends.
     */
    public enum PlanDownloaderStatus {
        DOWNLOADING(1), SUCCESS(2), FAILED(-1);

        private final int value;

        PlanDownloaderStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final DownloadSession session;
    private final Handler handler;

    public PlanDownloader(DownloadSession session, Handler handler) {
        this.session = session;
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Needs at least one parameter; only the first is read.
        final String sku = params[0];
        handler.sendEmptyMessage(PlanDownloaderStatus.DOWNLOADING.getValue());

        // A one-element array is used because the anonymous listener can only write through a
        // final variable. It stays false on error, so a failed fetch ends as FAILED.
        final boolean[] saved = {false};
        // The count is 1, so whichever listener runs first releases the wait.
        final CountDownLatch done = new CountDownLatch(1);
        // The listeners run on the API manager's download thread, so this thread can wait.
        PEARAPIManager.getInstance().fetchLibraryItem(sku, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // saved takes saveJson's own result, so a fetch that succeeds but fails to store
                // still reports FAILED.
                saved[0] = session.getStorage().saveJson(LibraryStorage.JsonType.JSON_TYPE_PLAN, session.getUserId(),
                        JsonFileUtils.parse(response.toString()), sku);
                done.countDown();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.warn("PlanDownloader", "Could not fetch plan: " + sku);
                done.countDown();
            }
        });

        try {
            // Blocks this worker thread until a listener has run; an interrupt gives up and
            // reports failure.
            done.await();
        } catch (InterruptedException e) {
            return false;
        }
        return saved[0];
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Runs on the main thread after doInBackground has returned.
        handler.sendEmptyMessage(success ? PlanDownloaderStatus.SUCCESS.getValue() : PlanDownloaderStatus.FAILED.getValue());
    }
}
