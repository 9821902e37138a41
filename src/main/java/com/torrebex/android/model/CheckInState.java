package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's gym connections (GET /connections): gyms[] (GymEntry: gym_id, active, gym{name,
 * address1, address2, city, state, zip}), members[] (GymMember: id, name, active),
 * pending_requests[], pending_invites[], others[] (OtherMember: id, first_name, last_name).
 */
public class CheckInState extends ContentItem {

    public static class GymEntry extends ContentItem {
        public GymEntry(Map<String, Object> map) {
            super(map);
        }

        public ContentItem getGym() {
            return new ContentItem(child("gym"));
        }

        public String getGymId() {
            return getString("gym_id");
        }

        public boolean isActive() {
            return getBoolean("active");
        }
    }

    public static class GymMember extends ContentItem {
        public GymMember(Map<String, Object> map) {
            super(map);
        }

        public boolean isActive() {
            return getBoolean("active");
        }
    }

    /** Someone who is not a member of the user's gyms, e.g. a trainer who scheduled a workout. */
    public static class OtherMember extends ContentItem {
        public OtherMember(Map<String, Object> map) {
            super(map);
        }

        public String getName() {
            String name = getString("name");
            if (name != null) {
                return name;
            }
            return (getString("first_name", "") + " " + getString("last_name", "")).trim();
        }
    }

    public CheckInState() {
        super();
    }

    public CheckInState(Map<String, Object> map) {
        super(map);
    }

    public List<GymEntry> getGyms() {
        List<GymEntry> gyms = new ArrayList<GymEntry>();
        for (Map<String, Object> map : getMapList("gyms")) {
            gyms.add(new GymEntry(map));
        }
        return gyms;
    }

    public List<GymEntry> getGymEntries() {
        return getGyms();
    }

    public List<GymMember> getMembers() {
        List<GymMember> members = new ArrayList<GymMember>();
        for (Map<String, Object> map : getMapList("members")) {
            members.add(new GymMember(map));
        }
        return members;
    }

    public List<Object> getPendingRequests() {
        return getList("pending_requests");
    }

    public List<Object> getPendingInvites() {
        return getList("pending_invites");
    }

    /** The member with the id, else the other person with it; null when nobody has it. */
    public ContentItem findMember(String id) {
        for (GymMember member : getMembers()) {
            if (id.equals(member.getString("id"))) {
                return member;
            }
        }
        for (Map<String, Object> map : getMapList("others")) {
            OtherMember other = new OtherMember(map);
            if (id.equals(other.getString("id"))) {
                return other;
            }
        }
        return null;
    }
}
