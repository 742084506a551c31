/*
 * Holds the arrays Gson reads from the Menus and Unavailabilities keys. Either array stays null
 * when its key is missing.
 */
package com.lorlalin.core.core.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MenusWithUnavailabilities implements Serializable {

    @Expose
    @SerializedName("Menus")
    Menu[] menus;
    @Expose
    @SerializedName("Unavailabilities")
    Unavailability[] unavailabilities;

    public Menu[] getMenus() {
        return menus;
    }

    public Unavailability[] getUnavailabilities() {
        return unavailabilities;
    }
}
