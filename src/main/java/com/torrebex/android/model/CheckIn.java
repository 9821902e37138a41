package com.torrebex.android.model;

import java.io.File;
import java.util.Map;

/**
 * The user's gym check-in data (boot gym_data): gym_id, primary_image and secondary_image (file
 * names of the check-in cards, kept in the account's files folder).
 */
public class CheckIn extends ContentItem {

    private final File folder;

    public CheckIn(Map<String, Object> map, File folder) {
        super(map);
        this.folder = folder;
    }

    public String getGymId() {
        return getString("gym_id");
    }

    public String getPrimaryImage() {
        return image("primary_image");
    }

    public String getSecondaryImage() {
        return image("secondary_image");
    }

    private String image(String key) {
        String name = getString(key);
        if (name == null || name.length() == 0) {
            return null;
        }
        return name.contains("://") || folder == null ? name : new File(folder, name).getAbsolutePath();
    }
}
