/*
 * Wraps one map of a strength workout's exercise group and reads it on demand. The group kind is
 * parsed from the "group_type" string each time it is asked for. Each call to getExercises builds
 * new Exercise wrappers over the maps stored under "exercises".
 */
package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A group of exercises of a strength workout: one exercise, a superset or a circuit. Keys: group_type
 * ("single", "superset", "circuit"), exercises[].
 */
public class ExerciseGroup extends ContentItem {

    public enum GroupType {
        EXERCISE_GROUP_TYPE_SINGLE("single"),
        EXERCISE_GROUP_TYPE_SUPERSET("superset"),
        EXERCISE_GROUP_TYPE_CIRCUIT("circuit");

        private final String key;

        GroupType(String key) {
            this.key = key;
        }

        /**
         * The match ignores letter case, and any key that matches nothing, including a null one,
         * falls back to SINGLE. For example, "Circuit" gives CIRCUIT and "triset" gives SINGLE.
         */
        static GroupType fromKey(String key) {
            for (GroupType type : values()) {
                if (type.key.equalsIgnoreCase(key)) {
                    return type;
                }
            }
            return EXERCISE_GROUP_TYPE_SINGLE;
        }
    }

    public ExerciseGroup() {
        super();
    }

    public ExerciseGroup(Map<String, Object> map) {
        super(map);
    }

    public GroupType getGroupType() {
        return GroupType.fromKey(getString("group_type"));
    }

    /**
     * A new list is built on every call, so adding to or removing from the returned list leaves
     * the group's stored list as it was.
     */
    public List<Exercise> getExercises() {
        List<Exercise> exercises = new ArrayList<Exercise>();
        for (Map<String, Object> map : getMapList("exercises")) {
            exercises.add(new Exercise(map));
        }
        return exercises;
    }
}
