/*
 * Holds one special event or menu item as delivered in JSON, with Gson filling the fields through
 * their @SerializedName keys, and lets it travel between Android components as a Parcelable or
 * through Java serialization. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, and CREATOR routes unparceling to that constructor. Getters return
 * the stored lists and objects directly, so callers share them with this instance. A few setters
 * change the disabled flag, availability schedule and expiry time after loading.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements both Serializable and Parcelable, so every object held in its non-transient fields
 * must also be serializable for Java serialization to succeed, while the parcel format is the
 * fixed field sequence in writeToParcel.
 */
public class SpecialEvent implements Serializable, Parcelable {
    /**
     * effectiveDatetime and expiryDatetime are public and kept as raw strings; nothing in this
     * class parses or compares them.
     */
    @SerializedName("EffectiveDatetime")
    public String effectiveDatetime;

    @SerializedName("ExpiryDatetime")
    public String expiryDatetime;

    @SerializedName("Id")
    int id;

    @SerializedName("Name")
    String name;

    @SerializedName("NameFr")
    String nameFr;

    @SerializedName("DigitalAssets")
    List<DigitalAsset> digitalAssets;

    @SerializedName("Description")
    String description;

    @SerializedName("DescriptionFr")
    String descriptionFr;

    @SerializedName("Status")
    String status;

    @SerializedName("YouTubeVideoId")
    String youTubeVideoId;

    /**
     * List defaults start as the shared immutable Collections.emptyList(), so adding to one of
     * them throws UnsupportedOperationException until unparceling replaces it; an explicit JSON
     * null still overwrites the default with null.
     */
    @SerializedName("Prices")
    List<Price> prices = Collections.emptyList();

    @SerializedName("AvailabilitySchedule")
    AvailabilitySchedule availabilitySchedule;

    @SerializedName("IsCustomizable")
    boolean isCustomizable;

    @SerializedName("Badges")
    List<Badge> badges = Collections.emptyList();

    @SerializedName("Menu")
    String menu;

    @SerializedName("Menus")
    List<Menu> menus = Collections.emptyList();

    @SerializedName("Options")
    List<MenuItemOption> options = Collections.emptyList();

    @SerializedName("AllergyFacts")
    List<AllergyFact> allergyFacts = Collections.emptyList();

    @SerializedName("Ingredients")
    List<Ingredients> ingredients = Collections.emptyList();

    @SerializedName("NutritionFacts")
    List<NutritionFact> nutritionFacts = Collections.emptyList();

    /**
     * Defaults to an empty string rather than null, so the category stays non-null when the JSON
     * key is absent.
     */
    @SerializedName("Category")
    String category = "";

    /**
     * Boxed Boolean, so an explicit JSON null can be stored; it is parceled with writeValue, which
     * handles null, instead of as a single byte.
     */
    @SerializedName("BrowseOnly")
    Boolean browseOnlyFlag = false;

    @SerializedName("OrderTypes")
    List<OrderType> orderTypes = Collections.emptyList();

    boolean isDisabled;

    @SerializedName("PrepTimeInMinutes")
    int prepTimeInMinutes;

    /**
     * Defaults to true; isMenuItem and isMenuItemFlag both return this same field.
     */
    boolean isMenuItemFlag = true;


    public SpecialEvent() {
    }

