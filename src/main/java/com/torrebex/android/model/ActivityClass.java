package com.torrebex.android.model;

/**
 * An activity class on the 0-10 scale the heart-rate engine takes (0 sedentary, 10 very active),
 * estimated from the average daily step count.
 */
public class ActivityClass {

    private static final double STEPS_PER_CLASS = 2500.0;

    private final double value;

    public ActivityClass(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }

    public static double fromDailySteps(int steps) {
        return Math.max(0.0, Math.min(10.0, steps / STEPS_PER_CLASS));
    }
}
