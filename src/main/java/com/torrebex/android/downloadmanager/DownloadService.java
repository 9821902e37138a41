/*
 * Runs plan downloads and single-workout downloads in a started, bound Android service. Plans are
 * queued by sku and handled one at a time. Each request posts a message to ScheduleHandler, whose
 * listener starts a PlanDownloader for the head of the queue. That downloader's completion message
 * removes the sku and posts the next request, and this repeats until the queue is empty.
 * Standalone workouts skip the queue, run alongside plans through WorkoutDownloader and are
 * tracked only by a counter; every status change goes to DownloadStatusStore, and the static
 * downloading flag tells whether either kind of work is active.
 */
package com.torrebex.android.downloadmanager;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.torrebex.android.managers.DownloadStatusStore;
import com.torrebex.android.managers.WorkoutStatus;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadService extends Service {

    /**
     * IDLE holds only until the first onStartCommand, which moves the service to READY; READY and
     * DOWNLOADING then alternate as the plan queue fills and empties.
     */
    private enum DownloadState {
        IDLE(1), READY(2), DOWNLOADING(3);

        private int stateCode;

        DownloadState(int state) {
            stateCode = state;
        }
    }

    DownloadState state = DownloadState.IDLE;

    private ScheduleHandler scheduleHandler;

    private ArrayList<String> queue; // list of plan skus in queue
    private DownloadSession downloadSession;

    private final IBinder binder = new DownloadBinder();

    /**
     * Static, so isDownloading can be read without a bound instance; it is true while a plan is
     * queued or any standalone workout is still running, and it is reset in onDestroy and cleanup.
     */
    private static boolean downloading = false;

    private static boolean stopWhenComplete = false; // stop service once the queue has been downloaded

    private int activeWorkoutDownloads = 0; // standalone workout downloads still running

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //called when startService() is called
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand()");

        // Precondition: startService must run before downloadItem, because queue and
        // scheduleHandler are created here. Later calls keep the existing queue.
        if (queue == null) {
            queue = new ArrayList<>();
            scheduleHandler = new ScheduleHandler(listener);
        }
        // A repeated startService during an active download leaves DOWNLOADING in place, so the
        // running chain is not restarted.
        if (state != DownloadState.DOWNLOADING) {
            setReady();
        }
        // If the system kills and recreates the service, the new instance starts with queue null
        // and so builds a fresh, empty queue.
        return START_STICKY;
    }

    //called when the service is destroyed
    @Override
    public void onDestroy() {
        log("onDestroy()");
        downloading = false;
        stopWhenComplete = false;

        if (scheduleHandler != null) {
            // Drops any scheduled item or workout messages so that no downloader is started after
            // the service is gone.
            scheduleHandler.removeCallbacksAndMessages(null);
        }
    }

    public static void setStopWhenComplete(boolean stop) {
        log("stopWhenDownloadIsComplete() stop: " + stop);
        stopWhenComplete = stop;
    }

    public static boolean isDownloading() {
        log("isDownloading() downloading: " + downloading);
        return downloading;
    }

    // called to download a specific piece of content
    public boolean downloadItem(String sku) {
        log("downloadItem() ServiceState: " + state + " sku: " + sku);
        if (sku == null || sku.isEmpty()) {
            log("downloadItem() incorrect sku");
            return false;
        }

        // Handler callbacks remove entries under the same lock, so the duplicate check and the add
        // happen as one step.
        synchronized (queue) {
            if (queue.contains(sku)) {
                Logger.log("DownloadService","downloadItem() sku already queued!");
                return false;
            } else {
                DownloadStatusStore.getInstance().setPlanStatus(WorkoutStatus.SyncStatus.Pending, sku);
                queue.add(sku);
                log("downloadItem() queueSize: "+queue.size());
            }
        }

        if (state == DownloadState.READY) {
            downloading = true;
            state = DownloadState.DOWNLOADING;
            scheduleNextItemDownload();
            return true;
        } else {
            return false;
        }
    }

    // called to download a specific piece of content
    public boolean downloadWorkout(String sku, final String workoutUuid) {
        log("downloadWorkout() state: " + state + " workoutId: " + workoutUuid);
        if (workoutUuid == null || workoutUuid.isEmpty()) {
            log("downloadItem() incorrect workoutid");
            return false;
        }

        DownloadStatusStore.getInstance().setWorkoutStatus(WorkoutStatus.SyncStatus.Pending, sku, workoutUuid);
        downloading = true;
        scheduleWorkoutDownload(workoutUuid, sku, false);
        return true;
    }

    /**
     * Releases PEARAPIManager and stops the service; it is called only once the plan queue is
     * empty and stopWhenComplete is set.
     */
    private void cleanup() {
        log("cleanup()");
        downloading = false;
        stopWhenComplete = false;
        PEARAPIManager.release();

        stopSelf();
    }

    private void setReady() {
        state = DownloadState.READY;
    }

    /**
     * Posting rather than calling directly makes downloadNextItem run after the current handler
     * callback returns, so a finished downloader's message handling completes before the next plan
     * starts.
     */
    private void scheduleNextItemDownload() {
        log("scheduleNextItemDownload()");
        Message msg = scheduleHandler.obtainMessage(ScheduleHandler.SCHEDULE_ITEM_DOWNLOAD);
        msg.setTarget(scheduleHandler);
        msg.sendToTarget();
    }

    /**
     * Arguments travel in a Bundle because a Message carries only one object; ScheduleHandler
     * unpacks them with the same three keys.
     */
    private void scheduleWorkoutDownload(String workoutUuid, String sku, boolean isPlanDownload) {
        log("scheduleWorkoutDownload() workoutId: " + workoutUuid + " sku: " + sku);
        Bundle bundle = new Bundle();
        bundle.putString(ScheduleHandler.WorkoutUuidKey, workoutUuid);
        bundle.putString(ScheduleHandler.SkuKey, sku);
        bundle.putBoolean(ScheduleHandler.PlanKey, isPlanDownload);
        Message msg = scheduleHandler.obtainMessage(ScheduleHandler.SCHEDULE_WORKOUT_DOWNLOAD, bundle);
        msg.setTarget(scheduleHandler);
        msg.sendToTarget();
    }

    /**
     * Both callbacks run on the thread of ScheduleHandler's looper, and the downloader handlers
     * they create post their results to the main looper.
     */
    private ScheduleHandler.ScheduleListener listener = new ScheduleHandler.ScheduleListener() {
        @Override
        public void downloadNextItem() {
            log("downloadNextItem() state: " + state + " queueSize: " + queue.size());
            // Only reached if scheduling happens before onStartCommand has set READY; nothing is
            // started, and the queued skus wait for a later schedule.
            if (state == DownloadState.IDLE) {
                log("downloadItem() waiting for logService");
            } else {

                // The loop only takes the current head and returns. The chain continues because
                // SUCCESS or FAILED removes that sku and schedules another pass, which then sees
                // the new head.
                for (final String sku : queue) {
                    log("downloadItem() start planDownloader sku: " + sku);
                    final PlanDownloader planDownloader = new PlanDownloader(downloadSession, new Handler(getApplicationContext().getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                            //this is executed on UI thread
                            log("downloadNextItem()... handleMessage() msg:" + msg.what);
                            int action = msg.what;
                            if (action == PlanDownloader.PlanDownloaderStatus.DOWNLOADING.getValue()) {
                                DownloadStatusStore.getInstance().setPlanStatus(WorkoutStatus.SyncStatus.Pending, sku);
                                log("downloadItem()... handleMessage() PlanDownloaderStatus.DOWNLOADING sku: " + sku);
                            } else if (action == PlanDownloader.PlanDownloaderStatus.SUCCESS.getValue()) {
                                log("downloadItem()... handleMessage() PlanDownloaderStatus.SUCCESS sku: " + sku);
                                DownloadStatusStore.getInstance().setPlanStatus(WorkoutStatus.SyncStatus.Downloaded, sku);

                                // The sku is removed before scheduling, so the next pass does not
                                // pick the same plan again.
                                synchronized (queue) {
                                    queue.remove(sku);
                                }
                                scheduleNextItemDownload();

                            } else if (action == PlanDownloader.PlanDownloaderStatus.FAILED.getValue()) {
                                log("downloadItem()... handleMessage() PlanDownloaderStatus.FAILED sku: " + sku);
                                DownloadStatusStore.getInstance().setPlanStatus(WorkoutStatus.SyncStatus.Failed, sku);

                                synchronized (queue) {
                                    queue.remove(sku);
                                }

                                scheduleNextItemDownload();
                            }

                            log("downloadNextItem() OUT queueSize: " + queue.size());

                        }
                    });
                    planDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sku);
                    // only one atm
                    return;
                }

                // Reached only when the queue is empty at the start of a pass.
                log("downloadItem() we're done downloading!! shouldWeStop: " + stopWhenComplete);
                state = DownloadState.READY;
                // Standalone workouts may still be running, so downloading stays true until the
                // counter reaches zero.
                downloading = activeWorkoutDownloads > 0;
                if (stopWhenComplete) {
                    log("downloadItem() self stop the service and do cleanup");
                    cleanup();
                }

            }
        }

        @Override
        public void downloadWorkout(final String workoutUuid, final String sku, boolean isPlanDownload) {
            log("downloadWorkout() workoutUuid: " + workoutUuid + " sku: " + sku);
            // Only standalone workouts are counted; workouts belonging to a plan are tracked
            // through the plan queue.
            if (!isPlanDownload) {
                activeWorkoutDownloads++;
            }

            WorkoutDownloader workoutDownloader = new WorkoutDownloader(getApplicationContext(), downloadSession, new Handler(DownloadService.this.getApplicationContext().getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    log("downloadWorkout... handleMessage() msg:" + msg.what);
                    switch (msg.what) {
                        case 1: // downloading
                            log("downloadWorkout() STATUS_DOWNLOADING workoutUuid:" + workoutUuid);
                            DownloadStatusStore.getInstance().setWorkoutStatus(WorkoutStatus.SyncStatus.Pending, sku, workoutUuid);
                            break;
                        case 3: // progress
                            // The progress message carries a boxed Double in obj, which is unboxed
                            // here.
                            double progress = (double) msg.obj;
                            DownloadStatusStore.getInstance().setWorkoutProgress(workoutUuid, progress);
                            break;
                        case 2: // downloaded
                            log("downloadWorkout() STATUS_DOWNLOADED workoutUuid:" + workoutUuid + " sku: " + sku);

                            DownloadStatusStore.getInstance().setWorkoutStatus(WorkoutStatus.SyncStatus.Downloaded, sku, workoutUuid);

                            // A plan's workout ends that plan's queue entry. A standalone workout
                            // clears the downloading flag only when it is the last running workout
                            // and no plans are queued.
                            if (isPlanDownload) {
                                eventCompleted(sku);
                            } else if (--activeWorkoutDownloads == 0 && queue.isEmpty()) {
                                downloading = false;
                            }

                            break;
                        case -1: // download failed
                            log("downloadWorkout() STATUS_DOWNLOAD_FAILED workoutUuid:" + workoutUuid + " sku: " + sku);

                            DownloadStatusStore.getInstance().setWorkoutStatus(WorkoutStatus.SyncStatus.Failed, sku, workoutUuid);

                            // A failed plan download marks the whole plan Failed and removes it
                            // from the queue.
                            if (isPlanDownload) {
                                DownloadStatusStore.getInstance().setPlanStatus(WorkoutStatus.SyncStatus.Failed, sku);
                                eventCompleted(sku);
                            } else if (--activeWorkoutDownloads == 0 && queue.isEmpty()) {
                                downloading = false;
                            }
                            break;
                    }
                }

                // Shared by the success and failure paths, so a plan-linked workout frees its
                // queue slot and moves the chain on either way.
                private void eventCompleted(String sku) {
                    synchronized (queue) {
                        queue.remove(sku);
                    }
                    scheduleNextItemDownload();
                }
            });
            workoutDownloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workoutUuid, sku);
        }
    };

    private static void log(String msg) {
        // debug logging is disabled
    }

    /**
     * Clients bind and call bindSession to supply the DownloadSession that every downloader
     * receives; until then downloadSession is null.
     */
    public class DownloadBinder extends Binder {
        DownloadService bindSession(DownloadSession downloadSession) {
            DownloadService.this.downloadSession = downloadSession;
            return DownloadService.this;
        }
    }

    /**
     * Created in onStartCommand with the no-argument Handler constructor, so it handles messages
     * on the looper of that thread, which for a service is the main thread.
     */
    private static class ScheduleHandler extends Handler {

        interface ScheduleListener {
            void downloadNextItem();
            void downloadWorkout(String workoutUuid, String sku, boolean isPlanDownload);
        }

        private final static int SCHEDULE_ITEM_DOWNLOAD = 1;
        private final static int SCHEDULE_WORKOUT_DOWNLOAD = 2;
        private static final String WorkoutUuidKey = "WorkoutIdKey";
        private static final String SkuKey = "SkuKey";
        private static final String PlanKey = "PlanKey";

        /**
         * The service's listener field holds the strong reference, so the listener lives as long
         * as the service.
         */
        private WeakReference<ScheduleListener> listenerRef;

        ScheduleHandler(ScheduleListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            log("handleMessage action: " + msg.what);
            switch (msg.what) {
                case SCHEDULE_ITEM_DOWNLOAD:
                    log("handleMessage SCHEDULE_ITEM_DOWNLOAD");
                    listenerRef.get().downloadNextItem();
                    break;
                case SCHEDULE_WORKOUT_DOWNLOAD:
                    log("handleMessage SCHEDULE_WORKOUT_DOWNLOAD");
                    Bundle bundle = (Bundle)msg.obj;
                    String workoutUuid = bundle.getString(WorkoutUuidKey);
                    String sku = bundle.getString(SkuKey);
                    boolean isPlanDownload = bundle.getBoolean(PlanKey);
                    listenerRef.get().downloadWorkout(workoutUuid, sku, isPlanDownload);
                    break;
            }
        }
    }
}
