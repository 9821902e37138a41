/*
 * Downloads a whole workout on an AsyncTask worker. It fetches the workout JSON, waiting on a
 * latch for the API listener, adds the sku and saves it for the session user, then fetches the
 * prompt audio and, if there is one, the exercise video zip. Audio arrives either as one zip or,
 * when there is no zip URL, as one file per prompt audio listed in the blocks. The zips drive the
 * progress messages: audio fills 0 to 1, or 0 to 0.5 when videos follow, and the videos fill 0.5
 * to 1. A failed file marks the result false without stopping the other files, while an exception
 * ends the work as failed.
 */
package com.torrebex.android.downloadmanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.PromptProvider;
import com.torrebex.android.feed.StreamSaver;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches one workout (params: workout id, sku), stores its JSON and downloads its audio and
 * exercise videos. Messages to the handler: 1 = downloading, 3 = progress (Double in obj, 0 to 1),
 * 2 = downloaded, -1 = failed.
 */
public class WorkoutDownloader extends AsyncTask<String, Double, Boolean> {
    private final DownloadSession session;
    private final Handler handler;
    /**
     * Set before the audio download starts, because the audio progress callback reads it to halve
     * its share.
     */
    private boolean hasExerciseVideos;

    public WorkoutDownloader(Context context, DownloadSession session, Handler handler) {
        // Without a session, a new one is made with no user id, so saveJson later gets a null user
        // id.
        this.session = session != null ? session : new DownloadSession(context, null);
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        final String workoutId = params[0];
        // Needs two parameters: the workout id, then the sku.
        final String sku = params[1];
        handler.sendEmptyMessage(1);

        // A one-element array lets the anonymous listener hand back the response. It stays null on
        // error, which ends the task below as failed.
        final JSONObject[] workout = {null};
        final CountDownLatch done = new CountDownLatch(1);
        PEARAPIManager.getInstance().fetchWorkout(workoutId, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                workout[0] = response;
                done.countDown();
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.warn("WorkoutDownloader", "Could not fetch workout: " + workoutId);
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            return false;
        }
        JSONObject response = workout[0];
        if (response == null) {
            return false;
        }

        final PromptProvider prompts = session.getPrompts();
        boolean success = true;
        try {
            // Adds the sku to the response before saving, so the stored JSON carries it.
            response.put("sku", sku);
            session.getStorage().saveJson(LibraryStorage.JsonType.JSON_TYPE_WORKOUT, session.getUserId(),
                    JsonFileUtils.parse(response.toString()), workoutId);
            // isNull is true both for a missing key and for a JSON null, so either one means there
            // is no video zip.
            hasExerciseVideos = !response.isNull("zipped_exercise_videos_url");

            if (!response.isNull("zipped_audios_url")) {
                success = PEARAPIManager.getInstance().downloadFile(response.getString("zipped_audios_url"), new StreamSaver() {
                    @Override
                    public boolean saveStream(InputStream is, final int length, String filePath) {
                        return prompts.saveZip(is, new PromptProvider.ZipProgressListener() {
                            @Override
                            public void onProgress(int bytesRead) {
                                // For example, a length of 1000 with 400 bytes read gives 0.4, or
                                // 0.2 when a video zip follows.
                                double progress = (double) bytesRead / (double) length;
                                publishProgress(hasExerciseVideos ? progress / 2.0 : progress);
                            }
                        }, PromptProvider.AudioZipType.AUDIO_ZIP_TYPE_WORKOUT, filePath);
                    }
                });
            } else if (!response.isNull("blocks")) {
                JSONArray blocks = response.getJSONArray("blocks");
                // Each audio URL is fetched separately, and a failed one sets success false while
                // the loops go on to the rest. This path publishes no progress. A block without
                // "prompts" or a prompt without "audios" throws and ends in the catch below.
                for (int i = 0; i < blocks.length(); ++i) {
                    JSONArray prompts2 = blocks.getJSONObject(i).getJSONArray("prompts");
                    for (int j = 0; j < prompts2.length(); ++j) {
                        JSONArray audios = prompts2.getJSONObject(j).getJSONArray("audios");
                        for (int k = 0; k < audios.length(); ++k) {
                            if (!PEARAPIManager.getInstance().downloadFile(audios.getJSONObject(k).getString("url"), new StreamSaver() {
                                @Override
                                public boolean saveStream(InputStream is, int length, String filePath) {
                                    return prompts.saveWorkoutPrompt(is, filePath);
                                }
                            })) {
                                success = false;
                            }
                        }
                    }
                }
            }

            if (hasExerciseVideos) {
                if (!PEARAPIManager.getInstance().downloadFile(response.getString("zipped_exercise_videos_url"), new StreamSaver() {
                    @Override
                    public boolean saveStream(InputStream is, final int length, String filePath) {
                        return prompts.saveZip(is, new PromptProvider.ZipProgressListener() {
                            @Override
                            public void onProgress(int bytesRead) {
                                // Maps video progress onto the second half: 400 of 1000 bytes
                                // gives 0.4 / 2 + 0.5 = 0.7.
                                publishProgress((double) bytesRead / (double) length / 2.0 + 0.5);
                            }
                        }, PromptProvider.AudioZipType.AUDIO_ZIP_TYPE_WORKOUT, filePath);
                    }
                })) {
                    success = false;
                }
            }
        } catch (Exception e) {
            // JSON errors land here, and by then the workout JSON may already have been saved.
            Logger.log("WorkoutDownloader", "Could not download workout " + workoutId, e);
            success = false;
        }
        return success;
    }

    @Override
    protected void onProgressUpdate(Double... values) {
        // Runs on the main thread; the progress Double travels as the message's obj, with what set
        // to 3.
        handler.sendMessage(handler.obtainMessage(3, values[0]));
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Sends 2 when every step succeeded and -1 otherwise, including when the workout could not
        // be fetched at all.
        handler.sendEmptyMessage(success ? 2 : -1);
    }
}
