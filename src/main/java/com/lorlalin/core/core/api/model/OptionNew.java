/*
 * Holds one selectable menu option with its prices and any nested option groups, filled by Gson
 * from keys such as Toggle, Preselected, Options and Prices and passed between Android components
 * as a Parcelable. Its optionGroup list holds OptionGroupNew entries that in turn hold OptionNew
 * entries, so parceling recurses through that tree. writeToParcel and the Parcel constructor share
 * one field order that differs from the declaration order, and both must change together.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OptionNew implements Serializable, Parcelable
{
    private static final long serialVersionUID = 1L;
    @Expose
    @SerializedName("Toggle")
    private boolean toggle;
    @Expose
    @SerializedName("Preselected")
    private boolean preselected;
    /**
     * The JSON key Options fills nested groups of this option, not sibling options.
     */
    @Expose
    @SerializedName("Options")
    private List<OptionGroupNew> optionGroup = null;
    @Expose
    @SerializedName("Prices")
    private List<PriceNew> prices = null;

    @SerializedName("Sequence")
    public Integer sequence;
    @SerializedName("Localization")
    Localization localization;

    @Expose
    @SerializedName("Id")
    private Integer id;
    @Expose
    @SerializedName("Name")
    private String name;

    public OptionNew()
    {
    }

    protected OptionNew(Parcel in)
    {
        // Reads sequence, localization, id, name, the two lists, then the three flags, mirroring
        // writeToParcel; any mismatch would shift every later read onto the wrong field.
        sequence = (Integer) in.readValue(Integer.class.getClassLoader());
        localization = in.readParcelable(Localization.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        optionGroup = in.createTypedArrayList(OptionGroupNew.CREATOR);
        prices = in.createTypedArrayList(PriceNew.CREATOR);
        toggle = in.readByte() != 0;
        preselected = in.readByte() != 0;
        isSoldOut = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sequence);
        dest.writeParcelable(localization, flags);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeTypedList(optionGroup);
        dest.writeTypedList(prices);
        dest.writeByte((byte) (toggle ? 1 : 0));
        dest.writeByte((byte) (preselected ? 1 : 0));
        dest.writeByte((byte) (isSoldOut ? 1 : 0));
    }

    public static final Creator<OptionNew> CREATOR = new Creator<OptionNew>() {
        @Override
        public OptionNew createFromParcel(Parcel in) {
            return new OptionNew(in);
        }

        @Override
        public OptionNew[] newArray(int size) {
            return new OptionNew[size];
        }
    };

    public Localization getLocalization()
    {
        return localization;
    }


    public boolean getToggle()
    {
        return toggle;
    }

    public void setToggle(boolean toggle)
    {
        this.toggle = toggle;
    }

    public boolean getPreselected()
    {
        return preselected;
    }

    public void setPreselected(boolean preselected)
    {
        this.preselected = preselected;
    }

    public List<OptionGroupNew> getOptionGroup()
    {
        return optionGroup;
    }

    public void setOptionGroup(List<OptionGroupNew> optionGroup)
    {
        this.optionGroup = optionGroup;
    }

    public List<PriceNew> getPrices()
    {
        return prices;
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
     * Sets only sequence, id and the two flags; name, prices, option groups and localization
     * remain null.
     */
    public OptionNew(Integer sequence, Integer Id, boolean preSelected, boolean toggle)
    {
        this.sequence = sequence;
        this.id = Id;
        this.preselected = preSelected;
        this.toggle = toggle;
    }

    /**
     * Builds an option with prices; language and country each become the first argument of their
     * own Locale, with null as the second, and the two form the Localization.
     */
    public OptionNew(Integer Id,
                     String Name,
                     String language,
                     String country,
                     List<PriceNew> prices)
    {
        this.id = Id;
        this.name = Name;
        this.prices = prices;
        this.localization = new Localization(new Locale(language, null), new Locale(country, null));
    }

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * No SerializedName key is given; the flag defaults to false and is carried as the last byte
     * of the parcel.
     */
    private boolean isSoldOut = false;

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }
}
