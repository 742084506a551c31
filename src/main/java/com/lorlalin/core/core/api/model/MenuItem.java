/*
 * Holds one menu item as Gson maps it from JSON through the SerializedName fields, and moves it
 * between Android components as a Parcelable or through Java serialization. Besides the server
 * fields, it keeps client-side state that callers set through setters: pairing ids, menu and
 * internal ids, the TimeDependable availability flags and interval, a sold-out flag, and a lazily
 * built index from menu type to menu ids. The Parcel constructor and writeToParcel must handle the
 * same fields in the same order, so a new field goes at the same position in both. copyMenuItem
 * copies the server fields onto an existing instance. getMenus hides the menus of daily specials,
 * and that also decides what the menu-type index contains.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.lorlalin.core.features.TimeInterval;
import com.lorlalin.core.utils.IntMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MenuItem implements Serializable, Parcelable, TimeDependable {

    /**
     * Java serialization refuses a stream whose stored value differs, throwing
     * InvalidClassException, so change this only when old serialized items are meant to stop
     * loading.
     */
    private static final long serialVersionUID = 12L;

    /**
     * The Parcelable contract requires this object; Android calls it to rebuild an item through
     * the Parcel constructor and to allocate typed arrays.
     */
    public static final Creator<MenuItem> CREATOR = new Creator<MenuItem>() {
        @Override
        public MenuItem createFromParcel(Parcel in) {
            return new MenuItem(in);
        }

        @Override
        public MenuItem[] newArray(int size) {
            return new MenuItem[size];
        }
    };

    @SerializedName("Id")
    int id;
    @SerializedName("Name")
    String name = "";
    @SerializedName("Description")
    String description = "";
    @SerializedName("IsCustomizable")
    boolean isCustomizable;
    /**
     * Unlike the other lists, this one has no default, so it is null when the JSON lacks the key;
     * copyMenuItem checks for that case.
     */
    @SerializedName("DigitalAssets")
    List<DigitalAsset> digitalAssets;
    /**
     * The list fields start as immutable empty lists, so an item built through the no-argument
     * constructor with the key absent returns an empty list rather than null; adding to such a
     * list throws UnsupportedOperationException.
     */
    @SerializedName("Badges")
    List<Badge> badges = Collections.emptyList();
    @SerializedName("Prices")
    List<Price> prices = Collections.emptyList();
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
    @SerializedName("Category")
    String category = "";
    /**
     * Boxed so that Gson and writeValue can carry it, but getBrowseOnlyFlag unboxes it, so it must
     * be non-null when read.
     */
    @SerializedName("BrowseOnly")
    Boolean browseOnlyFlag = false;
    @SerializedName("MaxOrderItemQuantity")
    int maxOrderItemQuantity;
    @SerializedName("OrderTypes")
    List<OrderType> orderTypes = Collections.emptyList();
    @SerializedName("PrepTimeInMinutes")
    int prepTimeInMinutes;
    @SerializedName("SeqPrepIndicator")
    boolean isSequentialPrepIndicator;
    /**
     * isDailySpecial(), getMenus and getMenuIds unbox this value, so it must stay non-null.
     */
    @SerializedName("IsDailySpecial")
    Boolean isDailySpecial = false;
    @SerializedName("ExpiryDatetime")
    String expireDateTime;

    @SerializedName("YouTubeVideoId")
    String youTubeVideoId;
    /**
     * Client-side ids with no JSON mapping; they stay zero until their setters or the Parcel
     * constructor assign them.
     */
    private int drinkPairingsId = 0;
    private int sidePairingsId = 0;
    private int foodPairingsId = 0;
    private boolean mHasDiscount;
    // Map of menu type -> menu ids of this item
    private IntMap<Set<Integer>> mMenuIds;
    /**
     * Only the menu-group constructor and the Parcel constructor assign it, and copyMenuItem
     * leaves the target's value unchanged.
     */
    private int sequence;

    public MenuItem() {
    }

    /**
     * Stores itemOrRecipeId as the internal id and menuId as the menu id; every other field keeps
     * its default, so the lists other than digitalAssets are empty.
     */
    public MenuItem(
            int id,
            String name,
            int itemOrRecipeId,
            int menuId,
            List<DigitalAsset> digitalAssets,
            String description
    ) {
        this.id = id;
        this.name = name;
        this.digitalAssets = digitalAssets;
        this.description = description;
        this.mInternalId = itemOrRecipeId;
        this.mMenuId = menuId;
    }

    /**
     * Stores the lists as given, without copying, so a null argument replaces the empty default.
     * maxOrderItemQuantity stays zero and the daily-special flag stays false.
     */
    public MenuItem(
            int id,
            String name,
            String description,
            List<DigitalAsset> digitalAssets,
            String expiryDateTime,
            String youTubeVideoId,
            List<Price> prices,
            boolean isCustomizable,
            List<Badge> badges,
            String menu,
            List<Menu> menus,
            List<MenuItemOption> options,
            List<AllergyFact> allergyFacts,
            List<Ingredients> ingredients,
            List<NutritionFact> nutritionFacts,
            String category,
            Boolean browseOnlyFlag,
            List<OrderType> orderTypes,
            int prepTimeInMinutes,
            boolean isSequentialPrepIndicator
    ) {
        this.expireDateTime = expiryDateTime;
        this.id = id;
        this.name = name;
        this.digitalAssets = digitalAssets;
        this.description = description;
        this.youTubeVideoId = youTubeVideoId;
        this.prices = prices;
        this.isCustomizable = isCustomizable;
        this.badges = badges;
        this.menu = menu;
        this.menus = menus;
        this.options = options;
        this.allergyFacts = allergyFacts;
        this.ingredients = ingredients;
        this.nutritionFacts = nutritionFacts;
        this.category = category;
        this.browseOnlyFlag = browseOnlyFlag;
        this.orderTypes = orderTypes;
        this.prepTimeInMinutes = prepTimeInMinutes;
        this.isSequentialPrepIndicator = isSequentialPrepIndicator;
    }

    /**
     * Reads fields in the order writeToParcel writes them. A Parcel carries no field names, so one
     * value out of place shifts every value after it. A typed list that was written as null comes
     * back as null and replaces the empty default.
     */
    protected MenuItem(Parcel parcel) {
        menuGroupMenuId = parcel.readInt();
        id = parcel.readInt();
        name = parcel.readString();
        description = parcel.readString();
        isCustomizable = parcel.readByte() != 0;
        digitalAssets = parcel.createTypedArrayList(DigitalAsset.CREATOR);
        badges = parcel.createTypedArrayList(Badge.CREATOR);
        prices = parcel.createTypedArrayList(Price.CREATOR);
        menu = parcel.readString();
        menus = parcel.createTypedArrayList(Menu.CREATOR);
        options = parcel.createTypedArrayList(MenuItemOption.CREATOR);
        allergyFacts = parcel.createTypedArrayList(AllergyFact.CREATOR);
        ingredients = parcel.createTypedArrayList(Ingredients.CREATOR);
        nutritionFacts = parcel.createTypedArrayList(NutritionFact.CREATOR);
        category = parcel.readString();
        // readValue restores the boxed flag as written, including null.
        browseOnlyFlag = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        youTubeVideoId = parcel.readString();
        maxOrderItemQuantity = parcel.readInt();
        // readList fills an existing list, so an empty one is created first.
        orderTypes = new ArrayList<>();
        parcel.readList(orderTypes, OrderType.class.getClassLoader());
        prepTimeInMinutes = parcel.readInt();
        isDailySpecial = (Boolean) parcel.readValue(Boolean.class.getClassLoader());
        expireDateTime = parcel.readString();
        isSequentialPrepIndicator = parcel.readByte() != 0;
        mHasDiscount = parcel.readByte() != 0;
        // The menu-type index arrives as a whole object through Java serialization. A null index
        // stays null and is rebuilt on the next getMenuIds or setMenuEntry call.
        mMenuIds = (IntMap<Set<Integer>>) parcel.readSerializable();
        sequence = parcel.readInt();
        drinkPairingsId = parcel.readInt();
        sidePairingsId = parcel.readInt();
        foodPairingsId = parcel.readInt();
        mMenuId = parcel.readInt();
        mInternalId = parcel.readInt();
        isAvailable = parcel.readByte() != 0;
        menusId = parcel.createIntArray();
        isAvailableToAdd = parcel.readByte() != 0;
        mMenusInterval = (TimeInterval) parcel.readSerializable();
        toggle = parcel.readByte() != 0;
        preselected = parcel.readByte() != 0;
        isSoldOut = parcel.readByte() != 0;
    }

    /**
     * Use this constructor to initialize a menu item for a menu group
     *
     * @param id         The id of the menu item
     * @param name       The name of the menu item
     * @param sequence   The sequence of the menu item
     * @param toggle     The toggle state of the menu item
     * @param preselected Boolean indicating if the menu item is preselected
     * @param options    List of options for the menu item
     * @param prices     List of prices for the menu item
     */
    public MenuItem(Integer id, String name, Integer sequence, boolean toggle,
                    boolean preselected, List<MenuItemOption> options, List<Price> prices) {
        // Assigning the Integer id and sequence to int fields unboxes them, so both must be
        // non-null; the description, menus and the other lists keep their defaults.
        this.id = id;
        this.name = name;
        this.sequence = sequence;
        this.options = options;
        this.prices = prices;
        this.toggle = toggle;
        this.preselected = preselected;
    }

    /**
     * Copies menuItem properties from one object to another.
     * List fields, except menus, are copied into new lists.
     *
     * @param src            The source object to copy data from
     * @param target           The target object to copy data to
     * @param isIncludePrices Boolean indicating if prices should be included in the copy
     * @param isCustomizable Boolean indicating if customizable should be included in the copy
     */
    public static void copyMenuItem(MenuItem src, MenuItem target, boolean isIncludePrices,
                                    boolean isCustomizable) {
        target.id = src.id;
        target.name = src.name;
        target.description = src.description;
        // The target is customizable only when the caller allows it and the source is
        // customizable: flag true with source false gives false, and flag false with source true
        // also gives false.
        target.isCustomizable = isCustomizable && src.isCustomizable;
        // Each new list is shallow and shares its elements with src. Every list here other than
        // digitalAssets goes straight into the ArrayList constructor, so it must be non-null in
        // src.
        target.digitalAssets = src.digitalAssets == null
                ? null : new ArrayList<>(src.digitalAssets);
        target.badges = new ArrayList<>(src.badges);
        // Without prices, the target gets an immutable empty list, so code that wants to add
        // prices later must replace it through setPrices.
        target.prices = isIncludePrices
                ? new ArrayList<>(src.prices) : Collections.<Price>emptyList();
        target.menu = src.menu;
        // menus is the one list shared by reference, so a change to it shows in both items.
        target.menus = src.menus;
        target.options = new ArrayList<>(src.options);
        target.allergyFacts = new ArrayList<>(src.allergyFacts);
        target.ingredients = new ArrayList<>(src.ingredients);
        target.nutritionFacts = new ArrayList<>(src.nutritionFacts);
        target.category = src.category;
        target.browseOnlyFlag = src.browseOnlyFlag;
        target.youTubeVideoId = src.youTubeVideoId;
        target.maxOrderItemQuantity = src.maxOrderItemQuantity;
        target.orderTypes = new ArrayList<>(src.orderTypes);
        target.prepTimeInMinutes = src.prepTimeInMinutes;
        target.mHasDiscount = src.mHasDiscount;
        // The fields not set here keep the target's own values: the daily-special flag, sequential
        // prep flag, pairing ids, menu and internal ids, menu-group id, sequence, availability,
        // sold-out state and the menu-type index, which may no longer match the copied menus.
        target.expireDateTime = src.expireDateTime;
    }

    /**
     * Get the menu id of this item.
     */
    public int getMenuId() {
        return mMenuId;
    }

    /**
     * Set actual id. Also, see {@link #getMenuId()}
     */
    public void setMenuId(int mMenuId) {
        this.mMenuId = mMenuId;
    }

    /**
     * Get the internal id of this item.
     */
    public int getInternalId() {
        return mInternalId;
    }

    /**
     * Set actual id. Look at {@link #getInternalId()} for details
     */
    public void setInternalId(int mInternalId) {
        this.mInternalId = mInternalId;
    }

    /**
     * Pairings food id
     *
     * @return Int id
     */
    public int getFoodPairingsId() {
        return foodPairingsId;
    }

    /**
     * Set pairings food id
     *
     * @param foodPairingsId Int id
     */
    public void setFoodPairingsId(int foodPairingsId) {
        this.foodPairingsId = foodPairingsId;
    }

    /**
     * Pairings side id
     *
     * @return Int id
     */
    public int getSidePairingsId() {
        return sidePairingsId;
    }

    /**
     * Set pairings side id
     *
     * @param sidePairingsId Int id
     */
    public void setSidePairingsId(int sidePairingsId) {
        this.sidePairingsId = sidePairingsId;
    }

    /**
     * Check if menu item is a toggle
     *
     * @return Boolean indicating if item is a toggle
     */
    public boolean isToggle() {
        return toggle;
    }
    /**
     * Check if menu item is preselected
     *
     * @return Boolean indicating if item is preselected
     */
    public boolean isPreselected() {
        return preselected;
    }

    /**
     * Daily specials expiration date
     *
     * @return Expiration date string
     */
    public String getExpireDateTime() {
        return expireDateTime;
    }

    /**
     * Set expiration date for daily special items
     *
     * @param expireDateTime Expiration date string
     */
    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    /**
     * Pairings drink id
     *
     * @return Int id
     */
    public int getDrinkPairingsId() {
        return drinkPairingsId;
    }

    /**
     * Set pairings drink id
     *
     * @param drinkPairingsId Int id
     */
    public void setDrinkPairingsId(int drinkPairingsId) {
        this.drinkPairingsId = drinkPairingsId;
    }

    @Override
    public int getQuantity() {
        // Each MenuItem counts as one unit for the TimeDependable contract, whatever its options
        // or prices.
        return 1;
    }

    /**
     * Optional. menuItem can belong to a menuGroup api structure. Use this methods to set/get the corresponding menuGroupMenuId
     *
     * @return The menu group menu id containing this menuItem (if any)
     */
    public int getMenuGroupMenuId() {
        return menuGroupMenuId;
    }

    public void setMenuGroupMenuId(int menuGroupMenuId) {
        this.menuGroupMenuId = menuGroupMenuId;
    }

    /**
     * Written first to the Parcel and read back first; zero when the item is not inside a menu
     * group.
     */
    protected int menuGroupMenuId = 0; // optional id of the menu group containing this menuItem

    public String getMenu() {
        return menu;
    }


    /**
     * Will return an empty list for daily specials
     */
    public List<Menu> getMenus() {
        // isDailySpecial() unboxes the flag. For a daily special, the menu-type index built from
        // this method is also empty.
        return isDailySpecial() ? Collections.<Menu>emptyList() : menus;
    }

    /**
     * Returns menus regardless of daily special state. See {@link #getMenus()}
     */
    public List<Menu> getAllMenus() {
        return menus;
    }

    /**
     * The index is built on the first call by passing each entry of getMenus, handled as a
     * MenuEntry, through setMenuEntry. Once built, it is kept, so later changes to menus or the
     * daily-special flag do not show. Example: entries with (type, id) pairs (1,5), (1,7) and
     * (2,5) give {1: {5, 7}, 2: {5}}.
     */
    public Set<Integer> getMenuIds(int menuType) {
        if (mMenuIds == null) {
            mMenuIds = new IntMap<>();
            for (MenuEntry entry : getMenus()) {
                setMenuEntry(entry);
            }
        }

        // Collections.emptySet is passed as the fallback for a type that has no set. A stored set
        // is handed out as it is, so edits by the caller change the index.
        return CommonUtils.defaultIfNull(mMenuIds.get(menuType), Collections.<Integer>emptySet());
    }

    /**
     * The index is seeded from getMenus before this entry is added, so an early setMenuEntry call
     * does not stop the menus from being indexed. The map is assigned before the loop, so the
     * recursive calls skip the seeding and only add their entry.
     */
    public void setMenuEntry(MenuEntry menuEntry) {
        if (mMenuIds == null) {
            mMenuIds = new IntMap<>();
            for (MenuEntry nextMenuEntry : getMenus()) {
                setMenuEntry(nextMenuEntry);
            }
        }
        int menuType = menuEntry.getMenuType();
        Set<Integer> ids = mMenuIds.get(menuType);
        if (ids == null) {
            ids = new HashSet<>();
            mMenuIds.put(menuType, ids);
        }
        // A HashSet holds the ids, so a repeated id for the same type is stored once.
        ids.add(menuEntry.getId());
    }


    public String getDescription() {
        return description;
    }

    public List<DigitalAsset> getDigitalAssets() {
        return digitalAssets;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Badge> getBadges() {
        return badges;
    }

    public List<Price> getPrices() {
        return prices;
    }

    public void setPrices(List<Price> prices) {
        this.prices = prices;
    }

    public boolean isCustomizable() {
        return isCustomizable;
    }

    /**
     * Assigning the Boolean to a boolean field unboxes it, so the argument must be non-null.
     */
    public void setCustomizable(Boolean customizable) {
        isCustomizable = customizable;
    }

    public String getYouTubeVideoId() {
        return youTubeVideoId;
    }

    public int getMaxOrderItemQuantity() {
        return maxOrderItemQuantity;
    }

    public List<OrderType> getOrderTypes() {
        return orderTypes;
    }

    public int getPrepTimeInMinutes() {
        return prepTimeInMinutes;
    }

    /**
     * Unboxes browseOnlyFlag, which must therefore be non-null, for example after a Parcel round
     * trip.
     */
    public boolean getBrowseOnlyFlag() {
        return browseOnlyFlag;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public List<MenuItemOption> getOptions() {
        return options;
    }

    public void setOptions(List<MenuItemOption> options) {
        this.options = options;
    }

    public boolean isDailySpecial() {
        return isDailySpecial;
    }

    public boolean hasDiscount() {
        return mHasDiscount;
    }

    public void setHasDiscount(boolean hasDiscount) {
        mHasDiscount = hasDiscount;
    }


    /**
     * Accepts a boxed value, but isDailySpecial() and getMenus unbox it, so it must be non-null.
     * Changing it after the menu-type index is built leaves the index as it was.
     */
    public void setDailySpecial(Boolean dailySpecial) {
        isDailySpecial = dailySpecial;
    }

    /**
     * The TimeDependable name maps onto prepTimeInMinutes, the same field that
     * getPrepTimeInMinutes and setPreparationTimeInMinutes use.
     */
    @Override
    public int getPreparationTimeInMinutes () {
        return getPrepTimeInMinutes();
    }

    @Override
    public void setPreparationTimeInMinutes (int preparationTimeInMinutes) {
        this.prepTimeInMinutes = preparationTimeInMinutes;
    }

    @Override
    public boolean isSequentialPrepIndicator () {
        return isSequentialPrepIndicator;
    }

    @Override
    public void setSequentialPrepIndicator (boolean sequentialPrepIndicator) {
        isSequentialPrepIndicator = sequentialPrepIndicator;
    }

    /**
     * Separate from the menus list and the menu-type index; the array is null until setMenusId or
     * the Parcel constructor assigns it.
     */
    @Override
    public int[] getMenusId() {
        return menusId;
    }

    public void setMenusId(int[] menusId) {
        this.menusId = menusId;
    }

    /**
     * Query if the time restriction environment context is satisfied
     */
    private boolean isAvailable;
    protected int[] menusId;
    private int mInternalId;
    private int mMenuId;

    /**
     * The flag is only stored here: setIsAvailable and the Parcel constructor are the only code
     * that assigns it, and this class never computes it.
     */
    @Override
    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public void setIsAvailable(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    /**
     * Query if the time restriction are satisfied for add
     * new item to cart operation.
     */
    @Override
    public boolean isAvailableToAdd() {
        return isAvailableToAdd;
    }

    @Override
    public void setIsAvailableToAdd(boolean isAvailableToAdd) {
        this.isAvailableToAdd = isAvailableToAdd;
    }

    private boolean isAvailableToAdd;

    /**
     * The interval is stored for the TimeDependable contract and parcelled through
     * writeSerializable, which requires TimeInterval to be Serializable.
     */
    @Override
    public TimeInterval getMenusIntervalFromTo() {
        return mMenusInterval;
    }

    @Override
    public void setMenusIntervalFromTo(TimeInterval menusIntervalFromTo) {
        mMenusInterval = menusIntervalFromTo;
    }

    private IntMap<Set<Integer>> readIntMap(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        } else {
            IntMap<Set<Integer>> map = new IntMap<>(size);
            while (size > 0) {
                int key = in.readInt();
                Set<Integer> value = new HashSet<>();
                readSet(in, value);
                map.put(key, value);
                size--;
            }
            return map;
        }
    }

    private void readSet(Parcel in, Set<Integer> value) {
        int size = in.readInt();
        while (size > 0) {
            value.add(in.readInt());
            size--;
        }
    }

    private void writeIntMap(Parcel out, IntMap<Set<Integer>> mMenuIds) {
        if (mMenuIds == null) {
            out.writeInt(-1);
        } else {
            int size = mMenuIds.size();
            out.writeInt(size);
            for (Map.Entry<Integer, Set<Integer>> keyValue : mMenuIds.entrySet()) {
                out.writeInt(keyValue.getKey());
                writeSet(out, keyValue.getValue());
            }
        }
    }

    private void writeSet(Parcel out, Set<Integer> set) {
        if (set == null) {
            out.writeInt(-1);
        } else {
            int size = set.size();
            out.writeInt(size);
            for (Integer intg : set) {
                out.writeInt(intg);
            }
        }
    }

    private TimeInterval mMenusInterval;

    /**
     * Toggle and Preselected have no setters; only Gson, the menu-group constructor and the Parcel
     * constructor assign them.
     */
    @SerializedName("Toggle")
    boolean toggle;

    @SerializedName("Preselected")
    boolean preselected;

    /**
     * Whether the given menu item is sold out.
     */
    private boolean isSoldOut;

    /**
     * Assigned only through setSoldOut and the Parcel constructor, where it is the last byte read.
     */
    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. Lists use writeTypedList so
     * their Creators can rebuild them, orderTypes uses writeList to match readList, and the two
     * boxed flags use writeValue so that null survives the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(menuGroupMenuId);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeByte((byte) (isCustomizable ? 1 : 0));
        dest.writeTypedList(digitalAssets);
        dest.writeTypedList(badges);
        dest.writeTypedList(prices);
        dest.writeString(menu);
        dest.writeTypedList(menus);
        dest.writeTypedList(options);
        dest.writeTypedList(allergyFacts);
        dest.writeTypedList(ingredients);
        dest.writeTypedList(nutritionFacts);
        dest.writeString(category);
        dest.writeValue(browseOnlyFlag);
        dest.writeString(youTubeVideoId);
        dest.writeInt(maxOrderItemQuantity);
        dest.writeList(orderTypes);
        dest.writeInt(prepTimeInMinutes);
        dest.writeValue(isDailySpecial);
        dest.writeString(expireDateTime);
        dest.writeByte((byte) (isSequentialPrepIndicator ? 1 : 0));
        dest.writeByte((byte) (mHasDiscount ? 1 : 0));
        // The index and, further down, the interval are written as whole Serializable objects
        // rather than field by field, so null is carried for either one.
        dest.writeSerializable(mMenuIds);
        dest.writeInt(sequence);
        dest.writeInt(drinkPairingsId);
        dest.writeInt(sidePairingsId);
        dest.writeInt(foodPairingsId);
        dest.writeInt(mMenuId);
        dest.writeInt(mInternalId);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        // writeIntArray accepts a null array and createIntArray returns null for it on read.
        dest.writeIntArray(menusId);
        dest.writeByte((byte) (isAvailableToAdd ? 1 : 0));
        dest.writeSerializable(mMenusInterval);
        dest.writeByte((byte) (toggle ? 1 : 0));
        dest.writeByte((byte) (preselected ? 1: 0));
        dest.writeByte((byte)(isSoldOut ? 1 : 0));
    }

    /**
     * Zero tells Android that the Parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
