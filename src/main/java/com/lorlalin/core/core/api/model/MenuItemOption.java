/*
 * Describes a group of selectable menu items with minimum and maximum quantities and a
 * single-selection flag. Gson or the full constructor fills it, and it is passed between
 * components as a Parcel. The Parcel constructor reads the same eight fields that writeToParcel
 * writes, in the same order. digitalAsset is not among them, so a rebuilt copy has it back at its
 * empty-string initializer.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuItemOption implements Parcelable, Serializable {

	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("Description")
	String description;
	@Expose
	@SerializedName("Id")
	int id;
	@Expose
	@SerializedName("Name")
	String name;
	@Expose
	@SerializedName("MaxQuantity")
	int maxQuantity;
	@Expose
	@SerializedName("MinQuantity")
	int minQuantity;

	/**
	 * Defaults to an immutable empty list, so adding to it before setItems or deserialization
	 * throws.
	 */
	@Expose
	@SerializedName("Options")
	List<MenuItem> items = Collections.emptyList();

	@Expose
	@SerializedName("SingleSelectionFlag")
	boolean singleSelectionFlag = Boolean.FALSE;

	String digitalAsset = "";
	/**
	 * Boxed, and writeToParcel unboxes it, so it must not be null when the object is parcelled.
	 */
	private Boolean isSoldOut = false;

	public String getDigitalAsset() {
		return digitalAsset;
	}

	public MenuItemOption() {}

	public String getDescription() {
		return description;
	}

	public int getId() {
		return id;
	}

	public List<MenuItem> getItems() {
		return items;
	}

   public void setItems(List<MenuItem> items) {
      this.items = items;
   }

	public String getName() {
		return name;
	}

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public int getMinQuantity() {
		return minQuantity;
	}

	public Boolean getSoldOut() {
		return isSoldOut;
	}

	public void setSoldOut(Boolean soldOut) {
		isSoldOut = soldOut;
	}

	public MenuItemOption(int id, String name, String description, int maxQuantity, int minQuantity, List<MenuItem> items, boolean singleSelectionFlag, String asset) {
		this.description = description;
		this.id = id;
		this.name = name;
		this.maxQuantity = maxQuantity;
		this.minQuantity = minQuantity;
		this.items = items;
		this.singleSelectionFlag = singleSelectionFlag;
		this.digitalAsset = asset;
	}

	public MenuItemOption(Parcel src) {
		// order is important! do it in the order as go it writeToParcel(...)
		// will not work
		description = src.readString();
		id = src.readInt();
		name = src.readString();
		maxQuantity = src.readInt();
		minQuantity = src.readInt();
		// A fresh list is needed because readList appends into the list it is given. A list
		// written as null comes back empty here, not null, and the class loader resolves the
		// MenuItem entries.
		items = new ArrayList<MenuItem>();
		src.readList(items, getClass().getClassLoader());
		// Booleans travel as ints: any value above 0 reads as true, which matches the 1/0 that
		// writeToParcel writes.
		singleSelectionFlag = src.readInt()>0;
		isSoldOut = src.readInt()>0;
	}

	/** save the object to a parcel */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// order is important! do it in the order as go it readFromParcel(...)
		// will not work
		dest.writeString(description);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(maxQuantity);
		dest.writeInt(minQuantity);
		dest.writeList(items);
		dest.writeInt(singleSelectionFlag?1:0);
		dest.writeInt(isSoldOut?1:0);
	}

	public boolean isSingleSelectionFlag() {
		return singleSelectionFlag;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	/** create the Creator object */
	public static final Parcelable.Creator<MenuItemOption> CREATOR = new Parcelable.Creator<MenuItemOption>() {
		public MenuItemOption createFromParcel(Parcel source) {
			return new MenuItemOption(source);
		}

		public MenuItemOption[] newArray(int size) {
			return new MenuItemOption[size];
		}
	};

}
