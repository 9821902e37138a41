package com.torrebex.android.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The result of one workout session: what the session manager records (and the history lists),
 * with the session's timeline of results. Keys: session, sku, plan_workout_id, title, result_at,
 * complete, isCalibration, isFreeFormat, result_type, score, low, high, total_low, total_high,
 * groups[] (ResultGroup).
 */
public class WorkoutResult extends ContentItem {

    /** A result group (one interval or exercise group): score, title, segments[], children[]. */
    public static class ResultGroup extends ContentItem {
        public ResultGroup(Map<String, Object> map) {
            super(map);
        }

        public List<ResultSegment> getSegments() {
            List<ResultSegment> segments = new ArrayList<ResultSegment>();
            for (Map<String, Object> map : getMapList("segments")) {
                segments.add(new ResultSegment(map));
            }
            return segments;
        }

        /** The exercise results of the group. */
        public List<ContentItem> getChildren() {
            List<ContentItem> children = new ArrayList<ContentItem>();
            for (Map<String, Object> map : getMapList("children")) {
                children.add(new ExerciseResult(map));
            }
            return children;
        }
    }

    /** A segment of a group: type, title, its zone range (low, high, total_low, total_high), steps[]. */
    public static class ResultSegment extends ContentItem {
        public ResultSegment(Map<String, Object> map) {
            super(map);
        }

        public int getLow() {
            return getInt("low");
        }

        public int getHigh() {
            return getInt("high");
        }

        public int getTotalLow() {
            return getInt("total_low");
        }

        public int getTotalHigh() {
            return getInt("total_high");
        }

        public List<ResultStep> getSteps() {
            List<ResultStep> steps = new ArrayList<ResultStep>();
            for (Map<String, Object> map : getMapList("steps")) {
                steps.add(new ResultStep(map));
            }
            return steps;
        }
    }

    /** A step of a segment: entries[]. */
    public static class ResultStep extends ContentItem {
        public ResultStep(Map<String, Object> map) {
            super(map);
        }

        public List<ResultEntry> getEntries() {
            List<ResultEntry> entries = new ArrayList<ResultEntry>();
            for (Map<String, Object> map : getMapList("entries")) {
                entries.add(new ResultEntry(map));
            }
            return entries;
        }
    }

    /** One recorded entry of a step: type, completed_time, ... */
    public static class ResultEntry extends ContentItem {
        public ResultEntry(Map<String, Object> map) {
            super(map);
        }
    }

    /** The result of one exercise: title, score, subsets[]. */
    public static class ExerciseResult extends ContentItem {
        public ExerciseResult(Map<String, Object> map) {
            super(map);
        }

        public List<SubsetResult> getSubsets() {
            List<SubsetResult> subsets = new ArrayList<SubsetResult>();
            for (Map<String, Object> map : getMapList("subsets")) {
                subsets.add(new SubsetResult(map));
            }
            return subsets;
        }
    }

    /** The result of one subset: sets[]. */
    public static class SubsetResult extends ContentItem {
        public SubsetResult(Map<String, Object> map) {
            super(map);
        }

        public List<SetResult> getSets() {
            List<SetResult> sets = new ArrayList<SetResult>();
            for (Map<String, Object> map : getMapList("sets")) {
                sets.add(new SetResult(map));
            }
            return sets;
        }
    }

    /** The result of one set: type, reps, completed_reps, completed_weight, intensity. */
    public static class SetResult extends ContentItem {

        public enum SetType {
            SUBSET_TYPE_TIME,
            SUBSET_TYPE_WEIGHT,
            SUBSET_TYPE_INTENSITY
        }

        public SetResult(Map<String, Object> map) {
            super(map);
        }

        public SetType getType() {
            String type = getString("type", "");
            if ("intensity".equalsIgnoreCase(type)) {
                return SetType.SUBSET_TYPE_INTENSITY;
            } else if ("time".equalsIgnoreCase(type)) {
                return SetType.SUBSET_TYPE_TIME;
            }
            return SetType.SUBSET_TYPE_WEIGHT;
        }

        public double getNumber(String key) {
            return getDouble(key);
        }
    }

    public WorkoutResult() {
        super();
    }

    public WorkoutResult(Map<String, Object> map) {
        super(map);
    }

    public String getTitle() {
        return getString("title");
    }

    public Date getDate() {
        return getDate("result_at");
    }

    public boolean isCompleted() {
        return getBoolean("complete");
    }

    public boolean isCalibration() {
        return getBoolean("isCalibration");
    }

    public boolean isFreeFormat() {
        return getBoolean("isFreeFormat");
    }

    /** A result of a plan's workout (not a free-format session). */
    public boolean isStructured() {
        return getString("plan_workout_id") != null && !isFreeFormat();
    }

    public List<ResultGroup> getGroups() {
        List<ResultGroup> groups = new ArrayList<ResultGroup>();
        for (Map<String, Object> map : getMapList("groups")) {
            groups.add(new ResultGroup(map));
        }
        return groups;
    }

    public List<ResultGroup> getResultGroups() {
        return getGroups();
    }

    public int getLow() {
        return getInt("low");
    }

    public int getHigh() {
        return getInt("high");
    }

    public int getTotalLow() {
        return getInt("total_low");
    }

    public int getTotalHigh() {
        return getInt("total_high");
    }
}
