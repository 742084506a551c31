/*
 * Room row for one menu, keyed by its id, holding default and French names and descriptions, a
 * type id and three display flags. Values are fixed at construction and exposed through getters;
 * Room stores the booleans as integer columns.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "menu")
public final class MenuDb {

    @ColumnInfo(name = "id")
    @PrimaryKey
    private final int mId;

    @Nullable
    @ColumnInfo(name = "name")
    private final String mName;

    @Nullable
    @ColumnInfo(name = "description")
    private final String mDescription;

    /**
     * French text sits in its own nullable columns next to the default ones, and either pair may
     * be null on its own.
     */
    @Nullable
    @ColumnInfo(name = "nameFr")
    private final String mNameFr;

    @Nullable
    @ColumnInfo(name = "descriptionFr")
    private final String mDescriptionFr;

    @ColumnInfo(name = "typeId")
    private final int mTypeId;

    /**
     * Each flag is an independent column; nothing here prevents browseOnly and doNotDisplay from
     * both being true.
     */
    @ColumnInfo(name = "browseOnly")
    private final boolean mBrowseOnly;

    @ColumnInfo(name = "doNotDisplay")
    private final boolean mDoNotDisplay;

    @ColumnInfo(name = "modifiersMenu")
    private final boolean mModifiersMenu;

    public MenuDb(int id, @Nullable String name, @Nullable String description,
                  @Nullable String nameFr, @Nullable String descriptionFr, int typeId,
                  boolean browseOnly, boolean doNotDisplay, boolean modifiersMenu) {
        mId = id;
        mName = name;
        mDescription = description;
        mNameFr = nameFr;
        mDescriptionFr = descriptionFr;
        mTypeId = typeId;
        mBrowseOnly = browseOnly;
        mDoNotDisplay = doNotDisplay;
        mModifiersMenu = modifiersMenu;
    }

    @Nullable
    public String getNameFr() {
        return mNameFr;
    }

    @Nullable
    public String getDescriptionFr() {
        return mDescriptionFr;
    }

    public boolean isDoNotDisplay() {
        return mDoNotDisplay;
    }

    public boolean isModifiersMenu() {
        return mModifiersMenu;
    }

    public int getId() {
        return mId;
    }

    @Nullable
    public String getName() {
        return mName;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public boolean isBrowseOnly() {
        return mBrowseOnly;
    }
}
