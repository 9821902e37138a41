package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A content channel (GET /app_data/channels): title, description, facebook_page_id,
 * instagram_handle, twitter_handle, image_*_url, items[] (ChannelItem: sku, title, image_*_url).
 */
public class Channel extends ContentItem {

    public static class ChannelItem extends ContentItem {
        public ChannelItem(Map<String, Object> map) {
            super(map);
        }
    }

    public Channel() {
        super();
    }

    public Channel(Map<String, Object> map) {
        super(map);
    }

    public List<ChannelItem> getItems() {
        List<ChannelItem> items = new ArrayList<ChannelItem>();
        for (Map<String, Object> map : getMapList("items")) {
            items.add(new ChannelItem(map));
        }
        return items;
    }
}
