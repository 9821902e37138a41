package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A club (gym) of the app data: id, name, address..., athletes[] (Athlete: id, details{...}).
 */
public class Club extends ContentItem {

    public static class Athlete extends ContentItem {

        /** An athlete's (coach's) public details: names, bio, social handles, credentials[]. */
        public static class AthleteDetails extends ContentItem {
            public AthleteDetails(Map<String, Object> map) {
                super(map);
            }

            /** The profile text block ("content": credentials, specializations, names...); the details themselves when there is none. */
            public ContentItem getContent() {
                return getMap("content") != null ? new ContentItem(getMap("content")) : this;
            }
        }

        public Athlete(Map<String, Object> map) {
            super(map);
        }

        public AthleteDetails getDetails() {
            return new AthleteDetails(child("details"));
        }
    }

    public Club() {
        super();
    }

    public Club(Map<String, Object> map) {
        super(map);
    }

    public List<Athlete> getAthletes() {
        List<Athlete> athletes = new ArrayList<Athlete>();
        for (Map<String, Object> map : getMapList("athletes")) {
            athletes.add(new Athlete(map));
        }
        return athletes;
    }
}
