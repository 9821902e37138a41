package com.torrebex.android.model;

import java.util.Map;

/**
 * One interval of a paced workout: start, duration, target pace and zone, as recorded.
 */
public class PaceSegmentRecord extends ContentItem {

    public PaceSegmentRecord() {
        super();
    }

    public PaceSegmentRecord(Map<String, Object> map) {
        super(map);
    }
}
