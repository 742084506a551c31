/*
 * Holds one restaurant as Gson builds it from server JSON, along with state derived from it: a
 * lazily parsed settings index, menus grouped by menu type, and discounts split into ordinary and
 * ShareWithFriends ones. findSetting turns the raw name/value entries of restaurantSettings into
 * typed values (Integer, Float, enums, payment lists, flag sets) in a map keyed by menu type and
 * then by SettingName. It builds that map once. Most getters read it, fall back to the
 * MENU_TYPE_NONE bucket for settings shared by all order types, and supply a default when nothing
 * is stored. The object moves between Android components as a Parcelable, whose constructor must
 * read fields in exactly the order writeToParcel writes them.
 */
package com.lorlalin.core.core.api.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.google.gson.annotations.SerializedName;
import com.ellaza.asyncrequest.util.CommonUtils;
import com.ellaza.asyncrequest.util.ParcelUtils;
import com.lorlalin.core.core.api.model.timeSlotOrderType.DeliveryPoints;
import com.lorlalin.core.core.app.Consts;
import com.lorlalin.core.utils.IntMap;
import com.lorlalin.core.utils.RestaurantUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Model for restaurant
 */
@SuppressWarnings("unused")
public class Restaurant implements Serializable, Identifiable, Parcelable {

    /**
     * The prefixes are lowercased once so findSetting can compare them against a lowercased
     * setting name with startsWith; for example "PaymentType1" and "paymenttype2" both fall under
     * PREFIX_PAYMENT_TYPE.
     */
    private static final String PREFIX_PAYMENT_TYPE = "PaymentType".toLowerCase();
    private static final String PREFIX_PAYMENT_METHOD = "PaymentMethod".toLowerCase();
    private static final String PREFIX_PAYMENT_NETWORK = "PaymentNetwork".toLowerCase();
    private static final String PREFIX_MERCHAN_ACCOUNT = "MerchantAccountNumber".toLowerCase();
    /**
     * Returned as-is by getSupportedPaymentTypes for exclusive locations that accept Membership;
     * being unmodifiable, callers cannot add to or clear the shared instance.
     */
    private static final List<PaymentType> MEMBERSHIP_PAYMENT_TYPE_LIST = Collections.unmodifiableList(Collections.singletonList(PaymentType.Membership));

    /**
     * Boolean settings: when a setting name equals one of these constants ignoring case and its
     * trimmed value is exactly "1", findSetting adds the constant to the Flags set of that entry's
     * menu type. Any other value, such as "0", "true" or " 1" before trimming, leaves it out.
     */
    private enum SettingFlag {
        SendSurvey,
        QuickOrdersRequireCheckIn,
        PickUpAtBar,
        TakeOutOrdersTipsAllowed,
        InRestaurantOrdersTipsAllowed,
        DisplayPickUpTimer,
        DisplayDeliveryTimer,
        DisplayQuickOrdersTimePicker,
        DeliveryOrdersTipsAllowed,
        PromptUpsell,
        CouponCodeFlag,
        VarLeadTime,
        DisplayPriceOptionsFirst,
        TimePickerForQuickOrders,
        CardValidationRequired,
        TimeSlotAvailabilityFlag,
        TimeSlotOrdersTipsAllowed,
        RotationalMenusFlag
    }

    /**
     * Parsed from the CheckIn setting; getTableNumEntryType returns Unknown when the setting is
     * missing or its value names none of the other constants.
     */
    public enum TableNumEntryType {
        Unknown,
        QRCode,
        Table,
        TableSeat,
        TableCode
    }

    public enum QuickOrderType {
        Default, RoomService
    }

    /**
     * Parsed from the DineInFlow setting, which only ever stores TableSeat, RoamingTableSeat or
     * Table; getDiningFlow falls back to TableSeat, not Unknown.
     */
    public enum DiningFlow {
        Unknown, TableSeat, RoamingTableSeat, Table
    }

    public enum PaymentType implements Parcelable {
        Unknown,
        CreditCard,
        Cash,
        PayOnDelivery,
        PayOnPickUp,
        PayWithCash,
        Bitcoin,
        Membership,
        Starbucks,
        GiftCard,
        LoyaltyCard,
        PayPal,
        Credit,
        GooglePay,
        SemiIntegratedCredit
        ;

