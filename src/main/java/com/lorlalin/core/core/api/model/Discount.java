/*
 * Describes one discount or promotion received as JSON, passed between screens as a Parcel or
 * Java-serialized. Getters fill gaps: a missing value reads as 0, and a missing order type becomes
 * OrderType.All and is stored. An empty or "0" external id falls back to the numeric id. The
 * package-level copy method moves every field from one instance onto another.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Discount implements Serializable, Parcelable {

    private static final long serialVersionUID = 2L;


    /**
     * These are known values for the type field. Because type is a plain String, nothing limits it
     * to these values.
     */
    public static final String TYPE_SHARE_WITH_FRIENDS = "ShareWithFriends";
    public static final String TYPE_ORDER_DISCOUNT = "OrderDiscount";
    public static final String TYPE_ITEM_DISCOUNT = "ItemDiscount";
    /**
     * Gson handles the Expose fields when it is set to require that annotation; usedPromoCode
     * lacks it.
     */
    @Expose
    @SerializedName("Id") Integer id;
    @Expose @SerializedName("Name") String name;
    @SerializedName("UsedPromoCode") String usedPromoCode;
    @Expose @SerializedName("Description") String description;
    @Expose @SerializedName("Value") Float value;
    @Expose @SerializedName("Type") String type;
    @Expose @SerializedName("OrderType") OrderType orderType;
    @Expose @SerializedName("ExternalId") String externalId;
    @Expose @SerializedName("Legal") String legal;

    /**
     * With externalId null or "0" and id 42, this returns "42". If id is also null, String.valueOf
     * gives the text "null".
     */
    public String getExternalId() {
        if (TextUtils.isEmpty(externalId) || externalId.equals("0")) {
            return String.valueOf(id);
        }
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    /**
     * Copies every field, reading legal through its getter. Strings and the order type are shared
     * references, not clones.
     */
    static void copy(Discount source, Discount target) {
        target.id=source.id;
        target.name=source.name;
        target.description=source.description;
        target.value=source.value;
        target.type=source.type;
        target.orderType=source.orderType;
        target.usedPromoCode=source.usedPromoCode;
        target.externalId=source.externalId;
        target.legal=source.getLegal();
    }

    public Discount() {
    }

    /**
     * Unboxes id, so it throws NullPointerException when id was never set. Use getIdWrapped to get
     * null instead.
     */
    public int getId() {
        return id;
    }

    public Integer getIdWrapped() {
        return id;
    }

    protected void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    protected void setDescription(String description) {
        this.description = description;
    }

    /**
     * A missing value reads as 0 instead of failing on unboxing.
     */
    public float getValue() {
        return value != null ? value : 0;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getLegal() {
        return legal;
    }

    /**
     * Stores All on first read, so a later parcel write sends All's ordinal instead of -1.
     */
    public OrderType getOrderType() {
        if (orderType==null) {
            orderType = OrderType.All;
        }
        return orderType;
    }

    public String getUsedPromoCode() {
        return usedPromoCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor exactly. The nullable Integer and Float go
     * through writeValue, which records a type tag so null survives. orderType is written as its
     * ordinal, with -1 for null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeValue(this.value);
        dest.writeString(this.type);
        dest.writeInt(this.orderType == null ? -1 : this.orderType.ordinal());
        dest.writeString(this.usedPromoCode);
        dest.writeString(this.externalId);
        dest.writeString(this.legal);
    }

    protected Discount(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.description = in.readString();
        this.value = (Float) in.readValue(Float.class.getClassLoader());
        this.type = in.readString();
        int tmpOrderType = in.readInt();
        // Ordinals follow the order of OrderType's constants. Reordering them makes a stored
        // ordinal decode to a different constant.
        this.orderType = tmpOrderType == -1 ? null : OrderType.values()[tmpOrderType];
        this.usedPromoCode = in.readString();
        this.externalId = in.readString();
        this.legal = in.readString();
    }

    public static final Parcelable.Creator<Discount> CREATOR = new Parcelable.Creator<Discount>() {
        @Override
        public Discount createFromParcel(Parcel source) {
            return new Discount(source);
        }

        @Override
        public Discount[] newArray(int size) {
            return new Discount[size];
        }
    };
}
