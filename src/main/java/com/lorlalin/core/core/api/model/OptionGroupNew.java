/*
 * Holds one group of menu options, filled by Gson from keys such as Sequence, MaxQuantity and
 * Options, and passed between Android components as a Parcelable. Each group lists OptionNew
 * entries, and each OptionNew can list further OptionGroupNew entries, so writeToParcel and the
 * Parcel constructor recurse through the whole option tree via the two CREATOR objects. The Parcel
 * constructor must read fields in exactly the order writeToParcel writes them, and a field added
 * to one must be added at the same position in the other.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class OptionGroupNew implements Serializable, Parcelable
{
    @Expose
    @SerializedName("Sequence")
    public Integer sequence;
    @Expose
    @SerializedName("SingleSelectionFlag")
    boolean singleSelectionFlag;
    @Expose
    @SerializedName("Localization")
    Localization localization;
    @Expose
    @SerializedName("Description")
    private String description;
    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("MaxQuantity")
    private Integer maxQuantity;
    @Expose
    @SerializedName("MinQuantity")
    private Integer minQuantity;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("Options")
    private List<OptionNew> options = null;

    /**
     * Starts as an immutable empty list rather than null; setDigitalAssets or the eleven-argument
     * constructor can replace it with null, which getAssetString handles.
     */
    @SerializedName("DigitalAssets")
    List<DigitalAsset> digitalAssets = Collections.emptyList();
    /**
     * No JSON key is mapped by SerializedName here; the value changes through setSoldOut and still
     * travels in the parcel as the last byte.
     */
    private Boolean isSoldOut = false;

    public OptionGroupNew()
    {
    }

    protected OptionGroupNew(Parcel in)
    {
        // readValue restores each Integer field including null, which readInt could not express;
        // every readValue here pairs with a writeValue in writeToParcel.
        sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        singleSelectionFlag = in.readByte() != 0;
        localization = in.readParcelable(Localization.class.getClassLoader());
        description = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        maxQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        minQuantity = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        // A list written as null by writeTypedList comes back null and an empty list comes back as
        // an empty ArrayList, so a null options value survives the round trip.
        options = in.createTypedArrayList(OptionNew.CREATOR);
        digitalAssets = in.createTypedArrayList(DigitalAsset.CREATOR);
        isSoldOut = in.readByte() != 0;
    }

    public static final Creator<OptionGroupNew> CREATOR = new Creator<OptionGroupNew>() {
        @Override
        public OptionGroupNew createFromParcel(Parcel in) {
            return new OptionGroupNew(in);
        }

        @Override
        public OptionGroupNew[] newArray(int size) {
            return new OptionGroupNew[size];
        }
    };

    public Localization getLocalization()
    {
        return localization;
    }


    public boolean isSingleSelectionFlag()
    {
        return singleSelectionFlag;
    }

    public void setSingleSelectionFlag(boolean singleSelectionFlag)
    {
        this.singleSelectionFlag = singleSelectionFlag;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public Integer getMaxQuantity()
    {
        return maxQuantity;
    }

    public void setMaxQuantity(Integer maxQuantity)
    {
        this.maxQuantity = maxQuantity;
    }

    public Integer getMinQuantity()
    {
        return minQuantity;
    }

    public void setMinQuantity(Integer minQuantity)
    {
        this.minQuantity = minQuantity;
    }

    public List<OptionNew> getOptions()
    {
        return options;
    }

    public void setOptions(List<OptionNew> options)
    {
        this.options = options;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public Integer getSequence()
    {
        return sequence;
    }

    public void setSequence(Integer sequence)
    {
        this.sequence = sequence;
    }

    /**
     * Sets only sequence and id; every other field keeps its default, so options is null,
     * digitalAssets is empty and the sold-out flag is false.
     */
    public OptionGroupNew(Integer sequence, Integer Id)
    {
        this.sequence = sequence;
        this.id = Id;
    }

    /**
     * Builds a group from flat values: the first language and country pair becomes the first
     * Locale of the Localization and the second pair the second. sequence and options are not set
     * and stay null.
     */
    public OptionGroupNew(Integer Id,
                          String Name,
                          String Description,
                          String language,
                          String country,
                          String language1,
                          String country1,
                          Integer MaxQuantity,
                          Integer MinQuantity,
                          boolean singleSelectionFlag,
                          List<DigitalAsset> digitalAssets)
    {
        this.singleSelectionFlag = singleSelectionFlag;
        this.description = Description;
        this.id = Id;
        this.maxQuantity = MaxQuantity;
        this.minQuantity = MinQuantity;
        this.name = Name;
        this.localization = new Localization(new Locale(language, country), new Locale(language1, country1));
        this.digitalAssets = digitalAssets;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<DigitalAsset> getDigitalAssets()
    {
        return digitalAssets;
    }

    /**
     * Returns the name of the first digital asset, or an empty string when the list is null or
     * empty; for assets [a, b] it returns a's name and ignores b.
     */
    public String getAssetString()
    {
        if (digitalAssets != null && !digitalAssets.isEmpty())
        {
            return digitalAssets.get(0).getName();
        }
        return "";
    }

    public void setDigitalAssets(List<DigitalAsset> digitalAssets)
    {
        this.digitalAssets = digitalAssets;
    }

    public Boolean getSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(Boolean soldOut) {
        isSoldOut = soldOut;
    }

    @Override
    public int describeContents() { return 0; }

    /**
     * Booleans are written as one byte, 1 for true and 0 for false, and the Parcel constructor
     * turns any nonzero byte back into true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeValue(sequence);
        dest.writeByte((byte) (singleSelectionFlag ? 1 : 0));
        dest.writeParcelable(localization, flags);
        dest.writeString(description);
        dest.writeValue(id);
        dest.writeValue(maxQuantity);
        dest.writeValue(minQuantity);
        dest.writeString(name);
        dest.writeTypedList(options);
        dest.writeTypedList(digitalAssets);
        dest.writeByte((byte) (isSoldOut ? 1 : 0));
    }
}
