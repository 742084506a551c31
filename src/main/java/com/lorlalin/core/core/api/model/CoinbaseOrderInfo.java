/*
 * Reads a JSON order response whose details sit under a nested order object: id, status, receive
 * address and two totals stored in minor units. Getters return "" or 0 when the order object or a
 * total object is missing. The success check also treats one specific error message as a success.
 */
package com.lorlalin.core.core.api.model;

import android.os.Parcelable;

import com.ellaza.asyncrequest.result.JSONObjectResult;
import com.ellaza.asyncrequest.util.JSONUtils;

import org.json.JSONObject;

@SuppressWarnings( "FieldCanBeLocal" )
public class CoinbaseOrderInfo extends JSONObjectResult
{
	public CoinbaseOrderInfo( JSONObject orderObj )
	{
		super( orderObj );
	}

	public static final Parcelable.Creator<CoinbaseOrderInfo> CREATOR = new BaseCreator<CoinbaseOrderInfo>()
	{
		@Override
		public CoinbaseOrderInfo createNew( JSONObject jsonObject )
		{
			return new CoinbaseOrderInfo( jsonObject );
		}
	};

	/**
	 * Matched exactly, case included, against the top-level error string.
	 */
	private static final String NOT_FOUND_ERR_MSG = "OrderHistoryDb not found with that id";

	public boolean success()
	{
		boolean success = JSONUtils.getBool( mObj, "success", false );
		// Example: success false with error "OrderHistoryDb not found with that id" yields true,
		// while any other error text with success false yields false.
		return success || NOT_FOUND_ERR_MSG.equals( getError() );
	}

	public String getError()
	{
		return JSONUtils.getString( mObj, "error", null );
	}

	public String getOrderId()
	{
		JSONObject orderObj = getOrderObj();

		if ( orderObj == null )
		{
			return "";
		}

		return JSONUtils.getString( orderObj, "id", "" );
	}

	public String getStatus()
	{
		JSONObject orderObj = getOrderObj();

		if ( orderObj == null )
		{
			return "";
		}

		// A missing order gives "", but an order without a status gives "unknown".
		return JSONUtils.getString( orderObj, "status", "unknown" );
	}

	public String getAddress()
	{
		JSONObject orderObj = getOrderObj();

		if ( orderObj == null )
		{
			return "";
		}

		return JSONUtils.getString( orderObj, "receive_address", "" );
	}

	public double getTotalInBTC()
	{
		JSONObject orderObj = getOrderObj();

		if ( orderObj == null )
		{
			return 0;
		}

		JSONObject totalObj = JSONUtils.getJSONObject( orderObj, "total_btc" );

		if ( totalObj == null )
		{
			return 0;
		}

		double cents = JSONUtils.getDouble( totalObj, "cents", 0.0 );
		// Example: 150_000_000 in the cents field gives 1.5.
		return cents / 100_000_000; //cents to btc conversion
	}

	public double getTotalInNative()
	{
		JSONObject orderObj = getOrderObj();

		if ( orderObj == null )
		{
			return 0;
		}

		JSONObject totalObj = JSONUtils.getJSONObject( orderObj, "total_native" );

		if ( totalObj == null )
		{
			return 0;
		}

		double cents = JSONUtils.getDouble( totalObj, "cents", 0.0 );
		// Example: 1250 gives 12.5.
		return cents / 100; //cents to dollars conversion
	}

	private JSONObject getOrderObj()
	{
		return JSONUtils.getJSONObject( mObj, "order" );
	}

}
