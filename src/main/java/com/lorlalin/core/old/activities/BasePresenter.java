/*
 * Contract for presenters, whose work begins when start is called.
 */
package com.lorlalin.core.old.activities;

public interface BasePresenter {
    void start();
}
