package com.torrebex.android.model;

import java.util.Map;

/**
 * A message of GET /messages: id, title, body, actions.
 */
public class InAppMessage extends ContentItem {

    public InAppMessage(Map<String, Object> map) {
        super(map);
    }

    public String getId() {
        return getString("id");
    }
}