        /**
         * valueOf matches names case-sensitively and throws for null or unknown text, and the
         * catch maps every such failure to Unknown; for example "Cash" gives Cash while "cash" and
         * null give Unknown.
         */
        public static PaymentType toPaymentType(String value) {
            try {
                return valueOf(value);
            }catch (Exception e){
                return Unknown;
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The enum is written with ParcelUtils.writeEnum and read back by ParcelUtils.readEnum
            // in CREATOR, so the two must stay a matching pair.
            ParcelUtils.writeEnum(this, dest);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<PaymentType> CREATOR = new Creator<PaymentType>() {
            @Override
            public PaymentType createFromParcel(Parcel source)
            {
                return ParcelUtils.readEnum(PaymentType.class, source);
            }

            @Override
            public PaymentType[] newArray(int size) {
                return new PaymentType[size];
            }
        };
    }

    /**
     * Keys of the inner setting maps; the constant names double as the server setting names, which
     * findSetting matches ignoring case. Some keys are never matched by name: ManualTableCodeEntry
     * and CheckTableNumOnly are derived from CheckIn, and Flags holds the parsed SettingFlag set.
     */
    private enum SettingName {
        PickUpTimeIncrement, DeliveryTimeIncrement, SupportedPaymentTypes, SupportedPaymentMethods,
        ManualTableCodeEntry, CheckTableNumOnly, CheckIn, TimeZone,
        MinClientAppVersionForTakeOutOrders, MinClientAppVersionForDeliveryOrders,
        MinClientAppVersionForQuickOrders, RestaurantFeedback, DineInFlow,
        Flags, MinOrderAmount, QuickOrderType, QuickOrderMessage, DisplayAddToOrder, MenuCacheExpireTime, MembershipProgramName, MembershipProgramFormat,
        TimeIntervals, DineInOrderMessage, ClearOrderOnSwitch, AdvancedPreorderDays,
        ScanCouponCode, OrderConfirmationRequired, CurbsidePickupEnabled, SpecialsLabel_en,
        SpecialsLabel_fr,
        KioskMenuUpdateTime, ImagesRotationTimeInterval, CourierDrivingTimeInMinutes,
        TimeSlotOrderNotesEN, TimeSlotOrderNotesFR, AdvancedOrderCutoffTimeInHours, MerchantAccountNumber,
        MerchantAccountId, SupportedPaymentNetworks, SpecialInstructionsLength,
        TimeSlotOrderType,
        FoodTax,
        WebMenuURL, WebMenuLabelEN, WebMenuLabelFR,
        FailedOrderFooterEN, FailedOrderFooterFR
    }

    /**
     * Outer key is a Consts.MENU_TYPE_* value, with MENU_TYPE_NONE holding settings that apply to
     * every order type; the inner map goes from SettingName to the parsed value. Having a named
     * type lets the parcel constructor cast readSerializable's result back.
     */
    private static final class SettingMap extends HashMap<Integer, HashMap<SettingName, Object>> {
    }

    /**
     * Named list type so findSupportedPaymentTypes can cast the stored Object back to a list of
     * PaymentType.
     */
    private static final class PaymentTypeList extends ArrayList<PaymentType> {
    }

    /**
     * Null until the first findSetting call builds it from restaurantSettings.
     * mockRestaurantSettings resets it to force a rebuild, and it is parceled so an unparceled
     * copy keeps the parsed values.
     */
    private SettingMap mSettingMap;
    @SerializedName("ServiceCharges")
    public List<ServiceCharge> serviceCharges = Collections.emptyList();

    @SerializedName("PrepCoefficients")
    public List<PrepCoefficient> prepCoefficients = Collections.emptyList();

    /**
     * Boxed so the parcel can carry a null through writeValue/readValue; getClosedFlag unboxes it.
     */
    @SerializedName("ClosedFlag")
    Boolean closedFlag = false;
    @SerializedName("Id")
    int id;
    @SerializedName("Name")
    String name;
    @SerializedName("Address")
    Address address;
    @SerializedName("NewsText")
    String newsText;
    @SerializedName("NewsExpiryDatetime")
    String newsExpiryDatetime;
    @SerializedName("Description")
    String description;
    @SerializedName("CurrencyCode")
    String currencyCode;
    @SerializedName("AboutMesssage")
    String aboutMessage;
    @SerializedName("CompanyBrand")
    CompanyBrand companyBrand;
    @SerializedName("FacebookURL")
    String facebookURL;
    @SerializedName("TwitterHandle")
    String twitterHandle;
    @SerializedName("YelpURL")
    String yelpURL;
    @SerializedName("FavoriteFlag")
    boolean favoriteFlag = false;
    @SerializedName("HasRewards")
    boolean hasRewards = false;
    @SerializedName("DeliveryAddresses")
    List<DeliveryAddress> deliveryAddresses = Collections.emptyList();
    @SerializedName("AllergyFacts")
    List<AllergyFact> allergyFacts = Collections.emptyList();
    /**
     * Defaults to the RestaurantPreference.EMPTY sentinel; isAllInfoLoaded treats that sentinel as
     * preferences not yet received.
     */
    @SerializedName("Preferences")
    RestaurantPreference preferences = RestaurantPreference.EMPTY;
    @SerializedName("GeoCoordinate")
    GeoLocationCoordinate geoCoordinate;
    /**
     * Each program field starts at its EMPTY instance, which getGiftProgramName and
     * getGiftProgramId treat as absent through a program id of 0.
     */
    @SerializedName("GiftProgram")
    GiftProgram giftProgram = GiftProgram.EMPTY;
    @SerializedName("LoyaltyProgram")
    LoyaltyProgram loyaltyProgram = LoyaltyProgram.EMPTY;
    @SerializedName("LoyaltyAndGiftProgram")
    LoyaltyAndGiftProgram loyaltyAndGiftProgram = LoyaltyAndGiftProgram.EMPTY;
    @SerializedName("Specials")
    List<SpecialEvent> specials = Collections.emptyList();

    @SerializedName("RestaurantCurrentEvents")
    List<CurrentEvent> currentEvents = Collections.emptyList();
    @SerializedName("RestaurantSettings")
    List<RestaurantSettings> restaurantSettings = Collections.emptyList();
    @SerializedName("DigitalAssets")
    List<DigitalAsset> digitalAssets = Collections.emptyList();

    @SerializedName("Distance")
    double distance;
    @SerializedName("Rating")
    double rating;
    @SerializedName("AvailabilitySchedules")
    List<AvailabilitySchedule> availabilitySchedule = Collections.emptyList();
    @SerializedName("Holidays")
    List<Holiday> holidays = Collections.emptyList();
    @SerializedName("FoursquareVenueId")
    String foursquareVenueId;
    @SerializedName("Timezone")
    String timezone;
    @SerializedName("ExternalId")
    String externalId;
    @SerializedName("Discount")
    RestaurantDiscount discount;
    /**
     * Unlike the other lists it has no default, so it stays null when the JSON omits it, until the
     * parcel constructor always replaces it with a list.
     */
    @SerializedName("DeliveryPoints")
    List<DeliveryPoints> deliveryPoints;
    @SerializedName("Discounts")
    List<RestaurantDiscount> discounts = Collections.emptyList();
    @SerializedName("Promos")
    List<RestaurantDiscount> promos = Collections.emptyList();
    @SerializedName("Rewards")
    List<Reward> rewards = Collections.emptyList();
    @SerializedName("LastUpdatedDatetime")
    private String lastUpdatedDatetime = "";
    /**
     * Menus grouped by Menu.getMenuType; null until setMenus receives a list, and carried through
     * the parcel by Java serialization.
     */
    private IntMap<List<Menu>> mMenus;
    /**
     * Set only by setMenus with a non-null list; isAllInfoLoaded requires it.
     */
    private boolean mIsMenuLoaded;
    /**
     * Built once by analyzeDiscounts from discounts with ShareWithFriends entries removed; being
     * transient, neither Gson nor Java serialization fills it, so a restored object splits the
     * discounts again.
     */
    private transient List<RestaurantDiscount> mRestaurantDiscounts;
    /**
     * The last ShareWithFriends entry found in discounts, or null if there is none.
     */
    private transient RestaurantDiscount mShareWithFriendsDiscount;
    /**
     * Starts true; isCached treats null or false as cached, which hides the single discount and
     * the rewards. Java deserialization leaves this transient field null, so an object restored
     * that way counts as cached.
     */
    private transient Boolean mNotCached = true;
    /**
     * Resolved and memoized by getTimeZone; parceled so a copy does not resolve it again.
     */
    private TimeZone mTimeZone;
    private transient Boolean noDiscountSelected = false;
    /**
     * Boxed so null means not yet computed; isRestaurantWithTimeSlots fills it once and the parcel
     * carries the cached answer.
     */
    private Boolean isRestaurantWithTimeSlots;
    @SerializedName("ImageLink")
    private String imageLink;

    public Restaurant() {
    }

    public List<DeliveryPoints> getDeliveryPoints() {
        return deliveryPoints;
    }

    /**
     * Clamps negative increments to 0, for example -15 becomes 0 while 30 stays 30; null input
     * would fail when unboxed.
     */
    private static Integer validateTimeIncrement(Integer val) {
        if (val < 0) val = 0;
        return val;
    }

    /**
     * Creates the inner map on first use for a menu type; a later put of the same name for the
     * same menu type overwrites the earlier one, so the last matching server entry wins.
     */
    private static void putSetting(SettingMap settingMap, int menuType, SettingName name, Object value) {
        HashMap<SettingName, Object> settings = settingMap.get(menuType);
        if (settings == null) {
            settings = new HashMap<>();
            settingMap.put(menuType, settings);
        }
        settings.put(name, value);
    }

    /**
     * Unlike putSetting this appends, so several PaymentType entries for one menu type accumulate
     * in one list and repeated values are kept twice.
     */
    private static void addPaymentType(SettingMap settingMap, int menuType, PaymentType value) {
        HashMap<SettingName, Object> settings = settingMap.get(menuType);
        if (settings == null) {
            settings = new HashMap<>();
            settingMap.put(menuType, settings);
            PaymentTypeList list = new PaymentTypeList();
            list.add(value);
            settings.put(SettingName.SupportedPaymentTypes, list);
        } else {
            PaymentTypeList list = (PaymentTypeList) settings.get(SettingName.SupportedPaymentTypes);
            if (list == null) {
                list = new PaymentTypeList();
                settings.put(SettingName.SupportedPaymentTypes, list);
            }
            list.add(value);
        }
    }

    /**
     * Same accumulation as addPaymentType, but into the SupportedPaymentMethods list, which
     * getSupportedPaymentTypes consults first.
     */
    private static void addPaymentMethod(SettingMap settingMap, int menuType, PaymentType value) {
        HashMap<SettingName, Object> settings = settingMap.get(menuType);
        if (settings == null) {
            settings = new HashMap<>();
            settingMap.put(menuType, settings);
            PaymentTypeList list = new PaymentTypeList();
            list.add(value);
            settings.put(SettingName.SupportedPaymentMethods, list);
        } else {
            PaymentTypeList list = (PaymentTypeList) settings.get(SettingName.SupportedPaymentMethods);
            if (list == null) {
                list = new PaymentTypeList();
                settings.put(SettingName.SupportedPaymentMethods, list);
            }
            list.add(value);
        }
    }

    /**
     * Null values are skipped and the rest are stored uppercased and appended, for example "visa"
     * then "Amex" give ["VISA", "AMEX"] for that menu type.
     */
    private static void addPaymentNetwork(SettingMap settingMap, int menuType, String value) {
        if (value == null) return;
        HashMap<SettingName, Object> settings = settingMap.get(menuType);
        String upperCaseValue = value.toUpperCase();
        if (settings == null) {
            settings = new HashMap<>();
            settingMap.put(menuType, settings);
            List list = new ArrayList();
            list.add(upperCaseValue);
            settings.put(SettingName.SupportedPaymentNetworks, list);
        } else {
            List list = (List) settings.get(SettingName.SupportedPaymentNetworks);
            if (list == null) {
                list = new ArrayList();
                settings.put(SettingName.SupportedPaymentNetworks, list);
            }
            list.add(upperCaseValue);
        }
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * True only when orderType is take-out and its CurbsidePickupEnabled value, from the take-out
     * bucket or else the shared one, is greater than 0.
     */
    public boolean isCurbsideEnabled(int orderType) {
        return orderType == Consts.MENU_TYPE_TAKE_OUT && getCurbsidePickupEnabled(orderType);
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Flags of one menu type live in an EnumSet under SettingName.Flags; adding a flag twice
     * leaves one entry.
     */
    private static void addFlag(SettingMap settingMap, int menuType, SettingFlag flag) {
        HashMap<SettingName, Object> settings = settingMap.get(menuType);
        if (settings == null) {
            settings = new HashMap<>();
            settingMap.put(menuType, settings);
            EnumSet set = EnumSet.noneOf(SettingFlag.class);
            set.add(flag);
            settings.put(SettingName.Flags, set);
        } else {
            EnumSet set = (EnumSet) settings.get(SettingName.Flags);
            if (set == null) {
                set = EnumSet.noneOf(SettingFlag.class);
                settings.put(SettingName.Flags, set);
            }
            set.add(flag);
        }
    }

    /**
     * Clearing mSettingMap before swapping the raw list makes the next findSetting call reparse
     * from the new settings instead of returning values parsed from the old ones.
     */
    public void mockRestaurantSettings(List<RestaurantSettings> settings) {
        mSettingMap = null;
        this.restaurantSettings = settings;
    }

    /**
     * Replaces the parsed map directly; while it is non-null, findSetting never reads
     * restaurantSettings.
     */
    public void setSettingMap(SettingMap settingMap) {
        this.mSettingMap = settingMap;
    }

    public List<PrepCoefficient> getPrepCoefficients() {
        return prepCoefficients;
    }

    @NonNull
    public List<Holiday> getHolidays() {
        return holidays;
    }

    public void setHolidays(List<Holiday> holidays) {
        this.holidays = holidays;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getLastUpdatedDatetime() {
        return lastUpdatedDatetime;
    }

    /**
     * Only builds and returns a new RestaurantDiscount copied field by field from the promo;
     * neither promos nor discounts is changed.
     */
    public RestaurantDiscount addPromos(Promo promo) {
        RestaurantDiscount restaurantDiscount = new RestaurantDiscount();
        restaurantDiscount.setDescription(promo.getDescription());
        restaurantDiscount.setType(promo.getType());
        restaurantDiscount.setName(promo.getName());
        restaurantDiscount.setValue(promo.getValue());
        restaurantDiscount.setType(promo.getType());
        restaurantDiscount.setLegal(promo.getLegal());
        return restaurantDiscount;
    }

    /**
     * Resolves day through RestaurantUtils.DAYS_OF_WEEK_FULL_AND_SHORT by substring match on each
     * pair's first element and takes the pair's second element, then collects the values of every
     * Slot setting whose name contains it. If no pair matches, IllegalArgumentException is thrown;
     * a matching day with no slot settings gives an empty list.
     */
    public List<String> getSlotsByDayOfWeek(String day) {
        List<String> slots = new ArrayList<>();
        String fullDay = null;
        for (Pair daysOfWeekPair : RestaurantUtils.DAYS_OF_WEEK_FULL_AND_SHORT) {
            // The loop does not break, so when day is contained in several first elements the last
            // such pair decides fullDay.
            if (((String) daysOfWeekPair.first).contains(day)) {
                fullDay = (String) daysOfWeekPair.second;
            }
        }

        if (fullDay == null) {
            throw new IllegalArgumentException("Illegal argument dayOfWeek");
        }

        List<RestaurantSettings> slotsFromSettings = getSlotsFromSettings();
        for (RestaurantSettings rs : slotsFromSettings) {
            if (rs.getName().contains(fullDay)) {
                slots.add(rs.getValue());
            }
        }
        return slots;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Keeps the raw settings whose name contains "Slot" (case-sensitive), in their original order.
     */
    private List<RestaurantSettings> getSlotsFromSettings() {
        List<RestaurantSettings> slots = new ArrayList<>();
        for (RestaurantSettings rs : restaurantSettings) {
            if (rs.getName().contains("Slot")) {
                slots.add(rs);
            }
        }
        return slots;
    }

    public List<ServiceCharge> getServiceCharges() {
        return serviceCharges;
    }

    public LoyaltyAndGiftProgram getLoyaltyAndGiftProgram() {
        return loyaltyAndGiftProgram;
    }

    public void setLoyaltyAndGiftProgram(final LoyaltyAndGiftProgram loyaltyAndGiftProgram) {
        this.loyaltyAndGiftProgram = loyaltyAndGiftProgram;
    }

    public List<RestaurantSettings> getRestaurantSettings() {
        return restaurantSettings;
    }

    @Override
    public int getId() {
        return id;
    }

    public boolean isFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(boolean favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public boolean hasRewards() {
        return hasRewards;
    }

    public double getDistance() {
        return distance;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewsText() {
        return newsText;
    }

    /**
     * True only when the allergy facts list is non-null and has at least one entry.
     */
    public boolean doesDietaryFilterAllowed() {
        return allergyFacts != null && allergyFacts.size() != 0;
    }

    /**
     * Collects one asset name per current event that carries a digital asset, skipping the others;
     * with no events the list is empty rather than null.
     */
    public List<String> getEventImagesNames() {
        List<String> eventImagesNames = new ArrayList<>();
        List<CurrentEvent> eventList = getCurrentEvents();
        if (eventList != null) {
            for (CurrentEvent e : eventList) {
                DigitalAsset digitalAsset = e.getDigitalAsset();
                if (digitalAsset != null) {
                    eventImagesNames.add(digitalAsset.getName());
                }
            }
        }
        return eventImagesNames;
    }

    public void setDeliveryPoints(List<DeliveryPoints> deliveryPoints) {
        this.deliveryPoints = deliveryPoints;
    }

    public String getNewsExpiryDatetime() {
        return newsExpiryDatetime;
    }

    public CompanyBrand getCompanyBrand() {
        return companyBrand;
    }

    public String getDescription() {
        return description;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getAboutMessage() {
        return aboutMessage;
    }

    public String getFacebookURL() {
        return facebookURL;
    }

    public String getTwitterHandle() {
        return twitterHandle;
    }

    public String getYelpURL() {
        return yelpURL;
    }

    public String getTimezone() {
        return timezone;
    }

    public Address getAddress() {
        return address;
    }

    public List<DeliveryAddress> getDeliveryAddresses() {
        return deliveryAddresses;
    }

    public List<AllergyFact> getAllergyFacts() {
        return allergyFacts;
    }

    public RestaurantPreference getPreferences() {
        return preferences;
    }

    public GeoLocationCoordinate getGeoCoordinate() {
        return geoCoordinate;
    }

    /**
     * Builds a Location with an empty provider name from the stored coordinate each call; null
     * when the restaurant has no coordinate.
     */
    @Nullable
    public Location getRestaurantLocation() {
        if (geoCoordinate != null) {
            Location locationA = new Location("");
            locationA.setLatitude(geoCoordinate.latitude);
            locationA.setLongitude(geoCoordinate.longitude);
            return locationA;
        } else {
            return null;
        }
    }

    public List<SpecialEvent> getSpecials() {
        return specials;
    }

    /**
     * Skips index 0, which getLogoDigitalAssets returns; with assets [a, b, c] the result is [b,
     * c]. The result is a subList view backed by the field, and fewer than two assets give null.
     */
    public List<DigitalAsset> getDigitalAssets() {
        if (digitalAssets != null && digitalAssets.size() > 1) {
            return digitalAssets.subList(1, digitalAssets.size());
        }
        return null;
    }

    /**
     * Like the other label getters that pass MENU_TYPE_NONE, this reads only the shared bucket,
     * because findSetting never falls back from MENU_TYPE_NONE; a value stored under a specific
     * order type is not seen here and "" is returned.
     */
    public String getWebMenuUrl() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.WebMenuURL, Consts.MENU_TYPE_NONE), "");
    }

    public String getWebMenuLabelEN() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.WebMenuLabelEN, Consts.MENU_TYPE_NONE), "");
    }

    public String getWebMenuLabelFR() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.WebMenuLabelFR, Consts.MENU_TYPE_NONE), "");
    }

