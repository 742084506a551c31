/*
 * Lists the order types the API names, with helpers that give each its JSON name, look one up from
 * a string, and pack lists of them into a Parcel as ordinals.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ellaza.asyncrequest.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public enum OrderType
{
    @SerializedName("All")
    All,
    @SerializedName("TakeOutOrder")
    TakeOutOrder,
    @SerializedName("DeliveryOrder")
    DeliveryOrder,
    @SerializedName("InRestaurantQuickOrder")
    InRestaurantQuickOrder,
    @SerializedName("InRestaurantTableOrder")
    InRestaurantTableOrder,
    @SerializedName("PayAtCounterOrder")
    PayAtCounterOrder,
    @SerializedName("CateringOrder")
    CateringOrder,
    @SerializedName("EventOrder")
    EventOrder,
    @SerializedName("TimeSlotOrder")
    TimeSlotOrder,
    @SerializedName("KioskOrder")
    KioskOrder,
    @SerializedName("ScanAndPayOrder")
    ScanAndPayOrder
    ;

    /**
     * Reads the SerializedName annotation on this constant's public field by reflection and
     * returns its value; if reflection throws or the annotation is absent it falls back to name().
     * Each constant here carries a value equal to its name, so both paths give the same text.
     */
    public String format()
    {
        try
        {
            Field field = this.getClass().getField(this.name());
            SerializedName annotation = field.getAnnotation(SerializedName.class);
            if (annotation != null)
            {
                return annotation.value();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return this.name();
    }

    /**
     * Matches against name() ignoring case, not the SerializedName value; "deliveryorder" returns
     * DeliveryOrder, while an unknown, empty or null string returns null.
     */
    @Nullable
    public static OrderType getOrderTypeByName(@Nullable String value) {
        if(TextUtils.isEmpty(value)) {
            return null;
        }

        for(OrderType orderType : values()) {
            if(orderType.name().equalsIgnoreCase(value)) {
                return orderType;
            }
        }
        return null;
    }

    /**
     * Format is a count followed by one ordinal per entry, so the list [DeliveryOrder, KioskOrder]
     * is read from 2, 2, 9. A count of zero or less gives an immutable empty list, and reordering
     * the constants changes which constant each ordinal maps to.
     */
    public static List<OrderType> readFromParcel(Parcel in) {
        final int length = in.readInt();
        if(length > 0) {
            List<OrderType> types = new ArrayList<>(length);

            final OrderType[] values = OrderType.values();
            for(int i = 0; i < length; i ++) {
                types.add(values[in.readInt()]);
            }

            return types;
        } else {
            return Collections.emptyList();
        }
    }


    public static void writeToParcel(Parcel dest, List<OrderType> orderTypes) {
        if(CommonUtils.isEmpty(orderTypes)) {
            dest.writeInt(0);
        } else {
            dest.writeInt(orderTypes.size());
            for(OrderType orderType : orderTypes) {
                dest.writeInt(orderType.ordinal());
            }
        }
    }
}
