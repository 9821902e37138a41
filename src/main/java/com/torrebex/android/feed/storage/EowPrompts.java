package com.torrebex.android.feed.storage;

import java.io.File;

/**
 * End-of-workout prompts stored as <dir>/<code>/<male|female>/<index>.mp3.
 */
public class EowPrompts {
    private final File dir;

    public EowPrompts(File dir) {
        this.dir = dir;
    }

    /** The path of the prompt, or null when it is not stored. */
    public String getPrompt(String code, boolean male, int promptIndex) {
        if (code == null) {
            return null;
        }
        File file = new File(new File(new File(dir, code), male ? "male" : "female"), promptIndex + ".mp3");
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
