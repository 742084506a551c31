package com.lorlalin.core.utils.validators;

import com.lorlalin.core.core.api.model.SpecialEvent;
import com.lorlalin.core.utils.Utils;

import java.util.Date;
import java.util.TimeZone;

/**
 * A special is valid at the given time when that time is not before its effective date-time and
 * before its expiry date-time; a missing bound does not limit it. Both are read in the
 * restaurant's time zone. A null time means now.
 */
public class SpecialEventExpireRule {

    private final Date mTime;
    private final SpecialEvent mEvent;
    private final TimeZone mTimeZone;

    public SpecialEventExpireRule(Date time, SpecialEvent event, TimeZone timeZone) {
        mTime = time != null ? time : new Date();
        mEvent = event;
        mTimeZone = timeZone;
    }

    public boolean isValid() {
        if (mEvent == null) {
            return false;
        }
        String effective = mEvent.getEffectiveDatetime();
        if (effective != null && mTime.before(Utils.parseDateToCalendar(effective, mTimeZone).getTime())) {
            return false;
        }
        String expiry = mEvent.getExpiryDatetime();
        return expiry == null || mTime.before(Utils.parseDateToCalendar(expiry, mTimeZone).getTime());
    }
}
