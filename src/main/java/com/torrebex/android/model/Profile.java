package com.torrebex.android.model;

import java.util.Map;

/**
 * A coach's public profile shown above search results: name, bio, image_banner_url,
 * facebook_page_id, instagram_handle, twitter_handle.
 */
public class Profile extends ContentItem {

    public Profile() {
        super();
    }

    public Profile(Map<String, Object> map) {
        super(map);
    }
}
