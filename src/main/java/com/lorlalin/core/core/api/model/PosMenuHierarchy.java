/*
 * Reads a menu tree from the JSONObject held in the inherited mObj. The "CategoriesHierarchy"
 * array becomes top-level PosMenuItem nodes, and "HierarchyLabels" becomes a list of strings. Each
 * getter call builds a new list.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosMenuHierarchy extends JSONObjectResult
{
	public static final Parcelable.Creator<PosMenuHierarchy> CREATOR = new BaseCreator<PosMenuHierarchy>()
	{
		@Override
		public PosMenuHierarchy createNew(JSONObject obj)
		{
			return new PosMenuHierarchy(obj);
		}
	};
	
	public PosMenuHierarchy(JSONObject obj)
	{
		super(obj);
	}
	
	public boolean hasMenu()
	{
		return mObj != null && mObj.has("CategoriesHierarchy");
	}
	
	public ArrayList<PosMenuItem> getCategoriesHierarchy()
	{
		JSONArray arr = JSONUtils.getJSONArray(mObj, "CategoriesHierarchy");
		// A missing or empty array yields null, not an empty list, so callers must check for null.
		if (arr == null || arr.length() == 0)
			return null;
		
		ArrayList<PosMenuItem> menuItems = new ArrayList<PosMenuItem>(arr.length());
		for (int i=0; i < arr.length(); i++)
			menuItems.add(new PosMenuItem(JSONUtils.getJSONObject(arr, i)));
		return menuItems;
	}
	
	public ArrayList<String> getHierarchyLabels()
	{
		JSONArray arr = JSONUtils.getJSONArray(mObj, "HierarchyLabels");
		if (arr == null || arr.length() == 0)
			return null;

		ArrayList<String> menuItems = new ArrayList<String>(arr.length());
		// One bad entry discards the whole list: the exception is printed and null is returned.
		try
		{
			for (int i=0; i < arr.length(); i++)
				menuItems.add(arr.getString(i));
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
			return null;
		}

		return menuItems;
	}	
}
