/*
 * Holds one menu's display data (item groups, digital assets, availability schedules, localized
 * name and description) on top of MenuEntry's id and delivery fields. Instances come from Gson
 * through the annotated keys and the no-argument constructor, from the field constructor, from a
 * copy of another Menu, or from a Parcel via CREATOR. writeToParcel and the Parcel constructor
 * must keep one field order, and each calls the superclass first so MenuEntry's fields lead the
 * stream.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Menu extends MenuEntry
{
    /**
     * Starts as an immutable empty list, so a JSON without the key yields an empty list rather
     * than null; adding to it throws UnsupportedOperationException, so replace it through
     * setDigitalAssets instead.
     */
    @SerializedName("Assets")
    List<DigitalAsset> digitalAssets = Collections.emptyList();

    @SerializedName("Name")
    String name;

    @SerializedName("Description")
    String description;

    @SerializedName("DontDisplayFlag")
    private boolean doNotDisplayFlag;

    @SerializedName("LastUpdatedDatetime")
    private String lastUpdatedDatetime;

    @SerializedName("Localization")
    public Localization localization;

    @SerializedName("MenuItemGroups")
    List<MenuItemGroup> menuItemGroups = Collections.emptyList();

    @SerializedName("AvailabilitySchedules")
    ArrayList<AvailabilitySchedule> availabilitySchedule = new ArrayList<>();

    /**
     * Set only through setLastUpdatedDate, the copy constructor or a Parcel; nothing here derives
     * it from lastUpdatedDatetime.
     */
    private Date mLastUpdatedDate;

    private boolean isSoldOut = false;

    private static final long serialVersionUID = 8L;

    public Menu()
    {

    }

    public Localization getLocalization()
    {
        return localization;
    }

    public void setLastUpdatedDate(Date value)
    {
        this.mLastUpdatedDate = value;
    }

    public Date getLastUpdatedDate()
    {
        return this.mLastUpdatedDate;
    }

    /**
     * Reads in exactly the order writeToParcel writes, and a typed list written as null comes back
     * null rather than empty.
     */
    protected Menu(Parcel in) {
        super(in);
        name = in.readString();
        description = in.readString();
        digitalAssets = in.createTypedArrayList(DigitalAsset.CREATOR);
        menuItemGroups = in.createTypedArrayList(MenuItemGroup.CREATOR);
        availabilitySchedule = in.createTypedArrayList(AvailabilitySchedule.CREATOR);
        doNotDisplayFlag = in.readByte() != 0;
        lastUpdatedDatetime = in.readString();
        localization = (Localization) in.readParcelable(Localization.class.getClassLoader());
        // -1 marks a missing date
        long mLastUpdatedDateLong = in.readLong();
        this.mLastUpdatedDate = mLastUpdatedDateLong == -1 ? null : new Date(mLastUpdatedDateLong);
        isSoldOut = in.readByte() != 0;
    }

    /**
     * The English pair goes first and the French pair second into a new Localization. The lists
     * are stored by reference, not copied. doNotDisplayFlag is unboxed, so it must not be null.
     * The effective and expiry datetimes reach the superclass as null.
     */
    public Menu(String nameDefault,
                String descriptionDefault,
                String nameEn,
                String descriptionEn,
                String nameFr,
                String descriptionFr,
                List<DigitalAsset> digitalAssets,
                List<MenuItemGroup> menuItemGroups,
                ArrayList<AvailabilitySchedule> availabilitySchedule,
                int id,
                DeliveryType deliveryType,
                Boolean browseOnlyFlag,
                Boolean doNotDisplayFlag) {
        super(id, deliveryType, null, null, browseOnlyFlag);
        this.name = nameDefault;
        this.description = descriptionDefault;
        this.digitalAssets = digitalAssets;
        this.menuItemGroups = menuItemGroups;
        this.availabilitySchedule = availabilitySchedule;
        this.doNotDisplayFlag = doNotDisplayFlag;
        this.localization = new Localization(new Locale(nameEn, descriptionEn),
                new Locale(nameFr, descriptionFr));
    }

    /**
     * The placeholder is named "fake" and has empty strings and null asset and group lists, so
     * their getters return null for it; only the id, delivery type and schedules carry real data.
     */
    public static Menu fakeMenu(int menuId, DeliveryType type, ArrayList<AvailabilitySchedule> schedules) {
        return new Menu("fake",
                "",
                "",
                "",
                "",
                "",
                null, null,
                schedules,
                menuId,
                type,
                false,
                false);
    }

    /**
     * The localization is rebuilt through LocalizationConverter for the main constructor and then
     * replaced by the source's own Localization, so both menus share that object as they share the
     * three lists. In the copy the effective and expiry datetimes are null and isSoldOut stays
     * false.
     */
    public Menu(Menu menu) {
        this(menu.name,
                menu.description,
                new LocalizationConverter(menu.localization).nameEn(),
                new LocalizationConverter(menu.localization).descriptionEn(),
                new LocalizationConverter(menu.localization).nameFr(),
                new LocalizationConverter(menu.localization).descriptionFr(),
                menu.digitalAssets, menu.menuItemGroups,
                menu.availabilitySchedule,
                menu.id,
                menu.deliveryType,
                menu.browseOnlyFlag,
                menu.doNotDisplayFlag);
        this.mLastUpdatedDate = menu.mLastUpdatedDate;
        this.lastUpdatedDatetime = menu.lastUpdatedDatetime;
        this.localization = menu.localization;
    }

    public boolean getDoNotDisplayFlag() {
        return doNotDisplayFlag;
    }

    public String getLastUpdatedDatetime() {
        return lastUpdatedDatetime;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public List<DigitalAsset> getDigitalAssets()
    {
        return digitalAssets;
    }

    public void setDigitalAssets(List<DigitalAsset> digitalAssets)
    {
        this.digitalAssets = digitalAssets;
    }

    public void setAvailabilitySchedule(ArrayList<AvailabilitySchedule> availabilitySchedule) {
        this.availabilitySchedule = availabilitySchedule;
    }

    public List<MenuItemGroup> getMenuItemGroups()
    {
        return menuItemGroups;
    }

    public void setMenuItemGroups(List<MenuItemGroup> menuItemGroups)
    {
        this.menuItemGroups = menuItemGroups;
    }

    public ArrayList<AvailabilitySchedule> getAvailabilitySchedule()
    {
        return this.availabilitySchedule;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must be read at the same position in Menu(Parcel), or every later field
     * is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeTypedList(digitalAssets);
        dest.writeTypedList(menuItemGroups);
        dest.writeTypedList(availabilitySchedule);
        dest.writeByte(doNotDisplayFlag ? (byte) 1 : (byte) 0);
        dest.writeString(lastUpdatedDatetime);
        dest.writeParcelable(localization, flags);
        // A null date is written as -1L, so a date of exactly -1 ms would also read back as null.
        dest.writeLong(this.mLastUpdatedDate != null ? this.mLastUpdatedDate.getTime() : -1L);
        dest.writeByte(isSoldOut ? (byte) 1 : (byte) 0);
    }

    /**
     * Matches dayOfWeek by the list's contains against each schedule and stops at the first hit; a
     * null schedule list or null day list counts as no match. With two schedules, the first with
     * null days and the second containing the string, the first is skipped and the method returns
     * true.
     */
    public boolean containsDay(String dayOfWeek) {
        if (this.availabilitySchedule != null) {
            for (AvailabilitySchedule schedule : this.availabilitySchedule) {
                if (schedule.mDaysOfWeek != null
                        && schedule.mDaysOfWeek.contains(dayOfWeek))
                    return true;
            }
        }

        return false;
    }

    /**
     * This hides MenuEntry.CREATOR, so unparcelling a Menu goes through Menu(Parcel), which reads
     * the base fields first.
     */
    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
}
