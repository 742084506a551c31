/*
 * Gives typed access to the price fields of a wrapped JSONObject and writes changes back into that
 * object in place.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo extends JSONObjectResult
{
	public static final Parcelable.Creator<PriceInfo> CREATOR = new BaseCreator<PriceInfo>()
	{
		@Override
		public PriceInfo createNew(JSONObject obj)
		{
			return new PriceInfo(obj);
		}	
	};

	public PriceInfo(JSONObject obj)
	{
		super(obj);
	}

	public float getPrice()
	{
		return (float)JSONUtils.getDouble(mObj, "Amount", 0.0);
	}
	
	public void setPrice(float price)
	{
		try 
		{
			// Stores the amount as a two-decimal string with a dot separator whatever the device
			// locale, so 3.456f becomes "3.46". On a JSONException the error is printed and the
			// old value is kept.
			mObj.put("Amount", String.format(Locale.US, "%.2f", price));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public String getPOSId()
	{
		return JSONUtils.getString(mObj, "POSId");
	}
	
	public void setPOSId(String posId)
	{
		try 
		{
			mObj.put("POSId", posId);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
	
	public long getPOSPriceLevel()
	{
		// A missing key falls back to 0.
		return JSONUtils.getLong(mObj, "POSPriceLevel", 0l);
	}
	
	public void setPOSPriceLevel(long posPriceLevel)
	{
		try 
		{
			mObj.put("POSPriceLevel", posPriceLevel);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	@Override
	protected String getIdKey()
	{
		return "Id";
	}	
}
