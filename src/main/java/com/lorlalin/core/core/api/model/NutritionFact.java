/*
 * Holds one nutrition entry with decimal, percentage and integer amounts, names, units and a
 * nested list of further NutritionFact entries. Gson reads it from JSON and components pass it
 * along as a Parcel. Parceling is recursive: writeList writes each child through writeValue, which
 * calls the child's own writeToParcel, and readList rebuilds the children through this CREATOR.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NutritionFact implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;
    @SerializedName("Id")
    int id;
    @SerializedName("DecimalAmount")
    double deciamalAmount;
    @SerializedName("PercentageAmount")
    int percentageAmount;
    @SerializedName("IntegerAmount")
    int integerAmount;
    @SerializedName("Name")
    String name;
    @SerializedName("Label")
    String label;
    @SerializedName("NutritionTypeName")
    String nutritionTypeName;
    @SerializedName("UnitOfMeasureTypeName")
    String unitOfMeasureTypeName;

    /**
     * Starts as an empty list, so entries built by the constructors or from JSON without this key
     * have no children rather than null.
     */
    @SerializedName("NutritionFacts")
    List<NutritionFact> nutritionFacts = new ArrayList<>();

    /**
     * Sets only the decimal amount and the label, and every other field stays at 0 or null. For
     * example, new NutritionFact(2.5, "Fat") has id 0 and a null name.
     */
    public NutritionFact(double deciamalAmount, String label) {
        this.deciamalAmount = deciamalAmount;
        this.label = label;
    }

    public NutritionFact() {
    }

    public NutritionFact(Parcel src) {
        // order is important! do it in the order as go it writeToParcel(...)
        // will not work
        id = src.readInt();
        deciamalAmount = src.readDouble();
        percentageAmount = src.readInt();
        integerAmount = src.readInt();
        name = src.readString();
        label = src.readString();
        nutritionTypeName = src.readString();
        unitOfMeasureTypeName = src.readString();

        // readList appends into the list it is given, so it gets a new one. A null list written by
        // writeToParcel reads back as empty.
        nutritionFacts = new ArrayList<>();
        src.readList(nutritionFacts, getClass().getClassLoader());
    }

    public int getId() {
        return id;
    }

    public double getDeciamalAmount() {
        return deciamalAmount;
    }

    public int getPercentageAmount() {
        return percentageAmount;
    }

    public int getIntegerAmount() {
        return integerAmount;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getNutritionTypeName() {
        return nutritionTypeName;
    }

    public String getUnitOfMeasureTypeName() {
        return unitOfMeasureTypeName;
    }

    public List<NutritionFact> getNutritionFacts() {
        return nutritionFacts;
    }

    /** save the object to a parcel */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // order is important! do it in the order as go it readFromParcel(...)
        // will not work
        dest.writeInt(id);
        dest.writeDouble(deciamalAmount);
        dest.writeInt(percentageAmount);
        dest.writeInt(integerAmount);
        dest.writeString(name);
        dest.writeString(label);
        dest.writeString(nutritionTypeName);
        dest.writeString(unitOfMeasureTypeName);
        dest.writeList(nutritionFacts);
    }

    @Override
    public int describeContents() {

        return 0;
    }

    /** create the Creator object */
    public static final Parcelable.Creator<NutritionFact> CREATOR = new Parcelable.Creator<NutritionFact>() {
        public NutritionFact createFromParcel(Parcel source) {
            return new NutritionFact(source);
        }

        public NutritionFact[] newArray(int size) {
            return new NutritionFact[size];
        }
    };

}
