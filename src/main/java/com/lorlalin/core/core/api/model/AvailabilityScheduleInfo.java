/*
 * Wraps a JSONObject that describes an availability schedule: either a start/end time pair or a
 * list of weekday names, each with an optional id. Constructors build the JSON through the private
 * create helpers. Getters read it back from mObj and convert times with Utils for a given time
 * zone. getMode classifies the object as never, daily or weekly, and getModeName turns that mode
 * into a label. Its Parcelable creator is built on JSONObjectResult.BaseCreator.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;
import com.lorlalin.core.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AvailabilityScheduleInfo extends JSONObjectResult {
    public static final int MODE_NEVER = 0;
    public static final int MODE_DAILY = 1;
    public static final int MODE_WEEKLY = 2;

    /**
     * Omits Id when it is 0 and each time when it is null, so a null start time leaves no
     * StartTime key and getMode can no longer report daily. Times are stored as strings from
     * Utils.formatScheduleTime.
     */
    private static JSONObject create(long id, Date startTime, Date endTime) {
        try {
            final JSONObject data = new JSONObject();
            if (id != 0)
                data.put("Id", id);
            if (startTime != null)
                data.put("StartTime", Utils.formatScheduleTime(startTime));
            if (endTime != null)
                data.put("EndTime", Utils.formatScheduleTime(endTime));
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            // Checked JSON errors become unchecked so the helper can be called directly inside a
            // super() call.
            throw new RuntimeException(e);
        }
    }

    private static JSONObject create(long id, List<String> daysOfWeek) {
        try {
            // Reuses the time helper with no times, so the result holds at most Id and DaysOfWeek.
            // A null list throws in the loop. An empty list stores an empty array, which getMode
            // reports as MODE_NEVER because no StartTime is present.
            final JSONObject data = create(id, null, null);
            final JSONArray daysOfWeekData = new JSONArray();
            for (String dayOfWeek : daysOfWeek) {
                daysOfWeekData.put(dayOfWeek);
            }
            data.put("DaysOfWeek", daysOfWeekData);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public AvailabilityScheduleInfo(long id, Date startTime, Date endTime) {
        super(create(id, startTime, endTime));
    }

    public AvailabilityScheduleInfo(long id, List<String> daysOfWeek) {
        super(create(id, daysOfWeek));
    }

    // Weekly when days of week are set, daily when only a start time is set
    public int getMode() {
        // For example, DaysOfWeek ["Mon"] gives MODE_WEEKLY even when StartTime is present, an
        // empty array plus StartTime gives MODE_DAILY, and neither gives MODE_NEVER.
        final JSONArray daysOfWeekData = JSONUtils.getJSONArray(mObj, "DaysOfWeek");
        if (daysOfWeekData != null && daysOfWeekData.length() > 0)
            return MODE_WEEKLY;
        if (mObj.has("StartTime"))
            return MODE_DAILY;
        return MODE_NEVER;
    }

    public Date getStartTime(TimeZone location) {
        // The zone passed in decides how the stored time string is turned into a Date; a missing
        // key short-circuits to null before any parsing.
        String startTime = JSONUtils.getString(mObj, "StartTime", null);
        if (startTime == null)
            return null;
        return Utils.parseTime(location, startTime);
    }

    public Date getEndTime(TimeZone location) {
        String endTime = JSONUtils.getString(mObj, "EndTime", null);
        if (endTime == null)
            return null;
        return Utils.parseTime(location, endTime);
    }

    public List<String> getDaysOfWeek() {
        final JSONArray daysOfWeekData = JSONUtils.getJSONArray(mObj, "DaysOfWeek");
        // Returns null rather than an empty list when the array is missing or empty, and also when
        // any element can't be read as a string.
        if (daysOfWeekData == null || daysOfWeekData.length() == 0)
            return null;
        final ArrayList<String> result = new ArrayList<String>(daysOfWeekData.length());
        try {
            for (int i = 0; i < daysOfWeekData.length(); i++) {
                result.add(daysOfWeekData.getString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return result;
    }

    /**
     * createNew wraps the JSONObject handed over by JSONObjectResult.BaseCreator in a new instance
     * through the single-argument constructor.
     */
    public static final Parcelable.Creator<AvailabilityScheduleInfo> CREATOR = new JSONObjectResult.BaseCreator<AvailabilityScheduleInfo>() {
        @Override
        public AvailabilityScheduleInfo createNew(JSONObject obj) {
            return new AvailabilityScheduleInfo(obj);
        }
    };

    public AvailabilityScheduleInfo(JSONObject obj) {
        super(obj);
    }

    /**
     * Any value other than the three mode constants maps to an empty string.
     */
    public static String getModeName(int mode) {
        switch (mode) {
            case MODE_NEVER:
                return "Never";
            case MODE_DAILY:
                return "Daily";
            case MODE_WEEKLY:
                return "Weekly";
            default:
                return "";
        }
    }

    @Override
    protected String getIdKey() {
        return "Id";
    }
}
