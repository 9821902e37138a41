/*
 * Fetches the library item for the input SKU and stores the whole response as plan JSON for the
 * current user under that SKU. The returned future completes from the callbacks: success with the
 * SKU as output, or failure with no output data.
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
import com.torrebex.android.pear.PEARAPIManager;

import org.json.JSONObject;

public class PlanWorker extends ListenableWorker {
    private final LibraryStorage store;
    private final String userId;

    public PlanWorker(Context context, WorkerParameters params) {
        super(context, params);
        store = new LibraryStorage(context);
        userId = AccountManager.getInstance().getUsername();
    }

    @Override
    public ListenableFuture<Result> startWork() {
        SettableFuture<Result> completer = SettableFuture.create();

        String sku = getInputData().getString("sku");
        PEARAPIManager.getInstance().fetchLibraryItem(sku, new PEARAPIManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // The SKU is the storage key, the same key AddWorker uses for the plan it saves.
                store.saveJson(LibraryStorage.JsonType.JSON_TYPE_PLAN, userId, JsonFileUtils.parse(response.toString()), sku);

                Data.Builder builder = new Data.Builder();
                builder.putString("sku", sku);
                Data outputData = builder.build();
                completer.set(Result.success(outputData));
            }
        }, new PEARAPIManager.ErrorListener() {
            @Override
            public void onError(VolleyError error) {
                // Without output data the SKU cannot be read from the result; DownloadManager
                // recovers it from its workIds map instead.
                completer.set(Result.failure());
            }
        });

        return completer;
    }
}
