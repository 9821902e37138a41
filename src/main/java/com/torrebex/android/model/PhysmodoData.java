/*
 * Reads a movement-assessment plan map into typed views. getGroups wraps each map under "groups"
 * as a PhysmodoGroup; that group's score getters read numbers from its own map, and its getVideos
 * wraps the maps under "videos". Every list getter builds a new list per call, in stored order.
 * PhysmodoGroup meets the data-binding Observable interface by handing callbacks to a private
 * BaseObservable, and no method here fires a change through it.
 */
package com.torrebex.android.model;

import androidx.databinding.BaseObservable;
import androidx.databinding.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A movement-assessment plan: name, groups[] (PhysmodoGroup: title, score, date, videos[]
 * (PhysmodoVideo: title, url, ...)).
 */
public class PhysmodoData extends ContentItem {

    /**
     * One assessment's scores. The score summary binds it as an Observable; its values come
     * from the server and do not change afterwards.
     */
    public static class PhysmodoGroup extends ContentItem implements Observable {

        /**
         * Holds the binding callbacks registered on this group. It is transient, so the callbacks
         * stay out of any serialised form of the group.
         */
        private final transient BaseObservable observable = new BaseObservable();

        public static class PhysmodoVideo extends ContentItem {
            public PhysmodoVideo(Map<String, Object> map) {
                super(map);
            }

            /** The step video's address. */
            public String getUrl() {
                return getString("url");
            }
        }

        public PhysmodoGroup(Map<String, Object> map) {
            super(map);
        }

        /** When the group was assessed, as the server wrote it. */
        public String getDate() {
            return getString("date");
        }

        /**
         * Every score getter, count included, reads its key as a double, so a whole number stored
         * by the server comes back as, e.g., 3.0.
         */
        public double getComposite() {
            return getDouble("composite");
        }

        public double getMobility() {
            return getDouble("mobility");
        }

        public double getPosture() {
            return getDouble("posture");
        }

        public double getActivation() {
            return getDouble("activation");
        }

        public double getCount() {
            return getDouble("count");
        }

        /**
         * Both callback methods go to the same BaseObservable, so a callback removed here is one
         * that was added here.
         */
        @Override
        public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
            observable.addOnPropertyChangedCallback(callback);
        }

        @Override
        public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
            observable.removeOnPropertyChangedCallback(callback);
        }

        /**
         * Each call wraps the current "videos" maps anew, so two calls return distinct lists
         * holding distinct wrapper objects.
         */
        public List<PhysmodoVideo> getVideos() {
            List<PhysmodoVideo> videos = new ArrayList<PhysmodoVideo>();
            for (Map<String, Object> map : getMapList("videos")) {
                videos.add(new PhysmodoVideo(map));
            }
            return videos;
        }
    }

    public PhysmodoData() {
        super();
    }

    public PhysmodoData(Map<String, Object> map) {
        super(map);
    }

    public String getName() {
        return getString("name");
    }

    /**
     * The groups keep the order of the stored "groups" list, and a new PhysmodoGroup, with its own
     * empty callback registry, is made for each map on every call.
     */
    public List<PhysmodoGroup> getGroups() {
        List<PhysmodoGroup> groups = new ArrayList<PhysmodoGroup>();
        for (Map<String, Object> map : getMapList("groups")) {
            groups.add(new PhysmodoGroup(map));
        }
        return groups;
    }
}
