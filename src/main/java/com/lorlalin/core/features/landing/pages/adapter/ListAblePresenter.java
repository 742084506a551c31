/*
 * Supplies row count, row binding and click listener, each keyed by a view id.
 */
package com.lorlalin.core.features.landing.pages.adapter;

public interface ListAblePresenter {
    int getRepositoriesRowsCount(int mViewId);

    void onBindRepositoryRowViewAtPosition(int position, RepositoryRowView rowView, int mViewId);

    ItemClickListener onItemClick(int mViewId);
}
