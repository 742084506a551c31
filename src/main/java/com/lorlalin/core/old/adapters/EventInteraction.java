/*
 * Gives callers the SpecialEvent at a list or pager position.
 */
package com.lorlalin.core.old.adapters;

import com.lorlalin.core.core.api.model.SpecialEvent;

public interface EventInteraction {
    SpecialEvent getEventWithPosition(int position);
}
