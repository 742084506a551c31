/*
 * Contract for views that receive a presenter of type T and report an id.
 */
package com.lorlalin.core.old.activities;

public interface BaseView<T> {

    void setPresenter(T presenter);

    int getViewId();

}
