/*
 * Reads one set of an exercise from its map, turning the per-series reps and weights into lists of
 * text and the subsets into SubsetDetails objects.
 */
package com.torrebex.android.data;

import com.torrebex.android.model.ContentItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One set of an exercise. Keys: reps[] and weights[] (texts per series), series[], subsets[].
 */
public class SetDetails extends ContentItem {

    public SetDetails(Map<String, Object> map) {
        super(map);
    }

    public List<String> getReps() {
        // Every entry becomes a String through asString, so numbers and texts read alike.
        return texts("reps");
    }

    public List<String> getWeights() {
        return texts("weights");
    }

    public List<Object> getSeries() {
        return getList("series");
    }

    public List<SubsetDetails> getSubsets() {
        // Builds a new list on each call by wrapping each map, so changes to the returned list do
        // not reach this item.
        List<SubsetDetails> subsets = new ArrayList<SubsetDetails>();
        for (Map<String, Object> map : getMapList("subsets")) {
            subsets.add(new SubsetDetails(map));
        }
        return subsets;
    }

    private ArrayList<String> texts(String key) {
        ArrayList<String> texts = new ArrayList<String>();
        // The result keeps the order and count of the raw values.
        for (Object value : getList(key)) {
            texts.add(asString(value));
        }
        return texts;
    }
}
