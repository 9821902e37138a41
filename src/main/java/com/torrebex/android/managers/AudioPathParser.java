package com.torrebex.android.managers;

import android.content.Context;

import com.torrebex.android.feed.PromptProvider;
import com.torrebex.android.pear.util.FileNames;

import java.io.File;

/**
 * Turns the audio and video references of workouts, coaches and free runs into the local files
 * that BootManager and the downloads stored through PromptProvider.
 */
public class AudioPathParser extends BaseManager<AudioPathParser> {
    private static volatile AudioPathParser instance;

    private final PromptProvider prompts;

    public AudioPathParser(Context context) {
        super(context);
        prompts = new PromptProvider(getContext());
    }

    public static AudioPathParser getInstance() {
        if (instance == null) throw new IllegalStateException("Must Initialize Manager before using getInstance()");
        return instance;
    }

    @Override
    protected void setInstance(AudioPathParser parser) {
        instance = parser;
    }

    @Override
    protected void clearInstance() {
        super.clearInstance();
        instance = null;
    }

    /**
     * The local copy of a downloaded file: saved under its url, or extracted from a workout zip
     * under its file name. Null when there is none.
     */
    public String getCachedPath(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String path = prompts.getWorkoutPromptPath(url);
        if (path == null) {
            try {
                path = prompts.getWorkoutPromptPath(FileNames.fileNameFromUrl(url));
            } catch (Exception e) {
                path = null;
            }
        }
        return path;
    }

    /** A video url of a workout: its local copy when there is one. */
    public String parse(String url) {
        return getCachedPath(url);
    }

    /**
     * An audio reference of a workout: a file of the workout folder, an existing file, or a
     * downloaded url. The player hands its coach id as the folder: the engine's prompt ids
     * ("hr_lost", "stat_time", ...) are that coach's system prompts.
     */
    public String resolvePath(String audio, String workoutFolder) {
        if (audio == null || audio.isEmpty()) {
            return null;
        }
        if (workoutFolder != null) {
            File inFolder = new File(workoutFolder, audio);
            if (inFolder.exists()) {
                return inFolder.getAbsolutePath();
            }
        }
        if (new File(audio).isAbsolute() && new File(audio).exists()) {
            return audio;
        }
        String cached = getCachedPath(audio);
        if (cached == null && workoutFolder != null) {
            return getCoachPrompt(workoutFolder, audio);
        }
        return cached;
    }

    /**
     * The free-run prompt number serial of the set for the sensors available: system prompt
     * folders "hr_gps", "hr", "gps" and "indoor".
     */
    public String getPromptPath(boolean hrAvailable, boolean gpsAvailable, int serial) {
        String set = hrAvailable ? (gpsAvailable ? "hr_gps" : "hr") : (gpsAvailable ? "gps" : "indoor");
        return prompts.getSystemPromptPath(set, String.valueOf(serial));
    }

    /** A system prompt in the coach's voice. */
    public String getCoachPrompt(String coachId, String prompt) {
        if (prompt == null) {
            return null;
        }
        return prompts.getSystemPromptPath(coachId, prompt);
    }

    /** The coach's end-of-workout result prompt for the score (with heart rate or without). */
    public String getResultPath(String coachId, boolean withHeartRate, int score) {
        return prompts.getSystemPromptPath(coachId, (withHeartRate ? "result_hr_" : "result_") + score);
    }
}
