/*
 * Checks SpecialEventExpireRule against a fixed now and the zone it is given. An event is valid
 * from its effective time, inclusive, up to its expiry, exclusive. A missing bound leaves that
 * side open, and a missing event is not valid. Events are built from JSON shaped the way the
 * server sends them, with times written as wall clock in a fixed GMT-05:00 zone and parsed by Gson
 * into SpecialEvent.
 */
package com.lorlalin.core.utils.validators;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorlalin.core.core.api.model.SpecialEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SpecialEventExpireRuleTest {

    private static final long HOUR = 3600_000L;
    /**
     * A fixed offset with no daylight saving, so converting to wall clock shifts by the same five
     * hours for any now.
     */
    private static final TimeZone NEW_YORK = TimeZone.getTimeZone("GMT-05:00");
    private final Date now = new Date(1_700_000_000_000L);

    @Test
    public void validOnlyBetweenEffectiveAndExpiry() {
        assertTrue(rule(event(-HOUR, HOUR)).isValid());
        assertFalse(rule(event(HOUR, 2 * HOUR)).isValid());
        assertFalse(rule(event(-2 * HOUR, -HOUR)).isValid());
        // An expiry equal to now already counts as ended, while an effective time equal to now
        // counts as started, as the next line shows.
        assertFalse(rule(event(-HOUR, 0L)).isValid());
        assertTrue(rule(event(0L, HOUR)).isValid());
    }

    @Test
    public void missingBoundDoesNotLimitAndMissingEventIsNotValid() {
        assertTrue(rule(event(null, null)).isValid());
        assertTrue(rule(event(null, HOUR)).isValid());
        assertFalse(rule(event(HOUR, null)).isValid());
        assertFalse(rule(null).isValid());
    }

    @Test
    public void datesAreReadAsRestaurantWallClock() {
        // Ends four hours from now in New York; read as UTC it would have ended an hour ago.
        SpecialEvent event = event(null, 4 * HOUR);
        assertFalse(new SpecialEventExpireRule(now, event, TimeZone.getTimeZone("UTC")).isValid());
        assertTrue(rule(event).isValid());
    }

    private SpecialEventExpireRule rule(SpecialEvent event) {
        return new SpecialEventExpireRule(now, event, NEW_YORK);
    }

    /** As the server sends them: the restaurant's wall-clock time, offsets from now. */
    private SpecialEvent event(Long effective, Long expiry) {
        JsonObject json = new JsonObject();
        json.addProperty("Id", 7);
        if (effective != null) json.addProperty("EffectiveDatetime", wallClock(effective));
        if (expiry != null) json.addProperty("ExpiryDatetime", wallClock(expiry));
        return new Gson().fromJson(json, SpecialEvent.class);
    }

    private String wallClock(long offset) {
        // Adds the zone's raw offset of minus five hours, so an offset of 0 writes now minus
        // 18,000,000 ms: the New York wall-clock reading expressed as epoch millis, followed by
        // the -0500 suffix.
        return "/Date(" + (now.getTime() + offset + NEW_YORK.getRawOffset()) + "-0500)/";
    }
}
