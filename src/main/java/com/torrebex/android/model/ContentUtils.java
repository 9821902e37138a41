package com.torrebex.android.model;

/**
 * Helpers for content values.
 */
public class ContentUtils {

    /**
     * The difficulty level 1-3 of a text: a number, or "beginner"/"easy", "intermediate"/"medium",
     * "advanced"/"hard"; 0 when unknown.
     */
    public static int parseDifficulty(String difficulty) {
        if (difficulty == null) {
            return 0;
        }
        String value = difficulty.trim().toLowerCase();
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            // a word
        }
        if (value.startsWith("beginner") || value.startsWith("easy")) {
            return 1;
        } else if (value.startsWith("intermediate") || value.startsWith("medium")) {
            return 2;
        } else if (value.startsWith("advanced") || value.startsWith("hard")) {
            return 3;
        }
        return 0;
    }
}
