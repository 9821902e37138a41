package com.torrebex.android.model;

import java.util.Map;

/**
 * The account's fitness progress values, e.g. "current".
 */
public class ProgressMetrics extends ContentItem {

    public ProgressMetrics(Map<String, Object> map) {
        super(map);
    }
}
