/*
 * Runs a purchase request for the SKU given in the input data. When the server answers, it stores
 * the first entry of the response's "data" array as plan JSON for the current user under that SKU.
 * The future returned by startWork completes from the request callbacks, with the SKU and the
 * parsed workout ID as output. In a WorkManager chain that output becomes the input of the next
 * worker, which is how the chained WorkoutWorker learns which workout to fetch.
 */
package com.torrebex.android.downloadmanager;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.android.volley.VolleyError;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.json.JsonFileUtils;
import com.torrebex.android.managers.AccountManager;
import com.torrebex.android.model.Workout;
import com.torrebex.android.pear.PEARAPIManager;
import com.torrebex.android.pear.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddWorker extends ListenableWorker {
    private final LibraryStorage store;
    private final String userId;

    public AddWorker(Context context, WorkerParameters params) {
        super(context, params);
        store = new LibraryStorage(context);
        // The username is read once at construction, so the stored JSON belongs to whoever is
        // signed in when the worker is created.
        userId = AccountManager.getInstance().getUsername();
    }

    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture<Result> completer = SettableFuture.create();

        String sku = getInputData().getString("sku");

        PEARAPIManager.getInstance().purchase(sku, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // Stays null when the array is empty or when parsing or saving throws. The output
                // then carries a null workout_id, which DownloadManager's add observer treats as
                // no workout to follow.
                String workoutId = null;
                try {
                    JSONArray libraryArray = response.getJSONArray("data");
                    if (libraryArray != null && libraryArray.length() > 0) {
                        JSONObject libraryItem = libraryArray.getJSONObject(0);
                        String libraryItemString = libraryItem.toString();

                        Workout workout = new Workout(JsonFileUtils.parse(libraryItemString));
                        workoutId = workout.getWorkoutId();
                        store.saveJson(LibraryStorage.JsonType.JSON_TYPE_PLAN, userId, workout.getJson(), sku);
                    } else {
                        Logger.error("AddWorker", "Could not add SKU: " + sku);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.error("AddWorker", "Could not add SKU: " + sku);
                }
                Data.Builder builder = new Data.Builder();
                builder.putString("sku", sku);
                builder.putString("workout_id", workoutId);
                Data outputData = builder.build();
                // Success is reported even when nothing was parsed, so the chain moves on; only a
                // request error yields failure.
                completer.set(Result.success(outputData));
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                Logger.warn("AddWorker", "onWorkoutDownloadFailure plan: " + sku);

                Data.Builder builder = new Data.Builder();
                builder.putString("sku", sku);
                Data outputData = builder.build();
                // Failing this work also fails the work chained after it, so the workout download
                // never starts.
                completer.set(Result.failure(outputData));
            }
        });

        return completer;
    }
}
