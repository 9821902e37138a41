package com.torrebex.android.pear.util;

import com.torrebex.android.managers.AccountManager;

import java.util.Locale;

/**
 * Text for times, distances, paces and speeds. Speeds are given in meters per second, distances
 * in meters unless said otherwise; a value that can't be shown gives the caller's fallback text.
 */
public class Formatter {

    /** Seconds as mm:ss, or h:mm:ss from an hour on; a negative time gets a leading "-". */
    public static String formatTime(double seconds) {
        long total = Math.round(Math.abs(seconds));
        String sign = seconds < 0 && total > 0 ? "-" : "";
        if (total >= 3600) {
            return String.format(Locale.ENGLISH, "%s%d:%02d:%02d", sign, total / 3600, (total / 60) % 60, total % 60);
        }
        return String.format(Locale.ENGLISH, "%s%02d:%02d", sign, total / 60, total % 60);
    }

    /** Seconds as m:ss, or h:mm:ss from an hour on. */
    public static String formatDuration(double seconds) {
        long total = Math.round(Math.abs(seconds));
        if (total >= 3600) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", total / 3600, (total / 60) % 60, total % 60);
        }
        return String.format(Locale.ENGLISH, "%d:%02d", total / 60, total % 60);
    }

    /** Meters in the account's unit, two decimals (as the results screen shows them). */
    public static String formatDistance(double distance) {
        return formatDistanceValue(distance, AccountManager.getInstance().getAccount().getDistanceUnit());
    }

    /** Meters in the unit, two decimals, optionally followed by the unit's short label. */
    public static String formatDistance(double meters, DistanceUnit unit, boolean withLabel) {
        String text = formatDistanceValue(meters, unit);
        return withLabel ? text + " " + unit.getShortLabel(false) : text;
    }

    public static String formatDistanceValue(double meters, DistanceUnit unit) {
        return String.format(Locale.ENGLISH, "%.2f", unit.fromMeters(meters));
    }

    /** Seconds (per unit) as mm:ss. */
    public static String format(double seconds, DistanceUnit unit, String fallback) {
        if (!isShowable(seconds) || seconds <= 0) {
            return fallback;
        }
        long total = Math.round(seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", total / 60, total % 60);
    }

    /** A pace in seconds per kilometre as mm:ss per the unit. */
    public static String formatPaceSeconds(double secondsPerKm, DistanceUnit unit, String fallback) {
        return format(unit.fromMetric(secondsPerKm), unit, fallback);
    }

    /** A speed in meters per second as the time per unit, mm:ss. */
    public static String formatPace(double metersPerSecond, DistanceUnit unit, String fallback) {
        if (!isShowable(metersPerSecond) || metersPerSecond <= 0) {
            return fallback;
        }
        return format(unit.toMeters(1.0) / metersPerSecond, unit, fallback);
    }

    public static String formatValue(double metersPerSecond, DistanceUnit unit, String fallback) {
        return formatPace(metersPerSecond, unit, fallback);
    }

    /** A speed in meters per second as units per hour, one decimal. */
    public static String formatSpeed(double metersPerSecond, DistanceUnit unit, String fallback) {
        if (!isShowable(metersPerSecond) || metersPerSecond <= 0) {
            return fallback;
        }
        return String.format(Locale.ENGLISH, "%.1f", unit.fromMeters(metersPerSecond * 3600));
    }

    private static boolean isShowable(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }
}
