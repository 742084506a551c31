/*
 * Interface for rows whose menu id can be read and reassigned.
 */
package com.lorlalin.core.features.data.local.db;

public interface MenuReplaceable {

    int getMenuId();
    void setMenuId(int menuId);
}
