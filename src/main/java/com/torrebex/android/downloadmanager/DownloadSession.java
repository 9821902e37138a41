package com.torrebex.android.downloadmanager;

import android.content.Context;

import com.torrebex.android.feed.LibraryStorage;
import com.torrebex.android.feed.PromptProvider;

/**
 * What the download service's downloaders share: the user whose library is filled and the stores
 * that plans, workouts and prompts are saved into.
 */
public class DownloadSession {
    private final String userId;
    private final LibraryStorage storage;
    private final PromptProvider prompts;

    public DownloadSession(Context context, String userId) {
        this.userId = userId;
        this.storage = new LibraryStorage(context);
        this.prompts = new PromptProvider(context);
    }

    public String getUserId() {
        return userId;
    }

    public LibraryStorage getStorage() {
        return storage;
    }

    public PromptProvider getPrompts() {
        return prompts;
    }
}