    /**
     * Must mirror writeToParcel field for field, because reading one item out of order shifts
     * every later read. Typed lists come back as new ArrayLists, or null where null was written.
     */
    protected SpecialEvent(Parcel in) {
        this.effectiveDatetime = in.readString();
        this.expiryDatetime = in.readString();
        this.id = in.readInt();
        this.name = in.readString();
        this.nameFr = in.readString();
        this.digitalAssets = in.createTypedArrayList(DigitalAsset.CREATOR);
        this.description = in.readString();
        this.descriptionFr = in.readString();
        this.status = in.readString();
        this.youTubeVideoId = in.readString();
        this.prices = in.createTypedArrayList(Price.CREATOR);
        // The class loader lets the parcel locate the concrete class that writeParcelable recorded
        // for the schedule.
        this.availabilitySchedule = in.readParcelable(AvailabilitySchedule.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        this.isCustomizable = in.readByte() != 0;
        this.badges = in.createTypedArrayList(Badge.CREATOR);
        this.menu = in.readString();
        this.menus = in.createTypedArrayList(Menu.CREATOR);
        this.options = in.createTypedArrayList(MenuItemOption.CREATOR);
        this.allergyFacts = in.createTypedArrayList(AllergyFact.CREATOR);
        this.ingredients = in.createTypedArrayList(Ingredients.CREATOR);
        this.nutritionFacts = in.createTypedArrayList(NutritionFact.CREATOR);
        this.category = in.readString();
        this.browseOnlyFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // orderTypes is written with writeList rather than writeTypedList, so it is read back into
        // a fresh list with readList and the OrderType class loader.
        this.orderTypes = new ArrayList<>();
        in.readList(this.orderTypes, OrderType.class.getClassLoader());
        this.isDisabled = in.readByte() != 0;
        this.prepTimeInMinutes = in.readInt();
        this.isMenuItemFlag = in.readByte() != 0;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public String getEffectiveDatetime() {
        return effectiveDatetime;
    }

    public boolean isCustomizable() {
        return isCustomizable;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public String getMenu() {
        return menu;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public List<MenuItemOption> getOptions() {
        return options;
    }

    public List<AllergyFact> getAllergyFacts() {
        return allergyFacts;
    }

    public List<Ingredients> getIngredients() {
        return ingredients;
    }

    public List<NutritionFact> getNutritionFacts() {
        return nutritionFacts;
    }

    public String getCategory() {
        return category;
    }

    public Boolean getBrowseOnlyFlag() {
        return browseOnlyFlag;
    }

    public List<OrderType> getOrderTypes() {
        return orderTypes;
    }

    public int getPrepTimeInMinutes() { return prepTimeInMinutes; }

    public boolean isMenuItemFlag() { return isMenuItemFlag; }

    public AvailabilitySchedule getAvailabilitySchedule() {
        return availabilitySchedule;
    }

    public void setAvailabilitySchedule(AvailabilitySchedule availabilitySchedule) {
        this.availabilitySchedule = availabilitySchedule;
    }

    public String getExpiryDatetime() {
        return expiryDatetime;
    }

    public void setExpiryDatetime(String expiryDatetime) {
        this.expiryDatetime = expiryDatetime;
    }

    public int getId() {
        return id;
    }

    public List<DigitalAsset> getDigitalAssets() {
        return digitalAssets;
    }

    public String getName() {
        return name;
    }

    public String getNameFrench() {
        return nameFr;
    }

    public String getDescription() {
        return description;
    }

    public String getDescriptionFrench() {
        return descriptionFr;
    }

    public boolean isMenuItem() {
        return isMenuItemFlag;
    }

    public String getStatus() {
        return status;
    }

    public String getYouTubeVideoId() {
        return youTubeVideoId;
    }

    public List<Price> getPrices() {
        return prices;
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays when unparceling.
     */
    public static final Creator<SpecialEvent> CREATOR = new Creator<SpecialEvent>() {
        @Override
        public SpecialEvent createFromParcel(Parcel in) {
            return new SpecialEvent(in);
        }

        @Override
        public SpecialEvent[] newArray(int size) {
            return new SpecialEvent[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are held in the parcel data.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.effectiveDatetime);
        dest.writeString(this.expiryDatetime);
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.nameFr);
        dest.writeTypedList(this.digitalAssets);
        dest.writeString(this.description);
        dest.writeString(this.descriptionFr);
        dest.writeString(this.status);
        dest.writeString(this.youTubeVideoId);
        dest.writeTypedList(this.prices);
        dest.writeParcelable(this.availabilitySchedule, flags);
        dest.writeByte(this.isCustomizable ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.badges);
        dest.writeString(this.menu);
        dest.writeTypedList(this.menus);
        dest.writeTypedList(this.options);
        dest.writeTypedList(this.allergyFacts);
        dest.writeTypedList(this.ingredients);
        dest.writeTypedList(this.nutritionFacts);
        dest.writeString(this.category);
        dest.writeValue(this.browseOnlyFlag);
        dest.writeList(this.orderTypes);
        dest.writeByte(this.isDisabled ? (byte) 1 : (byte) 0);
        dest.writeInt(this.prepTimeInMinutes);
        dest.writeByte(this.isMenuItemFlag ? (byte) 1 : (byte) 0);
    }
}
