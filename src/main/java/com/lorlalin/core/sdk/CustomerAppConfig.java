/*
 * Holds the settings a host app supplies to this SDK: environment, customer token, client app
 * name, and optional brand, payment and display switches. Gson maps the fields through their
 * SerializedName keys, and the class also moves between Android components as a Parcelable. The
 * public constructor rejects a missing environment, token or name. All other values start unset or
 * false and are filled through setters, some of them package-private so that only sdk-package code
 * can change them. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.lorlalin.core.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.lorlalin.core.utils.TextUtils;

public class CustomerAppConfig implements Parcelable {
    /**
     * Represents environment of the app.
     */
    @SerializedName("environment")
    private MGNEnvironment mEnvironment;

    /**
     * Customer token given to the constructor, stored under the JSON key customer_id.
     */
    @SerializedName("customer_id")
    private String mCustomerTokenId;

    /**
     * The constructors and setters here never assign this field, so only Gson deserialization or
     * the Parcel constructor can give it a value.
     */
    @SerializedName("client_app_id")
    private String mClientAppId;

    @SerializedName("client_app_name")
    private String mClientAppName;

    /**
     * A user provided brand code that helps
     * to identify restaurants within a brand.
     */
    @SerializedName("brand_selector")
    private String mBrandSelector;

    /**
     * This switch and the three after it stay false after the public constructor until a setter or
     * Gson sets them.
     */
    @SerializedName("initiate_external_payment_flow")
    private boolean mInitiateExternalPaymentFlow;
    
    @SerializedName("manage_customer_profile")
    private boolean mManageCustomerProfile;
    
    @SerializedName("manage_payment_instrument")
    private boolean mManagePaymentInstrument;
    
    @SerializedName("display_order_type_bar")
    private boolean mDisplayOrderTypeBar;

    /**
     * A user provided brand Id. This will be used to filter
     * restaurants by brand.
     */
    @SerializedName("brand_id_for_filter")
    private Integer mBrandId;

    /**
     * A fully qualified class name for an optional class
     * implementing the IExternalPayManager interface.
     */
    @SerializedName("external_pay_manager")
    private String mExternalPayManagerClass;

    /**
     * Throws IllegalArgumentException when the environment is null or the token or app name is
     * blank by TextUtils.isBlank. The NonNull annotations enforce nothing at runtime, so this
     * check is what guarantees these three fields are set.
     */
    public CustomerAppConfig(@NonNull MGNEnvironment environment, @NonNull String customerTokenId, @NonNull String clientAppName) {
        if (environment == null || TextUtils.isBlank(customerTokenId) || TextUtils.isBlank(clientAppName)) {
            throw new IllegalArgumentException("CustomerAppConfig must not be created with null environment key or customer token key or client app name key.");
        } else {
            this.mEnvironment = environment;
            this.mCustomerTokenId = customerTokenId;
            this.mClientAppName = clientAppName;
        }
    }

    public Integer getBrandId() {
        return mBrandId;
    }

    /**
     * Accepts null. Because the type is boxed, an absent brand id can be parceled and restored as
     * null.
     */
    public void setBrandId(Integer mBrandId) {
        this.mBrandId = mBrandId;
    }

    public String getClientAppName() {
        return mClientAppName;
    }

    /**
     * Package-private, so only sdk classes can change the name after construction, and no blank
     * check runs here.
     */
    void setClientAppName(String clientAppName) {
        this.mClientAppName = clientAppName;
    }

    public boolean isDisplayOrderTypeBar() {
        return mDisplayOrderTypeBar;
    }

    public void setDisplayOrderTypeBar(boolean displayOrderTypeBar) {
        this.mDisplayOrderTypeBar = displayOrderTypeBar;
    }

    public MGNEnvironment getEnvironment() {
        return mEnvironment;
    }

    public String getCustomerTokenId() {
        return mCustomerTokenId;
    }

    public String getClientAppId() {
        return mClientAppId;
    }

    public String getBrandSelector() {
        return mBrandSelector;
    }

    void setBrandSelector(String brandSelector) {
        this.mBrandSelector = brandSelector;
    }

    public boolean isInitiateExternalPaymentFlow() {
        return mInitiateExternalPaymentFlow;
    }

    public void setInitiateExternalPaymentFlow(boolean initiateExternalPaymentFlow) {
        this.mInitiateExternalPaymentFlow = initiateExternalPaymentFlow;
    }

    public boolean isManageCustomerProfile() {
        return mManageCustomerProfile;
    }

    void setManageCustomerProfile(boolean manageCustomerProfile) {
        this.mManageCustomerProfile = manageCustomerProfile;
    }

    public boolean isManagePaymentInstrument() {
        return mManagePaymentInstrument;
    }

    void setManagePaymentInstrument(boolean managePaymentInstrument) {
        this.mManagePaymentInstrument = managePaymentInstrument;
    }

    public String getExternalPayManagerClass() {
        return mExternalPayManagerClass;
    }

    public void setExternalPayManagerClass(String mExternalPayManagerClass) {
        this.mExternalPayManagerClass = mExternalPayManagerClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // name() would throw NullPointerException on a null environment, which the public
        // constructor rules out.
        dest.writeString(this.mEnvironment.name());
        dest.writeString(this.mCustomerTokenId);
        dest.writeString(this.mClientAppId);
        dest.writeString(this.mClientAppName);
        dest.writeString(this.mBrandSelector);
        // Each boolean is written as one byte, 1 for true and 0 for false, and the reader treats
        // any nonzero byte as true.
        dest.writeByte(this.mInitiateExternalPaymentFlow ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mManageCustomerProfile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mManagePaymentInstrument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mDisplayOrderTypeBar ? (byte) 1 : (byte) 0);
        // writeValue records a type tag, so a null brand id survives the round trip, which
        // writeInt could not do.
        dest.writeValue(this.mBrandId);
        dest.writeString(this.mExternalPayManagerClass);
    }

    protected CustomerAppConfig(Parcel in) {
        // Reads must mirror the write order exactly. valueOf turns the saved enum name back into a
        // constant and throws IllegalArgumentException for a name not in MGNEnvironment.
        this.mEnvironment = MGNEnvironment.valueOf(in.readString());
        this.mCustomerTokenId = in.readString();
        this.mClientAppId = in.readString();
        this.mClientAppName = in.readString();
        this.mBrandSelector = in.readString();
        this.mInitiateExternalPaymentFlow = in.readByte() != 0;
        this.mManageCustomerProfile = in.readByte() != 0;
        this.mManagePaymentInstrument = in.readByte() != 0;
        this.mDisplayOrderTypeBar = in.readByte() != 0;
        // The Integer class loader lets readValue rebuild the boxed value, and it yields null when
        // null was written.
        this.mBrandId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mExternalPayManagerClass = in.readString();
    }

    /**
     * Creator that the Parcelable contract requires. createFromParcel delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CustomerAppConfig> CREATOR = new Parcelable.Creator<CustomerAppConfig>() {
        @Override
        public CustomerAppConfig createFromParcel(Parcel source) {
            return new CustomerAppConfig(source);
        }

        @Override
        public CustomerAppConfig[] newArray(int size) {
            return new CustomerAppConfig[size];
        }
    };
}
