/*
 * Room entity for one row of the menuItem table: a menu item's names and descriptions in two
 * languages, its ordering, order limits, flags and a link to its group through menuItemGroupId.
 * Rows are built once through the constructor and read through getters. Only id and
 * menuItemGroupId can change afterwards. MenuItemDetailBound reads these rows from MenuDao, uses
 * their generated id to query related tables, and passes them to a mapper.
 */
package com.lorlalin.core.features.data.local.db;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * The unique index on externalId plus menuItemGroupId lets one external item appear in several
 * groups, each as its own row, but rejects a second row for the same pair.
 */
@Entity(tableName = "menuItem",
        indices = {@Index(value = {"externalId", "menuItemGroupId"}, unique = true)})
public final class MenuItemDb {
    // Room assigns this on insert. A new instance holds 0 here, which Room treats as unset and
    // replaces with a fresh key. Related tables are queried by this value, not by externalId.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;
    @ColumnInfo(name = "externalId")
    private final int mExternalId;
    // Not final, unlike most columns, so the setter can move the row to another group after
    // construction.
    @ColumnInfo(name = "menuItemGroupId")
    private int mMenuItemGroupId;
    @ColumnInfo(name = "sequence")
    private final int mSequence;
    @ColumnInfo(name = "name")
    private final String mName;
    @Nullable
    @ColumnInfo(name = "description")
    private final String mDescription;
    @Nullable
    @ColumnInfo(name = "nameFr")
    private final String mNameFr;
    @Nullable
    @ColumnInfo(name = "descriptionFr")
    private final String mDescriptionFr;
    @ColumnInfo(name = "isCustomizable")
    private final boolean mIsCustomizable;
    @ColumnInfo(name = "youTubeVideoId")
    private final String mYouTubeVideoId;
    @ColumnInfo(name = "maxOrderItemQuantity")
    private final int mMaxOrderItemQuantity;
    // Boxed so the column can hold null, which getPrepTimeInMinutes returns unchanged.
    @ColumnInfo(name = "prepTimeInMinutes")
    private final Integer mPrepTimeInMinutes;
    @ColumnInfo(name = "isDailySpecial")
    private final boolean mIsDailySpecial;
    // Kept as text; nothing here parses or checks its format.
    @Nullable
    @ColumnInfo(name = "expiryDatetime")
    private final String mExpiryDatetime;
    @ColumnInfo(name = "isSeqPrepIndicator")
    private final boolean mIsSeqPrepIndicator;

    public MenuItemDb(int externalId, int MenuItemGroupId, int sequence, String name,
                      @Nullable String description, @Nullable String nameFr,
					  @Nullable String descriptionFr, boolean isCustomizable, String youTubeVideoId,
                      int maxOrderItemQuantity, @Nullable Integer prepTimeInMinutes,
                      boolean isDailySpecial, @Nullable String expiryDatetime,
                      boolean isSeqPrepIndicator) {
        mExternalId = externalId;
        mMenuItemGroupId = MenuItemGroupId;
        mSequence = sequence;
        mName = name;
        mDescription = description;
        mNameFr = nameFr;
        mDescriptionFr = descriptionFr;
        mIsCustomizable = isCustomizable;
        mYouTubeVideoId = youTubeVideoId;
        mMaxOrderItemQuantity = maxOrderItemQuantity;
        mPrepTimeInMinutes = prepTimeInMinutes;
        mIsDailySpecial = isDailySpecial;
        mExpiryDatetime = expiryDatetime;
        mIsSeqPrepIndicator = isSeqPrepIndicator;
    }

    public boolean isSeqPrepIndicator() {
        return mIsSeqPrepIndicator;
    }

    @Nullable
    public String getNameFr() {
        return mNameFr;
    }

    @Nullable
    public String getDescriptionFr() {
        return mDescriptionFr;
    }

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMenuItemGroupId() {
        return mMenuItemGroupId;
    }

    // Changes only the group link. The unique index on externalId plus group still applies when
    // the row is next written.
    public void setMenuItemGroupId(int menuItemGroupId) {
        mMenuItemGroupId = menuItemGroupId;
    }

    public int getSequence() {
        return mSequence;
    }

    public int getExternalId() {
        return mExternalId;
    }

    public String getName() {
        return mName;
    }

    @Nullable
    public String getDescription() {
        return mDescription;
    }

    public boolean isCustomizable() {
        return mIsCustomizable;
    }

    public String getYouTubeVideoId() {
        return mYouTubeVideoId;
    }

    public int getMaxOrderItemQuantity() {
        return mMaxOrderItemQuantity;
    }

    @Nullable
    public Integer getPrepTimeInMinutes() {
        return mPrepTimeInMinutes;
    }

    public boolean isDailySpecial() {
        return mIsDailySpecial;
    }

    @Nullable
    public String getExpiryDatetime() {
        return mExpiryDatetime;
    }
}
