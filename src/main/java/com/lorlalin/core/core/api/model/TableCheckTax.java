/*
 * Describes one tax line on a check (id, amount, point-of-sale tax id and name), read from JSON by
 * Gson and parceled in the fixed order id, amount, tax id, name.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TableCheckTax  implements Parcelable, Serializable {

    @Expose
    @SerializedName("Id")
    int id;

    /**
     * Package-private, so TableCheck.getTableCheckTax reads it directly when summing a check's
     * taxes.
     */
    @Expose
    @SerializedName("Amount")
    float amount;

    @Expose
    @SerializedName("POSTaxId")
    String posTaxId;

    @Expose
    @SerializedName("TaxName")
    String taxName;

    public TableCheckTax() {

    }

    /**
     * Reads the four fields in the order writeToParcel writes them; changing either side alone
     * corrupts every later field.
     */
    private TableCheckTax(Parcel p) {
        id = p.readInt();
        amount = p.readFloat();
        posTaxId = p.readString();
        taxName = p.readString();
    }

    public int getId() {
        return id;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public String getPOSTaxId() {
        return posTaxId;
    }

    public String getTaxName() {
        return taxName;
    }

    public void setTaxName(String taxName) {
        this.taxName = taxName;
    }

    public static final Creator<TableCheckTax> CREATOR = new Creator<TableCheckTax>() {
        @Override
        public TableCheckTax[] newArray(int size) {
            return new TableCheckTax[size];
        }

        @Override
        public TableCheckTax createFromParcel(Parcel in) {
            return new TableCheckTax(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeFloat(amount);
        dest.writeString(posTaxId);
        dest.writeString(taxName);
    }
}
