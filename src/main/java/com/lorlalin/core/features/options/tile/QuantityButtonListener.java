package com.lorlalin.core.features.options.tile;

/**
 * Callbacks for the quantity add and remove buttons.
 */
public interface QuantityButtonListener {

    /**
     * Both callbacks receive the position of the item whose button was pressed.
     */
    void onAddClicked(int position);

    void onRemoveClicked(int position);
}
