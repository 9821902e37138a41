package com.torrebex.android.pear.util;

/**
 * Weight units. Weights are kept in kilograms.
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

    /** Kilograms in this unit. */
    public double convert(double kilograms) {
        return kilograms * perKilogram;
    }

    public String getLabel(boolean plural) {
        return plural ? pluralLabel : label;
    }
}
