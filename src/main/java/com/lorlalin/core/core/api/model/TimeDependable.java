/*
 * Declares accessors for an item's menu time interval and menu ids, preparation time,
 * sequential-preparation flag, availability and can-add flags, and quantity, with setters for all
 * but the menu ids and quantity.
 */
package com.lorlalin.core.core.api.model;

import com.lorlalin.core.features.TimeInterval;

public interface TimeDependable {
    TimeInterval getMenusIntervalFromTo();

    void setMenusIntervalFromTo(TimeInterval intervalFromTo);

    int[] getMenusId();

    int getPreparationTimeInMinutes();

    void setPreparationTimeInMinutes(int preparationTimeInMinutes);

    boolean isSequentialPrepIndicator();

    void setSequentialPrepIndicator(boolean sequentialPrepIndicator);

    boolean isAvailable();

    void setIsAvailable(boolean value);

    boolean isAvailableToAdd();

    void setIsAvailableToAdd(boolean value);

    int getQuantity();
}
