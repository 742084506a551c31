/*
 * Wraps one node of the menu tree JSON. Both the "SubCategories" and "Items" arrays are turned
 * into further PosMenuItem wrappers, so the tree is walked by calling these getters recursively.
 * The scalar getters read single keys with fallbacks.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PosMenuItem extends JSONObjectResult
{
	public static final Parcelable.Creator<PosMenuItem> CREATOR = new BaseCreator<PosMenuItem>()
	{
		@Override
		public PosMenuItem createNew(JSONObject obj)
		{
			return new PosMenuItem(obj);
		}
	};

	public PosMenuItem(JSONObject obj)
	{
		super(obj);
	}
	
	public String getName()
	{
		return JSONUtils.getString(mObj, "Name", null);
	}
	
	public String getPOSId()
	{
		return JSONUtils.getString(mObj, "POSId", null);
	}
	
	@Override
	protected String getIdKey() 
	{
		return "Id";
	}
	
	public float getPrice()
	{
		// A missing price falls back to 0.0, and the double is narrowed to float, which can lose
		// precision for values with many digits.
		return (float)JSONUtils.getDouble(mObj, "Price", 0.0);
	}
	
	/**
	 * Checks only that the key is present, so an empty "Items" array makes this true while
	 * getItems returns null. The same holds for hasSubCategories.
	 */
	public boolean hasItems()
	{
		return mObj.has("Items");
	}
	
	public boolean hasSubCategories()
	{
		return mObj.has("SubCategories");
	}
	
	public ArrayList<PosMenuItem> getSubCategoriesHierarchy()
	{
		JSONArray arr = JSONUtils.getJSONArray(mObj, "SubCategories");
		if (arr == null || arr.length() == 0)
			return null;
		
		ArrayList<PosMenuItem> menuItems = new ArrayList<PosMenuItem>(arr.length());
		for (int i=0; i < arr.length(); i++)
			menuItems.add(new PosMenuItem(JSONUtils.getJSONObject(arr, i)));
		return menuItems;
	}
	
	public ArrayList<PosMenuItem> getItems()
	{
		JSONArray arr = JSONUtils.getJSONArray(mObj, "Items");
		if (arr == null || arr.length() == 0)
			return null;
		
		ArrayList<PosMenuItem> menuItems = new ArrayList<PosMenuItem>(arr.length());
		for (int i=0; i < arr.length(); i++)
			menuItems.add(new PosMenuItem(JSONUtils.getJSONObject(arr, i)));
		return menuItems;
	}
	
	public long getPOSPriceLevel()
	{
		// Reads the key "PriceLevel", unlike PriceInfo, which reads "POSPriceLevel".
		return JSONUtils.getLong(mObj, "PriceLevel", 0l);
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
}
