package com.torrebex.android.pear.util;

import android.content.Context;

import com.torrebex.android.samsung.R;

/**
 * Rates a fitness number (estimated VO2max, ml/kg/min) into seven categories, from very poor (0)
 * to superior (6), using norms by gender and age band.
 */
public class FitnessCalculator {

    /** Lower bounds of the seven categories for the age bands 20-29, 30-39, 40-49, 50-59, 60+. */
    private static final int[][] MALE = {
            {25, 33, 37, 42, 46, 51, 56},
            {23, 31, 35, 40, 44, 48, 53},
            {20, 27, 31, 36, 40, 45, 50},
            {18, 25, 29, 33, 37, 41, 46},
            {16, 22, 26, 30, 34, 38, 43}};
    private static final int[][] FEMALE = {
            {22, 28, 32, 36, 40, 44, 49},
            {20, 26, 30, 34, 37, 41, 46},
            {18, 24, 27, 31, 34, 38, 43},
            {16, 21, 24, 28, 31, 35, 39},
            {14, 18, 22, 25, 28, 31, 36}};
    /** How far the open top category is drawn above its lower bound. */
    private static final int TOP_RANGE = 14;

    private static final int[] NAMES = {
            R.string.fitness_category_very_poor,
            R.string.fitness_category_poor,
            R.string.fitness_category_fair,
            R.string.fitness_category_average,
            R.string.fitness_category_good,
            R.string.fitness_category_excellent,
            R.string.fitness_category_superior};

    public static class FitnessResult {
        public final int index;
        public final int level;
        public final int lowerBound;
        public final int upperBound;

        FitnessResult(int index, int lowerBound, int upperBound) {
            this.index = index;
            this.level = index;
            this.lowerBound = lowerBound;
            this.upperBound = upperBound;
        }

        public String getName(Context context) {
            return context.getString(NAMES[index]);
        }
    }

    private final FitnessResult[] zones = new FitnessResult[7];

    public FitnessCalculator(String gender, int age) {
        int band = Math.max(0, Math.min(4, age / 10 - 2));
        int[] bounds = ("female".equalsIgnoreCase(gender) ? FEMALE : MALE)[band];
        for (int i = 0; i < zones.length; i++) {
            int upper = i + 1 < bounds.length ? bounds[i + 1] : bounds[i] + TOP_RANGE;
            zones[i] = new FitnessResult(i, bounds[i], upper);
        }
    }

    public FitnessResult getZone(int index) {
        return zones[index];
    }

    /** The category whose range holds the value, or null below the lowest or above the highest. */
    public FitnessResult getZoneForValue(double value) {
        for (FitnessResult zone : zones) {
            if (value >= zone.lowerBound && value < zone.upperBound) {
                return zone;
            }
        }
        return null;
    }

    /** The category of the value; values outside the table count as the nearest category. */
    public FitnessResult zoneFor(double value) {
        FitnessResult zone = getZoneForValue(value);
        if (zone == null) {
            zone = value < zones[0].lowerBound ? zones[0] : zones[zones.length - 1];
        }
        return zone;
    }
}
