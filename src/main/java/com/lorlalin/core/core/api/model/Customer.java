/*
 * Holds a customer's profile, mapped to JSON field names through Gson annotations, and carries it
 * between Android components as a Parcelable. Beyond plain accessors, it keeps a payment-card list
 * that setCustomerCards and addCustomerCard reorder with a loyalty card first. The gift,
 * default-card and per-restaurant lookups all read from that list. Several lookups also write
 * cached state: getCustomerDefaultGifCard and getCurrentRestaurantSupportedCard set the current
 * supported card, getCustomerGifCards replaces the stored gift-card list, and
 * getCurrentRestaurantCardBalance keeps its last result. A subset of fields is saved as a
 * Serializable CustomerState and rebuilt by the static restore factories, which mark the new
 * object as loading.
 */
package com.lorlalin.core.core.api.model;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Customer  implements Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one method must be
     * mirrored in the other, or every later field is read from the wrong position. Lists come back
     * as new ArrayLists, or as null where null was written, replacing the empty-list defaults.
     * Transient fields (loading flag, bitmap, card mask, current-restaurant card and balance) keep
     * their defaults.
     */
    protected  Customer(Parcel in) {
        id = in.readInt();
        email = in.readString();
        phone = in.readString();
        password = in.readString();
        first = in.readString();
        last = in.readString();
        token = in.readString();
        // Primitive booleans travel as one byte, with any nonzero value read as true.
        isGuest = in.readByte() != 0;
        mainDiningCity = in.readString();
        allergyProfile = in.readParcelable(CustomerAllergyProfile.class.getClassLoader());
        dietaryProfile = in.readParcelable(CustomerDietaryProfile.class.getClassLoader());
        middle = in.readString();
        avatarUrl = in.readString();
        OAuth = in.readParcelable(OpenProviderAuth.class.getClassLoader());
        loyaltyCards = in.createTypedArrayList(LoyaltyCard.CREATOR);
        restaurantEntries = in.createTypedArrayList(RestaurantEntry.CREATOR);
        deliveryAddresses = in.createTypedArrayList(Address.CREATOR);
        hasCardInVaultFlag = in.readByte() != 0;
        hasPayPalInVault = in.readByte() != 0;
        resetPasswordRequiredFlag = in.readByte() != 0;
        customerMemberships = in.createTypedArrayList(CustomerMembership.CREATOR);
        languageCode = in.readString();
        customerCode = in.readString();
        gender = in.readString();
        birthdate = in.readString();
        postalCode = in.readString();
        processingMessage = in.readString();
        deviceExternalId = in.readString();
        guestCustomerId = in.readInt();
        // readValue keeps the Boolean nullable, so an unset consent stays null instead of turning
        // into false.
        receiveEmails = (Boolean) in.readValue(Boolean.class.getClassLoader());
        receiveTexts = (Boolean) in.readValue(Boolean.class.getClassLoader());
        customerCards = in.createTypedArrayList(CustomerCard.CREATOR);
        clientAppSettings = in.createTypedArrayList(ClientAppSetting.CREATOR);
        customerSettings = in.createTypedArrayList(CustomerSetting.CREATOR);
        customerCardsBalance = in.createTypedArrayList(PaymentCardBalance.CREATOR);
        customerGifCards = in.createTypedArrayList(CustomerCard.CREATOR);
        allPaymentPrograms = in.createTypedArrayList(PaymentCardProgram.CREATOR);
        externalProviderData = in.readParcelable(ExternalProviderData.class.getClassLoader());
    }


    /**
     * Key of the string that restoreCustomer(SharedPreferences) reads into the token, not into the
     * numeric id.
     */
    private static final String KEY_CUSTOMER_ID = "CUSTOMER_ID";

    /**
     * Key of the guest flag; a missing entry is read as a guest.
     */
    private static final String KEY_IS_GUEST = "IS_GUEST";

    public static final Creator<Customer> CREATOR = new Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel in) {
            return new Customer(in);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    /**
     * Transient, so Gson skips it and a parceled copy starts false; the restore and default
     * factories set it to true.
     */
    private transient boolean mIsLoading;


    public String getCustomerCode() {
        return customerCode;
    }

    @Expose
    @SerializedName("ReferralCode")
    String referralCode;

    @Expose
    @SerializedName("Id")
    int id;

    @Expose
    @SerializedName("Email")
    String email;

    @Expose
    @SerializedName("PhoneNumber")
    String phone;

    @Expose
    @SerializedName("EncryptedPassword")
    String password;

    @Expose
    @SerializedName("First")
    String first;

    @Expose
    @SerializedName("Last")
    String last;

    @Expose
    @SerializedName("SessionToken")
    String token;

    @Expose
    @SerializedName("IsGuest")
    boolean isGuest;

    @Expose
    @SerializedName("MainDiningCity")
    String mainDiningCity;

    /**
     * With this constructor every list field starts at its initializer, so the card and entry
     * lists are immutable empty lists until replaced.
     */
    public Customer() {
    }

    @Expose
    @SerializedName("AllergyProfile")
    CustomerAllergyProfile allergyProfile;

    public void setDeviceExternalId(String deviceExternalId) {
        this.deviceExternalId = deviceExternalId;
    }

    public String getDeviceExternalId() {
        return deviceExternalId;
    }

    public void setClientAppSettings(List<ClientAppSetting> clientAppSettings) {
        this.clientAppSettings = clientAppSettings;
    }

    public void setSettings(List<CustomerSetting> settings) {
        this.customerSettings = settings;
    }

    @Expose
    @SerializedName("DietaryProfile")
    CustomerDietaryProfile dietaryProfile;

    /**
     * Immutable empty list by default: add, set or remove on it throws
     * UnsupportedOperationException until a setter, Gson or the Parcel constructor replaces it.
     */
    @Expose
    @SerializedName("LoyaltyCards")
    List<LoyaltyCard> loyaltyCards = Collections.emptyList();

    @Expose
    @SerializedName("RestaurantsList")
    List<RestaurantEntry> restaurantEntries = Collections.emptyList();

    @Expose
    @SerializedName("DeliveryAddresses")
    List<Address> deliveryAddresses = Collections.emptyList();

    @Expose
    @SerializedName("CustomerMemberships")
    List<CustomerMembership> customerMemberships = Collections.emptyList();

    /**
     * Null until set; findSetting returns its default value while it is null.
     */
    @Expose
    @SerializedName("ClientAppSettings")
    private List<ClientAppSetting> clientAppSettings = null;

    /**
     * Null until set; findCustomerSetting falls back to its default, which the tip, payment-method
     * and PIN getters then use.
     */
    @Expose
    @SerializedName("Settings")
    private List<CustomerSetting> customerSettings = null;

    @Expose
    @SerializedName("ReceiveEmails")
    Boolean receiveEmails;

    @Expose
    @SerializedName("ReceiveTexts")
    Boolean receiveTexts;

    /**
     * Balance list rebuilt by setCustomerCards and addCustomerCard and scanned by
     * setDefaultCardBalance(). Its order follows the card list it was built from, which is not
     * necessarily the order of customerCards.
     */
    private List<PaymentCardBalance> customerCardsBalance = Collections.emptyList();

    public Boolean getReceiveEmails() {
        return receiveEmails;
    }

    public void setReceiveEmails(Boolean receiveEmails) {
        this.receiveEmails = receiveEmails;
    }

    public Boolean getReceiveTexts() {
        return receiveTexts;
    }

    public void setReceiveTexts(Boolean receiveTexts) {
        this.receiveTexts = receiveTexts;
    }

    public int getGuestCustomerId() {
        return guestCustomerId;
    }

    public void setGuestCustomerId(int guestCustomerId) {
        this.guestCustomerId = guestCustomerId;
    }

    @Expose
    @SerializedName("Middle")
    String middle;
    @Expose
    @SerializedName("AvatarUrl")
    String avatarUrl;

    /**
     * Cards in display order, with at most one Loyalty card first. Because of the immutable empty
     * default, addCard and addCustomerCard swap in an ArrayList before appending, and
     * updateCustomerCard returns early on an empty list.
     */
    List<CustomerCard> customerCards = Collections.emptyList();

    @Expose
    @SerializedName("OAuth")
    OpenProviderAuth OAuth;

    @Expose
    @SerializedName("HasCardInVaultFlag")
    boolean hasCardInVaultFlag;

    @Expose
    @SerializedName("HasPayPalInVault")
    boolean hasPayPalInVault;

    @Expose
    @SerializedName("ResetPasswordRequiredFlag")
    boolean resetPasswordRequiredFlag;

    @Expose
    @SerializedName("LanguageCode")
    String languageCode;

    @Expose
    @SerializedName("CustomerCode")
    String customerCode;


    @Expose
    @SerializedName("Gender")
    String gender;

    @Expose
    @SerializedName("BirthDate")
    String birthdate;

    @Expose
    @SerializedName("PostalCode")
    String postalCode;

    @Expose
    @SerializedName("ProcessingMessage")
    String processingMessage;

    @Expose
    @SerializedName("DeviceExternalId")
    String deviceExternalId;

    @Expose
    @SerializedName("GuestCustomerId")
    int guestCustomerId;

    /**
     * Null until set; getMaxLengthCardNumberFormat, getLoyaltyProgramName and getLoyaltyProgramID
     * return their fallbacks while it is null.
     */
    private List<PaymentCardProgram> allPaymentPrograms;

    public List<PaymentCardProgram> getAllPaymentPrograms() {
        return allPaymentPrograms;
    }

    public void setAllPaymentPrograms(List<PaymentCardProgram> allPaymentPrograms) {
        this.allPaymentPrograms = allPaymentPrograms;
    }

    public List<RestaurantEntry> getRestaurantEntries() {
        return restaurantEntries;
    }

    public void setRestaurantEntries(List<RestaurantEntry> restaurantEntries) {
        this.restaurantEntries = restaurantEntries;
    }

    public List<Address> getDeliveryAddresses() {
        return deliveryAddresses;
    }

    public void setDeliveryAddresses(List<Address> deliveryAddresses) {
        this.deliveryAddresses = deliveryAddresses;
    }

    public OpenProviderAuth getOAuth() {
        return OAuth;
    }

    public void setOAuth(OpenProviderAuth OAuth) {
        this.OAuth = OAuth;
    }

    public String getAvatarUrl() { return avatarUrl; }

    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }

    public String getLanguageCode() { return languageCode; }

    public void setLanguageCode(String languageCode) { this.languageCode = languageCode; }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isGuest() {
        return isGuest;
    }

    public String getMainDiningCity() { return mainDiningCity; }

    public void setMainDiningCity(String mainDiningCity) { this.mainDiningCity = mainDiningCity; }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthdate() { return birthdate; }

    public void setBirthdate(String birthdate) { this.birthdate = birthdate; }

    public String getPostalCode() { return postalCode; }

    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }

    public String getGender() { return gender; }

    public void setGender(String gender) { this.gender = gender; }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ExternalProviderData getExternalProviderData() {
        return externalProviderData;
    }

    @Expose
    @SerializedName("ExternalProviderData")
    ExternalProviderData externalProviderData;

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public CustomerAllergyProfile getAllergyProfile() {
        return allergyProfile;
    }

    public CustomerDietaryProfile getDietaryProfile() {
        return dietaryProfile;
    }


    public void setIsGuest(boolean isGuest) {
        this.isGuest = isGuest;
    }

    public boolean hasCardInVaultFlag() {
        return hasCardInVaultFlag;
    }

    public void setHasCardInVaultFlag(boolean hasCardInVaultFlag) {
        this.hasCardInVaultFlag = hasCardInVaultFlag;
    }


    public boolean hasPayPalInVault() {
        return hasPayPalInVault;
    }

    public void setHasPayPalInVault(boolean hasPayPalInVault) {
        this.hasPayPalInVault = hasPayPalInVault;
    }

    public boolean getResetPasswordRequiredFlag() {
        return resetPasswordRequiredFlag;
    }

    public void setResetPasswordRequiredFlag(boolean resetPasswordRequiredFlag) {
        this.resetPasswordRequiredFlag = resetPasswordRequiredFlag;
    }

    public List<CustomerMembership> getCustomerMemberships() { return customerMemberships; }

    public void setCustomerMemberships(List<CustomerMembership> customerMemberships) {
        this.customerMemberships = customerMemberships;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    /**
     * Returns the first membership whose restaurant id equals the restaurant's id, or null when
     * the list is null, empty or has no match. The restaurant is dereferenced only once there is a
     * membership to compare against it.
     */
    public CustomerMembership getCurrentRestaurantCustomerMembership(Restaurant currentRest) {
        if (customerMemberships == null) return null;
        if (customerMemberships.size() == 0) return null;
        for (CustomerMembership membership : customerMemberships) {
            if (membership.getRestaurantId() == currentRest.getId()) {
                return membership;
            }
        }
        return null;
    }

    public List<CustomerCard> getCustomerCards() {
        return customerCards;
    }

    /**
     * A null argument leaves the current cards untouched. Null cards and cards requiring sign-up
     * are dropped. Of the Loyalty cards only the last one is kept, and it goes first; all other
     * cards follow in input order. Example: [Gift A, Loyalty L, LoyaltyAndGift B, Loyalty M
     * needing sign-up] becomes [L, A, B]. The balance list is rebuilt from the unfiltered input
     * minus nulls, so here it holds the balances of A, L, B and M.
     */
    public void setCustomerCards(List<CustomerCard> newCustomerCards) {
        if (newCustomerCards == null) return;
        ArrayList<CustomerCard> sortedCards = new ArrayList<>();

        if (newCustomerCards != null) {
            CustomerCard loyaltyCard = null;
            List<CustomerCard> giftCards = new ArrayList<>();
            for (CustomerCard card : newCustomerCards) {
                if (card != null && !card.isRequireSignUp()) {
                    if (card.getCardType().equals(Card.CardType.Loyalty.name())) {
                        loyaltyCard = card;
                    } else {
                        giftCards.add(card);
                    }
                }
            }
            if (loyaltyCard != null) sortedCards.add(loyaltyCard);

            for (CustomerCard card : giftCards)
            {
                // Both branches go through setDefaultCardBalance, which targets the default card
                // of the list still held, because customerCards is replaced only after this loop.
                // A default card passes on its balance only when its number matches that card. A
                // non-default LoyaltyAndGift card passes on its balance without a number check.
                if(card.getDefaultCardFlag())
                {
                    if(getCustomerDefaultGifCard() != null && getCustomerDefaultGifCard().getNumber().equals(card.number))
                    {
                        setDefaultCardBalance(card.getPaymentCardBalance());
                    }
                }
                else if (card.getCardType().equals(Card.CardType.LoyaltyAndGift.name()))
                {
                      setDefaultCardBalance(card.getPaymentCardBalance());
                }
                sortedCards.add(card);
            }
        }
        customerCards = new ArrayList<>();
        this.customerCards = sortedCards;

        // Runs only when at least one card survived the filter; otherwise the previous balance
        // list is kept.
        if(customerCards != null && !customerCards.isEmpty()) {
            customerCardsBalance = new ArrayList<>();
            for (CustomerCard customerCard : newCustomerCards) {
                if (customerCard != null) customerCardsBalance.add(customerCard.getPaymentCardBalance());
            }
        }
    }

    public List<LoyaltyCard> getLoyaltyCards() {
        return loyaltyCards;
    }

    public List<PaymentCardBalance> getCustomerCardsBalance() { return customerCardsBalance; }

    /**
     * Stores the list as given, then gives each card the first balance whose number equals its
     * own. Cards with a null number are skipped, balances with no matching card are ignored, and
     * unmatched cards keep their old balance. Example: cards numbered 11 and 22 with balances [22,
     * 33] give card 22 that balance and leave card 11 as it was.
     */
    public void setCustomerCardsBalance(List<PaymentCardBalance> cardBalance) {
        customerCardsBalance = cardBalance;

        if(customerCards!= null) {

            for (int iCards = 0; iCards < customerCards.size(); iCards++) {

                for (int iBalances = 0; iBalances < cardBalance.size(); iBalances++) {

                    if (customerCards.get(iCards).getNumber() != null &&  cardBalance.get(iBalances) != null &&
                            customerCards.get(iCards).getNumber().equals(cardBalance.get(iBalances).getNumber())) {
                        customerCards.get(iCards).setPaymentCardBalance(cardBalance.get(iBalances));
                        break;
                    }
                }
            }
        }
    }

    public String getProcessingMessage() { return processingMessage; }

    public String getCustomerLanguageCode(){return languageCode;}

    private List<CustomerCard> customerGifCards;

    /**
     * Returns the longest card-number format across all programs. When lengths are equal the
     * earliest program wins, because the comparison is strictly greater. Example: "#### ####" and
     * "#### #### ####" yield the second. Returns "" when the program list is null.
     */
    public  String getMaxLengthCardNumberFormat() {
        if(allPaymentPrograms == null ) return "";
        ArrayList<String> customerCardsNumberFormats = new ArrayList<>();

        for (PaymentCardProgram paymentProgram : allPaymentPrograms) {
            String cardNumberFormat = paymentProgram.getCardNumberFormat();
            customerCardsNumberFormats.add(cardNumberFormat);
        }

        String maxCardFormat = "";
        maxCardFormat = customerCardsNumberFormats.get(0);

        for (String cardNumberFormat : customerCardsNumberFormats) {
            if(cardNumberFormat.length() > maxCardFormat.length())
            {
                maxCardFormat = cardNumberFormat;
            }
        }

        return maxCardFormat;
    }

    /**
     * Transient caches that Gson skips and the parcel does not carry. The supported card is
     * written by getCustomerDefaultGifCard, getCurrentRestaurantSupportedCard and its setter; the
     * balance is written by getCurrentRestaurantCardBalance and its setter.
     */
    private transient PaymentCardBalance currentRestaurantCardBalance = null;
    private transient CustomerCard currentRestaurantSupportedCard = null;

    public void setCurrentRestaurantCardBalance(PaymentCardBalance currentRestaurantCardBalance) {
        this.currentRestaurantCardBalance = currentRestaurantCardBalance;
    }

    public void setCurrentRestaurantSupportedCard(CustomerCard currentRestaurantSupportedCard) {
        this.currentRestaurantSupportedCard = currentRestaurantSupportedCard;
    }

    /**
     * When the restaurant has a gift program, caches and returns the first default Gift or
     * LoyaltyAndGift card whose program id matches it. Without a gift program, or with no match,
     * it returns whatever was cached before, possibly by getCustomerDefaultGifCard, so the result
     * depends on earlier calls and may be null. Calling getCustomerGifCards here also replaces the
     * customerGifCards field that writeToParcel writes.
     */
    public CustomerCard getCurrentRestaurantSupportedCard(Restaurant currentRest) {
        GiftProgram restGiftProgram = currentRest.getGiftProgram();

        if(restGiftProgram != null ) {

            List<CustomerCard> customerGifCards = getCustomerGifCards();

            if(customerGifCards != null) {
                for (CustomerCard customerCard : customerGifCards) {
                    if (customerCard.getPaymentCardProgram().getProgramId() == restGiftProgram.getProgramId()
                            && customerCard.getDefaultCardFlag()) {
                        this.currentRestaurantSupportedCard = customerCard;
                        break;
                    }
                }
            }}

        return this.currentRestaurantSupportedCard;
    }

    /**
     * Scans every card without stopping, so the last card that either has the given program id or
     * belongs to a LoyaltyAndGift program decides the balance. Example: for id 5 and cards
     * [program 5, LoyaltyAndGift program 9], the second card's balance is returned. With no match,
     * the previously cached balance is returned unchanged.
     */
    public PaymentCardBalance getCurrentRestaurantCardBalance(int currentRestProgramID) {

        if(customerCards != null) {
            for (CustomerCard customerCard : customerCards) {

                if (customerCard.getPaymentCardProgram().getProgramId() == currentRestProgramID) {
                    currentRestaurantCardBalance = customerCard.getPaymentCardBalance();
                } else if (customerCard.getPaymentCardProgram().getProgramType().equals("LoyaltyAndGift")) {
                    currentRestaurantCardBalance = customerCard.getPaymentCardBalance();
                }
            }
        }
        return currentRestaurantCardBalance;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public void setLoading(boolean loading) {
        mIsLoading = loading;
    }

    private transient Bitmap mAvatarBitmap;
    public Bitmap getAvatarBitmap() {
        return mAvatarBitmap;
    }

    public void setAvatarBitmap(Bitmap avatarBitmap) {
        this.mAvatarBitmap = avatarBitmap;
    }

    private transient String mCreditCardMask;
    public String getCreditCardMask() {
        return mCreditCardMask;
    }

    public void setCreditCardMask(String creditCardMask) {
        this.mCreditCardMask = creditCardMask;
    }


    /**
     * Copies only the id, token, names, guest flag, avatar URL, phone, email, customer code, vault
     * flag and restaurant entries; cards, settings and profiles are not kept. The restaurant-entry
     * list is shared by reference, not copied element by element.
     */
    public Serializable getPersistableState() {
        CustomerState customerState = new CustomerState();

        customerState.mId = id;
        customerState.mToken = token;
        customerState.mFirstName = first;
        customerState.mLastName = last;
        customerState.mGuest = isGuest;
        customerState.mAvatarUrl = avatarUrl;
        customerState.mPhone = phone;
        customerState.mEmail = email;
        customerState.mCode = customerCode;
        customerState.mHasCardInVaultFlag = hasCardInVaultFlag;
        customerState.mRestaurantEntries = restaurantEntries;

        return  customerState;
    }

    /**
     * Expects the CustomerState made by getPersistableState; any other type fails with
     * ClassCastException. Restores the same subset of fields and marks the customer as loading,
     * while every other field keeps its default.
     */
    public static Customer restoreCustomer (Object state) {
        final CustomerState customerState = (CustomerState)state;
        Customer customer = new Customer();
        customer.mIsLoading = true;
        customer.id = customerState.mId;
        customer.token = customerState.mToken;
        customer.first = customerState.mFirstName;
        customer.last = customerState.mLastName;
        customer.isGuest = customerState.mGuest;
        customer.avatarUrl = customerState.mAvatarUrl;
        customer.phone = customerState.mPhone;
        customer.email = customerState.mEmail;
        customer.customerCode = customerState.mCode;
        customer.hasCardInVaultFlag = customerState.mHasCardInVaultFlag;
        customer.restaurantEntries = customerState.mRestaurantEntries;

        return customer;
    }

    /**
     * Returns null when no customer-id key is stored. Otherwise builds a stub whose numeric id is
     * 0 and whose token is the stored string. The guest flag defaults to true when its key is
     * missing, and the loading flag is set.
     */
    public static Customer restoreCustomer(SharedPreferences pref) {
        if (pref.contains(KEY_CUSTOMER_ID)) {
            final String id = pref.getString(KEY_CUSTOMER_ID, null);
            boolean isGuest = pref.getBoolean(KEY_IS_GUEST, true);

            Customer customer = new Customer();
            customer.mIsLoading = true;
            customer.id = 0;
            customer.token = id;
            customer.first = null;
            customer.last = null;
            customer.isGuest = isGuest;
            customer.avatarUrl = null;
            return customer;
        } else {
            return null;
        }
    }

    /**
     * Customer used when nothing is stored: a guest with no token or name, marked as loading.
     */
    public static Customer createDefaultCustomer() {
        Customer customerDefault = new Customer();
        customerDefault.mIsLoading = true;
        customerDefault.token = null;
        customerDefault.isGuest = true;
        customerDefault.first = null;
        customerDefault.last = null;

        return customerDefault;
    }

    /**
     * Builds a fresh list of the Gift and LoyaltyAndGift cards in list order, and also stores it
     * in customerGifCards, so writeToParcel writes whatever the latest call produced. Returns an
     * empty list, never null, when the card list is null.
     */
    public List<CustomerCard> getCustomerGifCards() {
        customerGifCards = new ArrayList<>();

        if(customerCards == null) return customerGifCards;

        for (CustomerCard customerCard : customerCards) {

            if (customerCard.getCardType().equals(Card.CardType.Gift.name()) ||
                    customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                customerGifCards.add(customerCard);
            }
        }
        return customerGifCards;
    }

    /**
     * The first Gift or LoyaltyAndGift card with the default flag wins and ends the scan. Before
     * that, each non-default LoyaltyAndGift card replaces the candidate, so a later default card
     * can still override it. Example: [LoyaltyAndGift X, default Gift Y] gives Y, and [Gift P,
     * LoyaltyAndGift Q] gives Q. The chosen card is also cached as the current supported card; the
     * result is null when no card qualifies.
     */
    public CustomerCard getCustomerDefaultGifCard( ) {
        CustomerCard currentCard = null;

        if(customerCards == null) return currentCard;

        for (CustomerCard customerCard : customerCards) {

            if (customerCard.getCardType().equals(Card.CardType.Gift.name()) ||
                    customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                if (customerCard.getDefaultCardFlag()) {
                    currentCard = customerCard;
                    this.currentRestaurantSupportedCard = customerCard;
                    break;
                } else {
                    if (customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {

                        currentCard = customerCard;
                        this.currentRestaurantSupportedCard = customerCard;
                    }
                }
            }
        }
        return currentCard;
    }

    public void setDefaultCardBalance(PaymentCardBalance cardBalance) {
        CustomerCard customerDefaultCard = getCustomerDefaultGifCard();
        if (customerDefaultCard == null) return;
        // A null balance is replaced by PaymentCardBalance.EMPTY, so this path never leaves the
        // default card holding null.
        customerDefaultCard.setPaymentCardBalance(cardBalance == null ? PaymentCardBalance.EMPTY : cardBalance);
    }

    /**
     * Applies each default-flagged balance in the stored list whose number matches the default
     * card's number. The whole scan stops at the first null entry. It also stops when a
     * default-flagged balance is found but no default card exists.
     */
    public void setDefaultCardBalance() {

        if(customerCardsBalance == null ) return;
        if(customerCardsBalance.isEmpty()) return;

        for (PaymentCardBalance cardBalance: customerCardsBalance) {
            if (cardBalance == null) return;

            if (cardBalance.getDefaultCardFlag()) {
                if(getCustomerDefaultGifCard() == null) return;
                if(getCustomerDefaultGifCard()!=null && getCustomerDefaultGifCard().getNumber() != null && getCustomerDefaultGifCard().getNumber().equals(cardBalance.number)) {
                    getCustomerDefaultGifCard().setPaymentCardBalance(cardBalance);
                }
            }
        }
    }

    /**
     * Differs from getCustomerDefaultGifCard: the first card that is either a default Gift card or
     * any LoyaltyAndGift card wins. So [LoyaltyAndGift X, default Gift Y] gives X's balance here,
     * while getCustomerDefaultGifCard picks Y. Returns EMPTY when the list is null or no card
     * qualifies.
     */
    public PaymentCardBalance getDefaultGiftCardBalance() {
        PaymentCardBalance currentBalance = PaymentCardBalance.EMPTY;

        if(customerCards == null) return currentBalance;

        for (CustomerCard customerCard : customerCards) {
            if (customerCard.getDefaultCardFlag() && customerCard.getCardType().equals(Card.CardType.Gift.name())) {
                currentBalance = customerCard.getPaymentCardBalance();
                break;
            } else if (customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                currentBalance = customerCard.getPaymentCardBalance();
                break;
            }
        }
        return currentBalance;
    }

    /**
     * Name of the first program whose type is exactly "Loyalty"; "" when the list is null or has
     * no such program.
     */
    public String getLoyaltyProgramName() {
        String loyaltyProgramName = "";

        if(allPaymentPrograms == null) return "";
        for (PaymentCardProgram card : allPaymentPrograms) {
            if (card.getProgramType().equals("Loyalty")){
                loyaltyProgramName = card.getProgramName();
                break;
            }
        }
        return loyaltyProgramName;
    }

    /**
     * Id of the same first "Loyalty" program, or 0 when there is none.
     */
    public int getLoyaltyProgramID() {
        int programId = 0;

        if(allPaymentPrograms == null) return 0;
        for (PaymentCardProgram card : allPaymentPrograms) {
            if (card.getProgramType().equals("Loyalty")){
                programId = card.getProgramId();
                break;
            }
        }
        return programId;
    }

    /**
     * Skips a card whose id is already present and otherwise appends at the end with no
     * re-sorting. A non-empty customerCards must already be mutable for the append to work.
     */
    public void addCard(CustomerCard customerCard) {
        if (customerCards == null || customerCards.isEmpty()) {
            customerCards = new ArrayList<>();
        }
        boolean found = false;
        for (int i = 0; i< customerCards.size(); i++) {
            if (customerCards.get(i).getCardId().equals(customerCard.getCardId())) {
                found = true;
                break;
            }
        }
        if (!found) customerCards.add(customerCard);
    }

    /**
     * Removes every card whose number equals the given card's number. It removes through the
     * iterator, so changing the list during the scan does not throw
     * ConcurrentModificationException. A null list is left alone; a non-null list must be mutable.
     */
    public void removeCustomerCard(CustomerCard removedCard) {

        if(customerCards == null) return;

        Iterator<CustomerCard> iterator = customerCards.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getNumber().equals(removedCard.getNumber())){
                iterator.remove();
            }
        }
    }

    /**
     * Appends the card, then rebuilds the order as: the last Loyalty card among the others, then
     * the new card, then the remaining cards in their previous order. Earlier Loyalty cards are
     * not carried over. Example: [L, G1] plus G2 gives [L, G2, G1], and adding Loyalty L2 gives
     * [L, L2, G1]. The balance list is then rebuilt in the new order.
     */
    public void addCustomerCard(CustomerCard customerCard) {
        if(customerCard == null) return;
        if(customerCards == null || customerCards.isEmpty()){
            customerCards = new ArrayList<>();
        }
        customerCards.add(customerCard);

        ArrayList<CustomerCard> updatedCustomerCards = new ArrayList<>();

        CustomerCard loyaltyCard = null;
        List<CustomerCard> giftCards = new ArrayList<>();
        for (CustomerCard card : customerCards) {
            // The identity check skips the card just appended, so it is placed once, right after
            // the loyalty card, rather than among the others.
            if (card == customerCard) continue;
            if (card != null && card.getCardType().equals(Card.CardType.Loyalty.name())) {
                loyaltyCard = card;
            } else {
                giftCards.add(card);
            }
        }
        if (loyaltyCard != null) updatedCustomerCards.add(loyaltyCard);
        updatedCustomerCards.add(customerCard);
        for (CustomerCard card : giftCards)
        {
            // For each default card among the others, pushes its balance onto whichever card
            // getCustomerDefaultGifCard picks from the list as it stands at this point, the new
            // card included.
            if(card.getDefaultCardFlag())
            {
                setDefaultCardBalance(card.getPaymentCardBalance());
            }
            updatedCustomerCards.add(card);
        }

        customerCards = updatedCustomerCards;


        if(customerCards != null && !customerCards.isEmpty()) {
            customerCardsBalance = new ArrayList<>();
            for (CustomerCard customerCard1 : customerCards) {
                customerCardsBalance.add(customerCard1.getPaymentCardBalance());
            }
        }
    }

    /**
     * Loyalty-type cards whose program id matches the restaurant's loyalty program. Returns an
     * empty list, never null, when the restaurant has no loyalty program or there are no cards.
     */
    public List<CustomerCard> getCustomerLoyaltyCards(Restaurant currentRest) {
        List<CustomerCard> forOurRestLoyaltyCards = new ArrayList<>();

        if(currentRest.getLoyaltyProgram() == null) return forOurRestLoyaltyCards;

        int loyaltyCurrentRestProgramID = currentRest.getLoyaltyProgram().getProgramId();

        if(customerCards == null) return forOurRestLoyaltyCards;
        if(customerCards.isEmpty()) return forOurRestLoyaltyCards;

        for (CustomerCard customerCard : customerCards) {

            if (customerCard.getCardType().equals(Card.CardType.Loyalty.name())) {
                if (customerCard.getPaymentCardProgram().getProgramId() == loyaltyCurrentRestProgramID) {
                    forOurRestLoyaltyCards.add(customerCard);
                }
            }
        }
        return forOurRestLoyaltyCards;
    }

    /**
     * Gift cards count only when their program id matches the restaurant's gift program, while
     * every LoyaltyAndGift card is included regardless of its program. A restaurant with only a
     * LoyaltyAndGift program therefore gets the LoyaltyAndGift cards and no Gift cards. With
     * neither program the list is empty.
     */
    public List<CustomerCard> getCustomerGiftCards(Restaurant currentRest) {
        List<CustomerCard> ourRestaurantGiftCards = new ArrayList<>();

        if(currentRest.getGiftProgram() == null && currentRest.getLoyaltyAndGiftProgram() == null) return ourRestaurantGiftCards;

        GiftProgram giftCurrentRestProgram = currentRest.getGiftProgram();

           if(customerCards == null) return ourRestaurantGiftCards;
        if(customerCards.isEmpty()) return ourRestaurantGiftCards;

        for (CustomerCard customerCard : customerCards) {

            if (customerCard.getCardType().equals(Card.CardType.Gift.name())) {
                if (giftCurrentRestProgram != null
                        && customerCard.getPaymentCardProgram().getProgramId() == giftCurrentRestProgram.getProgramId()) {
                    ourRestaurantGiftCards.add(customerCard);
                }
            } else if (customerCard.getCardType().equals(Card.CardType.LoyaltyAndGift.name())) {
                ourRestaurantGiftCards.add(customerCard);
            }
        }
        return ourRestaurantGiftCards;
    }

     /**
      * Replaces, in place, the first card with the same id and type; a card that is not found is
      * ignored rather than added. The early return on an empty list keeps set from reaching the
      * immutable default.
      */
     public void updateCustomerCard(CustomerCard newCard) {
        if(customerCards == null || customerCards.isEmpty()) return;

         int customerCardIndex = -1;

        for (int iCards = 0; iCards < customerCards.size(); iCards++) {

            if (customerCards.get(iCards).getCardId().equals(newCard.getCardId()) &&
                  customerCards.get(iCards).getCardType().equals(newCard.getCardType())) {
                customerCardIndex = iCards;
                break;
            }
        }
        if (customerCardIndex >= 0) {
            customerCards.set(customerCardIndex, newCard);
        }
     }

     /**
      * Attaches the balance to the first card with the same number and stops. Null entries are
      * skipped here, unlike in updateCardBalance.
      */
     public void updateCustomerCardBalance(PaymentCardBalance cardBalance) {
        if(customerCards == null) return;

        for(CustomerCard currentCard : customerCards) {
             if(currentCard != null && currentCard.getNumber().equals(cardBalance.getNumber())) {
                   currentCard.setPaymentCardBalance(cardBalance);
                   return;
                 }
             }
        }

         /**
          * Same match-and-stop as updateCustomerCardBalance, but every entry in the list must be
          * non-null.
          */
         public void updateCardBalance(PaymentCardBalance balance) {
        if(customerCards == null) return;

         for (CustomerCard currentCard : customerCards) {
             if(currentCard.getNumber().equals(balance.getNumber())) {
                 currentCard.setPaymentCardBalance(balance);
                 return;
             }
         }
    }

    /**
     * Wraps the given values in a CustomerState, passing the restaurant list as its JSON string
     * and null as the last argument, then restores from it. The result is therefore marked as
     * loading, like any restored customer.
     */
    public static Customer createCustomerFromCustomState(
            int id, boolean isGuest, String token,
            String first, String last, String avatarUrl, String phone,
            String email, String customerCode, boolean hasCardinVault,
            String restaurantsListJSON) {


      Customer customer = restoreCustomer(new CustomerState(
                            id,
                            isGuest,
                            token,
                            first,
                            last,
                            avatarUrl,
                            phone,
                            email,
                            customerCode,
                            hasCardinVault,
                            restaurantsListJSON, null
                        ));

        return customer;
    }

    /**
     * Returns the value of the first client-app setting whose name equals the code exactly, case
     * included. The default covers both a null list and no match.
     */
    public String findSetting(String code, String defaultValue) {
        if (clientAppSettings != null) {
            for (ClientAppSetting setting : clientAppSettings) {
                if (setting.getName().equals(code)) {
                    return setting.getValue();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Same lookup over the customer's own settings; the tip, payment-method and PIN getters rely
     * on it.
     */
    public String findCustomerSetting(String code, String defaultValue) {
        if (customerSettings != null) {
            for (CustomerSetting setting : customerSettings) {
                if (setting.getName().equals(code)) {
                    return setting.getValue();
                }
            }
        }
        return defaultValue;
    }

    /**
     * Requires a non-empty phone that is not the all-zero placeholder, and a non-empty first name;
     * no other field is checked.
     */
    public boolean isAllMandatoryFieldsEntered() {

        if(phone == null || phone.isEmpty() || phone.equals("000-000-0000")) return false;
        if(first == null || first.isEmpty()) return false;

        return true;
    }

    /**
     * Returns -1 when the setting is missing or is not an integer. Example: "15" gives 15, while
     * "15.5" fails to parse and leaves -1.
     */
    public int getDefaultTipPercentage() {
        String defaultTip = findCustomerSetting(CustomerSetting.SettingName.DefaultTipPercentage.name(), "-1");
        int percentage = -1;
        try {
            percentage = Integer.valueOf(defaultTip);
        } catch (NumberFormatException e) {

        }
        return percentage;
    }

    public Restaurant.PaymentType getDefaultPaymentMethod() {
        // When the setting is missing, "Unknown" is handed to Utils.parsePaymentMethod.
        String defaultTip = findCustomerSetting(CustomerSetting.SettingName.DefaultPaymentMethod.name(), "Unknown");
        return Utils.parsePaymentMethod(defaultTip);
    }

    public String getCustomerPinCode() {
        // Null when the customer has no PIN setting.
        return findCustomerSetting(CustomerSetting.SettingName.CustomerPIN.name(), null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the read order of the Parcel constructor and must stay identical.
     * Nullable Booleans go through writeValue and null lists are written as null, so both come
     * back unchanged. Transient fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(password);
        dest.writeString(first);
        dest.writeString(last);
        dest.writeString(token);
        dest.writeByte((byte) (isGuest ? 1 : 0));
        dest.writeString(mainDiningCity);
        dest.writeParcelable(allergyProfile, flags);
        dest.writeParcelable(dietaryProfile, flags);
        dest.writeString(middle);
        dest.writeString(avatarUrl);
        dest.writeParcelable(OAuth, flags);
        dest.writeTypedList(loyaltyCards);
        dest.writeTypedList(restaurantEntries);
        dest.writeTypedList(deliveryAddresses);
        dest.writeByte((byte) (hasCardInVaultFlag ? 1 : 0));
        dest.writeByte((byte) (hasPayPalInVault ? 1 : 0));
        dest.writeByte((byte) (resetPasswordRequiredFlag ? 1 : 0));
        dest.writeTypedList(customerMemberships);
        dest.writeString(languageCode);
        dest.writeString(customerCode);
        dest.writeString(gender);
        dest.writeString(birthdate);
        dest.writeString(postalCode);
        dest.writeString(processingMessage);
        dest.writeString(deviceExternalId);
        dest.writeInt(guestCustomerId);
        dest.writeValue(receiveEmails);
        dest.writeValue(receiveTexts);
        dest.writeTypedList(customerCards);
        dest.writeTypedList(clientAppSettings);
        dest.writeTypedList(customerSettings);
        dest.writeTypedList(customerCardsBalance);
        // Writes the list left by the most recent getCustomerGifCards call or by the Parcel
        // constructor, and null when neither has filled it.
        dest.writeTypedList(customerGifCards);
        dest.writeTypedList(allPaymentPrograms);
        dest.writeParcelable(externalProviderData, flags);
    }
}
