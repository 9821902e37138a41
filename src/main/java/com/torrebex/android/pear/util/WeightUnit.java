package com.torrebex.android.pear.util;

/**
 * Weight units. The profile keeps weights in grams.
 */
public enum WeightUnit {
    METRIC(1.0, "kg", "kg"),
    ENGLISH(2.20462262, "lb", "lbs");

    private final double perKilogram;
    private final String label;
    private final String pluralLabel;

    WeightUnit(double perKilogram, String label, String pluralLabel) {
        this.perKilogram = perKilogram;
        this.label = label;
        this.pluralLabel = pluralLabel;
    }

    /** Grams (the profile keeps weight in grams, as the weight picker gives it) in this unit. */
    public double convert(double grams) {
        return grams / 1000.0 * perKilogram;
    }

    public String getLabel(boolean plural) {
        return plural ? pluralLabel : label;
    }
}
