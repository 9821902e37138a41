/*
 * Holds the user's trainer invitations as a "records" list of maps and keeps it current.
 * getRecords wraps each map as a TrainerRecord. isActive and findRecord scan those wrappers, while
 * removeRecord and update change the stored list. update uses findRecord to find the record with
 * the same key before it replaces it.
 */
package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's trainers (GET /trainer/clients/invited): records[] (TrainerRecord: invite_token,
 * status "accepted"/"pending", profile{id, email, phone, first_name, last_name, avatar_url}).
 */
public class TrainerAccount extends ContentItem {

    public enum TrainerStatus {
        TRAINER_STATUS_PENDING,
        TRAINER_STATUS_ACCEPTED
    }

    public static class TrainerRecord extends ContentItem {
        public TrainerRecord(Map<String, Object> map) {
            super(map);
        }

        /**
         * Any status other than "accepted" in any letter case, a missing one included, counts as
         * pending.
         */
        public TrainerStatus getStatus() {
            return "accepted".equalsIgnoreCase(getString("status")) ? TrainerStatus.TRAINER_STATUS_ACCEPTED : TrainerStatus.TRAINER_STATUS_PENDING;
        }

        public ContentItem getProfile() {
            return new ContentItem(child("profile"));
        }
    }

    public TrainerAccount() {
        super();
    }

    public TrainerAccount(Map<String, Object> map) {
        super(map);
    }

    public List<TrainerRecord> getRecords() {
        List<TrainerRecord> records = new ArrayList<TrainerRecord>();
        for (Map<String, Object> map : getMapList("records")) {
            records.add(new TrainerRecord(map));
        }
        return records;
    }

    /** Has an accepted trainer. */
    public boolean isActive() {
        // A stored "active" flag is enough on its own; without it, one accepted record makes the
        // account active.
        if (getBoolean("active")) {
            return true;
        }
        for (TrainerRecord record : getRecords()) {
            if (record.getStatus() == TrainerStatus.TRAINER_STATUS_ACCEPTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return isActive();
    }

    /** The record with this invite token or trainer id (the screens know the trainer by its profile id). */
    public TrainerRecord findRecord(String token) {
        for (TrainerRecord record : getRecords()) {
            if (token != null && (token.equals(record.getString("invite_token"))
                    || token.equals(record.getProfile().getString("id")))) {
                return record;
            }
        }
        return null;
    }

    public void removeRecord(TrainerRecord record) {
        if (record != null) {
            // The entry that equals the record's map is taken out of the "records" list.
            getList("records").remove(record.getData());
        }
    }

    /**
     * Merges an answer of the server: a list of records, or one record. A record replaces the one
     * with the same invite token.
     */
    @SuppressWarnings("unchecked")
    public void update(Map<String, Object> values) {
        List<Map<String, Object>> incoming = new ArrayList<Map<String, Object>>();
        Object list = values.get("records");
        if (list instanceof List) {
            for (Object value : (List<Object>) list) {
                if (value instanceof Map) {
                    incoming.add((Map<String, Object>) value);
                }
            }
        } else if (values.containsKey("invite_token")) {
            incoming.add(values);
        }
        // The current list is copied, the copy is changed, and the copy is stored with put at the
        // end.
        List<Object> records = new ArrayList<Object>(getList("records"));
        for (Map<String, Object> record : incoming) {
            // For example, stored [a, b] and incoming [b2, c], where b2 has b's token, give [a,
            // b2, c]: b is dropped and b2 is appended at the end.
            TrainerRecord existing = findRecord(asString(record.get("invite_token")));
            if (existing != null) {
                records.remove(existing.getData());
            }
            records.add(record);
        }
        put("records", records);
    }
}
