package com.torrebex.android.model;

import java.util.Map;

/**
 * A piece of gear of GET /app_data/hardware: title, description, product_url, image_*_url.
 */
public class HardwareItem extends ContentItem {

    public HardwareItem() {
        super();
    }

    public HardwareItem(Map<String, Object> map) {
        super(map);
    }
}
