/*
 * Callbacks that let the brands grid show or hide the select-all label.
 */
package com.lorlalin.core.old.activities;

public interface BrandsOperation {

    void hideSelectAllText();

    void showSelectAllText();
}
