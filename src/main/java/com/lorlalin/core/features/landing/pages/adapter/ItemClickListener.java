/*
 * Callback taking a row position, for item clicks and favourite clicks.
 */
package com.lorlalin.core.features.landing.pages.adapter;

public interface ItemClickListener {
    void onItemClick(int position);
    void onFavouriteClick(int position);
}
