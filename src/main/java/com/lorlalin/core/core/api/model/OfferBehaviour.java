/*
 * Declares the read-only view of an offer or promotion: identity, type, dates and progress as
 * strings, a progress percentage, a link and its triggers. Implementations must also be
 * Parcelable.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import java.util.List;

public interface OfferBehaviour extends Parcelable {
    int getId();
    String getType();
    String getName();
    String getDescription();
    String getEarnedDateString();
    String getExpirationDateString();
    String getProgressCurrentValue();
    String getProgressCurrentThreshold();
    String getProgressStep();
    String getThresholdType();
    int getProgressCurrentValuePercent();
    boolean isPromotion();
    String getLink();
    List<Triggers> getTriggers();
}
