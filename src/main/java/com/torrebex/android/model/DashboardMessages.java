package com.torrebex.android.model;

import java.util.Map;

/**
 * The dashboard messages the boot answer carries (kept in app_dashboard_messages).
 */
public class DashboardMessages extends ContentItem {

    public DashboardMessages(Map<String, Object> map) {
        super(map);
    }
}
