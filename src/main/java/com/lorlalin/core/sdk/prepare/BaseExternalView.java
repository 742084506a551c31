/*
 * Abstracts setting an activity result code and finishing the activity.
 */
package com.lorlalin.core.sdk.prepare;

public interface BaseExternalView {

    void finishActivity();

    void setActivityResult(int resultCode);
}
