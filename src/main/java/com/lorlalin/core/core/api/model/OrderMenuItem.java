/*
 * Represents one ordered item as a tree: each OrderMenuItem holds its chosen child options as
 * further OrderMenuItem instances, and is carried by Gson (via the @SerializedName keys), Java
 * serialization and Android Parcel. Quantities flow downward: setOrderItemQuantity and addOption
 * push the parent's quantity into every child, recursively. The option list feeds three lazily
 * built views (mOptionNumMap, mSizeOptions, mCommonOptions), which addOption, removeOption,
 * removeOptionById and the copy methods reset. The copy methods differ in depth and in which
 * per-order state they reset. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.features.TimeInterval;
import com.lorlalin.core.features.data.ItemNode;
import com.lorlalin.core.features.menu.MenuUnavailabilityCalculator;
import com.lorlalin.core.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class OrderMenuItem implements Serializable, Parcelable, TimeDependable {

    /**
     * Java serialization checks this value against the stream, and the transient fields below are
     * never written by it.
     */
    private static final long serialVersionUID = 4;

    @Expose
    @SerializedName("Id")
    int id;

    @Expose
    @SerializedName("MenuItemId")
    int menuItemId;

    @Expose
    @SerializedName("Options")
    List<OrderMenuItem> options;

    @Expose
    @SerializedName("Name")
    String name;

    @Expose
    @SerializedName("SpecialIntructions")
    String specialInstructions;

    @Expose
    @SerializedName("POSItemId")
    String posItemId;

    /**
     * May hold 0 or a negative value, such as one read from JSON, while getOrderItemQuantity
     * clamps to at least 1. getOrderItemRealQuantity and getQuantity return it raw.
     */
    @Expose
    @SerializedName("OrderItemQuantity")
    int orderItemQuantity = 1;

    @Expose
    @SerializedName("Price")
    Price price;

    @Expose
    @SerializedName("POSPriceLevel")
    String posPriceLevel;

    @Expose
    @SerializedName("PriceOverridden")
    float priceOverridden;

    @Expose
    @SerializedName("PaidFlag")
    boolean paidFlag;

    @Expose
    @SerializedName("NotMappedFlag")
    boolean notMappedFlag;

    @Expose
    @SerializedName("GroupName")
    String groupName;

    /**
     * Used as the divisor shown in getFormattedName and as the share multiplier in copy(). The
     * MenuItem constructor and every copy reset it to 1.
     */
    @Expose
    @SerializedName("SharedForGuestCount")
    int sharedForGuestCount = 0;

    @Expose
    @SerializedName("IsShared")
    boolean isShared;

    @Expose
    @SerializedName("NotAvailable")
    boolean isNotAvailable;

    @Expose
    @SerializedName("MembershipCode")
    String membershipCode;

    @Expose
    @SerializedName("MenuItem")
    MenuItem menuItem;

    @Expose
    @SerializedName("Discount")
    Discount discount;

    /**
     * The initializer gives every new instance a fresh random id, including those made by copy().
     * copyForRequest, fullCopyFrom and the Parcel constructor overwrite it with the source's id.
     */
    @Expose
    @SerializedName("ExternalId")
    String externalId = UUID.randomUUID().toString();

    @Expose
    @SerializedName("RedeemWithPoints")
    boolean mRedeemWithPoints;

    @Expose
    @SerializedName("ScanCodeItemId")
    int scanCodeItemId;

    /**
     * Rebuilt from scratch on each getAllNestedOptions call and written to the Parcel as a
     * separate list after options.
     */
    private List<OrderMenuItem> allNestedOptions;

    /**
     * Holds the parent's menuItemId while attached through addOption or setOption, and -1 after
     * construction from a MenuItem or after removal. It may be null, which getParentMenuItemId
     * reports as 0.
     */
    private Integer mParentMenuItemId;

    private boolean mIsValidOption = true;

    /**
     * Ids of option groups the user explicitly skipped. isMandatorySatisfied treats a listed empty
     * optional group as satisfied, and addOption removes a group's id again.
     */
    private ArrayList<Integer> mOptionDiscards = new ArrayList<>();

    /**
     * An explicit discount amount. getDiscountAmount prefers it only when it is above zero.
     */
    private float mDiscountAmount;

    private int mMenuId;

    private int mMenuItemInternalId = -1; // Distinguishes items that share the same menuItemId

    private boolean isAvailable = true;

    private boolean isSequentialPrepIndicator;

    private boolean isAvailableToAdd;

    /**
     * Shared by reference with the MenuItem or source item; no copy method clones the array.
     */
    private int[] menusId;

    private TimeInterval mMenusInterval;

    private MenuUnavailabilityCalculator.State menuItemSoldOutState = MenuUnavailabilityCalculator.State.AVAILABLE;

    /**
     * True only when set by the MenuItem constructor, the setter, a copy or a Parcel; it defaults
     * to false otherwise. When true, an empty optional group passes only if discarded.
     */
    private boolean mCheckNonMandatoryOptions;

    private int optionsGroupId = 0;

    private boolean isGrabAndGoItem = false;

    public boolean isGrabAndGoItem() {
        return isGrabAndGoItem;
    }

    public void setGrabAndGoItem(boolean grabAndGoItem) {
        isGrabAndGoItem = grabAndGoItem;
    }

    public int getScanCodeItemId() {
        return scanCodeItemId;
    }

    public void setScanCodeItemId(int scanCodeItemId) {
        this.scanCodeItemId = scanCodeItemId;
    }

    public boolean isNotAvailable() {

        return isNotAvailable;
    }


    /**
     * Maps option group id to the summed child quantity last computed by isMandatorySatisfied, and
     * is set to null whenever the option list changes.
     */
    private transient SparseIntArray mOptionNumMap;

    /**
     * Caches for getSizeOptions and getCommonOptions, built once per option-list state and set
     * back to null by addOption, removeOption, removeOptionById and the copy methods.
     */
    private transient List<OrderMenuItem> mSizeOptions;

    private transient List<OrderMenuItem> mCommonOptions;

    private transient ItemNode mNodePresentation;

    public void setMenusId(int[] menusId) {
        this.menusId = menusId;
    }

    public void setCheckNonMandatoryOptions(boolean mCheckNonMandatoryOptions) {
        this.mCheckNonMandatoryOptions = mCheckNonMandatoryOptions;
    }


    /**
     * Builds a new order line from a catalog item: the option list starts empty through this(),
     * quantity comes from the caller, and the item counts as unshared (share count 1, no parent).
     */
    public OrderMenuItem(MenuItem item, int orderQuantity) {
        this();
        this.menuItem = item;
        this.menuItemId = item.getId();

        menusId = item.getMenusId();

        this.orderItemQuantity = orderQuantity;
        this.sharedForGuestCount = 1;
        this.name = item.getName();
        this.mParentMenuItemId = -1;
        // A single price is selected at once, while an item with several or no prices leaves price
        // null until a caller chooses one with setPrice.
        this.price = item.getPrices().size() == 1 ? item.getPrices().get(0) : null;
        this.priceOverridden = 0;
        this.isSequentialPrepIndicator = item.isSequentialPrepIndicator;
        this.membershipCode = null;
        this.mCheckNonMandatoryOptions = true;
        this.isAvailableToAdd = item.isAvailableToAdd();
    }

    public int getMenuId() {
        return mMenuId;
    }

    public void setMenuId(int menuId) {
        this.mMenuId = menuId;
    }

    public void setRedeemWithPoints(boolean redeemWithPoints) {
        mRedeemWithPoints = redeemWithPoints;
    }

    public int getMenuItemInternalId() {
        return mMenuItemInternalId;
    }

    public void setMenuItemInternalId(int menuItemInternalId) {
        mMenuItemInternalId = menuItemInternalId;
    }

    /**
     * Every constructor except the Parcel one goes through here, so options is never null after
     * plain construction.
     */
    public OrderMenuItem() {
        options = new ArrayList<>();
    }

    /**
     * Builds the object sent in a request. Options are copied recursively with copyForRequest, so
     * the result shares no child objects. menuItem, the parent id, discards and the availability
     * fields are left at defaults.
     */
    public OrderMenuItem copyForRequest(){

        OrderMenuItem result = new OrderMenuItem();
        result.id = this.id;
        result.groupName = this.groupName;
        result.menuItemId = this.menuItemId;
        result.options = new ArrayList<>();
        if(this.options!=null) {
            for (OrderMenuItem InternalItem : this.options) {
                result.options.add(InternalItem.copyForRequest());
            }
        }
        result.name = this.name;
        result.specialInstructions = this.specialInstructions;
        result.posItemId = this.posItemId;
        result.orderItemQuantity = this.orderItemQuantity;
        result.price = this.price;
        result.posPriceLevel = this.posPriceLevel;
        result.priceOverridden = this.priceOverridden;
        result.paidFlag = this.paidFlag;
        result.notMappedFlag = this.notMappedFlag;
        result.sharedForGuestCount = this.sharedForGuestCount;
        result.isShared = this.isShared;
        result.membershipCode = this.membershipCode;
        result.externalId = this.externalId;
        // The discount is cloned rather than shared, and its value is replaced by
        // getDiscountAmount(), so a positive mDiscountAmount overrides the value the Discount
        // itself held.
        if (discount != null) {
            result.discount = new Discount();
            Discount.copy(discount, result.discount);
            result.discount.setValue(getDiscountAmount());
        }

        result.mRedeemWithPoints = mRedeemWithPoints;
        result.isGrabAndGoItem = isGrabAndGoItem;
        result.scanCodeItemId = scanCodeItemId;
        return  result;
    }

    /**
     * Shallow copy used to edit an item in place. Copying onto itself does nothing. The discount
     * field and externalId are not taken over; the discount's effect arrives only through
     * mDiscountAmount.
     */
    public void copyFrom(OrderMenuItem item) {
        if (this != item) {
            this.id = item.id;
            this.menuItemId = item.menuItemId;
            this.groupName = item.groupName;
            // Creates a new list that holds the same child objects, so changes to a child show in
            // both items until fullCopyFrom replaces the list.
            this.options = new ArrayList<>(item.options);
            this.name = item.name;
            this.specialInstructions = item.specialInstructions;
            this.posItemId = item.posItemId;
            this.orderItemQuantity = item.orderItemQuantity;
            this.price = item.price;
            this.posPriceLevel = item.posPriceLevel;
            this.priceOverridden = item.priceOverridden;
            this.mParentMenuItemId = item.mParentMenuItemId;
            this.menuItem = item.menuItem;
            this.paidFlag = item.paidFlag;
            this.notMappedFlag = item.notMappedFlag;
            // Sharing is reset, so the copy always starts as an unshared single-guest line
            // whatever the source held.
            this.sharedForGuestCount = 1;
            this.isShared = false;
            this.membershipCode = item.membershipCode;
            this.mCheckNonMandatoryOptions = item.mCheckNonMandatoryOptions;
            this.mOptionDiscards = new ArrayList<>(item.mOptionDiscards);
            this.mDiscountAmount = item.getDiscountAmount();
            this.mIsValidOption = item.isValidOption();
            // Caches are cleared because they were computed from the old option list.
            this.mOptionNumMap = null;
            this.mSizeOptions = null;
            this.mCommonOptions = null;
            this.mRedeemWithPoints = item.mRedeemWithPoints;
            this.isGrabAndGoItem = item.isGrabAndGoItem;
            this.scanCodeItemId = item.scanCodeItemId;
        }

    }

    /**
     * Deep copy. It first runs copyFrom, then replaces the shared child list with recursively
     * full-copied children and takes over the menu, availability, sold-out and external id state
     * that copyFrom skips.
     */
    public void fullCopyFrom(OrderMenuItem item) {
        copyFrom(item);
        // Runs after copyFrom, so the shallow list set there is discarded in favour of independent
        // child objects.
        this.options = copyOptions(item.getOptions());
        this.menusId = item.menusId;
        this.mMenuId = item.getMenuId();
        this.optionsGroupId = item.getOptionsGroupId();
        this.mMenuItemInternalId = item.getMenuItemInternalId();
        this.isAvailable = item.isAvailable;
        this.isSequentialPrepIndicator = item.isSequentialPrepIndicator;
        this.isAvailableToAdd = item.isAvailableToAdd;
        this.mMenusInterval = item.mMenusInterval;
        this.menuItemSoldOutState = item.menuItemSoldOutState;
        // Unlike copyFrom and copy(), the full copy keeps the source's external id, so both
        // objects report the same identifier.
        this.externalId  = item.externalId;
    }

    /**
     * Returns a new list even for null or empty input. Each child goes through fullCopyFrom, which
     * recurses into its own options.
     */
    private List<OrderMenuItem> copyOptions(List<OrderMenuItem> all){
        List<OrderMenuItem> res = new ArrayList<>();
        if(all!=null && !all.isEmpty()) {
            for(OrderMenuItem item : all){
                OrderMenuItem copy = new OrderMenuItem();
                copy.fullCopyFrom(item);
                res.add(copy);
            }
        }
        return res;
    }


    /**
     * Copy for adding the item again as a new line. Children are recopied with copy(), so payment,
     * sharing and price-level state reset at every level. The copy gets a fresh externalId, empty
     * discards and no discount object, though mDiscountAmount is kept.
     */
    public OrderMenuItem copy() {
        OrderMenuItem item = new OrderMenuItem();
        item.id = this.id;
        item.groupName = this.groupName;
        item.menuItemId = this.menuItemId;
        item.options = cloneOptions(this.options);
        item.name = this.name;
        item.specialInstructions = this.specialInstructions;
        item.posItemId = this.posItemId;
        item.orderItemQuantity = this.orderItemQuantity;
        item.price = this.price;
        // An unmapped item keeps its manual price, scaled per line. For example, an override of 12
        // on quantity 3 shared by 2 guests becomes (12 / 3) × 2 = 8. Mapped items drop any
        // override.
        if (this.notMappedFlag) {
            item.posPriceLevel = this.posPriceLevel;
            // Scale the overridden price to this item's guest share
            item.priceOverridden = (this.priceOverridden / this.orderItemQuantity) * this.sharedForGuestCount;
        } else {
            item.posPriceLevel = null;
            item.priceOverridden = 0;
        }
        // The new line has not been paid, whatever the source's state.
        item.paidFlag = false;
        item.notMappedFlag = this.notMappedFlag;
        item.sharedForGuestCount = 1;
        item.isShared = false;
        item.membershipCode = this.membershipCode;
        item.mCheckNonMandatoryOptions = this.mCheckNonMandatoryOptions;
        item.mDiscountAmount = this.mDiscountAmount;
        item.mParentMenuItemId = this.mParentMenuItemId;
        item.menuItem = this.menuItem;
        item.mIsValidOption = this.mIsValidOption;
        item.menusId = this.menusId;

        item.mOptionNumMap = null;
        item.mSizeOptions = null;
        item.mCommonOptions = null;
        item.isGrabAndGoItem = this.isGrabAndGoItem;
        item.scanCodeItemId = this.scanCodeItemId;
        return item;
    }

    /**
     * Same as copy() but also keeps which option groups were skipped, so mandatory-option checks
     * give the same result on the copy.
     */
    public OrderMenuItem copyWithOptionDiscards() {
        OrderMenuItem item = copy();
        item.mOptionDiscards = new ArrayList<>(mOptionDiscards);
        return  item;
    }

    @SuppressWarnings("unused")
    public void setOptions(List<OrderMenuItem> orderMenuItems) {
        options = orderMenuItems;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }

    public boolean hasDiscount() {
        return discount != null;
    }

    /**
     * An explicit positive amount wins. Otherwise the attached discount's value is used unless it
     * is a RestaurantDiscount or absent, which gives 0. For example, an amount of 0 with a plain
     * discount worth 2.5 returns 2.5.
     */
    public float getDiscountAmount() {
        if (mDiscountAmount > 0) {
            return mDiscountAmount;
        }
        else{
            return discount != null && !(discount instanceof RestaurantDiscount) ? discount.getValue() : 0;
        }
    }

    public void setDiscountAmount(float discountAmount) {
        mDiscountAmount = discountAmount;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    /**
     * Looks up the group's id, so the result depends only on discardOption and addOption calls for
     * that group.
     */
    public boolean isOptionDiscarded(MenuItemOption option){

        return mOptionDiscards.contains(option.getId());
    }

    public void setNotAvailable(boolean notAvailable) {
        isNotAvailable = notAvailable;
    }

    /**
     * Each child is copied with copy(), so the same reset rules apply at every depth.
     */
    private ArrayList<OrderMenuItem> cloneOptions(List<OrderMenuItem> options) {
        ArrayList<OrderMenuItem> cloned = new ArrayList<>(options.size());
        for (OrderMenuItem option : options) {
            cloned.add(option.copy());
        }
        return cloned;
    }

    public List<OrderMenuItem> getOptions() {
        return options;
    }

    public boolean isRedeemWithPoints() {
        return mRedeemWithPoints;
    }

    /**
     * Requires menuItem to be set. A null entry in its option groups fails the check, and a menu
     * item with no groups passes. Checking stops at the first unsatisfied group, so mOptionNumMap
     * only covers the groups checked up to that point.
     */
    public boolean isAllMandatorySatisfied() {
        if (menuItem.getOptions() != null && menuItem.getOptions().size() > 0) {
            for (MenuItemOption option : menuItem.getOptions()) {
                if (option != null) {
                    if (!isMandatorySatisfied(option)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Records the summed quantity of this group's chosen child options in mOptionNumMap. Each child counts
     * at least 1 because getOrderItemQuantity clamps. When non-mandatory checks are on and an
     * optional group (min 0) has nothing chosen, it passes only if that group was explicitly
     * discarded. Otherwise the sum must reach the option's minimum.
     */
    public boolean isMandatorySatisfied(MenuItemOption option) {
        if(option == null) {
            return false;
        }
        Integer qty = 0;

        if (mOptionNumMap == null) {
            mOptionNumMap = new SparseIntArray();
        } else {
            if (mOptionNumMap.indexOfKey(option.getId()) >= 0 && mCheckNonMandatoryOptions) {
                option.getMinQuantity();
            }
        }

        // Each chosen child is counted at most once per group, because the inner loop stops at the
        // first group item with a matching id.
        for (OrderMenuItem item : options) {
            for (MenuItem groupItem : option.getItems()) {
                if (item.getMenuItemId() == groupItem.getId()) {
                    qty += item.getOrderItemQuantity();
                    break;
                }
            }
        }

        mOptionNumMap.put(option.getId(), qty);
        // Example: with discarding checks on and a group minimum of 0, an empty group passes only
        // after discardOption. With minimum 2 and two chosen children of quantity 1, the sum 2 ≥ 2
        // passes.
        if (mCheckNonMandatoryOptions && qty == 0 && option.getMinQuantity() == 0){
            return this.mOptionDiscards.contains(option.getId());
        }
        else {
            return qty >= option.getMinQuantity();
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public int getMenuItemId() {
        return menuItemId;
    }

    public void setMenuItemId(int amenuItemId) {
        this.menuItemId = amenuItemId;
    }

    public void setIsValidOption(boolean isValidOption){
        mIsValidOption = isValidOption;
    }

    public void setShared(boolean shared) {
        this.isShared = shared;
    }

    public void setNotMappedFlag(boolean notMappedFlag){
        this.notMappedFlag = notMappedFlag;
    }

    public List<OrderMenuItem> getAllOptions() { return options; }

    /**
     * Returns the chosen options that belong to no size-specific option group of the selected
     * price. The result is the complement of getSizeOptions over the same inputs.
     */
    public List<OrderMenuItem> getCommonOptions() {
        if (mCommonOptions != null) {
            return mCommonOptions;
        }

        Price price = getPrice();
        if (price == null) {
            // Without a selected price, or with no size-specific groups, the live options list
            // itself is returned and cached, not an unmodifiable view.
            mCommonOptions = options;
            return mCommonOptions;
        }

        // If the stored price carries no groups, the price with the same id on the catalog item is
        // searched instead, because the stored Price may have been a different instance with empty
        // groups.
        List<MenuItemOption> sizeOptions = price.getOptions();
        if (sizeOptions.isEmpty()) {
            MenuItem item = getMenuItem();
            if (item != null) {
                for (Price priceItem : item.getPrices()) {
                    if (priceItem.getId() == price.getId()) {
                        sizeOptions = priceItem.getOptions();
                        break;
                    }
                }
            }
            if (sizeOptions.isEmpty()) {
                mCommonOptions = options;
                return mCommonOptions;
            }
        }

        // A child belongs to a size group when its menuItemId matches any item in any of those
        // groups; the labeled break stops at the first match.
        List<OrderMenuItem> commonOptions = new ArrayList<>(options.size());
        for (OrderMenuItem option: options) {
            boolean found = false;
            loop:
            for (MenuItemOption sizeOption: sizeOptions) {
                for (MenuItem item: sizeOption.getItems()) {
                    if (option.getMenuItemId() == item.getId()) {
                        found = true;
                        break loop;
                    }
                }
            }
            if (!found) {
                commonOptions.add(option);
            }
        }

        // Wrapped so callers cannot change the cached list, which stays until the option list
        // changes through the methods that clear it.
        mCommonOptions = Collections.unmodifiableList(commonOptions);
        return mCommonOptions;
    }

    /**
     * Mirror of getCommonOptions that keeps only children matching a size-specific group of the
     * selected price, returning an empty list when no price or no such groups exist.
     */
    public List<OrderMenuItem> getSizeOptions() {
        if (mSizeOptions != null) {
            return mSizeOptions;
        }

        Price price = getPrice();
        if (price == null) {
            mSizeOptions = Collections.emptyList();
            return mSizeOptions;
        }

        List<MenuItemOption> sizeOptions = price.getOptions();
        if (sizeOptions.isEmpty()) {
            MenuItem item = getMenuItem();
            if (item != null) {
                for (Price priceItem : item.getPrices()) {
                    if (priceItem.getId() == price.getId()) {
                        sizeOptions = priceItem.getOptions();
                        break;
                    }
                }
            }
            if (sizeOptions.isEmpty()) {
                mSizeOptions = Collections.emptyList();
                return mSizeOptions;
            }
        }

        List<OrderMenuItem> result = new ArrayList<>(options.size());
        for (OrderMenuItem option: options) {
            boolean found = false;
            loop:
            for (MenuItemOption sizeOption: sizeOptions) {
                for (MenuItem item: sizeOption.getItems()) {
                    if (option.getMenuItemId() == item.getId()) {
                        found = true;
                        break loop;
                    }
                }
            }
            if (found) {
                result.add(option);
            }
        }

        mSizeOptions = Collections.unmodifiableList(result);
        return mSizeOptions;
    }

    /**
     * Walks the whole option tree depth first and collects every descendant that carries a charge,
     * in visit order. The list is only allocated on the first hit; otherwise a shared empty list
     * is returned.
     */
    public List<OrderMenuItem> getOptionsWithPrice() {
        List<OrderMenuItem> result = null;
        for (OrderMenuItem child : getAllOptions()) {
            // Because && binds tighter than ||, this reads as (price set and amount above 0) or
            // override above 0, so an override alone is enough.
            if (child.getPrice() != null && child.getPrice().amount > 0.0 || child.getPriceOverridden() > 0) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(child);
            }
            // Descendants are collected whether or not this child was charged, so a free option's
            // paid sub-options are still reported.
            List<OrderMenuItem> grandChildren = child.getOptionsWithPrice();
            if (!grandChildren.isEmpty()) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.addAll(grandChildren);
            }
        }

        return result != null ? result : Collections.<OrderMenuItem>emptyList();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isValidOption() {
        return mIsValidOption;
    }

    public String getFormattedName() {
        return getFormattedName(true);
    }

    public ItemNode getNodePresentation() {
        return mNodePresentation;
    }

    public void setNodePresentation(ItemNode nodePresentation) {
        mNodePresentation = nodePresentation;
    }

    /**
     * Builds the display label from the raw quantity and share count. Examples: quantity 3 shared
     * by 2 with size "Large" gives "3/2 Large Soup"; quantity 2 unshared gives "2 x Soup";
     * quantity 1 shared by 3 gives "1/3 Soup".
     */
    public String getFormattedName(boolean appendQuantity) {
        String quanStr = null;
        if (appendQuantity) {
            if (orderItemQuantity > 1) {
                if (sharedForGuestCount > 1) {
                    quanStr = "" + orderItemQuantity + "/" + sharedForGuestCount;
                } else {
                    quanStr = "" + orderItemQuantity + " x";
                }
            } else if (sharedForGuestCount > 1) {
                quanStr = "1/" + sharedForGuestCount;
            }
        }
        String itemName = getName();
        // The size text of the selected price goes between the quantity prefix and the name, and
        // is skipped when empty or null.
        if (price != null && !TextUtils.isEmpty(price.getSize())) {
            itemName = price.getSize() + " "+itemName;
        }
        if (quanStr != null) {
            itemName = quanStr + " " + itemName;
        }
        return itemName;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSpecialInstructions() {
        return specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public String getPosItemId() {
        return posItemId;
    }

    public void setPosItemId(String posItemId) {
        this.posItemId = posItemId;
    }

    /**
     * Clamps 0 or negative stored values to 1, so quantity checks and the values pushed to
     * children never see less than one.
     */
    public int getOrderItemQuantity() {
        return orderItemQuantity < 1 ? 1 : orderItemQuantity;
    }

    /**
     * Ignore all checks and return real order quantity
     */
    public int getOrderItemRealQuantity() {
        return orderItemQuantity;
    }

    /**
     * Order matters. The Utils helper is called while the old quantity is still stored. The new
     * value is then stored, and only then is each child's quantity multiplied by it.
     */
    public void setOrderItemQuantity(int orderItemQuantity) {
        //This logic is used to scale quantity of options according to parent`s quantity
        Utils.decreaceOptionsQuantityAccordingToParentOptionsQuantity(this, 1);
        this.orderItemQuantity = orderItemQuantity;
        //Now get the new Options Quantity
        applyQuantityToOptions(getAllOptions(), orderItemQuantity);
    }

    public Price getPrice() {
        return price;
    }

    public void setPrice(Price price) {
        this.price = price;
    }

    public void setPriceOverridden(float priceOverridden) {
        this.priceOverridden = priceOverridden;
    }

    /**
     * Links this item to the current catalog objects. The stored price is replaced by the catalog
     * price with the same id, and each direct child lacking a menuItem gets the first catalog item
     * with its id across all option groups. Unmatched children keep null, and nested levels are
     * not visited.
     */
    public void patchPriceAndOptions() {
        if (menuItem != null) {
            if (price != null) {
                for (Price temp : menuItem.getPrices()) {
                    if (temp.getId() == price.getId()) {
                        price = temp;
                        break;
                    }
                }
            }
            List<MenuItemOption> options = menuItem.getOptions();
            for (OrderMenuItem option: this.options) {
                if (option.menuItem == null) {
                    int itemId = option.getMenuItemId();
                    loop:
                    for (MenuItemOption tempOption: options) {
                        for (MenuItem item: tempOption.getItems()) {
                            if (item.getId() == itemId) {
                                option.menuItem = item;
                                break loop;
                            }
                        }
                    }
                }
            }
        }
    }

    public float getPriceOverridden() {
        return priceOverridden;
    }

    public String getPOSPriceLevel() {
        return posPriceLevel;
    }

    public void setPOSPriceLevel(String posPriceLevel) {
        this.posPriceLevel = posPriceLevel;
    }

    /**
     * Reports a null parent as 0, while a detached item reports the stored -1.
     */
    public int getParentMenuItemId() {
        return  mParentMenuItemId == null ? 0 : mParentMenuItemId;
    }

    public void setParentMenuItemId(Integer id) { // May be null and -1
        mParentMenuItemId = id;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public int getSharedForGuestCount() {
        return sharedForGuestCount;
    }

    public void setSharedForGuestCount(int sharedForGuestCount) {
        this.sharedForGuestCount = sharedForGuestCount;
    }

    public boolean isShared() {
        return isShared;
    }

    public boolean getPaidFlag() {
        return paidFlag;
    }

    public boolean getNotMappedFlag() {
        return notMappedFlag;
    }

    /**
     * Attaching a child sets its parent id and gives it this item's clamped quantity, which
     * cascades into the child's own options. Choosing something in the group cancels an earlier
     * discard, and all derived caches are cleared.
     */
    public void addOption(MenuItemOption menuItemOption, OrderMenuItem orderMenuItem) {
        orderMenuItem.setParentMenuItemId(menuItemId);
        orderMenuItem.setOrderItemQuantity(getOrderItemQuantity());
        options.add(orderMenuItem);
        mOptionDiscards.remove(Integer.valueOf(menuItemOption.getId()));
        mOptionNumMap = null;
        mSizeOptions = null;
        mCommonOptions = null;
    }

    /**
     * Replaces by position with the same parent and quantity setup as addOption, but it does not
     * clear mOptionNumMap, mSizeOptions or mCommonOptions.
     */
    public void setOption(int i, OrderMenuItem orderMenuItem) {
        orderMenuItem.setParentMenuItemId(menuItemId);
        orderMenuItem.setOrderItemQuantity(getOrderItemQuantity());
        options.set(i, orderMenuItem);
    }

    /**
     * Sets the raw quantity on every existing child whose name equals the given item's name. No
     * quantity is pushed down into grandchildren and no cache is cleared.
     */
    public void setOption(int i, OrderMenuItem orderMenuItem, int quantity) {
        for (int j = 0; j < options.size(); j++){
            if (options.get(j)!=null&&orderMenuItem!=null &&
                    options.get(j).getName().equals(orderMenuItem.getName())) {
                options.get(j).setOrderItemQuantityNew(quantity);
            }
        }
    }

    /**
     * Stores the quantity directly, without the option rescaling that setOrderItemQuantity
     * performs.
     */
    public void setOrderItemQuantityNew(int quantity) {
        this.orderItemQuantity = quantity;

    }

    /**
     * Records the group once; calling it again for the same group leaves the list unchanged.
     */
    public void discardOption(MenuItemOption option) {
        Integer id = option.getId();
        if (!mOptionDiscards.contains(id)) {
            mOptionDiscards.add(id);
        }
    }

    /**
     * Removal relies on List.remove, which uses equals; equals is not overridden here, so the same
     * instance must be passed. Only a successful removal detaches the child (-1) and clears
     * caches.
     */
    public void removeOption(OrderMenuItem orderMenuItem) {
        if (options.remove(orderMenuItem)) {
            orderMenuItem.setParentMenuItemId(-1);
            mOptionNumMap = null;
            mSizeOptions = null;
            mCommonOptions = null;
        }
    }

    /**
     * Removes every direct child with the same menuItemId, not just the first, detaching each one.
     * Passing null, or an item with no options list, does nothing.
     */
    public void removeOptionById(OrderMenuItem orderMenuItem) {
        if (options ==null || orderMenuItem==null){
            return;
        }
        Iterator<OrderMenuItem> i = options.iterator();
        while(i.hasNext()){
            OrderMenuItem item = i.next();
            if (item.getMenuItemId()==orderMenuItem.getMenuItemId()){
                i.remove();
                item.setParentMenuItemId(-1);
                mOptionNumMap = null;
                mSizeOptions = null;
                mCommonOptions = null;
            }
        }
    }

    /**
     * Multiplies each child's clamped quantity. For example, a child holding 2 under a new parent
     * quantity of 3 becomes 6. Since the child's setter is used, the same step repeats through its
     * own children.
     */
    private void applyQuantityToOptions(List<OrderMenuItem> orderMenuItems, int quantity) {
        if (orderMenuItems != null && !orderMenuItems.isEmpty()) {
            for (OrderMenuItem item : orderMenuItems) {
                item.setOrderItemQuantity(item.getOrderItemQuantity() * quantity);
            }
        }
    }

    /**
     * Exact, case-sensitive match on direct children only; returns a new list that is empty when
     * nothing matches.
     */
    public List<OrderMenuItem> getOptionsByName(String name) {
        List<OrderMenuItem> out = new ArrayList<>();
        for(OrderMenuItem item : options){
            if(item.getName().equals(name)){
                out.add(item);
            }
        }
        return out;
    }

    public List<OrderMenuItem> getOptionsByExternalId(String extrnalId) {
        List<OrderMenuItem> out = new ArrayList<>();
        for(OrderMenuItem item : options){
            if(item.getExternalId().equals(extrnalId)){
                out.add(item);
            }
        }
        return out;
    }

    public String getMembershipCode() {
        return membershipCode;
    }

    public void setMembershipCode(String membershipCode) {
        this.membershipCode = membershipCode;
    }

    /**
     * Flattens three levels below this item: each child is followed by all of its children, then
     * by all of their children. Deeper options are not included, and the result also replaces the
     * stored allNestedOptions.
     */
    public List<OrderMenuItem> getAllNestedOptions() {
        allNestedOptions = new ArrayList<>();
        for (OrderMenuItem option : getAllOptions()) {
            allNestedOptions.add(option);
            if (option.getAllOptions() != null && !option.getAllOptions().isEmpty()) {
                allNestedOptions.addAll(option.getAllOptions());

                // Also include the options of the children.
                for (OrderMenuItem nestedOption : option.getAllOptions()) {
                    if (nestedOption.getAllOptions() != null && !nestedOption.getAllOptions().isEmpty()) {
                        allNestedOptions.addAll(nestedOption.getAllOptions());
                    }
                }
            }
        }
        return allNestedOptions;
    }

    /**
     * Preparation time lives on the catalog item: this reports 0 without one, and the setter does
     * nothing in that case.
     */
    @Override
    public int getPreparationTimeInMinutes() {
        return menuItem != null ? menuItem.getPreparationTimeInMinutes() : 0;
    }

    @Override
    public void setPreparationTimeInMinutes(int sec) {
        if (menuItem != null) {
            menuItem.setPreparationTimeInMinutes(sec);
        }
    }

    @Override
    public int[] getMenusId() {
        return menusId;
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
    public void setSequentialPrepIndicator(boolean isSequentialPrepIndicator) {
        this.isSequentialPrepIndicator = isSequentialPrepIndicator;
    }

    @Override
    public TimeInterval getMenusIntervalFromTo() {
        return mMenusInterval;
    }

    @Override
    public void setMenusIntervalFromTo(TimeInterval menusIntervalFromTo) {
        this.mMenusInterval = menusIntervalFromTo;
    }

    /**
     * Unlike getOrderItemQuantity, this returns the stored value without clamping to 1.
     */
    @Override
    public int getQuantity(){
        return this.orderItemQuantity;
    }

    public MenuUnavailabilityCalculator.State getMenuItemSoldOutState() {
        return menuItemSoldOutState;
    }

    public void setMenuItemSoldOutState(MenuUnavailabilityCalculator.State menuItemSoldOutState) {
        this.menuItemSoldOutState = menuItemSoldOutState;
    }

    public int getOptionsGroupId() { return optionsGroupId; }

    public void setOptionsGroupId(int optionsGroupId) { this.optionsGroupId = optionsGroupId; }

    /**
     * Makes an independent deep copy and runs the Utils quantity helper on the copy with 1,
     * leaving this item's tree untouched.
     */
    public OrderMenuItem getSingleCopyOfCurrentOrderItem() {
        OrderMenuItem item = new OrderMenuItem();
        item.fullCopyFrom(this);
        Utils.decreaceOptionsQuantityAccordingToParentOptionsQuantity(item, 1);
        return item;
    }


    ///parcelable methods

    protected OrderMenuItem(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; any change on one side must
        // be mirrored on the other. Field initializers still run first, so fields that are not
        // parceled (mMenusInterval, menuItemSoldOutState, optionsGroupId and the transient caches)
        // come back at their defaults.
        id = in.readInt();
        menuItemId = in.readInt();
        options = in.createTypedArrayList(OrderMenuItem.CREATOR);
        name = in.readString();
        specialInstructions = in.readString();
        posItemId = in.readString();
        orderItemQuantity = in.readInt();
        price = in.readParcelable(Price.class.getClassLoader());
        posPriceLevel = in.readString();
        priceOverridden = in.readFloat();
        paidFlag = in.readByte() != 0;
        notMappedFlag = in.readByte() != 0;
        groupName = in.readString();
        sharedForGuestCount = in.readInt();
        isShared = in.readByte() != 0;
        isNotAvailable = in.readByte() != 0;
        membershipCode = in.readString();
        menuItem = in.readParcelable(MenuItem.class.getClassLoader());
        externalId = in.readString();
        discount = in.readParcelable(Discount.class.getClassLoader());
        // The flattened nested list is restored as a separate copy, so its entries are not the
        // same objects as those in options.
        allNestedOptions = in.createTypedArrayList(OrderMenuItem.CREATOR);
        // A presence byte comes before the parent id, so a null parent survives the round trip
        // instead of turning into 0.
        if (in.readByte() == 0) {
            mParentMenuItemId = null;
        } else {
            mParentMenuItemId = in.readInt();
        }
        mIsValidOption = in.readByte() != 0;
        mOptionDiscards = new ArrayList<>();
        in.readList(mOptionDiscards, Integer.class.getClassLoader());
        mDiscountAmount = in.readFloat();
        mMenuId = in.readInt();
        mMenuItemInternalId = in.readInt();
        isAvailable = in.readByte() != 0;
        isSequentialPrepIndicator = in.readByte() != 0;
        isAvailableToAdd = in.readByte() != 0;
        menusId = in.createIntArray();
        mCheckNonMandatoryOptions = in.readByte() != 0;
        mRedeemWithPoints = in.readByte() != 0;
        isGrabAndGoItem = in.readByte() != 0;
        scanCodeItemId = in.readInt();
    }

    /**
     * Recreates items from a Parcel through the Parcel constructor; child options are rebuilt with
     * this same creator through createTypedArrayList.
     */
    public static final Creator<OrderMenuItem> CREATOR = new Creator<OrderMenuItem>() {
        @Override
        public OrderMenuItem createFromParcel(Parcel in) {
            return new OrderMenuItem(in);
        }

        @Override
        public OrderMenuItem[] newArray(int size) {
            return new OrderMenuItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field in the exact order the Parcel constructor reads it. Booleans are written
     * as single bytes of 1 or 0, and nested options are written through their own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(menuItemId);
        dest.writeTypedList(options);
        dest.writeString(name);
        dest.writeString(specialInstructions);
        dest.writeString(posItemId);
        dest.writeInt(orderItemQuantity);
        dest.writeParcelable(price, flags);
        dest.writeString(posPriceLevel);
        dest.writeFloat(priceOverridden);
        dest.writeByte((byte) (paidFlag ? 1 : 0));
        dest.writeByte((byte) (notMappedFlag ? 1 : 0));
        dest.writeString(groupName);
        dest.writeInt(sharedForGuestCount);
        dest.writeByte((byte) (isShared ? 1 : 0));
        dest.writeByte((byte) (isNotAvailable ? 1 : 0));
        dest.writeString(membershipCode);
        dest.writeParcelable(menuItem, flags);
        dest.writeString(externalId);
        dest.writeParcelable(discount, flags);
        dest.writeTypedList(allNestedOptions);
        // Writes 0 for a null parent, or 1 followed by the id, matching the presence check on
        // read.
        if (mParentMenuItemId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mParentMenuItemId);
        }
        dest.writeByte((byte) (mIsValidOption ? 1 : 0));
        dest.writeList(mOptionDiscards);
        dest.writeFloat(mDiscountAmount);
        dest.writeInt(mMenuId);
        dest.writeInt(mMenuItemInternalId);
        dest.writeByte((byte) (isAvailable ? 1 : 0));
        dest.writeByte((byte) (isSequentialPrepIndicator ? 1 : 0));
        dest.writeByte((byte) (isAvailableToAdd ? 1 : 0));
        // writeIntArray encodes the length first, so a null array is restored as null by
        // createIntArray.
        dest.writeIntArray(menusId);
        dest.writeByte((byte) (mCheckNonMandatoryOptions ? 1 : 0));
        dest.writeByte((byte) (mRedeemWithPoints ? 1 : 0));
        dest.writeByte((byte) (isGrabAndGoItem ? 1 : 0));
        dest.writeInt(scanCodeItemId);
    }
}