    public String getFailedOrderFooterEN() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.FailedOrderFooterEN, Consts.MENU_TYPE_NONE), "");
    }

    public String getFailedOrderFooterFR() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.FailedOrderFooterFR, Consts.MENU_TYPE_NONE), "");
    }

    /**
     * findSetting always files DisplayAddToOrder under the take-out bucket whatever the entry's
     * order type, and the raw string is returned with "0" when absent.
     */
    public String getAddDisplayOrder() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.DisplayAddToOrder, Consts.MENU_TYPE_TAKE_OUT), "0");
    }

    public String getMembershipProgramName() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.MembershipProgramName, Consts.MENU_TYPE_NONE), "");
    }

    public String getMembershipProgramFormat() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.MembershipProgramFormat, Consts.MENU_TYPE_NONE), "");
    }

    public String getSpecialsLabelEn() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.SpecialsLabel_en, Consts.MENU_TYPE_NONE), "");
    }

    public String getSpecialsLabelFr() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.SpecialsLabel_fr, Consts.MENU_TYPE_NONE), "");
    }

    /**
     * TimeIntervals is stored as raw text, so parsing happens on each call; a missing value
     * becomes "", which throws and gives 0, while "20" gives 20 and "abc" gives 0.
     */
    public int getStrictTimeIntervals(int orderType) {
        try {
            return Integer.valueOf(CommonUtils.defaultIfNull((String) findSetting(SettingName.TimeIntervals, orderType), ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public String getTimeSlotOrderNotesFR() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.TimeSlotOrderNotesFR, Consts.MENU_TYPE_NONE), "");
    }

    public String getTimeSlotOrderNotesEN() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.TimeSlotOrderNotesEN, Consts.MENU_TYPE_NONE), "");
    }

    public String getTimeSlotOrderType() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.TimeSlotOrderType, Consts.MENU_TYPE_NONE), "");
    }

    public String getKioskMenuUpdateTime() {
        return CommonUtils.defaultIfNull((String) findSetting(SettingName.KioskMenuUpdateTime, Consts.MENU_TYPE_NONE), "");
    }

    public int getImagesRotationTimeInterval() {
        // defaultIfNull supplies 5 when nothing is stored, and the catch returns 5 if the lookup
        // or cast throws.
        try {
            // the setting is stored as an Integer
            return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.ImagesRotationTimeInterval, Consts.MENU_TYPE_NONE), 5);
        } catch (Exception e) {
            return 5;
        }
    }

    /**
     * The value is stored as raw text in the take-out bucket regardless of the entry's order type.
     * null, "" and text that does not parse as an int, including numbers beyond the int range, all
     * give 900000; "60000" gives 60000.
     */
    public long getMenuCacheExpireTime() {
        if (((String) findSetting(SettingName.MenuCacheExpireTime, Consts.MENU_TYPE_TAKE_OUT)) == null) {
            return 900000L;
        }
        if (((String) findSetting(SettingName.MenuCacheExpireTime, Consts.MENU_TYPE_TAKE_OUT)).isEmpty()) {
            return 900000L;
        }

        try {
            return CommonUtils.defaultIfNull(Integer.valueOf((String) findSetting(SettingName.MenuCacheExpireTime, Consts.MENU_TYPE_TAKE_OUT)), 900000);
        } catch (NumberFormatException e) {
            return 900000L;
        }
    }

    /**
     * Computed from the take-out flags merged with the shared flags and memoized, so later changes
     * to settings do not change the answer for this object.
     */
    public boolean isRestaurantWithTimeSlots() {
        if (isRestaurantWithTimeSlots == null) {
            isRestaurantWithTimeSlots = getSettingFlags(Consts.MENU_TYPE_TAKE_OUT).contains(SettingFlag.TimeSlotAvailabilityFlag);
        }
        return isRestaurantWithTimeSlots;
    }

    /**
     * Parse restaurant settings list for key AdvancedOrderCutoffTimeInHours
     *
     * @return true if item contains this key else return false
     */
    public boolean isAdvancedOrderCutoffTimeInHoursPresent() {
        if (restaurantSettings == null || restaurantSettings.isEmpty()) {
            return false;
        }
        for (RestaurantSettings rs : restaurantSettings) {
            // Matches the raw settingName ignoring case and never looks at the value, so an entry
            // with unparsable text still makes this true while getAdvancedOrderCutoffTimeInHours
            // falls back to 5.
            if (rs.settingName.equalsIgnoreCase(SettingName.AdvancedOrderCutoffTimeInHours.name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index 0 of digitalAssets is used as the logo, null when the list is null or empty.
     */
    public DigitalAsset getLogoDigitalAssets() {
        if (digitalAssets != null && digitalAssets.size() > 0) {
            return digitalAssets.get(0);
        }
        return null;
    }

    /**
     * Index 1 is used as the landing page logo; getDigitalAssets also includes this entry as its
     * first element.
     */
    public DigitalAsset getLandingPageLogoDigitalAssets() {
        if (digitalAssets != null && digitalAssets.size() > 1) {
            return digitalAssets.get(1);
        }
        return null;
    }

    public List<CurrentEvent> getCurrentEvents() {
        return currentEvents;
    }

    public void setCurrentEvents(List<CurrentEvent> currentEvents) {
        this.currentEvents = currentEvents;
    }

    public double getRating() {
        return rating;
    }

    public boolean getClosedFlag() {
        return closedFlag;
    }

    @NonNull
    public List<AvailabilitySchedule> getAvailabilitySchedule() {
        // Returns an empty list rather than null when the field was left null.
        return availabilitySchedule == null ? Collections.emptyList() : availabilitySchedule;
    }


    public String getFoursquareVenueId() {
        return foursquareVenueId;
    }

    public RestaurantDiscount getRestaurantDiscount() {
        // Unlike getDiscount this neither runs analyzeDiscounts nor filters by order type, so
        // before analysis it can still return a ShareWithFriends discount.
        return isCached() ? null : discount;
    }

    public void setRestaurantDiscount(RestaurantDiscount restaurantDiscount) {
        discount = restaurantDiscount;
    }

    /**
     * Returns the field with no cache check, so it can be non-null where getRestaurantDiscount
     * gives null.
     */
    public RestaurantDiscount getRestaurantWithoutCacheCheck() {
        return discount;
    }

    /**
     * Returns null when cached. Otherwise it first runs analyzeDiscounts so a ShareWithFriends
     * value in discount is replaced, then rejects a discount bound to another menu type. For
     * example a discount whose order type maps to delivery gives null for a take-out request,
     * while one mapping to MENU_TYPE_NONE applies to every order type, as does passing
     * MENU_TYPE_NONE.
     */
    public RestaurantDiscount getDiscount(int orderType) {
        if (isCached()) {
            return null;
        }
        if (mRestaurantDiscounts == null) {
            analyzeDiscounts();
        }
        if (discount != null && orderType != Consts.MENU_TYPE_NONE) {
            int discountMenuType = RestaurantUtils.orderTypeToMenuType(discount.getOrderType());
            if (discountMenuType != Consts.MENU_TYPE_NONE && discountMenuType != orderType) {
                return null;
            }
        }
        return discount;
    }

    public GiftProgram getGiftProgram() {
        return giftProgram;
    }

    public void setGiftProgram(GiftProgram giftProgram) {
        this.giftProgram = giftProgram;
    }

    /**
     * The standalone gift program is used only when it has a non-zero id and the combined program
     * is null or has id 0; otherwise a combined program with a non-zero id wins. For example gift
     * id 3 with combined id 7 gives the combined name, and both 0 give "".
     */
    public String getGiftProgramName() {
        if (giftProgram != null && giftProgram.getProgramId() != 0 && (loyaltyAndGiftProgram == null || loyaltyAndGiftProgram.getProgramId() == 0)) {
            return giftProgram.getProgramName();
        } else if (loyaltyAndGiftProgram != null && loyaltyAndGiftProgram.getProgramId() != 0) {
            return loyaltyAndGiftProgram.getProgramName();
        }
        return "";
    }

    /**
     * Same precedence as getGiftProgramName, returning 0 when neither program has a non-zero id.
     */
    public int getGiftProgramId() {
        if (giftProgram != null && giftProgram.getProgramId() != 0 && (loyaltyAndGiftProgram == null || loyaltyAndGiftProgram.getProgramId() == 0)) {
            return giftProgram.getProgramId();
        } else if (loyaltyAndGiftProgram != null && loyaltyAndGiftProgram.getProgramId() != 0) {
            return loyaltyAndGiftProgram.getProgramId();
        }
        return 0;
    }


    public LoyaltyProgram getLoyaltyProgram() {
        return loyaltyProgram;
    }

    public void setLoyaltyProgram(LoyaltyProgram loyaltyProgram) {
        this.loyaltyProgram = loyaltyProgram;
    }

    public void setRestaurantDiscountFlag(boolean b) {
        noDiscountSelected = b;
    }


    /**
     * Runs analyzeDiscounts on first use; afterwards the list is never null, though it may be an
     * immutable empty list.
     */
    public List<RestaurantDiscount> getDiscounts() {
        if (mRestaurantDiscounts == null) {
            analyzeDiscounts();
        }
        return mRestaurantDiscounts;
    }

    /**
     * Hidden the same way as the single discount: an empty list while cached.
     */
    public List<Reward> getRewards() {
        return isCached() ? Collections.emptyList() : rewards;
    }

    /**
     * Triggers the same one-time split as getDiscounts, so the result reflects the last
     * ShareWithFriends entry in discounts.
     */
    public Discount getShareWithFriendsDiscount() {
        if (mRestaurantDiscounts == null) {
            analyzeDiscounts();
        }
        return mShareWithFriendsDiscount;
    }

    private boolean isCached() {
        // True when the flag is null or false, which covers the null left by Java deserialization
        // of the transient field.
        return mNotCached == null || !mNotCached;
    }

    /**
     * Splits discounts into mShareWithFriendsDiscount and mRestaurantDiscounts, then makes sure
     * the single discount field is never a ShareWithFriends one. For example discounts
     * [A(ShareWithFriends), B, C] with discount A give share A, list [B, C] and discount B; with
     * only A the list is empty and discount becomes null. Because the list ends non-null, the
     * callers run this at most once.
     */
    private void analyzeDiscounts() {
        for (RestaurantDiscount discount : discounts) {
            if ("ShareWithFriends".equals(discount.getType())) {
                mShareWithFriendsDiscount = discount;
            } else {
                if (mRestaurantDiscounts == null) {
                    mRestaurantDiscounts = new ArrayList<>(discounts.size());
                }
                mRestaurantDiscounts.add(discount);
            }
        }
        if (mRestaurantDiscounts == null) {
            // An immutable empty list marks the analysis as done even when nothing was kept, so
            // later calls skip it.
            mRestaurantDiscounts = Collections.emptyList();
        }
        if (discount != null && "ShareWithFriends".equals(discount.getType())) {
            if (mRestaurantDiscounts.isEmpty()) {
                discount = null;
            } else {
                discount = mRestaurantDiscounts.get(0);
            }
        }
    }

    /**
     * Returns a new list each call, concatenating the groups in the IntMap's iteration order;
     * empty when no menus were set.
     */
    public List<Menu> getAllMenus() {
        if (mMenus == null) {
            return Collections.emptyList();
        }
        ArrayList<Menu> menus = new ArrayList<>();
        for (Map.Entry<Integer, List<Menu>> entry : mMenus.entrySet()) {
            menus.addAll(entry.getValue());
        }
        return menus;
    }

    /**
     * getAllMenus never returns null, so the array always has one id per menu in the same order,
     * and is empty when no menus are loaded.
     */
    public int[] getAllMenusId() {
        List<Menu> menuList = getAllMenus();
        int[] idsMenu = null;
        if (menuList != null) {
            idsMenu = new int[menuList.size()];
            for (int i = 0; i < menuList.size(); i++) {
                idsMenu[i] = menuList.get(i).getId();
            }
        }
        return idsMenu == null ? new int[0] : idsMenu;
    }

    public List<Menu> getMenus(int menuType) {
        if (mMenus == null) return Collections.emptyList();
        // time slot orders use the pickup menus
        if (menuType == Consts.MENU_TYPE_TIME_SLOT_ORDER) menuType = Consts.MENU_TYPE_TAKE_OUT;
        // A menu type with no menus gives an empty list rather than null.
        return CommonUtils.defaultIfNull(mMenus.get(menuType), Collections.<Menu>emptyList());
    }

    /**
     * A null list only clears the grouping and leaves mIsMenuLoaded as it was. A non-null list,
     * even an empty one, rebuilds it and marks menus loaded; menus of types 1, 1 and 2 become {1:
     * [a, b], 2: [c]} in input order.
     */
    public void setMenus(List<Menu> menus) {
        if (menus == null) {
            mMenus = null;
            return;
        }
        mMenus = new IntMap<>();
        for (Menu menu : menus) {
            List<Menu> list = mMenus.get(menu.getMenuType());
            if (list == null) {
                list = new ArrayList<>();
                mMenus.put(menu.getMenuType(), list);
            }
            list.add(menu);
        }
        mIsMenuLoaded = true;
    }

    @NonNull
    private Set<SettingFlag> getSettingFlags(int menuType) {
        Set<SettingFlag> allOrdersSet = (Set<SettingFlag>) findSetting(SettingName.Flags, Consts.MENU_TYPE_NONE);
        if (menuType == Consts.MENU_TYPE_NONE) {
            if (allOrdersSet == null) return Collections.emptySet();
            return allOrdersSet;
        }
        Set<SettingFlag> set = (Set<SettingFlag>) findSetting(SettingName.Flags, menuType);
        if (allOrdersSet == null) {
            if (set == null) return Collections.emptySet();
            return set;
        }

        if (set == null) {
            return allOrdersSet;
        }
        Set<SettingFlag> result = new HashSet<>(set);
        result.addAll(allOrdersSet);
        return result;
    }

    public boolean getCouponCodeFlag(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.CouponCodeFlag);
    }

    public boolean getVarLeadTime(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.VarLeadTime);
    }

    public boolean getDisplayPriceOptionsFirst(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.DisplayPriceOptionsFirst);
    }

    public boolean getPromptUpsellFlag(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.PromptUpsell);
    }

    /**
     * Always reads the take-out flags (plus shared ones), whatever the caller's current order
     * type.
     */
    public boolean getDisplayPickUpTimer() {
        return getSettingFlags(Consts.MENU_TYPE_TAKE_OUT).contains(SettingFlag.DisplayPickUpTimer);
    }

    /**
     * Always reads the delivery flags plus the shared ones.
     */
    public boolean getDisplayDeliveryTimer() {
        return getSettingFlags(Consts.MENU_TYPE_DELIVERY).contains(SettingFlag.DisplayDeliveryTimer);
    }

    /**
     * Checks TimePickerForQuickOrders, not DisplayQuickOrdersTimePicker, in the dine-in flags
     * merged with the shared ones.
     */
    public boolean displayQuickOrdersTimePicker() {
        return getSettingFlags(Consts.MENU_TYPE_DINE_IN).contains(SettingFlag.TimePickerForQuickOrders);
    }

    public boolean isCardValidationRequired(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.CardValidationRequired);
    }

    private boolean getTakeOutOrdersTipsAllowed(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.TakeOutOrdersTipsAllowed);
    }

    public boolean isRotationalMenusFlag(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.RotationalMenusFlag);
    }

    private boolean getDeliveryOrdersTipsAllowed(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.DeliveryOrdersTipsAllowed);
    }

    private boolean getTimeSlotOrdersTipsAllowed(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.TimeSlotOrdersTipsAllowed);
    }

    private boolean getInRestaurantOrdersTipsAllowed(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.InRestaurantOrdersTipsAllowed);
    }

    public boolean isPickUpAtBarEnabled(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.PickUpAtBar);
    }

    public boolean isQuickOrdersRequireCheckIn(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.QuickOrdersRequireCheckIn);
    }

    public boolean isSurveyAllowed(int menuType) {
        return getSettingFlags(menuType).contains(SettingFlag.SendSurvey);
    }

    /**
     * Take-out reads PickUpTimeIncrement and delivery reads DeliveryTimeIncrement, each defaulting
     * to 15 and already clamped to at least 0 by parsing. Any other menu type gives 0.
     */
    public int getPickUpTimeIncrement(int menuType) {
        int increment = 0;
        switch (menuType) {
            case Consts.MENU_TYPE_TAKE_OUT:
                increment = CommonUtils.defaultIfNull((Integer) findSetting(SettingName.PickUpTimeIncrement, Consts.MENU_TYPE_TAKE_OUT), 15);
                break;
            case Consts.MENU_TYPE_DELIVERY:
                increment = CommonUtils.defaultIfNull((Integer) findSetting(SettingName.DeliveryTimeIncrement, Consts.MENU_TYPE_DELIVERY), 15);
                break;
        }
        return increment;
    }

    /**
     * findSetting files this value under take-out only, and the lookup also falls back to the
     * shared bucket; the default is 5 when it is missing or was unparsable.
     */
    public int getAdvancedOrderCutoffTimeInHours() {
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.AdvancedOrderCutoffTimeInHours, Consts.MENU_TYPE_TAKE_OUT), 5);
    }

    /**
     * Reads the same settings as getPickUpTimeIncrement but with different defaults: 30 for
     * take-out and 60 for delivery. Any other menu type gives 0.
     */
    public int getTimeIncrement(int menuType) {
        int increment = 0;
        switch (menuType) {
            case Consts.MENU_TYPE_TAKE_OUT:
                increment = CommonUtils.defaultIfNull((Integer) findSetting(SettingName.PickUpTimeIncrement, Consts.MENU_TYPE_TAKE_OUT), 30);
                break;
            case Consts.MENU_TYPE_DELIVERY:
                increment = CommonUtils.defaultIfNull((Integer) findSetting(SettingName.DeliveryTimeIncrement, Consts.MENU_TYPE_DELIVERY), 60);
                break;
        }
        return increment;
    }

    public DiningFlow getDiningFlow(int menuType) {
        // Only TableSeat, RoamingTableSeat or Table can be stored; without one the flow is
        // TableSeat.
        return CommonUtils.defaultIfNull((DiningFlow) findSetting(SettingName.DineInFlow, menuType), DiningFlow.TableSeat);
    }

    public AppVer getMinClientAppVersionForTakeOutOrders() {
        // AppVer.UNKNOWN stands in when the setting is missing; the stored value is whatever
        // AppVer.parse returned for the text.
        return CommonUtils.defaultIfNull((AppVer) findSetting(SettingName.MinClientAppVersionForTakeOutOrders, Consts.MENU_TYPE_TAKE_OUT), AppVer.UNKNOWN);
    }

    public AppVer getMinClientAppVersionForDeliveryOrders() {
        return CommonUtils.defaultIfNull((AppVer) findSetting(SettingName.MinClientAppVersionForDeliveryOrders, Consts.MENU_TYPE_DELIVERY), AppVer.UNKNOWN);
    }

    public AppVer getMinClientAppVersionForQuickOrders() {
        return CommonUtils.defaultIfNull((AppVer) findSetting(SettingName.MinClientAppVersionForQuickOrders, Consts.MENU_TYPE_DINE_IN), AppVer.UNKNOWN);
    }

    public float getMinOrderAmount(int menuType) {
        // Parsing stores negative amounts as 0, for example "-3.5" gives 0 and "12.5" gives 12.5;
        // missing or unparsable text gives 0.
        return CommonUtils.defaultIfNull((Float) findSetting(SettingName.MinOrderAmount, menuType), 0f);
    }

    public int getAdvancedPreorderDays(int menuType) {
        // Seven days when the setting is missing or was unparsable.
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.AdvancedPreorderDays, menuType), 7);
    }

    public int getCourierDrivingTimeInMinutes(int menuType) {
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.CourierDrivingTimeInMinutes, menuType), 0);
    }

    public boolean isScanCouponCode(final int orderType) {
        // Stored as true only when the text parses to exactly 1, so "2" gives false; unparsable
        // text stores nothing and also gives false.
        return CommonUtils.defaultIfNull((Boolean) findSetting(SettingName.ScanCouponCode, orderType), false);
    }

    public boolean getOrderConfirmationRequired(int orderType) {
        // Stored as the parsed integer; any value above 0 counts, so "2" gives true and "0" or
        // "-1" give false.
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.OrderConfirmationRequired, orderType), 0) > 0;
    }

    public boolean getCurbsidePickupEnabled(int orderType) {
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.CurbsidePickupEnabled, orderType), 0) > 0;
    }

    public Integer getSpecialInstructionsLength() {
        // 40 when the setting is missing or was not an integer.
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.SpecialInstructionsLength, Consts.MENU_TYPE_NONE), 40);
    }

    public Integer getFoodTax() {
        // -1 when the setting is missing or was not an integer, so callers can tell it apart from
        // a stored 0.
        return CommonUtils.defaultIfNull((Integer) findSetting(SettingName.FoodTax, Consts.MENU_TYPE_NONE), -1);
    }


    @NonNull
    private List<PaymentType> findSupportedPaymentTypes(SettingName key, int menuType) {
        PaymentTypeList allOrdersList = (PaymentTypeList) findSetting(key, Consts.MENU_TYPE_NONE);
        if (menuType == Consts.MENU_TYPE_NONE) {
            if (allOrdersList == null) return Collections.emptyList();
            return allOrdersList;
        }
        PaymentTypeList orderOrdersList = (PaymentTypeList) findSetting(key, menuType);
        if (allOrdersList == null) {
            if (orderOrdersList == null) return Collections.emptyList();
            return orderOrdersList;
        }
        if (orderOrdersList == null) {
            return allOrdersList;
        }
        HashSet<PaymentType> result = new HashSet<>(orderOrdersList);
        result.addAll(allOrdersList);
        return new ArrayList(result);
    }

    /**
     * PaymentMethod entries take priority, and PaymentType entries are consulted only when the
     * method list is empty. At an exclusive location that accepts Membership, the result collapses
     * to Membership alone, for example [CreditCard, Membership] becomes [Membership].
     */
    public List<PaymentType> getSupportedPaymentTypes(int menuType) {
        List<PaymentType> list;
        list = findSupportedPaymentTypes(SettingName.SupportedPaymentMethods, menuType);
        if (list.isEmpty()) {
            list = findSupportedPaymentTypes(SettingName.SupportedPaymentTypes, menuType);
        }
        if (getPreferences().getExclusiveLocationFlag() && list.contains(PaymentType.Membership)) {
            list = MEMBERSHIP_PAYMENT_TYPE_LIST;
        }
        return list;
    }

    /**
     * A non-empty MerchantAccountId wins over MerchantAccountNumber; TextUtils.isEmpty treats null
     * and "" alike, and "" is returned when neither is stored.
     */
    public String getMerchantAccount(int menuType) {
        String id = getMerchantAccountId(menuType);
        String value;
        if (!TextUtils.isEmpty(id)) {
            value = id;
        } else {
            value = (String) findSetting(SettingName.MerchantAccountNumber, menuType);
            if (value == null) {
                value = "";
            }
        }
        return value;
    }

    @Nullable
    public String getMerchantAccountId(int menuType) {
        return (String) findSetting(SettingName.MerchantAccountId, menuType);
    }

    public List<String> getSupportedPaymentNetwork(int menuType) {
        // Unlike payment types, networks are not merged: if the menu type's bucket has any network
        // list the shared list is ignored, otherwise findSetting falls back to it. Values are
        // already uppercased.
        List<String> list = (List<String>) findSetting(SettingName.SupportedPaymentNetworks, menuType);
        if (list == null) list = Collections.emptyList();
        return list;
    }

    public boolean isFeedbackAllowed(int menuType) {
        // Parsing stores true for any non-empty value, so even "0" enables feedback; only a
        // missing or empty value gives false.
        return CommonUtils.defaultIfNull((Boolean) findSetting(SettingName.RestaurantFeedback, menuType), false);
    }

    public boolean getCheckTableNumOnlyFlag() {
        // Derived from CheckIn during parsing: true only when the dine-in (or shared) entry type
        // is Table.
        return CommonUtils.defaultIfNull((Boolean) findSetting(SettingName.CheckTableNumOnly, Consts.MENU_TYPE_DINE_IN), false);
    }

    public boolean isClearOnSwitch(int menuType) {
        // True only for a stored integer greater than 0; missing or unparsable values give false.
        Integer switchSetting = (Integer) findSetting(SettingName.ClearOrderOnSwitch, menuType);
        return (switchSetting != null) && switchSetting > 0;
    }

    public TableNumEntryType getTableNumEntryType() {
        return CommonUtils.defaultIfNull((TableNumEntryType) findSetting(SettingName.CheckIn, Consts.MENU_TYPE_DINE_IN), TableNumEntryType.Unknown);
    }

    public String getQuickOrderType() {
        // Stored as raw text; "ORDER IN" is returned when no QuickOrderType setting exists.
        return findSetting(SettingName.QuickOrderType, Consts.MENU_TYPE_DINE_IN) == null ? "ORDER IN"
                : findSetting(SettingName.QuickOrderType, Consts.MENU_TYPE_DINE_IN).toString();
    }

    public String getQuickOrderMessage() {
        // Returns null when the setting is absent, unlike the label getters that default to "".
        return (String) findSetting(SettingName.QuickOrderMessage, Consts.MENU_TYPE_DINE_IN);
    }

    public String getDineInOrderMessage() {
        return (String) findSetting(SettingName.DineInOrderMessage, Consts.MENU_TYPE_DINE_IN);
    }

    // ORDER TIPS

    public boolean isAllowedTips(final int orderType) {
        // Each order type checks its own tips flag, merged with the shared flags; any other order
        // type allows no tips.
        switch (orderType) {
            case Consts.MENU_TYPE_TAKE_OUT:
                return getTakeOutOrdersTipsAllowed(orderType);

            case Consts.MENU_TYPE_DELIVERY:
                return getDeliveryOrdersTipsAllowed(orderType);

            case Consts.MENU_TYPE_DINE_IN:
                return getInRestaurantOrdersTipsAllowed(orderType);
            case Consts.MENU_TYPE_TIME_SLOT_ORDER:
                return getTimeSlotOrdersTipsAllowed(orderType);
            default:
                return false;
        }
    }

    /**
     * Result forms: an empty array when tips are not allowed or the order type is unsupported, [0]
     * when they are allowed but no preset values exist, and otherwise the numbered values in
     * order. Dine-in reads InRestaurantTip or QuickOrderTip depending on the preferences'
     * in-restaurant flag.
     */
    public double[] getTipOptions(final int orderType) {
        boolean allowed;
        String tipName;
        switch (orderType) {
            case Consts.MENU_TYPE_TAKE_OUT:
                allowed = getTakeOutOrdersTipsAllowed(orderType);
                tipName = "PickUpTip";
                break;
            case Consts.MENU_TYPE_DELIVERY:
                allowed = getDeliveryOrdersTipsAllowed(orderType);
                tipName = "DeliveryTip";
                break;
            case Consts.MENU_TYPE_TIME_SLOT_ORDER:
                allowed = getTimeSlotOrdersTipsAllowed(orderType);
                tipName = "TimeSlotTip";
                break;
            case Consts.MENU_TYPE_DINE_IN:
                allowed = getInRestaurantOrdersTipsAllowed(orderType);
                tipName = getPreferences().getInRestaurantOrderFlag() ? "InRestaurantTip" : "QuickOrderTip";
                break;

            default:
                return new double[]{};
        }

        if (!allowed) {
            // => no tips
            return new double[]{};
        }

        ArrayList<Double> tipsList = new ArrayList<>();
        int i = 1;
        boolean found;

        // Reads prefix1, prefix2 and so on, stopping at the first index that is missing or
        // unparsable; for example PickUpTip1=10, PickUpTip2=15 and PickUpTip4=20 give [10, 15].
        // Names are compared exactly here, without the trimming or case folding findSetting
        // applies.
        do {
            found = false;
            final String name = tipName + i;
            for (RestaurantSettings settings : restaurantSettings) {
                if (name.equals(settings.getName())) {
                    try {
                        tipsList.add(Double.parseDouble(settings.getValue()));
                        found = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
            ++i;
        } while (found);

        if (tipsList.isEmpty()) {
            // => tips are returned as text
            return new double[]{0};
        }
        double[] result = new double[tipsList.size()];
        for (i = 0; i < result.length; i++) {
            result[i] = tipsList.get(i);
        }
        return result;
    }


    /**
     * TimeZone.getTimeZone returns GMT for an ID it does not recognize, so a GMT result is treated
     * as unrecognized and the device default is used instead; this also applies when the server
     * sends "GMT" itself. The first result is cached for the object's life.
     */
    public TimeZone getTimeZone() {
        if (mTimeZone == null) {
            if (!TextUtils.isEmpty(timezone)) {
                TimeZone temp = TimeZone.getTimeZone(timezone);
                if (temp != null && !temp.getID().equals("GMT")) {
                    mTimeZone = temp;
                }
            }
            if (mTimeZone == null) mTimeZone = TimeZone.getDefault();
        }
        return mTimeZone;
    }

    /**
     * Needs both a setMenus call with a list and preferences that differ from the EMPTY sentinel.
     */
    public boolean isAllInfoLoaded() {
        return mIsMenuLoaded && !RestaurantPreference.EMPTY.equals(preferences);
    }

    /**
     * The device offset includes daylight saving when it is currently in effect. The restaurant
     * side likewise uses its offset at the current time.
     */
    public boolean isInAnotherTimeZone() {
        final TimeZone deviceTimeZone = TimeZone.getDefault();
        int deviceOffset = deviceTimeZone.getRawOffset();
        if (deviceTimeZone.useDaylightTime() && deviceTimeZone.inDaylightTime(new Date())) {
            deviceOffset += deviceTimeZone.getDSTSavings();
        }
        // getOffset includes the restaurant zone's daylight saving at this instant, mirroring the
        // device calculation above. For example a device at UTC-5 in daylight time gives -4 h,
        // equal to a restaurant zone at -4 h, so the result is false.
        final int restaurantOffset = getTimeZone().getOffset(new Date().getTime());
        return restaurantOffset != deviceOffset;
    }

    /**
     * Builds the parsed map on the first call and then looks up key. The per-type bucket is
     * checked first, and the shared bucket only when the key is absent there. For example
     * SpecialInstructionsLength 60 shared and 80 for delivery give 80 for delivery and 60 for
     * take-out. A MENU_TYPE_NONE request never falls back.
     */
    private Object findSetting(SettingName key, int menuType) {
        if (mSettingMap == null) {
            mSettingMap = new SettingMap();
            final SettingFlag[] flagsValues = SettingFlag.values();
            // Entries are processed in list order, so for overwritten settings the last matching
            // entry wins while payment and flag entries accumulate.
            for (RestaurantSettings setting : restaurantSettings) {
                // Names are trimmed before matching and blank names are skipped.
                String name = setting.getName().trim();
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Values are trimmed but may stay null; the integer parses below then throw and
                // the entry is dropped by their catch blocks.
                String value = setting.getValue();
                if (value != null) {
                    value = value.trim();
                }
                // Each entry lands in the bucket for its own order type as mapped by
                // RestaurantUtils.orderTypeToMenuType, except the few settings below that are
                // always filed under take-out.
                int menuTypeFromSetting = RestaurantUtils.orderTypeToMenuType(setting.getOrderType());

                // Always stored in the take-out bucket whatever the entry's order type; unparsable
                // text is logged and dropped, leaving getAdvancedOrderCutoffTimeInHours at its
                // default.
                if (SettingName.AdvancedOrderCutoffTimeInHours.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        putSetting(mSettingMap, Consts.MENU_TYPE_TAKE_OUT, SettingName.AdvancedOrderCutoffTimeInHours, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    continue;
                }

                if (SettingName.DeliveryTimeIncrement.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        // Negative increments are stored as 0 so the time picker never receives a
                        // negative step.
                        val = validateTimeIncrement(val);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.DeliveryTimeIncrement, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.PickUpTimeIncrement.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        val = validateTimeIncrement(val);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.PickUpTimeIncrement, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.SpecialInstructionsLength.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.SpecialInstructionsLength, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Values that name none of the three flows are ignored and store nothing.
                if (SettingName.DineInFlow.name().equalsIgnoreCase(name)) {
                    if (DiningFlow.TableSeat.name().equalsIgnoreCase(value)) {
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.DineInFlow, DiningFlow.TableSeat);
                    } else if (DiningFlow.RoamingTableSeat.name().equalsIgnoreCase(value)) {
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.DineInFlow, DiningFlow.RoamingTableSeat);
                    } else if (DiningFlow.Table.name().equalsIgnoreCase(value)) {
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.DineInFlow, DiningFlow.Table);
                    }
                    continue;
                }


                if (SettingName.MinClientAppVersionForDeliveryOrders.name().equalsIgnoreCase(name)) {
                    AppVer avr = AppVer.parse(value);
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MinClientAppVersionForDeliveryOrders, avr);
                    continue;
                }

                if (SettingName.MinClientAppVersionForQuickOrders.name().equalsIgnoreCase(name)) {
                    AppVer avr = AppVer.parse(value);
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MinClientAppVersionForQuickOrders, avr);
                    continue;
                }

                if (SettingName.MinClientAppVersionForTakeOutOrders.name().equalsIgnoreCase(name)) {
                    AppVer avr = AppVer.parse(value);
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MinClientAppVersionForTakeOutOrders, avr);
                    continue;
                }

                // Only emptiness is checked, so any non-empty text stores true.
                if (SettingName.RestaurantFeedback.name().equalsIgnoreCase(name)) {
                    boolean val = !TextUtils.isEmpty(value);
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.RestaurantFeedback, val);
                    continue;
                }

                if (SettingName.MinOrderAmount.name().equalsIgnoreCase(name)) {
                    try {
                        Float val = Float.parseFloat(value);
                        // Negative amounts become 0, for example "-3.5" is stored as 0.0.
                        if (val < 0) val = 0f;
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.MinOrderAmount, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // The entry type is stored only when recognized, but both derived booleans are
                // always stored. "QRCode" gives CheckTableNumOnly false and ManualTableCodeEntry
                // false, "Table" gives true and true, and "TableSeat" gives false and true. An
                // unrecognized value stores false for both, replacing any earlier values.
                if (SettingName.CheckIn.name().equalsIgnoreCase(name)) {
                    TableNumEntryType menyEntryType = null;
                    if (TableNumEntryType.QRCode.name().equalsIgnoreCase(value)) {
                        menyEntryType = TableNumEntryType.QRCode;
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.CheckIn, TableNumEntryType.QRCode);
                    } else if (TableNumEntryType.Table.name().equalsIgnoreCase(value)) {
                        menyEntryType = TableNumEntryType.Table;
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.CheckIn, TableNumEntryType.Table);
                    } else if (TableNumEntryType.TableSeat.name().equalsIgnoreCase(value)) {
                        menyEntryType = TableNumEntryType.TableSeat;
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.CheckIn, TableNumEntryType.TableSeat);
                    } else if (TableNumEntryType.TableCode.name().equalsIgnoreCase(value)) {
                        menyEntryType = TableNumEntryType.TableCode;
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.CheckIn, TableNumEntryType.TableCode);
                    }
                    Boolean checkTableNumOnly = menyEntryType == TableNumEntryType.Table;
                    Boolean manualTableCodeEntry = menyEntryType == TableNumEntryType.Table || menyEntryType == TableNumEntryType.TableSeat;
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.CheckTableNumOnly, checkTableNumOnly);
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.ManualTableCodeEntry, manualTableCodeEntry);
                    continue;
                }
                if (SettingName.QuickOrderType.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.QuickOrderType, value);
                    continue;
                }
                if (SettingName.DisplayAddToOrder.name().equalsIgnoreCase(name)) {
                    // Filed under take-out regardless of the entry's order type, which is where
                    // getAddDisplayOrder reads it.
                    putSetting(mSettingMap, Consts.MENU_TYPE_TAKE_OUT, SettingName.DisplayAddToOrder, value);
                    continue;
                }

                if (SettingName.MembershipProgramName.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MembershipProgramName, value);
                    continue;
                }

                if (SettingName.MembershipProgramFormat.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MembershipProgramFormat, value);
                    continue;
                }

                if (SettingName.SpecialsLabel_en.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.SpecialsLabel_en, value);
                    continue;
                }

                if (SettingName.SpecialsLabel_fr.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.SpecialsLabel_fr, value);
                    continue;
                }

                if (SettingName.MenuCacheExpireTime.name().equalsIgnoreCase(name)) {
                    // Filed under take-out regardless of the entry's order type;
                    // getMenuCacheExpireTime parses the text later.
                    putSetting(mSettingMap, Consts.MENU_TYPE_TAKE_OUT, SettingName.MenuCacheExpireTime, value);
                    continue;
                }

                if (SettingName.TimeIntervals.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.TimeIntervals, value);
                    continue;
                }

                if (SettingName.ImagesRotationTimeInterval.name().equalsIgnoreCase(name)) {
                    try {
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.ImagesRotationTimeInterval, Integer.parseInt(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.KioskMenuUpdateTime.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.KioskMenuUpdateTime, value);
                    continue;
                }

                if (SettingName.QuickOrderMessage.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.QuickOrderMessage, value);
                    continue;
                }

                if (SettingName.DineInOrderMessage.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.DineInOrderMessage, value);
                    continue;
                }

                // Any name starting with "paymenttype" ignoring case, such as "PaymentType1", adds
                // its value when it is one of CreditCard, Cash, Bitcoin, Membership or PayPal;
                // other values such as GiftCard are ignored for this prefix.
                if (name.toLowerCase().startsWith(PREFIX_PAYMENT_TYPE)) {
                    if (PaymentType.CreditCard.name().equalsIgnoreCase(value)) {
                        addPaymentType(mSettingMap, menuTypeFromSetting, PaymentType.CreditCard);
                    } else if (PaymentType.Cash.name().equalsIgnoreCase(value)) {
                        addPaymentType(mSettingMap, menuTypeFromSetting, PaymentType.Cash);
                    } else if (PaymentType.Bitcoin.name().equalsIgnoreCase(value)) {
                        addPaymentType(mSettingMap, menuTypeFromSetting, PaymentType.Bitcoin);
                    } else if (PaymentType.Membership.name().equalsIgnoreCase(value)) {
                        addPaymentType(mSettingMap, menuTypeFromSetting, PaymentType.Membership);
                    } else if (PaymentType.PayPal.name().equalsIgnoreCase(value)) {
                        addPaymentType(mSettingMap, menuTypeFromSetting, PaymentType.PayPal);
                    }
                    continue;
                }

                // The method prefix accepts more values than the type prefix: GiftCard,
                // LoyaltyCard and GooglePay are also taken.
                if (name.toLowerCase().startsWith(PREFIX_PAYMENT_METHOD)) {
                    if (PaymentType.CreditCard.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.CreditCard);
                    } else if (PaymentType.Cash.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.Cash);
                    } else if (PaymentType.Bitcoin.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.Bitcoin);
                    } else if (PaymentType.Membership.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.Membership);
                    } else if (PaymentType.GiftCard.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.GiftCard);
                    } else if (PaymentType.LoyaltyCard.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.LoyaltyCard);
                    } else if (PaymentType.PayPal.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.PayPal);
                    } else if (PaymentType.GooglePay.name().equalsIgnoreCase(value)) {
                        addPaymentMethod(mSettingMap, menuTypeFromSetting, PaymentType.GooglePay);
                    }
                    continue;
                }
                // Every entry whose name starts with this prefix appends its uppercased value to
                // the network list.
                if (name.toLowerCase().startsWith(PREFIX_PAYMENT_NETWORK)) {
                    addPaymentNetwork(mSettingMap, menuTypeFromSetting, value);
                    continue;
                }

                if (SettingName.MerchantAccountNumber.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MerchantAccountNumber, value);
                    continue;
                }

                if (SettingName.MerchantAccountId.name().equalsIgnoreCase(name)) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.MerchantAccountId, value);
                    continue;
                }

                if (SettingName.ClearOrderOnSwitch.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.ClearOrderOnSwitch, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.AdvancedPreorderDays.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.AdvancedPreorderDays, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.CourierDrivingTimeInMinutes.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.CourierDrivingTimeInMinutes, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.ScanCouponCode.name().equalsIgnoreCase(name)) {
                    try {
                        // Stores a boolean rather than the number: true only when the text parses
                        // to 1.
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.ScanCouponCode, Integer.parseInt(value) == 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.OrderConfirmationRequired.name().equalsIgnoreCase(name)) {
                    try {
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.OrderConfirmationRequired, Integer.parseInt(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.CurbsidePickupEnabled.name().equalsIgnoreCase(name)) {
                    try {
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.CurbsidePickupEnabled, Integer.parseInt(value));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.FoodTax.name().equalsIgnoreCase(name)) {
                    try {
                        Integer val = Integer.parseInt(value);
                        putSetting(mSettingMap, menuTypeFromSetting, SettingName.FoodTax, val);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                if (SettingName.TimeSlotOrderNotesFR.name().equalsIgnoreCase(name.trim())) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.TimeSlotOrderNotesFR, value);
                    continue;
                }

                if (SettingName.TimeSlotOrderNotesEN.name().equalsIgnoreCase(name.trim())) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.TimeSlotOrderNotesEN, value);
                    continue;
                }

                if (SettingName.TimeSlotOrderType.name().equalsIgnoreCase(name.trim())) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.TimeSlotOrderType, value);
                    continue;
                }

                if (SettingName.WebMenuURL.name().equalsIgnoreCase(name.trim())) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.WebMenuURL, value);
                    continue;
                }

                // Dots are removed before comparing, so "WebMenuLabel.EN" and "WebMenuLabelEN"
                // both match.
                if (SettingName.WebMenuLabelEN.name().equalsIgnoreCase(name.trim().replace(".", ""))) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.WebMenuLabelEN, value);
                    continue;
                }

                if (SettingName.WebMenuLabelFR.name().equalsIgnoreCase(name.trim().replace(".", ""))) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.WebMenuLabelFR, value);
                    continue;
                }

                if (SettingName.FailedOrderFooterEN.name().equalsIgnoreCase(name.trim().replace(".", ""))) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.FailedOrderFooterEN, value);
                    continue;
                }

                if (SettingName.FailedOrderFooterFR.name().equalsIgnoreCase(name.trim().replace(".", ""))) {
                    putSetting(mSettingMap, menuTypeFromSetting, SettingName.FailedOrderFooterFR, value);
                    continue;
                }

                // Reached only when no named setting matched; a name equal to a SettingFlag adds
                // it when the value is "1", and names matching nothing are dropped silently.
                for (SettingFlag f : flagsValues) {
                    if (f.name().equalsIgnoreCase(name)) {
                        if ("1".equals(value)) {
                            addFlag(mSettingMap, menuTypeFromSetting, f);
                        }
                    }
                }
            }
        }
        HashMap<SettingName, Object> menuSettings = mSettingMap.get(menuType);
        Object result = null;
        if (menuSettings != null) {
            result = menuSettings.get(key);
            if (result != null) return result;
        }
        // fall back to the settings shared by all order types
        if (menuType != Consts.MENU_TYPE_NONE) {
            menuSettings = mSettingMap.get(Consts.MENU_TYPE_NONE);
            if (menuSettings != null) {
                result = menuSettings.get(key);
            }
        }
        return result;
    }


    public List<RestaurantDiscount> getPromos() {
        // A null list is replaced with a mutable empty list and kept, so later calls and setPromos
        // callers see the same instance.
        if (promos == null) promos = new ArrayList<>();
        return promos;
    }

    public void setPromos(List<RestaurantDiscount> promos) {
        this.promos = promos;
    }

    /**
     * Reads the format written by writeIntMap: a count, -1 meaning null, then each key followed by
     * its menu list.
     */
    private IntMap<List<Menu>> readIntMap(Parcel in, ClassLoader classLoader) {
        int count = in.readInt();
        if (count < 0) {
            return null;
        }
        IntMap<List<Menu>> map = new IntMap<>(count);
        while (count > 0) {
            int key = in.readInt();
            List<Menu> list = new ArrayList<>();
            readList(in, list, classLoader);
            map.put(key, list);
            --count;
        }
        return map;
    }

    /**
     * A size of -1, written for a null list, does not enter the loop, so the list reads back empty
     * rather than null.
     */
    private void readList(Parcel in, List<Menu> list, ClassLoader classLoader) {
        int size = in.readInt();
        while (size > 0) {
            Menu menu = in.readParcelable(classLoader);
            list.add(menu);
            --size;
        }
    }

    /**
     * Writes the entry count, or -1 for a null map, then for each entry its key and its list
     * through writeList.
     */
    private void writeIntMap(Parcel dest, IntMap<List<Menu>> map, int flags) {
        if (map == null) {
            dest.writeInt(-1);
            return;
        }

        dest.writeInt(map.size());

        for (Map.Entry<Integer, List<Menu>> entry : map.entrySet()) {
            dest.writeInt(entry.getKey());
            writeList(dest, entry.getValue(), flags);
        }
    }

    /**
     * Writes -1 for null, otherwise the size followed by each menu as a Parcelable.
     */
    private void writeList(Parcel dest, List<Menu> value, int flags) {
        if (value == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(value.size());
        for (Menu menu : value) {
            dest.writeParcelable(menu, flags);
        }
    }

    /**
     * Keys groups by name across getAllMenus order; the first group seen for a name wins and later
     * groups with the same name are ignored.
     */
    public Map<String, MenuItemGroup> getAllItemGroups() {
        Map<String, MenuItemGroup> allItemGroups = new HashMap<>();
        for (Menu menu : getAllMenus()) {
            for (MenuItemGroup itemGroup : menu.getMenuItemGroups()) {
                String name = itemGroup.getName();
                if (!allItemGroups.containsKey(name)) {
                    allItemGroups.put(name, itemGroup);
                }
            }
        }
        return allItemGroups;
    }

    public void setNews(String news) {
        this.newsText = news;
    }

    public boolean isSomeProgramExist() {
        // True when any of the three programs has a non-empty name; the EMPTY defaults are
        // expected to carry a non-null name.
        return !loyaltyProgram.programName.isEmpty() || !loyaltyAndGiftProgram.programName.isEmpty() || !giftProgram.programName.isEmpty();
    }

    public boolean isRotationalMenu() {
        // Reads only the shared flags, so a RotationalMenusFlag set under a specific order type
        // does not count here.
        return isRotationalMenusFlag(Consts.MENU_TYPE_NONE);
    }

    public void setRotationalMenu(boolean isRotationalMenu) {
        if(isRotationalMenu){
            // Called for its side effect of building mSettingMap, so addFlag has a map to write
            // into and a later lazy build cannot discard the added flag.
            findSetting(SettingName.Flags, Consts.MENU_TYPE_NONE);
            addFlag(mSettingMap, Consts.MENU_TYPE_NONE, SettingFlag.RotationalMenusFlag);
        }else {
            // Removal works because getSettingFlags returns the stored shared set itself; when no
            // shared flags exist it returns an empty set and nothing changes.
            getSettingFlags(Consts.MENU_TYPE_NONE).remove(SettingFlag.RotationalMenusFlag);
        }
    }
    public String getImageLink() {
        return imageLink;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    //Parcelable implementation
    protected Restaurant(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; any field added to one must
        // be added at the same position in the other. Field initializers still run here, so
        // mNotCached is true in the copy and the transient discount split is redone on first use.
        serviceCharges = in.createTypedArrayList(ServiceCharge.CREATOR);
        prepCoefficients = in.createTypedArrayList(PrepCoefficient.CREATOR);
        id = in.readInt();
        name = in.readString();
        address = in.readParcelable(Address.class.getClassLoader());
        newsText = in.readString();
        newsExpiryDatetime = in.readString();
        description = in.readString();
        currencyCode = in.readString();
        aboutMessage = in.readString();
        // readValue restores a null Boolean as null, matching writeValue.
        closedFlag = (Boolean) in.readValue(Boolean.class.getClassLoader());
        companyBrand = in.readParcelable(CompanyBrand.class.getClassLoader());
        facebookURL = in.readString();
        twitterHandle = in.readString();
        yelpURL = in.readString();
        // Booleans travel as single bytes, 1 for true and 0 for false.
        favoriteFlag = in.readByte() != 0;
        hasRewards = in.readByte() != 0;
        deliveryAddresses = in.createTypedArrayList(DeliveryAddress.CREATOR);
        allergyFacts = in.createTypedArrayList(AllergyFact.CREATOR);
        preferences = in.readParcelable(RestaurantPreference.class.getClassLoader());
        geoCoordinate = in.readParcelable(GeoLocationCoordinate.class.getClassLoader());
        giftProgram = in.readParcelable(GiftProgram.class.getClassLoader());
        loyaltyProgram = in.readParcelable(LoyaltyProgram.class.getClassLoader());
        loyaltyAndGiftProgram = in.readParcelable(LoyaltyAndGiftProgram.class.getClassLoader());
        specials = in.createTypedArrayList(SpecialEvent.CREATOR);
        currentEvents = in.createTypedArrayList(CurrentEvent.CREATOR);
        restaurantSettings = in.createTypedArrayList(RestaurantSettings.CREATOR);
        digitalAssets = in.createTypedArrayList(DigitalAsset.CREATOR);
        distance = in.readDouble();
        rating = in.readDouble();
        availabilitySchedule = in.createTypedArrayList(AvailabilitySchedule.CREATOR);
        holidays = in.createTypedArrayList(Holiday.CREATOR);
        foursquareVenueId = in.readString();
        timezone = in.readString();
        externalId = in.readString();
        discount = in.readParcelable(RestaurantDiscount.class.getClassLoader());
        // Always assigned a fresh list, so deliveryPoints is non-null after unparceling even if it
        // was null in the source.
        deliveryPoints = new ArrayList<>();
        in.readList(deliveryPoints, DeliveryPoints.class.getClassLoader());
        discounts = in.createTypedArrayList(RestaurantDiscount.CREATOR);
        promos = in.createTypedArrayList(RestaurantDiscount.CREATOR);
        rewards = in.createTypedArrayList(Reward.CREATOR);
        lastUpdatedDatetime = in.readString();
        // Menus, time zone and parsed settings travel through Java serialization, so every value
        // stored in them has to be Serializable for writeSerializable to succeed.
        mMenus = (IntMap<List<Menu>>) in.readSerializable();
        mIsMenuLoaded = in.readByte() != 0;
        mTimeZone = (TimeZone) in.readSerializable();
        isRestaurantWithTimeSlots = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Carrying the parsed map lets the copy skip reparsing; a null map is rebuilt from
        // restaurantSettings on the next lookup.
        mSettingMap = (SettingMap) in.readSerializable();
        imageLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirrors the parcel constructor field for field; keep the two orders identical.
        dest.writeTypedList(serviceCharges);
        dest.writeTypedList(prepCoefficients);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeParcelable(address, flags);
        dest.writeString(newsText);
        dest.writeString(newsExpiryDatetime);
        dest.writeString(description);
        dest.writeString(currencyCode);
        dest.writeString(aboutMessage);
        dest.writeValue(closedFlag);
        dest.writeParcelable(companyBrand, flags);
        dest.writeString(facebookURL);
        dest.writeString(twitterHandle);
        dest.writeString(yelpURL);
        dest.writeByte((byte) (favoriteFlag ? 1 : 0));
        dest.writeByte((byte) (hasRewards ? 1 : 0));
        dest.writeTypedList(deliveryAddresses);
        dest.writeTypedList(allergyFacts);
        dest.writeParcelable(preferences, flags);
        dest.writeParcelable(geoCoordinate, flags);
        dest.writeParcelable(giftProgram, flags);
        dest.writeParcelable(loyaltyProgram, flags);
        dest.writeParcelable(loyaltyAndGiftProgram, flags);
        dest.writeTypedList(specials);
        dest.writeTypedList(currentEvents);
        dest.writeTypedList(restaurantSettings);
        dest.writeTypedList(digitalAssets);
        dest.writeDouble(distance);
        dest.writeDouble(rating);
        dest.writeTypedList(availabilitySchedule);
        dest.writeTypedList(holidays);
        dest.writeString(foursquareVenueId);
        dest.writeString(timezone);
        dest.writeString(externalId);
        dest.writeParcelable(discount, flags);
        dest.writeList(deliveryPoints);
        dest.writeTypedList(discounts);
        dest.writeTypedList(promos);
        dest.writeTypedList(rewards);
        dest.writeString(lastUpdatedDatetime);
        dest.writeSerializable(mMenus);
        dest.writeByte((byte) (mIsMenuLoaded ? 1 : 0));
        dest.writeSerializable(mTimeZone);
        dest.writeValue(isRestaurantWithTimeSlots);
        dest.writeSerializable(mSettingMap);
        dest.writeString(imageLink);
    }

    /**
     * Creates instances through the protected parcel constructor so unparceling restores every
     * field written by writeToParcel.
     */
    public static final Parcelable.Creator<Restaurant> CREATOR = new Parcelable.Creator<Restaurant>() {
        @Override
        public Restaurant createFromParcel(Parcel in) {
            return new Restaurant(in);
        }

        @Override
        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };

}
