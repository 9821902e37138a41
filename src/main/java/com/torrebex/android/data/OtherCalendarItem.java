package com.torrebex.android.data;

import com.torrebex.android.model.ContentItem;

import java.util.Date;
import java.util.Map;

/**
 * A calendar entry that is not a workout: a session with a trainer. Keys: start_date, end_date,
 * trainer_name, location, notes.
 */
public class OtherCalendarItem extends ContentItem {

    public OtherCalendarItem() {
        super();
    }

    public OtherCalendarItem(Map<String, Object> map) {
        super(map);
    }

    public Date getStartDate() {
        return getDate("start_date");
    }

    public Date getEndDate() {
        return getDate("end_date");
    }

    public String getTrainerName() {
        return getString("trainer_name");
    }
}
