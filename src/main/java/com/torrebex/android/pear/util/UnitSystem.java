/*
 * A three-valued choice between the English and metric systems, plus an undefined state.
 */
package com.torrebex.android.pear.util;

public enum UnitSystem {
    UNDEFINED,
    ENGLISH_SYSTEM,
    METRIC_SYSTEM
}
