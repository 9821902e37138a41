/*
 * Schedules plan, workout and add-to-library jobs with WorkManager, each needing a network
 * connection, and tracks which SKUs and workout IDs are in progress. Each request is observed
 * through LiveData until it succeeds, fails or is cancelled. The observers then drop its ID from
 * the active set, unregister themselves and notify the listener. The add path chains AddWorker
 * into WorkoutWorker, and the workout ID the first job outputs is recorded against the second so
 * that its failure can still clear it. Progress arrives as local broadcasts from WorkoutWorker and
 * is passed unchanged to the listener.
 */
package com.torrebex.android.downloadmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.torrebex.android.pear.util.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DownloadManager {
    private final DownloadListener listener;
    /**
     * Holds SKUs and workout IDs together, so isActive answers for either kind of key. An ID
     * enters when its job is scheduled or, for a chained workout, when the add job reports it.
     */
    private Set<String> activeIds = new HashSet<>();
    /**
     * Keeps each observed LiveData so the observer can be removed from it once the work reaches a
     * final state.
     */
    private final Map<UUID, LiveData<WorkInfo>> observed = new HashMap<>();
    /**
     * Maps a work ID to the SKU or workout ID that work marked active; failure handlers rely on it
     * because a failed worker may return no output.
     */
    private final Map<UUID, String> workIds = new HashMap<>();
    /**
     * Maps an add job's ID to the ID of the workout job chained after it.
     */
    private final Map<UUID, UUID> chainedWork = new HashMap<>();

    public interface DownloadListener {
        void onProgress(String workoutId, double progress);
        void onDownloadComplete(String sku);
    }

    /**
     * Listens for "download_progress", the action WorkoutWorker sends from broadcastProgress.
     */
    public DownloadManager(Context context, DownloadListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction("download_progress");
        LocalBroadcastManager.getInstance(context).registerReceiver(progressReceiver, filter);
    }

    /**
     * Does nothing for a null or empty SKU. PlanWorker outputs only a SKU, so addObserver reports
     * completion for that SKU. Must run on the main thread, since observeForever requires it.
     */
    public void downloadPlan(String sku) {
        if (sku != null && !sku.isEmpty()) {
            Logger.debug("DownloadManager", "downloadItem() SKU: " + sku);

            // Mark this SKU as active:
            activeIds.add(sku);

            Data.Builder builder = new Data.Builder();
            builder.putString("sku", sku);
            Data inputData = builder.build();

            Constraints.Builder builder2 = new Constraints.Builder();
            builder2.setRequiredNetworkType(NetworkType.CONNECTED);
            Constraints constraints = builder2.build();

            OneTimeWorkRequest.Builder builder3 = new OneTimeWorkRequest.Builder(PlanWorker.class);
            builder3.setConstraints(constraints);
            builder3.setInputData(inputData);
            OneTimeWorkRequest request = builder3.build();
            WorkManager.getInstance().enqueue(request);

            UUID workId = request.getId();
            LiveData<WorkInfo> liveData = WorkManager.getInstance().getWorkInfoByIdLiveData(workId);
            workIds.put(workId, sku);
            observed.put(workId, liveData);
            liveData.observeForever(addObserver);
        }
    }

    /**
     * Only the workout ID is checked; the SKU is passed to the worker as is, even when null.
     */
    public void downloadWorkout(String sku, String workoutId) {
        if (workoutId != null && !workoutId.isEmpty()) {
            Logger.debug("DownloadManager", "downloadWorkout()  workoutId: " + workoutId + " in SKU: " + sku);

            // Mark this workoutId as active:
            activeIds.add(workoutId);

            Data.Builder builder = new Data.Builder();
            builder.putString("sku", sku);
            builder.putString("workout_id", workoutId);
            Data inputData = builder.build();

            Constraints.Builder builder2 = new Constraints.Builder();
            builder2.setRequiredNetworkType(NetworkType.CONNECTED);
            Constraints constraints = builder2.build();

            OneTimeWorkRequest.Builder builder3 = new OneTimeWorkRequest.Builder(WorkoutWorker.class);
            builder3.setInputData(inputData);
            builder3.setConstraints(constraints);
            OneTimeWorkRequest request = builder3.build();
            WorkManager.getInstance().enqueue(request);

            UUID workId = request.getId();
            LiveData<WorkInfo> liveData = WorkManager.getInstance().getWorkInfoByIdLiveData(workId);
            workIds.put(workId, workoutId);
            observed.put(workId, liveData);
            liveData.observeForever(workoutObserver);
        }
    }

    /**
     * Unlike the other entry points it does not check the SKU. The workout request carries no
     * input: WorkManager hands it the add job's output, sku and workout_id, as its input.
     */
    public void addToLibrary(String sku) {
        Logger.debug("DownloadManager", "addToLibrary() SKU: " + sku);

        // Mark this SKU as active:
        activeIds.add(sku);

        Data.Builder builder = new Data.Builder();
        builder.putString("sku", sku);
        Data inputData = builder.build();

        Constraints.Builder builder2 = new Constraints.Builder();
        builder2.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = builder2.build();

        OneTimeWorkRequest.Builder builder3 = new OneTimeWorkRequest.Builder(AddWorker.class);
        builder3.setConstraints(constraints);
        builder3.setInputData(inputData);
        OneTimeWorkRequest addRequest = builder3.build();

        OneTimeWorkRequest.Builder builder4 = new OneTimeWorkRequest.Builder(WorkoutWorker.class);
        OneTimeWorkRequest workoutRequest = builder4.build();

        // The workout job runs only after the add job succeeds; if the add job fails or is
        // cancelled, the workout job ends in that same state without running.
        WorkManager.getInstance().beginWith(addRequest).then(workoutRequest).enqueue();

        UUID addWorkId = addRequest.getId();
        LiveData<WorkInfo> liveData = WorkManager.getInstance().getWorkInfoByIdLiveData(addWorkId);
        workIds.put(addWorkId, sku);
        observed.put(addWorkId, liveData);
        liveData.observeForever(addObserver);

        UUID workoutWorkId = workoutRequest.getId();
        LiveData<WorkInfo> liveData2 = WorkManager.getInstance().getWorkInfoByIdLiveData(workoutWorkId);
        // The workout job is not put in workIds yet, because its workout ID is unknown until the
        // add job finishes.
        observed.put(workoutWorkId, liveData2);
        chainedWork.put(addWorkId, workoutWorkId);
        liveData2.observeForever(workoutObserver);
    }

    public boolean isActive(String sku) {
        return activeIds.contains(sku);
    }

    /**
     * Cancels all unfinished work WorkManager holds for the app, not only jobs started here. The
     * maps are left for the observers, which receive CANCELLED for each observed job and clean up
     * then.
     */
    public void clearWork() {
        WorkManager.getInstance().cancelAllWork();
        activeIds.clear();
    }

    // Observers:
    private final Observer<WorkInfo> addObserver = new Observer<WorkInfo>() {
        @Override
        public void onChanged(WorkInfo workInfo) {
            // Only SUCCEEDED, FAILED and CANCELLED are handled; states such as ENQUEUED or RUNNING
            // leave the observer registered.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                // If add succeeded, and returned a workoutId then the workout download should have started so we need to
                // add that workoutId to active set and continue to monitor the workoutObserver for the success/failure of that download
                String sku = workInfo.getOutputData().getString("sku");
                String workoutId = workInfo.getOutputData().getString("workout_id");

                if (workoutId != null) {
                    // Example: AddWorker outputs sku "A" and workout_id "W". "W" becomes active
                    // and the chained workout job is mapped to "W", while "A" is removed below and
                    // the listener is told "A" is complete.
                    activeIds.add(workoutId);
                    UUID chainedId = chainedWork.get(workInfo.getId());
                    if (chainedId != null) {
                        workIds.put(chainedId, workoutId);
                    }
                }

                if (sku != null) {
                    activeIds.remove(sku);
                    if (listener != null) {
                        listener.onDownloadComplete(sku);
                    }
                }

                workIds.remove(workInfo.getId());
                chainedWork.remove(workInfo.getId());
                LiveData<WorkInfo> liveData = observed.remove(workInfo.getId());
                // Only this LiveData is detached, since the same observer instance watches other
                // jobs too.
                liveData.removeObserver(addObserver);
            } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
                // PlanWorker fails with no output data, so sku is null here and the workIds entry
                // is what clears the SKU.
                String sku = workInfo.getOutputData().getString("sku");
                if (sku != null) {
                    activeIds.remove(sku);
                }
                String trackedId = workIds.remove(workInfo.getId());
                if (trackedId != null) {
                    activeIds.remove(trackedId);
                }

                chainedWork.remove(workInfo.getId());
                LiveData<WorkInfo> liveData = observed.remove(workInfo.getId());
                liveData.removeObserver(addObserver);
            }
        }
    };

    private final Observer<WorkInfo> workoutObserver = new Observer<WorkInfo>() {
        @Override
        public void onChanged(WorkInfo workInfo) {
            // Mirrors addObserver for workout jobs, but on failure it also notifies the listener,
            // passing whatever SKU the output holds, which is null when no worker output exists.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                String sku = workInfo.getOutputData().getString("sku");
                String workoutId = workInfo.getOutputData().getString("workout_id");

                // A success without both keys still unregisters the observer but does not notify.
                if (sku != null && workoutId != null) {
                    activeIds.remove(workoutId);

                    if (listener != null) {
                        listener.onDownloadComplete(sku);
                    }
                }

                workIds.remove(workInfo.getId());
                LiveData<WorkInfo> liveData = observed.remove(workInfo.getId());
                liveData.removeObserver(workoutObserver);
                Logger.debug("DownloadManager", "SUCCESS");
            } else if (workInfo.getState() == WorkInfo.State.FAILED || workInfo.getState() == WorkInfo.State.CANCELLED) {
                String sku = workInfo.getOutputData().getString("sku");
                String workoutId = workInfo.getOutputData().getString("workout_id");

                if (sku != null && workoutId != null) {
                    activeIds.remove(workoutId);
                }
                // For a chained job whose add step failed, no workIds entry was ever made, so
                // trackedId is null.
                String trackedId = workIds.remove(workInfo.getId());
                if (trackedId != null) {
                    activeIds.remove(trackedId);
                }

                LiveData<WorkInfo> liveData = observed.remove(workInfo.getId());
                liveData.removeObserver(workoutObserver);

                Logger.error("DownloadManager", "FAILED");
                if (listener != null) {
                    listener.onDownloadComplete(sku);
                }
            }
        }
    };

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Progress defaults to 0.0 when the extra is absent; the SKU extra that WorkoutWorker
            // also sends is not read.
            double progress = intent.getDoubleExtra("download_progress_value", 0.0);
            String workoutId = intent.getStringExtra("workout_id");
            if (listener != null) {
                listener.onProgress(workoutId, progress);
            }
        }
    };
}
