package com.torrebex.android.pear.util;

/**
 * The account's distance unit. Distances are kept in meters; paces given per kilometre.
 */
public enum DistanceUnit {
    MILES(0, 1609.344, "mile", "miles", "mi"),
    KM(1, 1000.0, "kilometer", "kilometers", "km");

    private final int value;
    private final double meters;
    private final String name;
    private final String pluralName;
    private final String shortLabel;

    DistanceUnit(int value, double meters, String name, String pluralName, String shortLabel) {
        this.value = value;
        this.meters = meters;
        this.name = name;
        this.pluralName = pluralName;
        this.shortLabel = shortLabel;
    }

    /** The stored number of a unit (time_split_unit); anything unknown is MILES. */
    public static DistanceUnit fromValue(int value) {
        for (DistanceUnit unit : values()) {
            if (unit.value == value) {
                return unit;
            }
        }
        return MILES;
    }

    public int getValue() {
        return value;
    }

    public String getName(boolean plural) {
        return plural ? pluralName : name;
    }

    public String getUnitName(boolean plural) {
        return getName(plural);
    }

    public String getLabel(boolean plural) {
        return getName(plural);
    }

    public String getShortLabel(boolean plural) {
        return shortLabel;
    }

    public double fromMeters(double meters) {
        return meters / this.meters;
    }

    public double toMeters(double value) {
        return value * meters;
    }

    /** A per-distance value given per kilometre (a pace in s/km) taken to this unit. */
    public double fromMetric(double perKm) {
        return perKm * meters / 1000.0;
    }

    /** A per-distance value given per this unit taken to per kilometre. */
    public double toMetric(double perUnit) {
        return perUnit * 1000.0 / meters;
    }

    /** A pace in seconds per kilometre as seconds per this unit. */
    public double convertPace(double secondsPerKm) {
        return fromMetric(secondsPerKm);
    }
}
