package com.torrebex.android.model;

import java.util.Map;

/**
 * Settings held as a map of values (the app's settings store extends it).
 */
public class BaseSettings extends ContentItem {

    public BaseSettings() {
        super();
    }

    public BaseSettings(Map<String, Object> map) {
        super(map);
    }
}
