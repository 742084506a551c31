/*
 * Represents one menu item that Gson reads from JSON through the @SerializedName keys and that
 * Android passes between components as a Parcel. Gson fills the API fields. The constructors fill
 * the same fields from stored values, and the localized constructor also builds the English/French
 * Localization that the boolean getName and getDescription overloads read. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, so a new field has to be added at
 * the same position in both. Through TimeDependable the item also exposes preparation time, menu
 * ids, a menu time interval and availability flags that outside code sets after loading.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.features.TimeInterval;

import java.util.Collections;
import java.util.List;

public class MenuItemNew implements Parcelable, TimeDependable {
    /**
     * List fields that default to null stay null when the JSON omits them, and they are written to
     * the parcel as null. badges and digitalAssets default to immutable empty lists instead.
     */
    @Expose
    @SerializedName("AllergyFacts")
    private List<AllergyFact> allergyFacts = null;
    @Expose
    @SerializedName("Badges")
    private List<Badge> badges = Collections.emptyList();
    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("DigitalAssets")
    private List<DigitalAsset> digitalAssets = Collections.emptyList();
    @Expose
    @SerializedName("FoodPairings")
    private List<Pairing> foodPairings = null;
    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("Ingredients")
    private List<Ingredients> ingredients = null;
    @Expose
    @SerializedName("IsCustomizable")
    private boolean isCustomizable;
    @Expose
    @SerializedName("MaxOrderItemQuantity")
    private int maxOrderItemQuantity;
    @Expose
    @SerializedName("MenuItemGroups")
    private List<MenuItemGroupNew> menuItemGroups = null;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("NutritionFacts")
    private List<NutritionFact> nutritionFacts = null;
    @Expose
    @SerializedName("Options")
    private List<OptionGroupNew> optionGroups = null;
    @Expose
    @SerializedName("Pairings")
    private List<Pairing> pairings = null;
    @Expose
    @SerializedName("Prices")
    private List<PriceNew> prices = null;
    @Expose
    @SerializedName("Sides")
    private List<Pairing> sides = null;
    @Expose
    @SerializedName("PrepTimeInMinutes")
    private Integer prepTimeInMinutes;
    @Expose
    @SerializedName("YouTubeVideoId")
    private String youTubeVideoId;

    @SerializedName("SeqPrepIndicator")
    boolean isSequentialPrepIndicator;

    /**
     * The internal ids and internalSequence have no JSON key. Only the constructors set them or
     * the parcel restores them, so items built by Gson keep them at 0.
     */
    private int internalId;

    private int internalGroupId;

    /**
     * Gson builds items through the no-arg constructor, so deserialized items start available,
     * addable and not sold out until outside code changes these flags.
     */
    private boolean isAvailable = true, isAvailableToAdd = true, isSoldOut = false;

    private int internalSequence;

    @SerializedName("Localization")
    Localization localization;

    public int getInternalGroupId() {
        return internalGroupId;
    }

    public Localization getLocalization() {
        return localization;
    }

    public int getInternalId() {
        return internalId;
    }

    @SerializedName("ExpiryDatetime")
    String expireDateTime;

    public String getExpireDateTime() {
        return expireDateTime;
    }

    @SerializedName("IsDailySpecial")
    boolean isDailySpecial;

    public boolean isDailySpecial() {
        return isDailySpecial;
    }

    public Integer getPrepTimeInMinutes() {
        return prepTimeInMinutes;
    }

    public MenuItemNew() {
    }

    /**
     * Builds an item from stored values without any lists or localization. Every list keeps its
     * initializer (badges and digitalAssets empty, the rest null) and localization stays null, so
     * the boolean name and description overloads need the constructor below.
     */
    public MenuItemNew(int id, int internalId, String name,
                       String description,
                       String expirationDate,
                       int maxOrderItemQuantity,
                       int internalGroupId, Integer prepTimeInMinutes, int internalSequence,
                       String youTubeVideoId, boolean isCustomizable, boolean isSequentialPrepIndicator) {
        this.id = id;
        this.internalId = internalId;
        this.name = name;
        this.description = description;
        this.expireDateTime = expirationDate;
        this.maxOrderItemQuantity = maxOrderItemQuantity;
        this.internalGroupId = internalGroupId;
        this.prepTimeInMinutes = prepTimeInMinutes;
        this.internalSequence = internalSequence;
        this.youTubeVideoId = youTubeVideoId;
        this.isCustomizable = isCustomizable;
        this.isSequentialPrepIndicator = isSequentialPrepIndicator;
    }

    /**
     * Delegates the shared fields to the constructor above, then adds the name/description pairs:
     * enName and enDescription become localization.en, and frName and frDescription become
     * localization.fr.
     */
    public MenuItemNew(int id, int internalId, String name, String description, String enName, String enDescription, String frName, String frDescription, String expireDateTime,
                       int maxOrderItemQuantity,
                       int internalGroupId, Integer prepTimeInMinutes, int internalSequence,
                       String youTubeVideoId, boolean isCustomizable, boolean isSequentialPrepIndicator) {
        this(id, internalId, name, description, expireDateTime, maxOrderItemQuantity,
                internalGroupId, prepTimeInMinutes, internalSequence, youTubeVideoId, isCustomizable, isSequentialPrepIndicator);

        localization = new Localization(new Locale(enName, enDescription), new Locale(frName, frDescription));
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, because a mismatch would
     * shift every later read. Lists written as null come back null, while an empty list such as
     * the default badges comes back as a new empty ArrayList.
     */
    protected MenuItemNew(Parcel in) {
        isDailySpecial = in.readByte() != 0;
        expireDateTime = in.readString();
        localization = (Localization) in.readParcelable(Localization.class.getClassLoader());
        allergyFacts = in.createTypedArrayList(AllergyFact.CREATOR);
        badges = in.createTypedArrayList(Badge.CREATOR);
        description = in.readString();
        digitalAssets = in.createTypedArrayList(DigitalAsset.CREATOR);
        foodPairings = in.createTypedArrayList(Pairing.CREATOR);
        // readValue pairs with writeValue, so a null id survives the round trip instead of turning
        // into 0.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        ingredients = in.createTypedArrayList(Ingredients.CREATOR);
        isCustomizable = in.readByte() != 0x00;
        maxOrderItemQuantity = in.readInt();
        menuItemGroups = in.createTypedArrayList(MenuItemGroupNew.CREATOR);
        name = in.readString();
        nutritionFacts = in.createTypedArrayList(NutritionFact.CREATOR);
        optionGroups = in.createTypedArrayList(OptionGroupNew.CREATOR);
        pairings = in.createTypedArrayList(Pairing.CREATOR);
        prices = in.createTypedArrayList(PriceNew.CREATOR);
        sides = in.createTypedArrayList(Pairing.CREATOR);
        prepTimeInMinutes = (Integer) in.readValue(Integer.class.getClassLoader());
        youTubeVideoId = in.readString();
        isSequentialPrepIndicator = in.readByte() != 0x00;
        internalId = in.readInt();
        internalGroupId = in.readInt();
        internalSequence = in.readInt();
        isAvailable = in.readByte() != 0;
        isAvailableToAdd = in.readByte() != 0;
        isSoldOut = in.readByte() != 0;
        // menusId and mMenusInterval are declared further down, but they belong to the same parcel
        // record and must stay last, as in writeToParcel.
        menusId = in.createIntArray();
        mMenusInterval = (TimeInterval) in.readSerializable();
    }

    public List<AllergyFact> getAllergyFacts() {
        return allergyFacts;
    }

    public void setAllergyFacts(List<AllergyFact> allergyFacts) {
        this.allergyFacts = allergyFacts;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public void setBadges(List<Badge> badges) {
        this.badges = badges;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Picks localization.fr when isFrench is true and localization.en otherwise. localization must
     * be non-null, which holds when it was set by the localized constructor, the Localization JSON
     * key or the parcel.
     */
    public String getDescription(boolean isFrench) {
        return (isFrench ? localization.fr : localization.en).description;
    }

    public List<DigitalAsset> getDigitalAssets() {
        return digitalAssets;
    }

    public void setDigitalAssets(List<DigitalAsset> digitalAssets) {
        this.digitalAssets = digitalAssets;
    }

    public List<Pairing> getFoodPairings() {
        return foodPairings;
    }


    public List<Ingredients> getIngredients() {
        return ingredients;
    }

    public void setIngredients(List<Ingredients> ingredients) {
        this.ingredients = ingredients;
    }

    /**
     * Autoboxes the primitive flag, so the result is never null.
     */
    public Boolean getCustomizable() {
        return isCustomizable;
    }

    public int getMaxOrderItemQuantity() {
        return maxOrderItemQuantity;
    }

    public List<NutritionFact> getNutritionFacts() {
        return nutritionFacts;
    }

    public void setNutritionFacts(List<NutritionFact> nutritionFacts) {
        this.nutritionFacts = nutritionFacts;
    }

    public List<Pairing> getPairings() {
        return pairings;
    }

    public List<Pairing> getSides() {
        return sides;
    }

    public String getYouTubeVideoId() {
        return youTubeVideoId;
    }


    public List<PriceNew> getPrices() {
        return prices;
    }

    public void setPrices(List<PriceNew> prices) {
        this.prices = prices;
    }

    public String getName() {
        return name;
    }

    public String getName(boolean isFrench) {
        return (isFrench ? localization.fr : localization.en).name;
    }

    public Integer getId() {
        return id;
    }

    public List<MenuItemGroupNew> getMenuItemGroups() {
        return menuItemGroups;
    }

    public List<OptionGroupNew> getOptionGroups() {
        return optionGroups;
    }

    public void setOptionGroups(List<OptionGroupNew> optionGroups) {
        this.optionGroups = optionGroups;
    }

    /**
     * Maps a missing prep time to 0: null gives 0 and 15 gives 15.
     */
    @Override
    public int getPreparationTimeInMinutes() {
        Integer prepTimeInMinutes = getPrepTimeInMinutes();
        return prepTimeInMinutes == null ? 0 : prepTimeInMinutes;
    }

    /**
     * Boxes the value into prepTimeInMinutes, so after this call getPrepTimeInMinutes no longer
     * returns null.
     */
    @Override
    public void setPreparationTimeInMinutes(int preparationTimeInMinutes) {
        this.prepTimeInMinutes = preparationTimeInMinutes;
    }

    /**
     * Set only through setMenusId or the parcel, and null until then. The getter hands back the
     * stored array itself.
     */
    private int[] menusId;

    /**
     * Always 1 for this type.
     */
    @Override
    public int getQuantity() {
        return 1;
    }


    @Override
    public int[] getMenusId() {
        return menusId;
    }

    public void setMenusId(int[] menusId){
        this.menusId = menusId;
    }

    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public boolean isAvailableToAdd() {
        return isAvailableToAdd;
    }

    @Override
    public void setIsAvailableToAdd(boolean isAvailableToAdd) {
        this.isAvailableToAdd = isAvailableToAdd;
    }

    @Override
    public boolean isSequentialPrepIndicator() {
        return isSequentialPrepIndicator;
    }

    @Override
    public void setSequentialPrepIndicator(boolean sequentialPrepIndicator) {
        isSequentialPrepIndicator = sequentialPrepIndicator;
    }

    /**
     * Kept only in memory and in the parcel, since it has no JSON key. It is stored with
     * writeSerializable and cast back when read.
     */
    private TimeInterval mMenusInterval;

    @Override
    public TimeInterval getMenusIntervalFromTo() {
        return mMenusInterval;
    }

    @Override
    public void setMenusIntervalFromTo(TimeInterval intervalFromTo) {
        mMenusInterval = intervalFromTo;
    }


    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    /**
     * True only when the item is not sold out and can still be added; isAvailable plays no part.
     * For example, isSoldOut=false with isAvailableToAdd=true gives true, and calling
     * setSoldOut(true) then makes it false.
     */
    public boolean isEnable() {
        return !isSoldOut && isAvailableToAdd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the order the Parcel constructor reads them. flags is passed on to the
     * nested localization.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isDailySpecial ? 1 : 0));
        dest.writeString(expireDateTime);
        dest.writeParcelable(localization, flags);
        dest.writeTypedList(allergyFacts);
        dest.writeTypedList(badges);
        dest.writeString(description);
        dest.writeTypedList(digitalAssets);
        dest.writeTypedList(foodPairings);
        // writeValue rather than writeInt keeps a null Integer id distinct from 0. The same holds
        // for prepTimeInMinutes below.
        dest.writeValue(id);
        dest.writeTypedList(ingredients);
        dest.writeByte((byte) (isCustomizable ? 0x01 : 0x00));
        dest.writeInt(maxOrderItemQuantity);
        dest.writeTypedList(menuItemGroups);
        dest.writeString(name);
        dest.writeTypedList(nutritionFacts);
        dest.writeTypedList(optionGroups);
        dest.writeTypedList(pairings);
        dest.writeTypedList(prices);
        dest.writeTypedList(sides);
        dest.writeValue(prepTimeInMinutes);
        dest.writeString(youTubeVideoId);
        dest.writeByte((byte) (isSequentialPrepIndicator ? 0x01 : 0x00));
        dest.writeInt(internalId);
        dest.writeInt(internalGroupId);
        dest.writeInt(internalSequence);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeByte((byte) (isAvailableToAdd ? 1 : 0));
        dest.writeByte((byte) (isSoldOut ? 1 : 0));
        // A null menusId is written as a length of -1, and createIntArray reads it back as null.
        dest.writeIntArray(menusId);
        dest.writeSerializable(mMenusInterval);
    }

    /**
     * Android uses this CREATOR to rebuild items from a Parcel, and newArray supplies typed arrays
     * of the requested size.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MenuItemNew> CREATOR = new Parcelable.Creator<MenuItemNew>() {
        @Override
        public MenuItemNew createFromParcel(Parcel in) {
            return new MenuItemNew(in);
        }

        @Override
        public MenuItemNew[] newArray(int size) {
            return new MenuItemNew[size];
        }
    };
}
