package com.torrebex.android.managers;

import com.torrebex.android.model.ContentItem;
import com.torrebex.android.model.UserProfile;

/**
 * The user's physiology the workout engine's training analysis starts from, read from the
 * account: maximum and resting heart rate and the fitness number (VO2max, ml/kg/min) with its
 * maximal METs. Values the account lacks are estimated: maximum heart rate 220 - age, resting 60
 * bpm.
 */
public class FirstBeatSettings {

    private static final FirstBeatSettings instance = new FirstBeatSettings();

    public static FirstBeatSettings getInstance() {
        return instance;
    }

    private UserProfile profile() {
        return AccountManager.getInstance().getAccount();
    }

    public double getMaxHeartRate() {
        UserProfile profile = profile();
        double max = profile.getFitnessData().getDouble("max_hr");
        if (max <= 0) {
            double age = profile.getDouble("age");
            max = 220 - (age > 0 ? age : 30);
        }
        return max;
    }

    public double getRestingHeartRate() {
        double resting = profile().getFitnessData().getDouble("resting_hr");
        return resting > 0 ? resting : 60;
    }

    public double getVo2Max() {
        ContentItem fitness = profile().getFitnessData();
        return fitness.has("vo2max") ? fitness.getDouble("vo2max") : fitness.getDouble("current");
    }

    /** One MET is 3.5 ml/kg/min of oxygen. */
    public double getMaxMet() {
        return getVo2Max() / 3.5;
    }
}
