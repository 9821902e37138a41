package com.torrebex.android.pear.util;

import java.util.Locale;

/**
 * Height entry units: meters with centimeters, or feet with inches. Heights are kept in meters;
 * the minor unit is centimeters or inches.
 */
public enum HeightUnit {
    METRIC("meter", "meters", 100, 0.01),
    ENGLISH("foot", "feet", 12, 0.0254);

    private final String name;
    private final String pluralName;
    private final int minorPerMajor;
    private final double metersPerMinor;

    HeightUnit(String name, String pluralName, int minorPerMajor, double metersPerMinor) {
        this.name = name;
        this.pluralName = pluralName;
        this.minorPerMajor = minorPerMajor;
        this.metersPerMinor = metersPerMinor;
    }

    public String getName(boolean plural) {
        return plural ? pluralName : name;
    }

    /** Major units (meters, feet) as minor units (centimeters, inches). */
    public double toMinorUnits(int major) {
        return major * minorPerMajor;
    }

    /** Minor units as meters. */
    public double toMeters(double minor) {
        return minor * metersPerMinor;
    }

    /** Meters as minor units. */
    public double fromMeters(double meters) {
        return meters / metersPerMinor;
    }

    /** 1.75 m, or 5' 9". */
    public String format(double meters) {
        if (this == METRIC) {
            return String.format(Locale.ENGLISH, "%.2f m", meters);
        }
        int inches = (int) Math.round(fromMeters(meters));
        return String.format(Locale.ENGLISH, "%d' %d\"", inches / 12, inches % 12);
    }
}
