package com.torrebex.android.enginewrapper.workoutengine;

import android.os.Handler;
import android.os.Looper;

/**
 * What the cardio and the exercise engine share: a tick each second on the main looper while the
 * workout plays, pause, stop and release, and the names of the system prompts. Each engine brings
 * its own totals up to now in advance().
 */
abstract class TimedWorkoutEngine implements WorkoutEngineInterface {

    static final long TICK_MS = 1000;

    final WorkoutPlayerObserver observer;
    final Handler handler = new Handler(Looper.getMainLooper());

    boolean started;
    boolean playing;
    boolean ended;
    boolean released;
    long lastTick;

    final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    TimedWorkoutEngine(WorkoutPlayerObserver observer) {
        this.observer = observer;
    }

    /** Brings the totals up to now (the time since lastTick). */
    abstract void advance();

    @Override
    public synchronized void Pause() {
        if (!playing || ended || released) {
            return;
        }
        advance();
        playing = false;
        handler.removeCallbacks(tickRunnable);
        observer.handlePause(null);
    }

    /** Ends the workout without a WORKOUT_RESULT event; the caller reads getWorkoutResults. */
    @Override
    public synchronized void Stop() {
        if (ended) {
            return;
        }
        if (playing) {
            advance();
        }
        playing = false;
        ended = true;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public synchronized void release() {
        released = true;
        playing = false;
        handler.removeCallbacks(tickRunnable);
    }

    @Override
    public String getSystemPrompt(int prompt) {
        if (prompt == WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_GPS_OFF.getValue()) {
            return "gps_off";
        } else if (prompt == WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_LOST_GENERIC.getValue()) {
            return "hr_lost";
        } else if (prompt == WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_LOST_SAMSUNG.getValue()) {
            return "hr_lost_samsung";
        } else if (prompt == WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_MONITOR_LOST.getValue()) {
            return "hr_monitor_lost";
        } else if (prompt == WorkoutSpecificPrompts.WORKOUT_SPECIFIC_PROMPTS_HR_MONITOR_FOUND.getValue()) {
            return "hr_monitor_found";
        }
        return null;
    }

    synchronized void tick() {
        if (!playing || released || ended) {
            return;
        }
        advance();
        if (playing && !released && !ended) {
            handler.postDelayed(tickRunnable, TICK_MS);
        }
    }
}
