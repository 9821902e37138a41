/*
 * Downloads one workout. It fetches the workout JSON by the input workout_id, stores it with the
 * SKU added, then fetches its audio and, when present, its exercise video archive. Audio comes
 * from one zipped archive when the response names one, otherwise from each audio URL under blocks,
 * prompts and audios. While archives are saved, progress goes out as a local broadcast that
 * DownloadManager forwards to its listener. Success or failure, the output carries sku and
 * workout_id, so the observer can clear the active ID either way.
 */
package com.torrebex.android.downloadmanager;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.PromptProvider;
import com.torrebex.android.feed.StreamSaver;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import java.io.InputStream;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkoutWorker extends ListenableWorker {
    private final LibraryStorage store;
    private final PromptProvider zipExtractor;
    /**
     * Used only to reach LocalBroadcastManager when sending progress.
     */
    private final WeakReference<Context> contextRef;
    private final String userId;

    /**
     * Set at the start of startWork and read later by broadcastProgress and the callbacks.
     */
    private String sku = null;
    private String workoutId = null;
    /**
     * Set before the audio archive is saved, so the audio progress listener knows whether videos
     * will take the upper half of the range.
     */
    private boolean hasExerciseVideos = false;

    public WorkoutWorker(Context context, WorkerParameters params) {
        super(context, params);
        store = new LibraryStorage(context);
        zipExtractor = new PromptProvider(context);
        contextRef = new WeakReference<>(context);
        userId = AccountManager.getInstance().getUsername();
    }

    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture<Result> completer = SettableFuture.create();
        sku = getInputData().getString("sku");
        // When started by the add chain, both values come from AddWorker's output rather than from
        // DownloadManager.
        workoutId = getInputData().getString("workout_id");

        PEARAPIManager.getInstance().fetchWorkout(workoutId, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                boolean success = true;
                try {
                    // The SKU is written into the workout JSON, which is then stored under the
                    // workout ID. The JSON is stored before any file download, so it stays saved
                    // when a later download fails.
                    response.put("sku", sku);
                    store.saveJson(LibraryStorage.JsonType.JSON_TYPE_WORKOUT, userId, JsonFileUtils.parse(response.toString()), workoutId);

                    hasExerciseVideos = !response.isNull("zipped_exercise_videos_url");

                    if (!response.isNull("zipped_audios_url")){
                        // A false return from downloadFile marks the whole job as failed, but the
                        // remaining downloads are still attempted.
                        if (!PEARAPIManager.getInstance().downloadFile(response.getString("zipped_audios_url"),
                                new StreamSaver() {
                                    @Override
                                    public boolean saveStream(InputStream is, int length, String filePath) {
                                        return zipExtractor.saveZip(is, new             PromptProvider.ZipProgressListener() {
                                            @Override
                                            public void onProgress(int bytesSaved) {
                                                // Example with videos: 300 of 600 bytes gives 0.5,
                                                // halved to 0.25; without videos it stays 0.5.
                                                double progress = (double) bytesSaved / (double) length;
                                                // Audio takes the first half of the progress when videos follow
                                                if (hasExerciseVideos) {
                                                    progress = progress / 2.0;
                                                }

                                                broadcastProgress(progress);
                                            }
                                        }, PromptProvider.AudioZipType.AUDIO_ZIP_TYPE_WORKOUT, filePath);
                                    }
                                })) {
                                    success = false;
                        }
                    } else if (!response.isNull("blocks")) {
                        JSONArray blocks = response.getJSONArray("blocks");
                        for (int i = 0; i < blocks.length(); ++i) {
                            JSONObject block = blocks.getJSONObject(i);
                            JSONArray prompts = block.getJSONArray("prompts");
                            for (int j = 0; j < prompts.length(); ++j) {
                                JSONObject prompt = prompts.getJSONObject(j);
                                JSONArray audios = prompt.getJSONArray("audios");
                                for (int k = 0; k < audios.length(); ++k) {
                                    JSONObject audio = audios.getJSONObject(k);
                                    String urlString = audio.getString("url");

                                    if(!PEARAPIManager.getInstance().downloadFile(urlString,
                                            new StreamSaver() {
                                                @Override
                                                public boolean saveStream(InputStream is, int length, String filePath) {
                                                    // Single prompt files are saved without progress
                                                    // broadcasts.
                                                    return zipExtractor.saveWorkoutPrompt(is, filePath);
                                                }
                                            })){
                                        success = false;
                                    }
                                }
                            }
                        }
                    }

                    if (!response.isNull("zipped_exercise_videos_url")) {
                        if(!PEARAPIManager.getInstance().downloadFile(response.getString("zipped_exercise_videos_url"),
                                new StreamSaver() {
                                    @Override
                                    public boolean saveStream(InputStream is, int length, String filePath) {
                                        return zipExtractor.saveZip(is, new             PromptProvider.ZipProgressListener() {
                                            @Override
                                            public void onProgress(int bytesSaved) {
                                                double progress = (double) bytesSaved / (double) length;
                                                // Videos fill the upper half: 300 of 600 bytes gives
                                                // 0.5, then 0.5 / 2 + 0.5 = 0.75.
                                                progress = progress / 2.0 + 0.5;

                                                broadcastProgress(progress);
                                            }
                                        }, PromptProvider.AudioZipType.AUDIO_ZIP_TYPE_WORKOUT, filePath);
                                    }
                                })) {
                                    success = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }

                if (success) {
                    Logger.debug("WorkoutWorker", "onWorkoutDownloadSuccess workoutId: " + workoutId);

                    Data.Builder builder = new Data.Builder();
                    builder.putString("workout_id", workoutId);
                    builder.putString("sku", sku);
                    Data outputData = builder.build();
                    completer.set(Result.success(outputData));
                } else {
                    Logger.debug("WorkoutWorker", "onWorkoutDownloadFailure workoutId: " + workoutId);

                    Data.Builder builder = new Data.Builder();
                    builder.putString("workout_id", workoutId);
                    builder.putString("sku", sku);
                    Data outputData = builder.build();
                    // Failure still returns both IDs, so DownloadManager's workoutObserver can
                    // remove the workout ID from its active set.
                    completer.set(Result.failure(outputData));
                }
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.warn("WorkoutWorker", "onWorkoutDownloadFailure workoutId: " + workoutId);

                Data.Builder builder = new Data.Builder();
                builder.putString("workout_id", workoutId);
                builder.putString("sku", sku);
                Data outputData = builder.build();
                // A request error reports the same output as a failed download.
                completer.set(Result.failure(outputData));
            }
        });

        return completer;
    }

    /**
     * Sends the action and extra keys that DownloadManager's receiver registers for and reads.
     */
    private void broadcastProgress(double progress) {
        Intent intent = new Intent("download_progress");
        intent.putExtra("download_progress_value", progress);
        intent.putExtra("sku", sku);
        intent.putExtra("workout_id", workoutId);
        LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
    }
}
