package com.torrebex.android.feed.storage;

import java.io.File;

/**
 * Free-format workout prompts stored as <dir>/<workout voice>_<free-format voice>/<index>.mp3,
 * the voices being "male" or "female".
 */
public class FreeFormPrompts {
    private final File dir;

    public FreeFormPrompts(File dir) {
        this.dir = dir;
    }

    public boolean isAvailable() {
        return dir != null && dir.isDirectory();
    }

    /** The path of the prompt, or null when it is not stored. */
    public String getPrompt(boolean workoutMale, boolean freeFormMale, int promptIndex) {
        String voices = (workoutMale ? "male" : "female") + "_" + (freeFormMale ? "male" : "female");
        File file = new File(new File(dir, voices), promptIndex + ".mp3");
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
